/*
 * Lists the API hosts, derives a full request URL for each host, and builds FINALURL from the
 * first host only.
 */
package com.norterix.netframework

class BaseAPIConfig {
    companion object {
        val BASEURL = arrayOf(
             "https://mapi.example/",
                "https://mobapi-dev.example/",
            "https://mobapis-qa.example/",
                "https://mapi-pre.example/"
        )
        /**
         * Entries pair with BASEURL by index, so both arrays must keep the same order and length.
         */
        val URL = arrayOf(
            BASEURL[0] + "MobileApi.aspx?token=YOUR_API_TOKEN&v=",
            BASEURL[1] + "MobileApi.aspx?token=YOUR_DEV_API_TOKEN&v=",
            BASEURL[2] + "MobileApi.aspx?token=YOUR_DEV_API_TOKEN&v=",
            BASEURL[3] + "MobileApi.aspx?token=YOUR_API_TOKEN&v="
        )
        val FINALURL = URL.get(0) + "&os=android" + "&sign="

    }
}
