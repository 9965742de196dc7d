/*
 * Serializable profile details (picture, nickname, birthday, sex code and type) with a
 * hand-written copy method.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class EUserBaseInfo implements Serializable{
    private String Picture;
    private String NickName;
    private String Birthday;
    /**
     * An int, so it reads 0 until set; no range is checked.
     */
    private int Sex;
    private String Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    /**
     * Builds a new instance through the setters instead of calling super.clone(), so it works even
     * though the class does not implement Cloneable. All five fields are copied, and because they
     * are Strings and an int, the copy shares no mutable state with the original.
     */
    @Override
    public EUserBaseInfo clone() {
        EUserBaseInfo info =new EUserBaseInfo();
        info.setNickName(getNickName());
        info.setBirthday(getBirthday());
        info.setSex(getSex());
        info.setType(getType());
        info.setPicture(getPicture());
        return info;
    }
}
