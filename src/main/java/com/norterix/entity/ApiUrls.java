package com.norterix.entity;

import com.norterix.app.R;

/**
 * Server addresses. The API address is a setting (res/values/config.xml), so a build or a test can
 * point the app at another server.
 */
public class ApiUrls {
    /** Ends with "sign=": a request's signature follows. */
    public static final String APP_API_URL = Session.getInstance().getString(R.string.app_api_url);
}
