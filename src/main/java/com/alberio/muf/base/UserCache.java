/*
 * Holds a user's id, name and gender flag and lets it pass between Android components through a
 * Parcel or through Java serialization.
 */
package com.alberio.muf.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserCache implements Parcelable, Serializable {
    private int userId;
    private String userName;
    private Boolean isMale;


    public UserCache() {

    }

    public UserCache(int userId, String userName, boolean isMale) {
        this.userId = userId;
        this.userName = userName;
        this.isMale = isMale;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order int, string, int, and the Parcel constructor reads them in
     * the same order. isMale is flattened to 1 or 0, so a null flag comes back as false.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeInt(Boolean.TRUE.equals(this.isMale) ? 1 : 0);
    }

    private UserCache(Parcel in) {
        this.userId = in.readInt();
        this.userName = in.readString();
        this.isMale = in.readInt() == 1;
    }

    /**
     * Lets Android rebuild single instances, and arrays of them, from a Parcel through the private
     * Parcel constructor.
     */
    public static final Creator<UserCache> CREATOR = new Creator() {
        public UserCache createFromParcel(Parcel p) {

            return new UserCache(p);
        }

        public UserCache[] newArray(int size) {
            return new UserCache[size];
        }
    };

    @Override
    public String toString() {
        return String.format("UserCache:{userId:%s, userName:%s, isMale:%s},", this.userId, this.userName, this.isMale);
    }
}
