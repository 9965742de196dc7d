/*
 * Declares a Binder interface with three remote calls for reading, replacing and querying a
 * SystemCache. Its server-side stub unmarshals each call in onTransact and forwards it to the
 * implementing subclass.
 */
package com.norterix.app.datacenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 这是数据中心远程调用服务接口
 * 
 */
public interface SystemCacheManager extends IInterface {
	public static abstract class SystemCacheManagerStub extends Binder implements SystemCacheManager {
		private static final String DESCRIPTOR = "com.norterix.app.datacenter.SystemCacheManager";

		public SystemCacheManagerStub() {
			// Registering the descriptor lets queryLocalInterface return this object to callers in
			// the same process, so those calls skip parceling.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				// Reply layout: the no-exception header, then 1 followed by the parceled cache, or
				// 0 when the cache is null. Callers must read in this order.
				case TRANSACTION_getCache: {
					data.enforceInterface(DESCRIPTOR);
					SystemCache _result = getCache();
					reply.writeNoException();
					if ((_result != null)) {
						reply.writeInt(1);
						_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case TRANSACTION_setCache: {
					data.enforceInterface(DESCRIPTOR);
					SystemCache _arg0;
					// Mirrors the getCache reply layout: a leading 0 means a null cache.
					if ((0 != data.readInt())) {
						_arg0 = SystemCache.CREATOR.createFromParcel(data);
					} else {
						_arg0 = null;
					}
					this.setCache(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_hasEntry: {
					data.enforceInterface(DESCRIPTOR);
					// Domain must be written before key; the boolean result is returned as int 1
					// or 0.
					String arg_domain = data.readString();
					String arg_key = data.readString();
					boolean _result = this.hasEntry(arg_domain, arg_key);
					reply.writeNoException();
					reply.writeInt(_result ? 1 : 0);
					return true;
				}
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}
	}

	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides of the call.
	 */
	static final int TRANSACTION_getCache = (IBinder.FIRST_CALL_TRANSACTION + 0);

	static final int TRANSACTION_hasEntry = (IBinder.FIRST_CALL_TRANSACTION + 1);

	static final int TRANSACTION_setCache = (IBinder.FIRST_CALL_TRANSACTION + 2);

	public SystemCache getCache();

	public void setCache(SystemCache cache);

	public boolean hasEntry(String domain, String key);
}
