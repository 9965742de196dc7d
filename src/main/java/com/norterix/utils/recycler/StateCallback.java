package com.norterix.utils.recycler;

import java.util.HashMap;

/**
 * Tells the host that a page changed its state (for example read-only 0 / editable 1), with
 * optional extra values.
 */
public interface StateCallback {

    void onStateChanged(int state, HashMap<String, Object> map);

}
