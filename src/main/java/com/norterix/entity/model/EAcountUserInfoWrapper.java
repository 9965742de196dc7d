/*
 * A Serializable wrapper holding one EAccountUserInfo, which stays null until setUserInfo assigns
 * it.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class EAcountUserInfoWrapper implements Serializable {
    public EAcountUserInfoWrapper() {

    }

    public EAccountUserInfo getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(EAccountUserInfo userInfo) {
        UserInfo = userInfo;
    }

    private EAccountUserInfo UserInfo;

}
