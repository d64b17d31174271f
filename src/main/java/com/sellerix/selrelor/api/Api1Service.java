/*
 * Declares the app's HTTP endpoints as a Retrofit interface; Retrofit generates the implementation
 * and turns each abstract method's verb, path and query, body or multipart parameters into one
 * request. Every method returns a Flowable, so a request goes out only when that Flowable is
 * subscribed, and each new subscription makes its own call. Nearly every response is parsed into
 * AjaxResult wrapping a typed payload; the QQ open-id lookup is the one exception and is parsed
 * straight into its own type. The methods share no state.
 */
package com.sellerix.selrelor.api;

import com.sellerix.selrelor.http.AjaxResult;
import com.sellerix.selrelor.model.AdAllInfo;
import com.sellerix.selrelor.model.AdInfo;
import com.sellerix.selrelor.model.BannerBean;
import com.sellerix.selrelor.model.CmccBean;
import com.sellerix.selrelor.model.CommentListBean;
import com.sellerix.selrelor.model.ExpertclassifyBean;
import com.sellerix.selrelor.model.HistoryListBean;
import com.sellerix.selrelor.model.Jobbean;
import com.sellerix.selrelor.model.LastestBean;
import com.sellerix.selrelor.model.LikeListBean;
import com.sellerix.selrelor.model.MomentDetailInfo;
import com.sellerix.selrelor.model.MyOrHisAttentionsBean;
import com.sellerix.selrelor.model.NewInterestBean;
import com.sellerix.selrelor.model.ProvinceBean;
import com.sellerix.selrelor.model.ReadBean;
import com.sellerix.selrelor.model.ShareFriendBean;
import com.sellerix.selrelor.model.ShareInfo;
import com.sellerix.selrelor.model.SubjectColorInfo;
import com.sellerix.selrelor.model.ThemeBean;
import com.sellerix.selrelor.model.TopicBean;
import com.sellerix.selrelor.model.TopicTitleBean;
import com.sellerix.selrelor.model.UploadModel;
import com.sellerix.selrelor.model.UserBean;
import com.sellerix.selrelor.model.UserInfoBean;
import com.sellerix.selrelor.model.UserNotifications;
import com.sellerix.selrelor.model.UserStaticstisAsyncBean;
import com.sellerix.selrelor.model.UserTrendsAsyncBean;
import com.sellerix.selrelor.model.UserTypeInfo;
import com.sellerix.selrelor.model.channel.ChannelAllInfo;
import com.sellerix.selrelor.model.course.CourseDetailInfo;
import com.sellerix.selrelor.model.course.CourseListInfo;
import com.sellerix.selrelor.model.course.CourseTypeInfo;
import com.sellerix.selrelor.model.integral.IntegraListAllInfo;
import com.sellerix.selrelor.model.integral.IntegralTaskAllInfo;
import com.sellerix.selrelor.model.live.LiveConnectInfo;
import com.sellerix.selrelor.model.live.LiveDetailInfo;
import com.sellerix.selrelor.model.live.LiveListAllInfo;
import com.sellerix.selrelor.model.live.LiveNoticeInfo;
import com.sellerix.selrelor.model.live.LivePushInfo;
import com.sellerix.selrelor.model.live.LiveUserInfo;
import com.sellerix.selrelor.model.login.LoginInfo;
import com.sellerix.selrelor.model.login.QQOpenId;
import com.sellerix.selrelor.model.news.CommentAllInfo;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.model.news.RecommendUserInfo;
import com.sellerix.selrelor.model.question.ExpertsAllInfo;
import com.sellerix.selrelor.model.question.ExpertsInfo;
import com.sellerix.selrelor.model.question.QuestionAnswerAllInfo;
import com.sellerix.selrelor.model.question.QuestionAnswerInfo;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;
import com.sellerix.selrelor.model.question.QuestionDetailInfo;
import com.sellerix.selrelor.model.question.QuestionReplyDetailInfo;
import com.sellerix.selrelor.model.question.QuestionTypeInfo;
import com.sellerix.selrelor.model.search.HotKeyInfo;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Paths that start with a slash resolve against the host of the base URL and replace any path the
 * base URL has. The two Customer paths have no leading slash, so they resolve relative to the base
 * URL's path. The two absolute URLs bypass the base URL. Several paths, such as GetAllInfos,
 * GetNavs, GetBanners, GetRecommendUsers and GetUserTrends, are declared by more than one method,
 * and these differ only in which query keys they send. Primitive int and long parameters are
 * always written into the query, so the only way to leave a filter out is to call a variant that
 * lacks that parameter.
 */
public interface Api1Service {
    //获取专家服务问答 问答分类
    @GET("/api/services/app/QaCategory/GetCategoryList")
    Flowable<AjaxResult<List<ExpertclassifyBean>>> GetCategoryList();

    //热门分类
    @GET("/api/services/app/Issue/GetHotQaCategories")
    Flowable<AjaxResult<ArrayList<QuestionTypeInfo>>> getHotQaCategories();

    //全部分类
    @GET("/api/services/app/QaCategory/GetCategoryList")
    Flowable<AjaxResult<ArrayList<QuestionCategoryInfo>>> getCategoryList();

    //获取最新问题
    @GET("/api/services/app/Issue/GetNewRecentlyIssues")
    Flowable<AjaxResult<ArrayList<QuestionAnswerInfo>>> getNewRecentlyIssues();

    //获取问答
    @GET("/api/services/app/Issue/GetIssuePage")
    Flowable<AjaxResult<QuestionAnswerAllInfo>> getIssuePage(@Query("qaCategoryId") int qaCategoryId,
                                                             @Query("SkipCount") int SkipCount,
                                                             @Query("MaxResultCount") int MaxResultCount);

    //获取全部首页
    @GET("/api/services/app/Issue/GetIssuePage")
    Flowable<AjaxResult<QuestionAnswerAllInfo>> getIssuePage(@Query("SkipCount") int SkipCount,
                                                             @Query("MaxResultCount") int MaxResultCount);

    //获取推荐用户资讯
    @GET("/api/services/app/Info/GetRecommendUserInfos")
    Flowable<AjaxResult<NewsAllInfo>> getRecommendUserInfos(@Query("SkipCount") int SkipCount,
                                                            @Query("MaxResultCount") int MaxResultCount);

    //获取关注
    @GET("/api/services/app/Info/GetFollowingUserInfos")
    Flowable<AjaxResult<NewsAllInfo>> getFollowingUserInfos(@Query("MinTime") long MinTime);

    //获取能提供的范围答案
    @GET("/api/services/app/UserCertification/GetExpertSpecialArea")
    Flowable<AjaxResult<ArrayList<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean>>> getExpertSpecialArea(@Query("UserId")  Long UserId);


    //获取问答详情
    @GET("/api/services/app/Issue/Get")
    Flowable<AjaxResult<QuestionDetailInfo>> getQuestionDetail(@Query("Id") Long Id);

    //提交回复
    @POST("/api/services/app/IssueReply/Reply")
    Flowable<AjaxResult<Object>> issueReply(@Body RequestBody body);

    //获取回复详情
    @GET("/api/services/app/IssueReply/GetReply")
    Flowable<AjaxResult<QuestionReplyDetailInfo>> getQuestionAnsDetail(@Query("Id") Long Id);

    //提交问题
    @POST("/api/services/app/Issue/Create")
    Flowable<AjaxResult<Object>> createQuestion(@Body RequestBody body);

    //移动认证
    @POST("https://auth-gateway.example/api/TokenAuth/AuthenticateCmcc")
    Flowable<AjaxResult<CmccBean>> AuthenticateCmcc(@Body RequestBody body);

    /********************************* 登录授权相关 ***************************************************/

    //发送短信验证码
    @POST("/api/TokenAuth/SendSmsCode")
    Flowable<AjaxResult<Object>> sendSmsCode(@Body RequestBody body);

    //注册APIs
    @POST("/api/TokenAuth/Register")
    Flowable<AjaxResult<Object>> register(@Body RequestBody body);

    //授权
    @POST("/api/TokenAuth/Authenticate")
    Flowable<AjaxResult<LoginInfo>> authenticate(@Body RequestBody body);

    //QQ或者微信登录
    @POST("/api/TokenAuth/ExternalAuthenticate")
    Flowable<AjaxResult<LoginInfo>> externalAuthenticate(@Body RequestBody body);

    //绑定手机
    @POST("/api/TokenAuth/Bind")
    Flowable<AjaxResult<LoginInfo>> bindTel(@Body RequestBody body);

    //获取QQOpenId
    @GET("https://graph.qq.com/oauth2.0/me")
    Flowable<QQOpenId> getQQOpenId(@Query("access_token") String access_token);

    //发送重置密码验证码
    @POST("/api/TokenAuth/SendPasswordResetCode")
    Flowable<AjaxResult<Object>> sendPasswordResetCode(@Body RequestBody body);

    //修改密码
    @POST("/api/TokenAuth/ResetPassword")
    Flowable<AjaxResult<Object>> resetPassword(@Body RequestBody body);

    //获取用户信息
    @GET("api/services/app/Customer/Get")
    Flowable<AjaxResult<UserInfoBean.ResultBean>> getUserInfo();

    //修改个人信息PUT
    @PUT("api/services/app/Customer/Update")
    Flowable<AjaxResult<UserInfoBean.ResultBean>> modifyUserInfo(@Body RequestBody body);

    //上传用户图像
    @Multipart
    @POST("/api/File/UploadImage")
    Flowable<AjaxResult<String>> uploadImage(@Part MultipartBody.Part file);

    @Multipart
    @POST("/api/services/app/Upload/UploadFile")
    Flowable<AjaxResult<UploadModel>> uploadImage2(@Part MultipartBody.Part file);

    //上传大文件
    @Multipart
    @POST("/api/File/UploadRange")
    Flowable<AjaxResult<String>> uploadRange(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);

    //查询服务器是否存在
    @POST("/api/File/UploadExistFullMd5")
    Flowable<AjaxResult<String>> uploadExistFullMd5(@Body RequestBody body);

    //查询服务器已存在的分片
    @POST("/api/File/UploadRangeMd5")
    Flowable<AjaxResult<ArrayList<String>>> uploadRangeMd5(@Body RequestBody body);

    /*************************** 新闻 资讯 **************************************/
    //获取用户频道
    @GET("/api/services/app/UserChannel/GetUserChannel")
    Flowable<AjaxResult<ChannelAllInfo>> getUserChannel();

    //频道保存
    @PUT("/api/services/app/UserChannel/UpdateUserChannel")
    Flowable<AjaxResult<Object>> updateUserChannel(@Body RequestBody body);
    //获取视频
    @GET("/api/services/app/Video/GetVideo")
    Flowable<AjaxResult<NewsInfo>> getVideo(@Query("Id") Long Id);

    //获取小视频
    @GET("/api/services/app/MiniVideo/GetMiniVideo")
    Flowable<AjaxResult<NewsInfo>> getMiniVideo(@Query("Id") Long Id);

    //获取文章详情
    @GET("/api/services/app/Article/GetArticle")
    Flowable<AjaxResult<NewsInfo>> getArticle(@Query("Id") Long Id);

    //获取动态列表
    @GET("/api/services/app/Moment/GetMomentList")
    Flowable<AjaxResult<NewsAllInfo>> getMoment(@Query("SkipCount") int SkipCount,
                                                @Query("MaxResultCount") int MaxResultCount);

    //获取动态详情
    @GET("/api/services/app/Moment/GetMoment")
    Flowable<AjaxResult<MomentDetailInfo>> getMomentDetail(@Query("Id") Long Id);

    //获取评论
    @POST("/api/services/app/Comment/CommentList")
    Flowable<AjaxResult<CommentAllInfo>> commentList(@Body RequestBody body);

    //提交评论
    @POST("/api/services/app/Comment/CreateComment")
    Flowable<AjaxResult<Object>> createComment(@Body RequestBody body);

    //点赞评论
    @POST("/api/services/app/Like/CommentLike")
    Flowable<AjaxResult<Object>> commentLike(@Body RequestBody body);

    /**
     * This is the most filtered request to the shared info feed path. All five parameters are
     * primitives, so Retrofit always writes every one of them, in parameter order. For example,
     * MinTime=1000, RegionCode=5, ChannelId=3, SkipCount=20 and MaxResultCount=20 give
     * ?MinTime=1000&RegionCode=5&ChannelId=3&SkipCount=20&MaxResultCount=20. Java tells this apart
     * from the four-argument overload below only by arity, so adding or removing a parameter can
     * make existing calls bind to the other overload.
     */
    @GET("/api/services/app/Info/GetAllInfos")
    Flowable<AjaxResult<NewsAllInfo>> getAllInfos(@Query("MinTime") long MinTime,
                                                  @Query("RegionCode") int RegionCode,
                                                  @Query("ChannelId") int ChannelId,
                                                  @Query("SkipCount") int SkipCount,
                                                  @Query("MaxResultCount") int MaxResultCount);

    /**
     * Sends MinTime, then type, SkipCount and MaxResultCount, with no RegionCode or ChannelId. The
     * key "type" is lower case while the other keys are capitalised, and Retrofit writes every key
     * exactly as annotated. A call with four arguments, such as (t, 2, 0, 10), binds here and
     * yields ?MinTime=t&type=2&SkipCount=0&MaxResultCount=10.
     */
    @GET("/api/services/app/Info/GetAllInfos")
    Flowable<AjaxResult<NewsAllInfo>> getAllInfos(@Query("MinTime") long MinTime,
                                                  @Query("type") int type,
                                                  @Query("SkipCount") int SkipCount,
                                                  @Query("MaxResultCount") int MaxResultCount);

    /**
     * Sends only type, SkipCount and MaxResultCount, so MinTime is left out of the query entirely.
     * Its parameter types, query keys and path match getVideoAllInfos, so the two methods produce
     * identical requests for the same arguments.
     */
    @GET("/api/services/app/Info/GetAllInfos")
    Flowable<AjaxResult<NewsAllInfo>> getAllInfos1(@Query("type") int type,
                                                  @Query("SkipCount") int SkipCount,
                                                  @Query("MaxResultCount") int MaxResultCount);

    /**
     * The topic filter is written first, followed by the time and paging keys. For example,
     * TopicId=7, MinTime=0, SkipCount=0 and MaxResultCount=10 give
     * ?TopicId=7&MinTime=0&SkipCount=0&MaxResultCount=10. Because all four values are primitives,
     * every one of them is always present.
     */
    @GET("/api/services/app/Info/GetAllInfos")
    Flowable<AjaxResult<NewsAllInfo>> getAllInfosBySuject(@Query("TopicId") int TopicId,
                                                          @Query("MinTime") long MinTime,
                                                          @Query("SkipCount") int SkipCount,
                                                          @Query("MaxResultCount") int MaxResultCount);

    //推荐置顶
    @GET("/api/services/app/Info/GetAllInfos")
    Flowable<AjaxResult<NewsAllInfo>> getAllTopInfos(@Query("ThemeId") int ThemeId,
                                                     @Query("SkipCount") int skipCount,
                                                     @Query("MaxResultCount") int maxResultCount);

    /**
     * Unlike the GET feed calls, this one takes its criteria from a caller-built RequestBody that
     * Retrofit posts unchanged. The Content-Type header comes from the RequestBody itself, so the
     * caller chooses the encoding. The payload type is the same NewsAllInfo used by the feed
     * queries.
     */
    @POST("/api/services/app/Info/MorLikeThis")
    Flowable<AjaxResult<NewsAllInfo>> morLikeThis(@Body RequestBody requestBody);

    //头条置顶
    @GET("/api/services/app/Info/GetTops")
    Flowable<AjaxResult<NewsAllInfo>> getTops();


    /**
     * A GET with no arguments whose payload is a single AdInfo, in contrast to the paged AdAllInfo
     * that getAdvertList returns. The Flowable emits one AjaxResult and then completes, or signals
     * an error if the call fails.
     */
    @GET("/api/services/app/Advert/GetAdvert")
    Flowable<AjaxResult<AdInfo>> GetAdvert();

    //获取广告列表
    @GET("/api/services/app/Advert/GetAdvertList")
    Flowable<AjaxResult<AdAllInfo>> getAdvertList(@Query("ChannelId") int ChannelId,
                                                  @Query("SkipCount") int SkipCount,
                                                  @Query("MaxResultCount") int MaxResultCount);


    /**
     * 获取频道导航
     */
    @GET("/api/services/app/Nav/GetNavs")
    Flowable<AjaxResult<BannerBean>> GetNavs(@Query("ChannelId") int ChannelId);

    //推荐页根据地区不同获取导航信息
    @GET("/api/services/app/Nav/GetNavs")
    Flowable<AjaxResult<BannerBean>> GetNavs(@Query("ChannelId") int ChannelId,
                                             @Query("RegionCode") int RegionCode);

    //提交反馈
    @POST("/api/services/app/Feedback/CreateFeedback")
    Flowable<AjaxResult<Object>> createFeedback(@Body RequestBody body);

    //提交反馈
    @POST("/api/services/app/Feedback/CreateFeedback")
    Flowable<AjaxResult<Object>> CreateFeedback(@Body RequestBody body);

    //获取行业
    @GET("/api/services/app/UserCertification/GetExpertJobs")
    Flowable<AjaxResult<List<Jobbean>>> GetExpertJobs();

    //认证
    @POST("/api/services/app/UserCertification/Certificate")
    Flowable<AjaxResult<Object>> Certificate(@Body RequestBody body);

    //认证农人
    @POST("/api/services/app/UserCertification/CertificateFarmer")
    Flowable<AjaxResult<Object>> CertificateFarmer(@Body RequestBody body);

    //认证专家
    @POST("/api/services/app/UserCertification/CertificateTalent")
    Flowable<AjaxResult<Object>> CertificateTalent(@Body RequestBody body);

    //获取我的专家
    @POST("/api/services/app/UserCertification/MyExperts")
    Flowable<AjaxResult<ArrayList<ExpertsInfo>>> getMyExperts();

    //查询专家
    @POST("/api/services/app/User/QueryExperts")
    Flowable<AjaxResult<ExpertsAllInfo>> queryExperts(@Body RequestBody body);

    //获取身份类型
    @GET("/api/services/app/UserRelation/GetIdentityTypes")
    Flowable<AjaxResult<UserTypeInfo>> getIdentityTypes();

    //获取推荐用户
    @GET("/api/services/app/UserRelation/GetRecommendUsers")
    Flowable<AjaxResult<RecommendUserInfo>> getRecommendUsers(@Query("SkipCount") int SkipCount,
                                                              @Query("MaxResultCount") int MaxResultCount);

    /**
     * Adds a UserIdentity filter in front of the paging keys. Because UserIdentity is a primitive
     * int, this overload cannot send an "unset" identity; it always writes some value, including
     * 0. To get the unfiltered list, callers must use the two-argument overload above.
     */
    @GET("/api/services/app/UserRelation/GetRecommendUsers")
    Flowable<AjaxResult<RecommendUserInfo>> getRecommendUsers(@Query("UserIdentity") int UserIdentity,
                                                              @Query("SkipCount") int SkipCount,
                                                              @Query("MaxResultCount") int MaxResultCount);

    //获取热搜词
    @GET("/api/services/app/Search/GetHotwords")
    Flowable<AjaxResult<HotKeyInfo>> getHotwords();

    //搜索文章
    @POST("/api/services/app/Search/SearchArticle")
    Flowable<AjaxResult<NewsAllInfo>> searchArticle(@Body RequestBody body);

    //搜索专家
    @POST("/api/services/app/Search/SearchExpert")
    Flowable<AjaxResult<ExpertsAllInfo>> searchExpert(@Body RequestBody body);

    //搜索视频
    @POST("/api/services/app/Search/SearchVideo")
    Flowable<AjaxResult<NewsAllInfo>> searchVideo(@Body RequestBody body);

    //搜索小视频
    @POST("/api/services/app/Search/SearchMiniVideo")
    Flowable<AjaxResult<NewsAllInfo>> searchSVideo(@Body RequestBody body);

    //视频列表
    @GET("/api/services/app/Info/GetAllInfos")
    Flowable<AjaxResult<NewsAllInfo>> getVideoAllInfos(@Query("type") int type,
                                                       @Query("SkipCount") int SkipCount,
                                                       @Query("MaxResultCount") int MaxResultCount);

    //搜索用户
    @POST("/api/services/app/Search/SearchUser")
    Flowable<AjaxResult<RecommendUserInfo>> searchUser(@Body RequestBody body);

    //搜索问答
    @POST("/api/services/app/Search/SearchIssue")
    Flowable<AjaxResult<QuestionAnswerAllInfo>> SearchIssue(@Body RequestBody body);

    //搜索动态
    @POST("/api/services/app/Search/SearchMoment")
    Flowable<AjaxResult<NewsAllInfo>> searchMoment(@Body RequestBody body);

    //视频计数
    @POST("/api/services/app/Video/AddVideoCount")
    Flowable<AjaxResult<Object>> AddVideoCount(@Body RequestBody body);

    //小视频计数
    @POST("/api/services/app/MiniVideo/AddMiniVideoCount")
    Flowable<AjaxResult<Object>> AddMiniVideoCount(@Body RequestBody body);

    //搜索课程
    @POST("/api/services/app/Search/SearchCourses")
    Flowable<AjaxResult<CourseListInfo>> searchCourses(@Body RequestBody body);

    /*************************** 直播 **************************************/
    //获取推流
    @POST("/api/services/app/LiveInfo/GainLivePush")
    Flowable<AjaxResult<LivePushInfo>> gainLivePush();

    //获取拉流
    @POST("/api/services/app/LiveInfo/GainLivePull")
    Flowable<AjaxResult<LiveDetailInfo>> gainLivePull(@Body RequestBody body);

    //创建直播
    @POST("/api/services/app/LiveInfo/ApplyLive")
    Flowable<AjaxResult<Object>> publishLve(@Body RequestBody body);

    //直播开始
    @POST("/api/services/app/LiveInfo/LiveStart")
    Flowable<AjaxResult<Object>> liveStart();

    //直播结束
    @POST("/api/services/app/LiveInfo/LiveEnd")
    Flowable<AjaxResult<Object>> liveEnd();

    //获取直播列表
    @GET("/api/services/app/LiveInfo/GetLiveList")
    Flowable<AjaxResult<LiveListAllInfo>> getLiveList(@Query("SkipCount") int SkipCount,
                                                      @Query("MaxResultCount") int MaxResultCount);

    //获取直播搜索列表
    @GET("/api/services/app/LiveInfo/GetLiveList")
    Flowable<AjaxResult<LiveListAllInfo>> getLiveList(@Query("SkipCount") int SkipCount,
                                                      @Query("MaxResultCount") int MaxResultCount,
                                                      @Query("NameFilter") String NameFilter);

    //获取直播公告列表
    @GET("/api/services/app/LiveInfo/GetNotificationList")
    Flowable<AjaxResult<LiveNoticeInfo>> getNotificationList(@Query("liveInfoId") int liveInfoId,
                                                             @Query("SkipCount") int SkipCount,
                                                             @Query("MaxResultCount") int MaxResultCount);

    //课程分类
    @GET("/api/services/app/CourseCategory/GetCourseCategories")
    Flowable<AjaxResult<CourseTypeInfo>> getCourseCategory();

    //课程列表
    @GET("/api/services/app/Course/GetCourses")
    Flowable<AjaxResult<CourseListInfo>> getCourseList(@Query("CategoryId") int CategoryId,
                                                       @Query("SkipCount") int SkipCount,
                                                       @Query("MaxResultCount") int MaxResultCount);

    //我的课程
    @GET("/api/services/app/Course/GetMyCourses")
    Flowable<AjaxResult<CourseListInfo>> getMyCourses(@Query("SkipCount") int SkipCount,
                                                      @Query("MaxResultCount") int MaxResultCount);
    //获取课程列表详情
    @GET("/api/services/app/Course/GetCourse")
    Flowable<AjaxResult<CourseDetailInfo>> getCourseDetail(@Query("id") int CourseId);

    //保存浏览历史
    @POST("/api/services/app/Course/CoursesHistroy")
    Flowable<AjaxResult<Object>> addCoursesHistroy(@Body RequestBody body);

    //课程付费
    @POST("/api/services/app/OrderH5/PayOrder")
    Flowable<AjaxResult<Object>> payOrder(@Body RequestBody body);

    //创建支付订单
    @POST("/api/services/app/OrderH5/CreatePaymentOrder")
    Flowable<AjaxResult<Object>> createPaymentOrder(@Body RequestBody body);

    //创建订阅
    @POST("/api/services/app/OrderH5/CreateSubscribe")
    Flowable<AjaxResult<ArrayList<String>>> createSubscribe(@Body RequestBody body);

    //获取直播间直播中总人数
    @GET("/api/services/app/Chat/GetOnlineUserNum")
    Flowable<AjaxResult<Integer>> getOnlineUserNum(@Query("channel") String channel);

    //获取直播禁言列表
    @GET("/api/services/app/Chat/GetBannedList")
    Flowable<AjaxResult<LiveUserInfo>> getBannedList(@Query("channel") String channel);

    //查詢直播狀態
    @POST("/api/services/app/LiveInfo/GainLiveState")
    Flowable<AjaxResult<Integer>> gainLiveState(@Body RequestBody body);


    /*************************** 聊天室 **************************************/
    //获取聊天室连接信息
    @POST("/api/services/app/Chat/Connect")
    Flowable<AjaxResult<LiveConnectInfo>> connectChat();

    //订阅频道
    @POST("/api/services/app/Chat/SubscrChannel")
    Flowable<AjaxResult<Object>> subscrChannelChat(@Body RequestBody body);

    //发消息
    @POST("/api/services/app/Chat/SendChannelMessage")
    Flowable<AjaxResult<Object>> sendChannelMessage(@Body RequestBody body);

    //禁言
    @POST("/api/services/app/Chat/AddBanned")
    Flowable<AjaxResult<Object>> addBanned(@Body RequestBody body);

    //解除禁言
    @POST("/api/services/app/Chat/RemoveBanned")
    Flowable<AjaxResult<Object>> removeBanned(@Body RequestBody body);

    //离开聊天室
    @POST("/api/services/app/Chat/LeaveChannel")
    Flowable<AjaxResult<Object>> leaveChannel(@Body RequestBody body);

    /**
     * Declares neither a body nor any parameters. Retrofit supplies an empty request body for a
     * POST, so the request carries no payload of its own. The result is typed Object, which leaves
     * the payload's shape unchecked at compile time.
     */
    @POST("/api/services/app/IntegralH5/LoginTriggeri")
    Flowable<AjaxResult<Object>> loginTriggeriAsync();

    /**
     * Uses the same bodiless POST pattern as the login trigger above. No identifier of what was
     * shared is sent, so the request is a bare signal to that path, and its Object-typed result is
     * likewise unchecked.
     */
    @POST("/api/services/app/IntegralH5/ShareTriggeri")
    Flowable<AjaxResult<Object>> shareTriggeriAsync();

    /*************************** 程信 **************************************/
    //获取程信token
    @POST("/api/services/app/ChengXin/GainChengXinToken")
    Flowable<AjaxResult<String>> gainChengXinToken();

    //从程信获取URL
    @POST("/api/services/app/ChengXin/GainChengXinUrl")
    Flowable<AjaxResult<String>> gainChengXinUrl(@Body RequestBody body);

    //获取程信后缀
    @POST("/api/services/app/ChengXin/GainChengXinUrlSuffix")
    Flowable<AjaxResult<String>> gainChengXinUrlSuffix();


    /*************************** 积分中心 **************************************/

    //积分规则
    @POST("/api/services/app/IntegralH5/SearchIntegralRules")
    Flowable<AjaxResult<String>> searchIntegralRules();

    @POST("/api/services/app/IntegralH5/SearchMyIntegralDtl")
    Flowable<AjaxResult<IntegraListAllInfo>> searchMyIntegralDtl(@Body RequestBody body);

    /**
     * A bodiless POST with no paging parameters, so the whole IntegralTaskAllInfo payload arrives
     * in a single response.
     */
    @POST("/api/services/app/IntegralH5/SearchMyIntegralTask")
    Flowable<AjaxResult<IntegralTaskAllInfo>> searchMyIntegralTask();

    /*************************** 我的 **************************************/
    //获取话题
    @GET("/api/services/app/ThemeH5/ThemeMatchList")
    Flowable<AjaxResult<ThemeBean>> ThemeMatchList(@Query("KeyWord") String KeyWord,
                                                   @Query("SkipCount") int SkipCount,
                                                   @Query("MaxResultCount") int MaxResultCount);

    /**
     * Sends ThemeId as a query parameter, and because it is a primitive it is always written. For
     * example, 12 gives Detail?ThemeId=12. The key is the same ThemeId used by getAllTopInfos, but
     * the payload here is a TopicTitleBean instead of a news list.
     */
    @GET("/api/services/app/ThemeH5/Detail")
    Flowable<AjaxResult<TopicTitleBean>> GetTopicTitleBean(@Query("ThemeId") int ThemeId);

    //获取隐私默认
    @GET("/api/services/app/Profile/GetCurrentUserProfileForEdit")
    Flowable<AjaxResult<UserBean>> GetCurrentUserProfileForEdit();

    /**
     * Overloads the no-argument GET above on the same path. Java picks the method by parameter
     * list and Retrofit picks the verb by annotation, so a call with a RequestBody sends a PUT
     * carrying that body, while a call with no arguments sends a GET.
     */
    @PUT("/api/services/app/Profile/GetCurrentUserProfileForEdit")
    Flowable<AjaxResult<Object>> GetCurrentUserProfileForEdit(@Body RequestBody body);

    //修改隐私
    @PUT("/api/services/app/Profile/UpdateCurrentUserProfile")
    Flowable<AjaxResult<Object>> UpdateCurrentUserProfile(@Body RequestBody body);

    //请求分享信息
    @POST("/api/services/app/Share/GainShareInfo")
    Flowable<AjaxResult<ShareInfo>> gainShareInfo(@Body RequestBody body);

    @GET("/api/services/app/AppVersion/GetLastest?platform=2")
    Flowable<AjaxResult<LastestBean>> GetLastest();
    //新增用户动态

    @POST("/api/services/app/Moment/PublishMoments")
    Flowable<AjaxResult<Object>> publishMoments(@Body RequestBody body);

    //发布文章
    @POST("/api/services/app/Article/PublishArticles")
    Flowable<AjaxResult<Object>> publishArticles(@Body RequestBody body);

    //发布视频
    @POST("/api/services/app/Video/PublishVideo")
    Flowable<AjaxResult<Object>> publishVideo(@Body RequestBody body);

    //发布小视频
    @POST("/api/services/app/MiniVideo/PublishMiniVideo")
    Flowable<AjaxResult<Object>> publishMiniVideo(@Body RequestBody body);

    //关注或取消关注
    @POST("/api/services/app/UserAttention/AttendOrCancel")
    Flowable<AjaxResult<Object>> AttendOrCancel(@Body RequestBody body);

    //取消点赞用户动态
    @POST("/api/services/app/Like/DeleteLike")
    Flowable<AjaxResult<Object>> DeleteLike(@Body RequestBody body);

    //获取我的消息
    @GET("/api/services/app/Notification/GetUserNotifications")
    Flowable<AjaxResult<UserNotifications>> GetUserNotifications(@Query("MaxResultCount") int MaxResultCount,
                                                                 @Query("SkipCount") int SkipCount);

    //获取未读消息数
    @GET("/api/services/app/Notification/GetUserNotificationUnreadCount")
    Flowable<AjaxResult<String>> GetUserNotificationUnreadCount();

    //删除我的消息
    @HTTP(method = "DELETE", path = "/api/services/app/Notification/DeleteNotification", hasBody = true)
    Flowable<AjaxResult<Object>> DeleteNotification(@Body RequestBody body);

    //将所有UserNotification设为已读
    @POST("/api/services/app/Notification/SetAllNotificationsAsRead")
    Flowable<AjaxResult<Object>> SetAllNotificationsAsRead();

    //将一个UserNotification设系为已读
    @POST("/api/services/app/Notification/SetNotificationAsRead")
    Flowable<AjaxResult<Object>> SetNotificationAsRead(@Body ReadBean body);

    /**
     * No query is declared here, so whose list is fetched, and any paging, can come only from the
     * caller-built body. The payload type is shared with MyOrHisFans, so one model parses both the
     * attention list and the fans list.
     */
    @POST("/api/services/app/UserAttention/MyOrHisAttentions")
    Flowable<AjaxResult<MyOrHisAttentionsBean>> MyOrHisAttentions(@Body RequestBody body);

    /**
     * Mirrors MyOrHisAttentions, with a different path and the same MyOrHisAttentionsBean payload.
     * Code that reads one response can therefore read the other without change.
     */
    @POST("/api/services/app/UserAttention/MyOrHisFans")
    Flowable<AjaxResult<MyOrHisAttentionsBean>> MyOrHisFans(@Body RequestBody body);

    //关注用户
    @POST("/api/services/app/UserAttention/AttendOrCancel")
    Flowable<AjaxResult<Object>> attendOrCancel(@Body RequestBody body);

    //注销账号
    @POST("/api/TokenAuth/Destroy?SmsCode=898017")
    Flowable<AjaxResult<String>> zx(@Body RequestBody body);

    //clearHistory
    @POST("/api/services/app/History/ClearHistory")
    Flowable<AjaxResult<Object>> ClearHistory();

    //获取历史
    @GET("/api/services/app/History/GetHistoryList")
    Flowable<AjaxResult<HistoryListBean>> GetHistoryList(@Query("SkipCount") int SkipCount, @Query("MaxResultCount") int MaxResultCount, @Query("Sorting") String Sorting);

    //获取收藏
    @GET("/api/services/app/Favorite/GetFavoriteList")
    Flowable<AjaxResult<HistoryListBean>> GetFavoriteList(@Query("SkipCount") int SkipCount, @Query("MaxResultCount") int MaxResultCount, @Query("Sorting") String Sorting);

    //清空收藏
    @POST("/api/services/app/Favorite/ClearFavorite")
    Flowable<AjaxResult<Object>> ClearFavorite();

    //批量删除收藏
    @POST("/api/services/app/Favorite/BatchDeleteFavorite")
    Flowable<AjaxResult<Object>> BatchDeleteFavorite(@Body RequestBody body);

    //批量删除历史
    @POST("/api/services/app/History/BatchDeleteHistory")
    Flowable<AjaxResult<Object>> BatchDeleteHistory(@Body RequestBody body);

    //获取banner
    @GET("/api/services/app/Banner/GetBanners")
    Flowable<AjaxResult<BannerBean>> GetBanners(@Query("ChannelId") int ChannelId);

    /**
     * Adds RegionCode to the ChannelId filter, following the same pattern as the two GetNavs
     * overloads. Both ints are always written, for example ?ChannelId=3&RegionCode=5. The
     * one-argument variant is the only way to leave RegionCode out.
     */
    @GET("/api/services/app/Banner/GetBanners")
    Flowable<AjaxResult<BannerBean>> GetBanners(@Query("ChannelId") int ChannelId, @Query("RegionCode") int RegionCode);

    //我的点赞列表
    @POST("/api/services/app/Like/MyLike")
    Flowable<AjaxResult<LikeListBean>> MyLikeList(@Body RequestBody body);

    //get Province
    @GET("/api/services/app/Region/GetProvinces")
    Flowable<AjaxResult<ProvinceBean>> GetProvinces();

    //更新favorite
    @PUT("/api/services/app/Favorite/UpdateFavorite")
    Flowable<AjaxResult<Object>> updateFavorite(@Body RequestBody body);

    //获取我的评论列表
    @POST("/api/services/app/Comment/MyComment")
    Flowable<AjaxResult<CommentListBean>> CommentList(@Body RequestBody body);

    //删除评论
    @POST("/api/services/app/Comment/DeleteComment")
    Flowable<AjaxResult<Object>> DeleteComment(@Body RequestBody body);


    //清空点赞
    @POST("/api/services/app/Like/ClearLike")
    Flowable<AjaxResult<Object>> ClearLike();

    //清空评论
    @POST("/api/services/app/Comment/ClearComment")
    Flowable<AjaxResult<Object>> ClearComment();

    //删除动态
    @POST("/api/services/app/UserTrends/Delete")
    Flowable<AjaxResult<Object>> DeleteAsync(@Body RequestBody body);

    //置顶动态
    @POST("/api/services/app/UserTrends/UserTrendTop")
    Flowable<AjaxResult<Object>> UserTrendTop(@Body RequestBody body);

    //获取话题列表
    @POST("/api/services/app/Search/SearchTopic")
    Flowable<AjaxResult<TopicBean>> SearchTopic(@Body RequestBody body);

    //获取动态列表
    @GET("/api/services/app/UserTrends/GetUserTrends")
    Flowable<AjaxResult<UserTrendsAsyncBean>> GetUserTrendsAsync(@Query("UserId") Long UserId,
                                                                 @Query("SkipCount") int SkipCount,
                                                                 @Query("MaxResultCount") int MaxResultCount);

    /**
     * UserId is a boxed Long, and Retrofit omits a query parameter whose value is null. The
     * primitive ItemType and paging values are always written. For example, (null, 2, 0, 10) gives
     * ?ItemType=2&SkipCount=0&MaxResultCount=10. By contrast, GetUserStaticstisAsync takes a
     * primitive long, so it always sends a UserId.
     */
    @GET("/api/services/app/UserTrends/GetUserTrends")
    Flowable<AjaxResult<UserTrendsAsyncBean>> GetUserTrendsAsync(@Query("UserId") Long UserId,
                                                                 @Query("ItemType") int ItemType,
                                                                 @Query("SkipCount") int SkipCount,
                                                                 @Query("MaxResultCount") int MaxResultCount);

    //获取动态统计信息
    @GET("/api/services/app/UserTrends/GetUserStaticstis")
    Flowable<AjaxResult<UserStaticstisAsyncBean>> GetUserStaticstisAsync(@Query("UserId") long UserId);

    //不喜欢该资讯
    @POST("/api/services/app/Feedback/DisLikeInfo")
    Flowable<AjaxResult<Object>> disLikeInfo(@Body RequestBody body);

    //不喜欢该用户
    @POST("/api/services/app/Feedback/DisLikeUser")
    Flowable<AjaxResult<Object>> disLikeUser(@Body RequestBody body);

    //兴趣列表
    @POST("/api/services/app/Interest/GainInterestList")
    Flowable<AjaxResult<NewInterestBean>> GainInterestList();

    //我的兴趣
    @POST("/api/services/app/Interest/GainMyInterest")
    Flowable<AjaxResult<NewInterestBean>> GainMyInterest();

    //获取邀请链接
    @GET("/api/services/app/Invitation/GetInvitationUrl")
    Flowable<AjaxResult<ShareFriendBean>> getInvitationUrl();

    //获取邀请链接
    @POST("/api/services/app/InviteEvents/GainInvitation")
    Flowable<AjaxResult<ShareInfo>> getInvitationUrl1();

    //用户兴趣选择
    @POST("/api/services/app/Interest/AddInterest")
    Flowable<AjaxResult<Boolean>> AddInterest(@Body RequestBody requestBody);

    //获取配置信息
    @GET("/api/services/app/ClientConfig/GetConfig")
    Flowable<AjaxResult<SubjectColorInfo>> GetConfig();
}
