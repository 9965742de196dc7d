/*
 * Serializable holder for a user level code, its text, and a boolean for whether to show it.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class EUserLevelInfo implements Serializable{
    private String UserLevel;

    /**
     * The accessors follow the boolean bean pattern, so tools see a property named showUserLeve.
     */
    public boolean isShowUserLeve() {
        return IsShowUserLeve;
    }

    public void setShowUserLeve(boolean showUserLeve) {
        IsShowUserLeve = showUserLeve;
    }

    private boolean IsShowUserLeve;

    public String getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(String userLevel) {
        UserLevel = userLevel;
    }

    public String getUserLevelText() {
        return UserLevelText;
    }

    public void setUserLevelText(String userLevelText) {
        UserLevelText = userLevelText;
    }

    private String UserLevelText;
}
