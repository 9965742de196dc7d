package com.norterix.entity;

import com.norterix.app.R;

import java.net.URI;

/**
 * Server addresses. The API address is a setting (res/values/config.xml), so a build or a test can
 * point the app at another server.
 */
public class ApiUrls {
    /** Ends with "sign=": a request's signature follows. */
    public static final String APP_API_URL = Session.getInstance().getString(R.string.app_api_url);

    /** Base addresses of the Retrofit client: the API server's root (scheme://host:port/) first. */
    public static final String[] APP_API_URLS = {URI.create(APP_API_URL).resolve("/").toString()};
}
