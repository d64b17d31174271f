/*
 * Parcelable key/value pair for an expert job title, so a list of titles can be passed between
 * screens in an Intent. The parcel constructor must read key and then value, the same order
 * writeToParcel writes them.
 */
package com.sellerix.selrelor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家职称 (UserCertification/GetExpertJobs): key 提交为 title, value 显示
 */
public class Jobbean implements Parcelable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * A no-argument constructor, which Gson uses to create instances.
     */
    public Jobbean() {
    }

    protected Jobbean(Parcel in) {
        // The read order must match writeToParcel; swapping these lines would swap key and value.
        key = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    /**
     * Required by Parcelable; Android calls it to rebuild single instances and arrays.
     */
    public static final Creator<Jobbean> CREATOR = new Creator<Jobbean>() {
        @Override
        public Jobbean createFromParcel(Parcel source) {
            return new Jobbean(source);
        }

        @Override
        public Jobbean[] newArray(int size) {
            return new Jobbean[size];
        }
    };
}
