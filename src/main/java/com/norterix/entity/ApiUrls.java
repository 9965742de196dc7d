package com.norterix.entity;

import android.net.Uri;

import com.norterix.app.R;

/**
 * Server addresses. The API address is a setting (res/values/config.xml), so a build or a test can
 * point the app at another server.
 */
public class ApiUrls {
    /** Ends with "sign=": a request's signature follows. */
    public static final String APP_API_URL = Session.getInstance().getString(R.string.app_api_url);

    /** The API servers' roots ("scheme://host/"); the first, the configured server's, is the one in use. */
    public static final String[] APP_API_URLS = {rootOf(APP_API_URL)};

    /** The registration agreement and the privacy clause, shown on the register screen. */
    public static final String REGISTRATION_AGREEMENT_URL = "http://mapp.shop.example/AppAbout/RegistrationAgreement.html";
    public static final String PRIVACY_CLAUSE_URL = "http://mapp.shop.example/AppAbout/PrivacyClause.html";

    private static String rootOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
    }
}
