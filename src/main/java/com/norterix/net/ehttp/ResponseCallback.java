package com.norterix.net.ehttp;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclass with a concrete type argument, e.g. new ResponseCallback<User>() {}, so the constructor
 * can read the type for Gson.
 */
public abstract class ResponseCallback<T> {
  public ResponseCallback() {
    this.responseType = resolveResponseType(getClass());
  }

  // Resolves the type argument of the concrete subclass; null when the subclass is not parameterized
  static Type resolveResponseType(Class<?> type) {
    Type superClass = type.getGenericSuperclass();
    if (superClass instanceof Class) return null;
    ParameterizedType parameterized = (ParameterizedType) superClass;

    return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
  }

  public Type responseType;
  public abstract void onSuccess(T t);

  /**
   * code is one of the 100xx values set in RequestBuilder.
   */
  public abstract void onError(Exception e, int code);
}
