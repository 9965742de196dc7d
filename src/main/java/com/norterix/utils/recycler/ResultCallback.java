/*
 * Defines a one-method callback that receives an int and a map of values keyed by strings.
 */
package com.norterix.utils.recycler;

import java.util.HashMap;

public interface ResultCallback {

    void onResult(int loadNow, HashMap<String, Object> map);
    
}
