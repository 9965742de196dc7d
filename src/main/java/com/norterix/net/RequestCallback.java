/*
 * Adapts ApiCallback to a Listener: the caller passes the response Type directly, errors are
 * forwarded whenever a listener is set, and successes only when the listener accepts this
 * callback's requestId.
 */
package com.norterix.net;

import com.norterix.utils.ApiRequest;

import java.lang.reflect.Type;

public class RequestCallback<T> extends ApiCallback<T> {

    Listener listener;

    protected long requestId = 0L;


    public RequestCallback(long requestId, Listener listener, Type type) {
        super();
        // Replaces the type super() read from the class, which for RequestCallback itself is just
        // the variable T.
        this.mType = type;
        this.requestId = requestId;
        this.listener = listener;
    }

    @Override
    public void onError(Exception e, int type) {
        if (this.listener != null) {
            listener.onError(e, type);
        }
    }

    @Override
    public void onSuccess(T response, ApiRequest.ApiHead head) {
        if (this.listener != null && listener.accepts(requestId)) {
            listener.onSuccess(response, head);
        }
    }


    public interface Listener<T> {
        void onError(Exception e, int type);
        void onSuccess(T response, ApiRequest.ApiHead head);
        boolean accepts(long requestId);
    }
}
