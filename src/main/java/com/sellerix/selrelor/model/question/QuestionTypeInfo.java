/*
 * A read-only category entry with an id, name and picture URL. It has the same fields as the leaf
 * ChildrenBean but no selection flag and no Parcelable support.
 */
package com.sellerix.selrelor.model.question;

/**
 * 热门问答分类 (Issue/GetHotQaCategories)
 */
public class QuestionTypeInfo {
    private int id;
    private String categoryName;
    private String pictureUrl;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
