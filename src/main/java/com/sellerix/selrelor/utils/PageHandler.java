/*
 * Maps numeric content codes and ad link descriptors onto screen launches. The startDeatail and
 * startDeatail1 overloads pick a target activity from one code table (1 news, 2 video, 4 question,
 * 5 answer, 6 dynamic, 7 topic, 8 short video, 9 subject list, 10 playback), each handling a
 * subset. Each overload adds the id extras and starts the screen. adStartDeatail and startAd turn
 * ad link types into an in-app web page, an external view, an EventBus event or a startDeatail1
 * call. startLiveNews routes live notices into startDeatail.
 */
package com.sellerix.selrelor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sellerix.selrelor.model.AdAllInfo;
import com.sellerix.selrelor.model.AdInfo;
import com.sellerix.selrelor.model.JPushJupmBus;
import com.sellerix.selrelor.model.live.LiveNoticeInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.live.PlayBackActivity;
import com.sellerix.selrelor.ui.news.DynamicDetailActivity;
import com.sellerix.selrelor.ui.news.DynamicListActivity;
import com.sellerix.selrelor.ui.news.NewsDetailActivity;
import com.sellerix.selrelor.ui.news.NewsSubjectListActivity;
import com.sellerix.selrelor.ui.news.VideoDetailActivity;
import com.sellerix.selrelor.ui.question.AnswerDetailActivity;
import com.sellerix.selrelor.ui.question.QuestionDetailActivity;
import com.sellerix.selrelor.ui.svideo.SVideoDetailActivity;
import com.sellerix.selrelor.webview.WebActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 项目名称：SelreLor
 * 功能：页面调整工具类
 */

public class PageHandler {

    /**
     * 界面跳转
     *
     * @param context
     * @param infoType
     *          1普通文章  2 视频  4问答主贴    5问答回帖    6社区主贴 7  话题详情
     * @param commonId
     */
    public static void startDeatail(Context context, int infoType, long commonId, String url, String title) {
        // Code 0 opens WebActivity with url and title and returns before the zero-id check, so
        // commonId is ignored for it; title is used only here and for code 9.
        Intent intent = new Intent();
        if (infoType == 1) {
            intent.setClass(context, NewsDetailActivity.class);
        } else if(infoType == 0){
            Intent intent1 = new Intent(context, WebActivity.class);
            intent1.putExtra("url",url);
            intent1.putExtra("title",title);
            context.startActivity(intent1);
            return;
        }else if (infoType == 2) {
            intent.setClass(context, VideoDetailActivity.class);
        } else if(infoType == 4){
            intent.setClass(context, QuestionDetailActivity.class);
        }else if(infoType == 5){
            intent.setClass(context, AnswerDetailActivity.class);
        }else if(infoType == 6){
            intent.setClass(context,DynamicDetailActivity.class);
        }else if(infoType ==7){
            intent.setClass(context,TopicActivity.class);
            // The extra types differ by screen: code 7 sends topicId as a String, code 9 sends it
            // as an int, and commonId goes as a long.
            intent.putExtra("topicId",""+commonId);
        }else if(infoType ==8){
            //发现视频
            intent.setClass(context,SVideoDetailActivity.class);
            intent.putExtra("commonId", commonId);
            intent.putExtra("type", 4);
        }else if(infoType ==9){
            intent.setClass(context,NewsSubjectListActivity.class);
            intent.putExtra("topicId",(int)commonId);
            intent.putExtra("title",title);
        }else {
            return;
        }
        // The zero check runs after the target is chosen, so a zero id ends the call with nothing
        // launched for every code except 0.
        if (commonId == 0) {
            return;
        }
        intent.putExtra("commonId", commonId);
        intent.putExtra("isComment", false);
        // No FLAG_ACTIVITY_NEW_TASK is set here, so the context is expected to be an Activity;
        // starting from a non-Activity context without that flag throws on Android.
        context.startActivity(intent);
    }

    public static void adStartDeatail(Context context, AdInfo.StartPageBean startPageBean) {
        int linkType = startPageBean.getLinkType();
        // The id becomes text here and is parsed back with Long.valueOf below, which throws
        // NumberFormatException if the text is not a whole number.
        String linkId = startPageBean.getLinkId()+"";
        if(linkType == 1){
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url",startPageBean.getLinkUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if(linkType == 2){
            Intent intent = new Intent();
            // Type 2 hands the URL to whatever app handles ACTION_VIEW instead of the in-app
            // WebActivity; startActivity throws ActivityNotFoundException if no app can handle it.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(startPageBean.getLinkUrl());
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if(linkType == 3){
            int linkAppType = startPageBean.getLinkAppType();
            String linkId1 = startPageBean.getLinkId()+"";
            // Type 3 launches nothing itself: it posts a JPushJupmBus carrying linkAppType and the
            // id as text to the default EventBus, and any subscriber to that event decides the
            // jump.
            JPushJupmBus jPushJupmBus = new JPushJupmBus(linkAppType,linkId1);
            EventBus.getDefault().post(jPushJupmBus);
        }else if(linkType == 4){
            // Ad types 4 to 8 map to content codes 1, 2, 6, 8 and 9, e.g. linkType 7 with linkId
            // 42 opens SVideoDetailActivity with commonId 42 and type 4; other link types do
            // nothing.
            startDeatail1(context,1,Long.valueOf(linkId));
        }else if(linkType == 5){
            startDeatail1(context,2,Long.valueOf(linkId));
        }else if(linkType == 6){
            startDeatail1(context,6,Long.valueOf(linkId));
        }else if(linkType == 7){
            startDeatail1(context,8,Long.valueOf(linkId));
        }else if(linkType == 8){
            startDeatail1(context,9,Long.valueOf(linkId));
        }
    }
    public static void startAd(Context context, AdAllInfo.ItemsBean itemsBean) {
        // Uses the same link-type mapping as adStartDeatail, applied to an AdAllInfo item.
        int linkType = itemsBean.getLinkType();
        String linkId = itemsBean.getLinkId()+"";
        if(linkType == 1){
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url",itemsBean.getLinkUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if(linkType == 2){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(itemsBean.getLinkUrl());
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if(linkType == 3){
            int linkAppType = itemsBean.getLinkAppType();
            String linkId1 = itemsBean.getLinkId()+"";
            JPushJupmBus jPushJupmBus = new JPushJupmBus(linkAppType,linkId1);
            EventBus.getDefault().post(jPushJupmBus);
        }else if(linkType == 4){
            startDeatail1(context,1,Long.valueOf(linkId));
        }else if(linkType == 5){
            startDeatail1(context,2,Long.valueOf(linkId));
        }else if(linkType == 6){
            startDeatail1(context,6,Long.valueOf(linkId));
        }else if(linkType == 7){
            startDeatail1(context,8,Long.valueOf(linkId));
        }else if(linkType == 8){
            startDeatail1(context,9,Long.valueOf(linkId));
        }
    }

    /**
     * Uses the same table as the url/title overload, without the web code 0 and with code 10
     * added; code 9 gets an empty title.
     */
    public static void startDeatail1(Context context, int infoType, long commonId) {
        Intent intent = new Intent();
        if (infoType == 1) {
            intent.setClass(context, NewsDetailActivity.class);
        }  else if (infoType == 2) {
            intent.setClass(context, VideoDetailActivity.class);
        } else if(infoType == 4){
            intent.setClass(context, QuestionDetailActivity.class);
        }else if(infoType == 5){
            intent.setClass(context, AnswerDetailActivity.class);
        }else if(infoType == 6){
            intent.setClass(context,DynamicDetailActivity.class);
        }else if(infoType ==7){
            intent.setClass(context,TopicActivity.class);
            intent.putExtra("topicId",""+commonId);
        }else if(infoType ==8){
            //发现视频
            intent.setClass(context,SVideoDetailActivity.class);
            intent.putExtra("commonId", commonId);
            intent.putExtra("type", 4);
        }else if(infoType ==9){
            intent.setClass(context,NewsSubjectListActivity.class);
            intent.putExtra("topicId",(int)commonId);
            intent.putExtra("title","");
        }else if(infoType ==10){
            intent.setClass(context,PlayBackActivity.class);
            intent.putExtra("liveId",(int)commonId);
        }else{
            return;
        }
        if (commonId == 0) {
            return;
        }
        intent.putExtra("commonId", commonId);
        intent.putExtra("isComment", false);
        // NEW_TASK is always added, which lets the ad handlers above call this with any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void startDeatail(Context context, int infoType, long commonId){
        // Plain list entry that passes isComment as false.
        startDeatail(context, infoType, commonId, false);
    }

    /**
     * 图文直播跳转
     * @param context
     * @param itemsBean
     */
    public static void startLiveNews(Context context, LiveNoticeInfo.ItemsBean itemsBean) {
        if (itemsBean.getLinkType()==0){//跳转h5
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url",itemsBean.getLinkUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else {
           // Any other linkType is used directly as a content code, so a notice with linkType 2
           // and linkId 15 opens VideoDetailActivity for id 15; codes outside the table launch
           // nothing.
           PageHandler.startDeatail(context,itemsBean.getLinkType(),itemsBean.getLinkId(),false);
        }
    }

    /**
     * 列表页面进入详情
     *
     * @param context
     * @param infoType
     */
    public static void startDeatail(Context context, int infoType, long commonId, boolean isComment) {
        // Same table as startDeatail1, but it passes the caller's isComment and adds no NEW_TASK
        // flag.
        Intent intent = new Intent();
        if (infoType == 1) {
            intent.setClass(context, NewsDetailActivity.class);
        }  else if (infoType == 2) {
            intent.setClass(context, VideoDetailActivity.class);
        } else if(infoType == 4){
            intent.setClass(context, QuestionDetailActivity.class);
        }else if(infoType == 5){
            intent.setClass(context, AnswerDetailActivity.class);
        }else if(infoType == 6){
            intent.setClass(context,DynamicDetailActivity.class);
        }else if(infoType ==7){
            intent.setClass(context,TopicActivity.class);
            intent.putExtra("topicId",""+commonId);
        } else if(infoType ==8){
            //发现视频
            intent.setClass(context,SVideoDetailActivity.class);
            intent.putExtra("commonId", commonId);
            intent.putExtra("type", 4);
        }else if(infoType ==9){
            intent.setClass(context,NewsSubjectListActivity.class);
            intent.putExtra("topicId",(int)commonId);
            intent.putExtra("title","");
        }else if(infoType ==10){
            intent.setClass(context,PlayBackActivity.class);
            intent.putExtra("liveId",(int)commonId);
        }else{
            return;
        }
        if (commonId == 0) {
            return;
        }
        intent.putExtra("commonId", commonId);
        intent.putExtra("isComment", isComment);
        context.startActivity(intent);
    }

    /**
     * 列表页面跳到动态详情
     * @param context
     * @param infoType
     * @param commonId
     */
    public static void startDeatail1(Context context, int infoType, long commonId, NewsInfo newsInfo) {
        // Only codes 1, 2, 4 and 6 set a target class here. Code 6 opens DynamicListActivity with
        // the whole NewsInfo as an extra, and commonId is put without a zero check.
        Intent intent = new Intent();
        if (infoType == 1) {
            intent.setClass(context, NewsDetailActivity.class);
        }  else if (infoType == 2) {
            intent.setClass(context, VideoDetailActivity.class);
        } else if(infoType == 4){
            intent.setClass(context, QuestionDetailActivity.class);
        }else if(infoType == 6){
            intent.setClass(context, DynamicListActivity.class);
            intent.putExtra("newsInfo", newsInfo);
        }
        intent.putExtra("commonId", commonId);
        context.startActivity(intent);
    }

}
