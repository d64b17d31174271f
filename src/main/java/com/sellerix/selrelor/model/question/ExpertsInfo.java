/*
 * Holds a profile record as private fields with accessors, plus a nested AuthorInfoBean and a
 * public isSelected flag, and can be written into and rebuilt from an Android Parcel.
 * writeToParcel and the Parcel constructor move the same nine values in the same order. The static
 * CREATOR calls that constructor to rebuild instances or to make empty arrays. authorInfo,
 * replyCount and replyRate are not part of the parcel form, so a rebuilt copy has them null or
 * zero.
 */
package com.sellerix.selrelor.model.question;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertsInfo implements Parcelable {

    /**
     * authorInfo : {"authorId":1179,"following":false}
     * replyCount : 16
     * replyRate : 0.0
     * userId : 1179
     * title : 202
     * titleName : 简易农访
     * specialArea : 339
     * specialAreaName : 六畜禽类,五谷作物,其他
     * id : 1
     */

    private AuthorInfoBean authorInfo;
    private int replyCount;
    private float replyRate;
    private long userId;
    private String headimgurl;
    private String nickName;
    private int title;
    private String titleName;
    private String specialArea;
    private String specialAreaName;
    private int id;
    /**
     * Public and outside the accessors, yet it travels through the parcel as a single byte: 1 for
     * true and 0 for false.
     */
    public boolean isSelected;

    public AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfoBean authorInfo) {
        this.authorInfo = authorInfo;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public float getReplyRate() {
        return replyRate;
    }

    public void setReplyRate(float replyRate) {
        this.replyRate = replyRate;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getSpecialArea() {
        return specialArea;
    }

    public void setSpecialArea(String specialArea) {
        this.specialArea = specialArea;
    }

    public String getSpecialAreaName() {
        return specialAreaName;
    }

    public void setSpecialAreaName(String specialAreaName) {
        this.specialAreaName = specialAreaName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    /**
     * Nested author details with plain accessors. It does not implement Parcelable, and
     * writeToParcel writes none of its values.
     */
    public static class AuthorInfoBean {
        /**
         * authorId : 1179
         * following : false
         * followMe : false
         * followCount : 1
         * certificationName : 易农专家
         * titleName : 简易农访
         * userIdentity : 2
         */

        private int authorId;
        private String headimgurl;
        private String name;
        private boolean following;
        private boolean followMe;
        private int followCount;
        private String certificationName;
        private String titleName;
        private int userIdentity;

        public int getAuthorId() {
            return authorId;
        }

        public void setAuthorId(int authorId) {
            this.authorId = authorId;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isFollowing() {
            return following;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        public boolean isFollowMe() {
            return followMe;
        }

        public void setFollowMe(boolean followMe) {
            this.followMe = followMe;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public String getCertificationName() {
            return certificationName;
        }

        public void setCertificationName(String certificationName) {
            this.certificationName = certificationName;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public int getUserIdentity() {
            return userIdentity;
        }

        public void setUserIdentity(int userIdentity) {
            this.userIdentity = userIdentity;
        }
    }

    @Override
    public int describeContents() {
        // Reports no special contents, since the values written are a long, ints, strings and a
        // byte, with no file descriptors among them.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout: userId as a long, then strings and ints in
        // field order, ending with the isSelected byte. A Parcel carries no field names, so the
        // constructor must read in exactly this order; a swapped pair would shift every later
        // value.
        dest.writeLong(this.userId);
        dest.writeString(this.headimgurl);
        dest.writeString(this.nickName);
        dest.writeInt(this.title);
        dest.writeString(this.titleName);
        dest.writeString(this.specialArea);
        dest.writeString(this.specialAreaName);
        dest.writeInt(this.id);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its default of null, zero or false, for code that fills values through
     * setters.
     */
    public ExpertsInfo() {
    }

    /**
     * Reads the nine values back in write order. Adding a field means adding a write and a read at
     * the same position in both methods.
     */
    protected ExpertsInfo(Parcel in) {
        this.userId = in.readLong();
        this.headimgurl = in.readString();
        this.nickName = in.readString();
        this.title = in.readInt();
        this.titleName = in.readString();
        this.specialArea = in.readString();
        this.specialAreaName = in.readString();
        this.id = in.readInt();
        // Any non-zero byte becomes true, so the 1 written for a selected entry restores
        // isSelected.
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android requires this static field to rebuild instances. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ExpertsInfo> CREATOR = new Parcelable.Creator<ExpertsInfo>() {
        @Override
        public ExpertsInfo createFromParcel(Parcel source) {
            return new ExpertsInfo(source);
        }

        @Override
        public ExpertsInfo[] newArray(int size) {
            return new ExpertsInfo[size];
        }
    };
}
