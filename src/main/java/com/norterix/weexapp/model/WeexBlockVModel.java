package com.norterix.weexapp.model;

/**
 * A Weex block as the server describes it (read with Gson): its bundle address and version.
 */
public class WeexBlockVModel {
    public String WeexBlockJsBundleSrc;
    public String WeexBlockVerId;
}
