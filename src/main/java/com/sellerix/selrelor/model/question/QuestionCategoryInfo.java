/*
 * Models a three-level category tree. The top level and each ChildrenBeanX hold only a name and a
 * list of children. The leaf ChildrenBean adds an id, a picture URL and a selection flag. Only the
 * leaves implement Parcelable, so a chosen category can be put into an Intent or Bundle, and its
 * selection flag travels with it. The parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.sellerix.selrelor.model.question;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 问答分类: 一级 > 二级 (ChildrenBeanX) > 三级 (ChildrenBean)
 */
public class QuestionCategoryInfo {
    private String categoryName;
    private List<ChildrenBeanX> children;

    public String getCategoryName() {
        return categoryName;
    }

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    public static class ChildrenBeanX {
        private String categoryName;
        private List<ChildrenBean> children;

        public String getCategoryName() {
            return categoryName;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        /**
         * This is the leaf level and the only level that can be selected or parcelled. The
         * selection flag is local state and is included in the parcel.
         */
        public static class ChildrenBean implements Parcelable {
            private int id;
            private String categoryName;
            private String pictureUrl;
            private boolean select;

            public int getId() {
                return id;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public ChildrenBean() {
            }

            /**
             * Reads the fields in exactly the order writeToParcel writes them: an int, two
             * strings, then a byte. If one side is changed without the other, every later field is
             * misread.
             */
            protected ChildrenBean(Parcel in) {
                id = in.readInt();
                categoryName = in.readString();
                pictureUrl = in.readString();
                // Any nonzero byte reads as true, which matches the 1 or 0 written in
                // writeToParcel.
                select = in.readByte() != 0;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(categoryName);
                dest.writeString(pictureUrl);
                // The flag is stored as byte 1 or 0 and is decoded by the nonzero check in the
                // parcel constructor.
                dest.writeByte((byte) (select ? 1 : 0));
            }

            /**
             * Android locates this field by the name CREATOR to rebuild instances from a parcel.
             * Without it, unparcelling a ChildrenBean fails.
             */
            public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
                @Override
                public ChildrenBean createFromParcel(Parcel source) {
                    return new ChildrenBean(source);
                }

                @Override
                public ChildrenBean[] newArray(int size) {
                    return new ChildrenBean[size];
                }
            };
        }
    }
}
