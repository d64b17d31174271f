/*
 * Holds a user profile summary as a plain bean: a banned flag, an attented flag, a nested
 * UserDtoBean of profile fields and a nested TrendsStaticsticsBean of four counts. Every member is
 * a field with a getter and setter and no logic, so values come only from whatever fills them.
 * Unset booleans read false, ints read 0 and object fields read null. Callers must therefore check
 * the two nested beans for null before reading them.
 */
package com.sellerix.selrelor.model;

public class UserStaticstisAsyncBean {

    /**
     * isBanned : false
     * userDto : {"titleName":"","userCertificationId":8,"headimgurl":"","nickName":"","userIdentity":0,"specialArea":"","Company":"","CertificateStatus":2,"CertificateStatusName":"已认证","id":73}
     * trendsStaticstics : {"trendsCount":3,"fansCount":2,"likeCount":5,"attentionCount":2}
     * attented : false
     */

    private boolean isBanned;
    /**
     * Null until set. The sample in the comment above shows it filled from a nested object.
     */
    private UserDtoBean userDto;
    /**
     * Null until set, so reading the counts through it needs a null check.
     */
    private TrendsStaticsticsBean trendsStaticstics;
    /**
     * Kept apart from isBanned, and false until set.
     */
    private boolean attented;

    /**
     * The accessor pair names the property banned while the field is named isBanned. Tools that go
     * by accessors and tools that go by fields therefore see different names.
     */
    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public UserDtoBean getUserDto() {
        return userDto;
    }

    public void setUserDto(UserDtoBean userDto) {
        this.userDto = userDto;
    }

    public TrendsStaticsticsBean getTrendsStaticstics() {
        return trendsStaticstics;
    }

    public void setTrendsStaticstics(TrendsStaticsticsBean trendsStaticstics) {
        this.trendsStaticstics = trendsStaticstics;
    }

    public boolean isAttented() {
        return attented;
    }

    public void setAttented(boolean attented) {
        this.attented = attented;
    }

    /**
     * Profile fields of one user. The sample above lists ten keys, and certificationInfo and
     * replyCount also exist here.
     */
    public static class UserDtoBean {
        /**
         * titleName :
         * userCertificationId : 8
         * headimgurl :
         * nickName :
         * userIdentity : 0
         * specialArea :
         * Company :
         * CertificateStatus : 2
         * CertificateStatusName : 已认证
         * id : 73
         */

        private String titleName;
        private int userCertificationId;
        private String headimgurl;
        private String nickName;
        private int userIdentity;
        private String specialArea;
        /**
         * The sample's keys Company, CertificateStatus and CertificateStatusName start with
         * capitals, while these fields start lowercase. Whether they match depends on how the JSON
         * is read.
         */
        private String company;
        /**
         * The numeric status is kept apart from its display text. The sample pairs 2 with 已认证, and
         * no code here maps one to the other.
         */
        private int certificateStatus;
        private String certificateStatusName;
        /**
         * The user's id, which is 0 when unset, as with every int field here.
         */
        private int id;
        private String certificationInfo;
        /**
         * Defaults to 0 when nothing sets it.
         */
        private int replyCount;


        public String getCertificationInfo() {
            return certificationInfo;
        }

        public void setCertificationInfo(String certificationInfo) {
            this.certificationInfo = certificationInfo;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public int getUserCertificationId() {
            return userCertificationId;
        }

        public void setUserCertificationId(int userCertificationId) {
            this.userCertificationId = userCertificationId;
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

        public int getUserIdentity() {
            return userIdentity;
        }

        public void setUserIdentity(int userIdentity) {
            this.userIdentity = userIdentity;
        }

        public String getSpecialArea() {
            return specialArea;
        }

        public void setSpecialArea(String specialArea) {
            this.specialArea = specialArea;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public int getCertificateStatus() {
            return certificateStatus;
        }

        public void setCertificateStatus(int certificateStatus) {
            this.certificateStatus = certificateStatus;
        }

        public String getCertificateStatusName() {
            return certificateStatusName;
        }

        public void setCertificateStatusName(String certificateStatusName) {
            this.certificateStatusName = certificateStatusName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Four int counts, each 0 when unset. The sample gives 3, 2, 5 and 2.
     */
    public static class TrendsStaticsticsBean {
        /**
         * trendsCount : 3
         * fansCount : 2
         * likeCount : 5
         * attentionCount : 2
         */

        private int trendsCount;
        private int fansCount;
        private int likeCount;
        private int attentionCount;

        public int getTrendsCount() {
            return trendsCount;
        }

        public void setTrendsCount(int trendsCount) {
            this.trendsCount = trendsCount;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }
    }
}
