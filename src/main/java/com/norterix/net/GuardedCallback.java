/*
 * Adapts ApiCallback to a Listener and filters successes by request id: onSuccess2 is called only
 * when isCurrent accepts the stored id, so replies to superseded requests are dropped.
 */
package com.norterix.net;

import com.norterix.utils.ApiRequest;

import java.lang.reflect.Type;

/**
 * 强类型ApiRequest回调函数，使用该回调函数客户端仅需对返回的value进行业务层面的错误判断
 * 成功结果仅在listener确认requestId仍为当前请求时才会转发
 *
 * @param <T> 返回数据的类型
 */
public class GuardedCallback<T> extends ApiCallback<T> {
    Listener<T> listener;
    protected long requestId = 0;


    public GuardedCallback(long reqId, Listener<T> listener, Type mType) {
        this.mType = mType;//传递由用户传来的Type引用
        this.requestId = reqId;
        this.listener = listener;
    }

    @Override
    public void onError(Exception error, int errorCode){
        // Errors skip the isCurrent check, so even a stale request's failure reaches onError2.
        if (null != listener) {
            listener.onError2(error, errorCode);
        }
    }


    @Override
    public void onSuccess(T value, ApiRequest.ApiHead head) {

        // For example, a request made with id 4 that answers after the listener has moved on to id
        // 5 is discarded if isCurrent(4) is false.
        if (null != listener && listener.isCurrent(requestId))
        {
            listener.onSuccess2(value, head);
        }
    }


    public interface Listener<T> {
        public boolean isCurrent(long reqId);

        public void onSuccess2(T value, ApiRequest.ApiHead head);

        public void onError2(Exception e, int errorCode);
    }
}
