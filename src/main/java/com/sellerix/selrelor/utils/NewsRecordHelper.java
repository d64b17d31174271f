/*
 * Caches each channel's raw news JSON in LitePal NewsRecord rows keyed by channelCode, together
 * with the save time, and turns a cached JSON string back into a NewsInfo list with Gson.
 */
package com.sellerix.selrelor.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellerix.selrelor.model.entity.NewsRecord;
import com.sellerix.selrelor.model.news.NewsInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * news 缓存帮助类
 */

public class NewsRecordHelper {

    private static Gson mGson = new Gson();

    public static NewsRecord getNewsRecord(int channelCode){
        return DataSupport.where("channelCode=?",channelCode+"").findLast(NewsRecord.class);
    }

    /**
     * 保存频道的新闻记录
     */
    public static void save(int channelCode,String result){
        // saveOrUpdate updates the rows matching this channelCode when any exist and inserts a new
        // one otherwise, stamping the current time.
        new NewsRecord(channelCode,result,System.currentTimeMillis()).saveOrUpdate("channelCode = ?",channelCode+"");
    }

    private static List<NewsInfo> selectNewsRecords(String channelCode,int page) {
        return DataSupport.where("channelCode = ? and page = ?", channelCode, String.valueOf(page)).find(NewsInfo.class);
    }

    public  static List<NewsInfo> convertToNewsList(String record) {
        //数据解析
        List<NewsInfo> list = mGson.fromJson(record,new TypeToken<List<NewsInfo>>(){}.getType());
        return list;

    }

}
