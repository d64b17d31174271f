/*
 * Holds an editable copy of the current user's profile. Every field except phoneNumber has a
 * setter, so the phone number is the one value that cannot be changed on this object. Province and
 * city each come as a name plus a separate int code.
 */
package com.sellerix.selrelor.model;

/**
 * 当前用户资料 (Profile/GetCurrentUserProfileForEdit); birthday 为秒
 */
public class UserBean {
    private String name;
    private String headimgurl;
    private String phoneNumber;
    /**
     * Stored as seconds in a long; multiply by 1000 before passing it to Date or Calendar, which
     * take milliseconds, so 86400 becomes 86400000.
     */
    private long birthday;
    private int gender;
    private String province;
    private int provinceCode;
    private String city;
    private int cityCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getProvince() {
        return province;
    }

    /**
     * The name and the code have independent setters and nothing here keeps them in step, so set
     * both when the region changes.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public int getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }
}
