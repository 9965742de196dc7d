/*
 * Abstract response callback that, when constructed, reads the type argument its concrete subclass
 * gives ApiCallback and stores it in mType; subclasses receive the decoded response with its
 * header, or an error with a code.
 */
package com.norterix.net;

import com.google.gson.internal.$Gson$Types;
import com.norterix.utils.ApiRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ApiCallback<T> {

    Type mType = null;

    public ApiCallback() {
        // getClass() is the runtime subclass, so an anonymous new ApiCallback<User>(){} yields
        // User.
        mType = getElementType(this.getClass());
    }

    /**
     * 请求回调
     */
    public abstract void onSuccess(T response, ApiRequest.ApiHead head);

    abstract public void onError(Exception e, int type);

    // Type argument of the generic superclass, or null when the subclass is not parameterized
    static Type getElementType(Class<?> subclass) {

        Type superclass = subclass.getGenericSuperclass();

        if (superclass instanceof Class) {
            return null;
        }

        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
