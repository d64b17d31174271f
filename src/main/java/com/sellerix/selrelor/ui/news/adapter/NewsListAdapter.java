/*
 * Picks a row style for each NewsInfo and hands the rendering to item providers registered under
 * matching view types. getViewType maps the ad flag, type code, style type and cover count to one
 * of the constants. registerItemProvider creates one provider per style and passes isSearch to the
 * news providers. finishInitialize runs after isSearch is assigned so that the providers it
 * registers see the flag.
 */
package com.sellerix.selrelor.ui.news.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.adapter.MultipleItemRvAdapter;
import com.sellerix.selrelor.model.news.NewsInfo;

import java.util.List;

public class NewsListAdapter extends MultipleItemRvAdapter<NewsInfo, BaseViewHolder> {

    /**
     * View-type keys; each provider's viewType() must return one of these for its rows to be
     * matched.
     */
    public static final int TEXT_NEWS = 100;
    public static final int CENTER_SINGLE_PIC_NEWS = 200;
    public static final int RIGHT_PIC_VIDEO_NEWS = 300;
    public static final int THREE_PICS_NEWS = 400;
    public static final int THREE_PICS_DYNAMIC = 500;
    public static final int AD = 600;
    public static final int BANNER = 600;

    public static final int NAVIGATION = 700;

    /**
     * Forwarded to the news providers; the one-argument constructor leaves it false.
     */
    public boolean isSearch;

    public NewsListAdapter(List<NewsInfo> data, boolean isSearch) {
        super(data);
        this.isSearch = isSearch;
        finishInitialize();
    }

    public NewsListAdapter(List<NewsInfo> data) {
        super(data);
        finishInitialize();
    }


    @Override
    protected int getViewType(NewsInfo newsInfo) {
        // 根据实体类来判断条目类型

        if (newsInfo.isAd){
            // The ad flag is checked before the type code, so an ad is always an AD row whatever
            // its type.
            return AD;
        }

        if ((newsInfo.getType() == 2)||(newsInfo.getType() == 8)) { //视频
            // Types 2 and 8 always use the centred single-picture style, whatever their covers.
            return CENTER_SINGLE_PIC_NEWS;

        } else if (newsInfo.getType() == 1) { //资讯
            // Type 1 checks no covers first, then styleType 1, then the cover count; e.g.
            // styleType 0 with two covers gives THREE_PICS_NEWS, and with one cover gives
            // RIGHT_PIC_VIDEO_NEWS.
            if (newsInfo.getCoverImages() == null || newsInfo.getCoverImages().size() == 0) { // 无图资讯纯文本
                return TEXT_NEWS;
            } else if (newsInfo.getStyleType() == 1) {
                return CENTER_SINGLE_PIC_NEWS;
            } else if (newsInfo.getCoverImages().size() == 1) { // 有1张封面图，显示右图样式
                return RIGHT_PIC_VIDEO_NEWS;
            } else { // 多张封面图，显示三图样式
                return THREE_PICS_NEWS;
            }
        }
        else if ((newsInfo.getType() == 6)||(newsInfo.getType() == 7)) { //动态
            // Types 6 and 7 both use the dynamic style.
            return THREE_PICS_DYNAMIC;
        } else {
            // Any other type code falls back to plain text rows.
            return TEXT_NEWS;
        }
    }

    @Override
    public void registerItemProvider() {
        // The four news providers receive isSearch, DynamicItemProvider receives this adapter, and
        // AdItemProvider takes no arguments.
        mProviderDelegate.registerProvider(new TextNewsItemProvider(isSearch));
        mProviderDelegate.registerProvider(new CenterPicNewsItemProvider(isSearch));
        mProviderDelegate.registerProvider(new RightPicNewsItemProvider(isSearch));
        mProviderDelegate.registerProvider(new ThreePicNewsItemProvider(isSearch));


        mProviderDelegate.registerProvider(new DynamicItemProvider(this));
        mProviderDelegate.registerProvider(new AdItemProvider());
    }
}
