/*
 * Parcelable local media entry holding a file path and a duration in milliseconds, with a
 * formatter that shows the duration as mm:ss.
 */
package com.sellerix.selrelor.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Locale;

/**
 * 本机图片/视频; dur 为毫秒
 */
public class Material implements Parcelable {
    private String filePath;
    private int dur;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public Material() {
    }

    protected Material(Parcel in) {
        filePath = in.readString();
        // Read in the same order writeToParcel writes: the path first, then the duration.
        dur = in.readInt();
    }

    /** 时长 mm:ss */
    public String getTime() {
        // Integer division drops partial seconds. For example, 125900 ms gives s = 125, which
        // shows as "02:05".
        int s = dur / 1000;
        // Minutes are not wrapped into hours, so 3725000 ms shows as "62:05". The fixed locale
        // keeps the device language from changing the output.
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeInt(dur);
    }

    public static final Creator<Material> CREATOR = new Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel source) {
            return new Material(source);
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };
}
