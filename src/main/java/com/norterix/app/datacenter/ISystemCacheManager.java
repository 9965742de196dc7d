/*
 * Binder contract for reading and replacing the service's SystemCache across processes. The
 * service holds a Stub whose onTransact reads the call code and checks the descriptor. It then
 * unmarshals the arguments from the data parcel, runs the local method and writes the result into
 * the reply parcel. Callers in other processes must send the same descriptor string, call codes
 * and argument order.
 */
package com.norterix.app.datacenter;

public interface ISystemCacheManager extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.norterix.app.datacenter.ISystemCacheManager {
		/**
		 * Sent back for INTERFACE_TRANSACTION and checked by enforceInterface; a caller that
		 * writes any other token gets a SecurityException.
		 */
		private static final java.lang.String DESCRIPTOR = "com.norterix.app.datacenter.SystemCacheManager";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION : {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_getCache : {
					data.enforceInterface(DESCRIPTOR);
					com.norterix.app.datacenter.SystemCache _result = this.getCache();
					reply.writeNoException();
					// A leading int flag tells the reader whether a SystemCache follows: 1 and
					// then the parcel, or 0 for null.
					if ((_result != null)) {
						reply.writeInt(1);
						_result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case TRANSACTION_setCache : {
					data.enforceInterface(DESCRIPTOR);
					com.norterix.app.datacenter.SystemCache _arg0;
					// Mirrors the flag above: a nonzero value means a SystemCache follows. Its
					// constructor reads to the end of the parcel, so it must be the last argument.
					if ((0 != data.readInt())) {
						_arg0 = com.norterix.app.datacenter.SystemCache.CREATOR.createFromParcel(data);
					} else {
						_arg0 = null;
					}
					this.setCache(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_containsEntry : {
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					// Arguments are read as domain, then key, so the caller must write them in
					// that order.
					_arg0 = data.readString();
					java.lang.String _arg1;
					_arg1 = data.readString();
					boolean _result = this.containsEntry(_arg0, _arg1);
					reply.writeNoException();
					// The boolean travels as an int: 1 for true, 0 for false.
					reply.writeInt(((_result) ? (1) : (0)));
					return true;
				}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Codes do not follow declaration order: getCache is +0, containsEntry is +1 and setCache
		 * is +2. Clients must use exactly these values.
		 */
		static final int TRANSACTION_getCache = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_setCache = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_containsEntry = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public com.norterix.app.datacenter.SystemCache getCache();

	public void setCache(com.norterix.app.datacenter.SystemCache cache);

	public boolean containsEntry(java.lang.String domain, java.lang.String key);
}
