/*
 * Gives each model the RetrofitManager that RetrofitManager.Companion.instance returns for the
 * first URL in ApiUrls.APP_API_URLS. That call's security exceptions pass straight out of the
 * constructor.
 */
package com.norterix.app.base;

import com.norterix.entity.ApiUrls;
import com.norterix.netframework.RetrofitManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class BaseModel {
    protected RetrofitManager mRetrofitManager;

    public BaseModel() throws KeyManagementException, NoSuchAlgorithmException {
        mRetrofitManager = RetrofitManager.Companion.instance(ApiUrls.APP_API_URLS[0]);
    }

}
