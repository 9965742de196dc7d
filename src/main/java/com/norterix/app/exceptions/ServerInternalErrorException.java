/*
 * Internal server failure whose message is the localized server_error_3 text, a colon and
 * Errors.E_65535. The text comes from the stored Resources on each call, and toString and
 * getMessage return the same value.
 */
package com.norterix.app.exceptions;

import android.content.Context;
import android.content.res.Resources;

import com.norterix.app.R;
import com.norterix.entity.Errors;

public class ServerInternalErrorException extends Exception {
    Resources rs = null;

    /**
     * Calls getResources() at once, so a null context throws at construction.
     */
    public ServerInternalErrorException(Context context) {
        rs = context.getResources();
    }

    /**
     * A null rs is stored and fails only when toString or getMessage runs.
     */
    public ServerInternalErrorException(Resources rs) {
        this.rs = rs;
    }

    @Override
    public String toString() {
        return rs.getString(R.string.server_error_3) + ":" + Errors.E_65535;
    }

    @Override
    public String getMessage() {
        return rs.getString(R.string.server_error_3) + ":" + Errors.E_65535;
    }
}
