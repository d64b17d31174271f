// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity), as this app modified it: a picked
// or network image, or the grid's "add" tile (isAdd) with the kind of media it adds (upType).
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
    private String compressPath;
    private boolean isAdd;
    private boolean isNet;
    private int upType;

    public LocalMedia() {
    }

    public LocalMedia(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /** An image already uploaded: path is its URL. */
    public LocalMedia(String path, boolean isNet) {
        this.compressPath = path;
        this.isNet = isNet;
    }

    public LocalMedia(boolean isAdd, int upType) {
        this.isAdd = isAdd;
        this.upType = upType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isNet() {
        return isNet;
    }

    public int getUpType() {
        return upType;
    }

    public void setUpType(int upType) {
        this.upType = upType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(compressPath);
        dest.writeInt(isAdd ? 1 : 0);
        dest.writeInt(isNet ? 1 : 0);
        dest.writeInt(upType);
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            LocalMedia m = new LocalMedia(in.readString(), false);
            m.isAdd = in.readInt() != 0;
            m.isNet = in.readInt() != 0;
            m.upType = in.readInt();
            return m;
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
