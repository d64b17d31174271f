/*
 * Bundles two flags, a NewsInfo list, a list of RecommendUserInfo.ItemsBean entries and one author
 * bean as public fields with no constructor.
 */
package com.sellerix.selrelor.model.news;

import java.util.List;

public class FollowAllInfo {
    public boolean isOpen;
    public boolean isRec;
    public List<NewsInfo> items;
    public List<RecommendUserInfo.ItemsBean> recUsers;
    public NewsInfo.AuthorInfoBean mAuthorInfoBean;
}
