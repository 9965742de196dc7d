/*
 * A header string in name:value form that asks for JSON responses.
 */
package com.norterix.netframework

const val HEADER_API_VERSION = "accept:application/json;"
