package com.torlanex.mxy.huiwen.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.torlanex.mxy.huiwen.bean.ApplyExpertNeededInfo;
import com.torlanex.mxy.huiwen.bean.CertificationsData;
import com.torlanex.mxy.huiwen.bean.GetFollowMyUserListResponse;
import com.torlanex.mxy.huiwen.bean.InvoiceInfo;
import com.torlanex.mxy.huiwen.http.response.ApplyResponse;
import com.torlanex.mxy.huiwen.http.response.BaseResponse;
import com.torlanex.mxy.huiwen.http.response.BindMobileResponse;
import com.torlanex.mxy.huiwen.http.response.BuyResponse;
import com.torlanex.mxy.huiwen.http.response.CaseListResponse;
import com.torlanex.mxy.huiwen.http.response.CertificationTypesResponse;
import com.torlanex.mxy.huiwen.http.response.ConsultMeResponse;
import com.torlanex.mxy.huiwen.http.response.ConsultMineDetailsResponse;
import com.torlanex.mxy.huiwen.http.response.ExpenseRecordResponse;
import com.torlanex.mxy.huiwen.http.response.ExpertBusinessesResponse;
import com.torlanex.mxy.huiwen.http.response.ExpertServicesStatisticsResponse;
import com.torlanex.mxy.huiwen.http.response.FreeAskAnswerResponse;
import com.torlanex.mxy.huiwen.http.response.FreeAskDetailResponse;
import com.torlanex.mxy.huiwen.http.response.FreeAskInfoResponse;
import com.torlanex.mxy.huiwen.http.response.FreeAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.response.GetBannerListResponse;
import com.torlanex.mxy.huiwen.http.response.GetCaseAnalysisListResponse;
import com.torlanex.mxy.huiwen.http.response.GetCategoriesResponse;
import com.torlanex.mxy.huiwen.http.response.GetContentResponse;
import com.torlanex.mxy.huiwen.http.response.GetExperTitlesResponse;
import com.torlanex.mxy.huiwen.http.response.GetExpertHomePageResponse;
import com.torlanex.mxy.huiwen.http.response.GetExpertInfoResponse;
import com.torlanex.mxy.huiwen.http.response.GetExpertRewardAnswerResponse;
import com.torlanex.mxy.huiwen.http.response.GetFollowExpertListResponse;
import com.torlanex.mxy.huiwen.http.response.GetFreeAskListResponse;
import com.torlanex.mxy.huiwen.http.response.GetHpCaseInfoResponse;
import com.torlanex.mxy.huiwen.http.response.GetLearnUserListResponse;
import com.torlanex.mxy.huiwen.http.response.GetMoreCaseAnalysisListResponse;
import com.torlanex.mxy.huiwen.http.response.GetMoreFreeAskResponse;
import com.torlanex.mxy.huiwen.http.response.GetMoreRewardAskResponse;
import com.torlanex.mxy.huiwen.http.response.GetMyHeadInfoResponse;
import com.torlanex.mxy.huiwen.http.response.GetMyMemberCardInfoResponse;
import com.torlanex.mxy.huiwen.http.response.GetMyOrderListResponse;
import com.torlanex.mxy.huiwen.http.response.GetRewardAskLatestResponse;
import com.torlanex.mxy.huiwen.http.response.GetRewardAskListResponse;
import com.torlanex.mxy.huiwen.http.response.GetSearchSettingsResponse;
import com.torlanex.mxy.huiwen.http.response.GetTodaysExpertResponse;
import com.torlanex.mxy.huiwen.http.response.GetTokenResponse;
import com.torlanex.mxy.huiwen.http.response.GetTradeRecordResponse;
import com.torlanex.mxy.huiwen.http.response.GetUserInfoResponse;
import com.torlanex.mxy.huiwen.http.response.GetWithdrawalsRecordsResponse;
import com.torlanex.mxy.huiwen.http.response.HomePageInfoResponse;
import com.torlanex.mxy.huiwen.http.response.ImplBaseResponse;
import com.torlanex.mxy.huiwen.http.response.IntegerBaseResponse;
import com.torlanex.mxy.huiwen.http.response.InvoiceInfoResponse;
import com.torlanex.mxy.huiwen.http.response.LoginResponse;
import com.torlanex.mxy.huiwen.http.response.MyConsultDetailsResponse;
import com.torlanex.mxy.huiwen.http.response.MyCounselResponse;
import com.torlanex.mxy.huiwen.http.response.OrderDetailResponse;
import com.torlanex.mxy.huiwen.http.response.OrderResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskAnswerResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskDetailResponse;
import com.torlanex.mxy.huiwen.http.response.RewardAskSbumitResponse;
import com.torlanex.mxy.huiwen.http.response.SearchCaseResponse;
import com.torlanex.mxy.huiwen.http.response.SearchExpertResponse;
import com.torlanex.mxy.huiwen.http.response.SearchFreeAskResponse;
import com.torlanex.mxy.huiwen.http.response.SearchRewardAskResponse;
import com.torlanex.mxy.huiwen.http.response.SendAuthcodeResponse;
import com.torlanex.mxy.huiwen.http.response.SignUpResponse;
import com.torlanex.mxy.huiwen.http.response.StringBaseResponse;
import com.torlanex.mxy.huiwen.http.response.ThirdPortLoginResponse;
import com.torlanex.mxy.huiwen.http.response.UserHomePageInfoResponse;
import com.torlanex.mxy.huiwen.http.response.WechatBindInfoResponse;
import com.torlanex.mxy.huiwen.http.response.ZiXunPublishResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import java.util.List;

public interface IDianWenRequest {

    /**
     * 获取设置
     *
     * @param listener VolleyResponseListener<GetSearchSettingsResponse>
     */
    void getSearchSettings(VolleyResponseListener<GetSearchSettingsResponse> listener);

    /**
     * 获取token(刷新)
     *
     * @param listener VolleyResponseListener<GetTokenResponse>
     */
    void getAccessToken(VolleyResponseListener<GetTokenResponse> listener);

    /**
     * 获取用户信息
     *
     * @param listener VolleyResponseListener<GetUserInfoResponse>
     */
    void getUserInfo( VolleyResponseListener<GetUserInfoResponse> listener);

    /**
     * 保存用户信息
     *
     * @param nickname    昵称
     * @param avatar      头像地址
     * @param mobile      手机
     * @param gender      性别
     * @param birthday    生日
     * @param city        城市
     * @param province    地址
     * @param signature   签名
     * @param listener  VolleyResponseListener<ImplBaseResponse>
     */
    void saveUserInfo(@Nullable String nickname, @Nullable String avatar, @NonNull String mobile, int gender, @Nullable String birthday, @Nullable String city, @Nullable String province, @Nullable String signature, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 登录
     *
     * @param mobile    手机号码
     * @param password  登录密码
     * @param code      注册渠道
     * @param deviceId  设备id
     * @param pushId    推送id
     * @param channel   渠道
     * @param listener VolleyResponseListener<LoginResponse>
     */
    void loginRequest(String mobile, String password, String code, String deviceId, String pushId, String channel, VolleyResponseListener<LoginResponse> listener);

    /**
     * 第三方登录
     *
     * @param openId
     * @param accessToken
     * @param nickname
     * @param headphoto
     * @param sex
     * @param platform
     * @param pushId
     * @param listener VolleyResponseListener<ThirdPortLoginResponse>
     */
    void loginByThirdPort(String openId, String accessToken, String nickname, String headphoto, int sex, String platform, String pushId, VolleyResponseListener<ThirdPortLoginResponse> listener);

    /**
     * 注册
     *
     * @param mobile    手机
     * @param authcode  验证码
     * @param password  密码
     * @param nickname  昵称
     * @param code      code
     * @param deviceId  设备id
     * @param channel   渠道
     * @param listener VolleyResponseListener<SignUpResponse>
     */
    void signUpRequest(String mobile, String authcode, String password, String nickname, String code, String deviceId, String channel, VolleyResponseListener<SignUpResponse> listener);

    /**
     * 发送验证码
     *
     * @param mobile    手机
     * @param type      类型
     * @param listener VolleyResponseListener<SendAuthcodeResponse>
     */
    void sendAuthcode(String mobile, int type, VolleyResponseListener<SendAuthcodeResponse> listener);

    /**
     * 注销
     *
     * @param listener VolleyResponseListener<StringBaseResponse>
     */
    void logout( VolleyResponseListener<StringBaseResponse> listener);

    /**
     * 修改密码
     *
     * @param oldPassword (旧)密码
     * @param password    (新)密码
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void changePassword(String oldPassword, String password, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 忘记密码
     *
     * @param mobile
     * @param authcode
     * @param password
     * @param listener
     */
    void resetPasswordRequest(String mobile, String authcode, String password, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 设置密码
     * */
    void setPassword(String mobile,String password,VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 绑定手机
     *
     * @param mobile
     * @param authcode
     * @param password
     * @param listener
     */
    void bindMobile(String mobile, String authcode, String password, VolleyResponseListener<BindMobileResponse> listener);

    /**
     * 微信绑定
     * @param openId
     * @param nickname
     */
    void bindByWechat(String openId, String nickname, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 获取首页信息
     *
     * @param listener VolleyResponseListener<HomePageInfoResponse>
     */
    void getAppHomePageInfo(VolleyResponseListener<HomePageInfoResponse> listener);

    /**
     * 获取首页轮播图列表
     *
     * @param listener VolleyResponseListener<GetBannerListResponse>
     */
    void getBannerList(VolleyResponseListener<GetBannerListResponse> listener);

    /**
     * 获取首页今日专家
     *
     * @param listener VolleyResponseListener<GetTodaysExpertResponse>
     */
    void getTodaysExpert(VolleyResponseListener<GetTodaysExpertResponse> listener);

    /**
     * 首页获取悬赏列表
     * */
    void getHomePageMoreRewardAsk(boolean isRefresh,int type,String id,VolleyResponseListener<GetMoreRewardAskResponse> listener);

    /**
     * 首页获取案例列表
     * @param isRefresh
     * @param type
     * @param id
     * @param cnt
     * @param listener
     */
    void getCaseAnalysisList(boolean isRefresh, long type, @Nullable String id, int cnt, VolleyResponseListener<GetCaseAnalysisListResponse> listener);

    /**
     * 获取首页案例信息
     *
     * @param listener VolleyResponseListener<GetHpCaseInfoResponse>
     */
    void getHomePageCaseInfo(VolleyResponseListener<GetHpCaseInfoResponse> listener);


    /**
     * 获取专家列表
     *
     * @param isRefresh
     * @param page        页码
     * @param groupId        分组id
     * @param keyword
     * @param type
     * @param listener VolleyResponseListener<GetTodaysExpertResponse>
     */
    void getExpertList(boolean isRefresh, int page, String groupId, String keyword, int type, VolleyResponseListener<GetTodaysExpertResponse> listener);

    /**
     * 获取专家主页
     *
     * @param expertId
     * @param listener VolleyResponseListener<GetExpertHomePageResponse>
     */
    void getExpertHomePage(String expertId, VolleyResponseListener<GetExpertHomePageResponse> listener);

    /**
     * 专家主页加载更多案例信息
     * @param listener
     */
    void getExpertHomePageMoreCaseAnalysis(int page,String expertId,VolleyResponseListener<GetMoreCaseAnalysisListResponse> listener);

    /**
     * 获取我的咨询列表
     */
    void getMyConsultList(int page, boolean isLoadMore, VolleyResponseListener<MyCounselResponse> listener);

    /**
     * 获取我的咨询详情
     *
     * @param consultId
     * @param listener VolleyResponseListener<MyConsultDetailsResponse>
     */
    void getMyConsultDetails(String consultId, VolleyResponseListener<MyConsultDetailsResponse> listener);

    /**
     * 向专家咨询
     *
     * @param expertId
     * @param content
     * @param images
     * @param listener VolleyResponseListener<ZiXunPublishResponse>
     */
    void question(long expertId, String content, String images, VolleyResponseListener<ZiXunPublishResponse> listener);

    /**
     * 关注
     *
     * @param userId
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void follow(long userId, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 取消关注
     *
     * @param userId
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void unfollow(long userId, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 获取关注的专家
     *
     * @param page
     * @param listener VolleyResponseListener<GetFollowExpertListResponse>
     */
    void getFollowExpertList(int page, VolleyResponseListener<GetFollowExpertListResponse> listener);

    /**
     * 点赞
     *
     * @param id
     * @param type
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void praiseAdd(String id, int type, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 获取专家信息
     *
     * @param listener VolleyResponseListener<GetExpertInfoResponse>
     */
    void getExpertInfo(VolleyResponseListener<GetExpertInfoResponse> listener);

    /**
     * 获取咨询我的问题列表
     *
     * @param page
     * @param listener VolleyResponseListener<ConsultMeResponse>
     */
    void getConsultMyList(boolean isRefresh, int page, VolleyResponseListener<ConsultMeResponse> listener);

    /**
     * 获取咨询我的问题详情
     *
     * @param consultId
     * @param listener VolleyResponseListener<ConsultMineDetailsResponse>
     */
    void getConsultMyDetails(String consultId, VolleyResponseListener<ConsultMineDetailsResponse> listener);

    /**
     * 获取专家回答悬赏列表
     *
     * @param isLoadMore
     * @param page
     * @param listener
     */
    void getExpertRewardAnswerList(boolean isLoadMore, int page, VolleyResponseListener<GetExpertRewardAnswerResponse> listener);

    /**
     * 专家回答悬赏
     *
     * @param id     问题Id
     * @param answerId
     * @param content
     * @param images
     * @param listener VolleyResponseListener<RewardAskAnswerResponse>
     */
    void RewardAskAnswer(String id, long answerId, String content, String images, VolleyResponseListener<RewardAskAnswerResponse> listener);

    /**
     * 获取问题分类
     *
     * @param type
     * @param listener VolleyResponseListener<GetCategoriesResponse>
     */
    void getCategories(int type, VolleyResponseListener<GetCategoriesResponse> listener);

    /**
     * 获取悬赏列表
     *
     * @param category
     * @param page        页码
     * @param listener VolleyResponseListener<GetRewardAskListResponse>
     */
    void getRewardAskList(String category, int page, VolleyResponseListener<GetRewardAskListResponse> listener);

    /**
     * 获取用户主页加载更多免费提问
     * @param page
     * @param id
     * @param listener
     */
    void getUserHomePageMoreFreeAsk(int page,String id,VolleyResponseListener<GetMoreFreeAskResponse> listener);

    /**
     * 获取悬赏详情
     *
     * @param id
     * @param listener VolleyResponseListener<RewardAskDetailResponse>
     */
    void getRewardAskDetail(long id, VolleyResponseListener<RewardAskDetailResponse> listener);

    /**
     * 获取我的悬赏列表
     *
     * @param page
     * @param listener VolleyResponseListener<GetRewardAskListResponse>
     */
    void getMyRewardAskList(boolean isRefresh,int page,String id, VolleyResponseListener<GetRewardAskListResponse> listener);

    /**
     * 搜索
     *
     * @param keyword (搜索关键词)
     * @param isHot
     * @param listener VolleyResponseListener<IntegerBaseResponse>
     */
    void query(String keyword, boolean isHot, VolleyResponseListener<IntegerBaseResponse> listener);

    /**
     * 搜索悬赏问题列表
     * */
    void searchByRewardAsk(String keyword,int page,VolleyResponseListener<SearchRewardAskResponse> listener);

    /**
     * 搜索免费提问列表
     * */
    void searchByFreeAsk(String keyword,int page,VolleyResponseListener<SearchFreeAskResponse> listener);

    /**
     * 搜索案例
     * @param keyword
     * @param page
     * @param listener
     */
    void searchByCaseInfo(String keyword, int page, VolleyResponseListener<SearchCaseResponse> listener);

    /**
     * 搜索专家
     * @param keyword
     * @param page
     * @param listener
     */
    void searchByExpert(String keyword, int page, VolleyResponseListener<SearchExpertResponse> listener);

    /**
     * 保存询问者身份
     *
     * @param type
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void saveQuestionerIdentity(int type, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 获取询问者身份
     * @param listener
     */
    void getQuestionerIdentity(VolleyResponseListener<IntegerBaseResponse> listener);

    /**
     * 获取个人案例列表
     *
     * @param page        页码
     * @param listener VolleyResponseListener<CaseListResponse>
     */
    void getCaseList(String status, int page, VolleyResponseListener<CaseListResponse> listener);

    /**
     * 获取收藏的案例列表
     *
     * @param page        页码
     * @param listener VolleyResponseListener<CaseListResponse>
     */
    void getMyFavoriteCaseList(int page, String keyword, VolleyResponseListener<CaseListResponse> listener);

    /**
     * 获取案例详情
     *
     * @param id
     * @param listener VolleyResponseListener<GetContentResponse>
     */
    void getContent(String id, VolleyResponseListener<GetContentResponse> listener);

    /**
     * 删除案例
     *
     * @param id
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void delete(String id, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 编辑案例
     *
     * @param id
     * @param content
     * @param title
     * @param category
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void edit(String id, String content, String title, String category, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 收藏案例
     *
     * @param categroy
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void favorite(String categroy, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 取消收藏
     *
     * @param id
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void unFavorite(String id, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 设为精华
     *
     * @param id
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void setBest(String id, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 回答问题
     *
     * @param relation
     * @param id
     * @param content
     * @param picture
     * @param scale
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void answer(int relation, String id, String content, String picture, String scale, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 申请成为专家(加入专家团)
     *
     * @param applyExpertNeededInfo
     * @param listener              VolleyResponseListener<ApplyResponse>
     */
    void apply(ApplyExpertNeededInfo applyExpertNeededInfo, VolleyResponseListener<ApplyResponse> listener);

    /**
     * 上传案例
     *
     * @param category
     * @param title
     * @param content
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void addQuestion(String category, String title, String content, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 保存案例制作分析人基本信息
     *
     * @param trueName
     * @param profession
     * @param company
     * @param category
     * @param praise
     * @param certifications
     * @param listener       VolleyResponseListener<ImplBaseResponse>
     */
    void saveExpertInfo(String trueName, String profession, String company, String category, String praise, List<CertificationsData> certifications, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 获取案例制作分析人基本资料
     *
     * @param listener VolleyResponseListener<GetMyHeadInfoResponse>
     */
    void getMyHeadInfo(VolleyResponseListener<GetMyHeadInfoResponse> listener);

    /**
     * 获取关注我的用户
     *
     * @param page
     * @param listener VolleyResponseListener<GetFollowMyUserListResponse>
     */
    void getFollowMyUserList(int page, VolleyResponseListener<GetFollowMyUserListResponse> listener);

    /**
     * 获取悬赏学习用户列表
     *
     * @param id
     * @param page
     * @param listener VolleyResponseListener<GetLearnUserListResponse>
     */
    void getRewardAskLearnUserList(long id, int page, VolleyResponseListener<GetLearnUserListResponse> listener);

    /**
     * 获取悬赏学习的总收益
     *
     * @param id
     * @param listener VolleyResponseListener<StringBaseResponse>
     */
    void getRewardAskLearnIncome(long id, VolleyResponseListener<StringBaseResponse> listener);

    ////////////////////////////////////////////////////////// Buy ////////////////////////////////////////////////////

    /**
     * 获取专家分类列表
     *
     * @param listener VolleyResponseListener<ExpertBusinessesResponse>
     */
    void getExpertBusinesses(VolleyResponseListener<ExpertBusinessesResponse> listener);

    /**
     * 专家端  获取数据统计
     *
     * @param listener VolleyResponseListener<ExpertServicesStatisticsResponse>
     */
    void getExpertServicesStatistics(VolleyResponseListener<ExpertServicesStatisticsResponse> listener);

    /**
     * 获取专家身份标签
     *
     * @param listener
     */
    void getExpertTitles(VolleyResponseListener<GetExperTitlesResponse> listener);

    /**
     * 获取资质认证类型
     *
     * @param listener VolleyResponseListener<CertificationTypesResponse>
     */
    void getCertificationTypes(VolleyResponseListener<CertificationTypesResponse> listener);

    /**
     * 保存悬赏学习下单
     *
     * @param id
     * @param listener VolleyResponseListener<OrderResponse>
     */
    void learn(String id, VolleyResponseListener<OrderResponse> listener);

    /**
     * 支付
     *
     * @param id       订单id
     * @param type     支付渠道
     * @param listener VolleyResponseListener<T extends BaseResponse>
     */
    <T extends BaseResponse> void payment(String id, int type, VolleyResponseListener<T> listener);

    /**
     * 查询会员卡消费记录
     *
     * @param page     页码
     * @param listener VolleyResponseListener<ExpenseRecordResponse>
     */
    void getMemberCardConsumeRecords(int page, VolleyResponseListener<ExpenseRecordResponse> listener);

    /**
     * 查询我的订单
     *
     * @param type
     * @param listener VolleyResponseListener<GetMyOrderListResponse>
     */
    void getMyOrderList(int page, int type, VolleyResponseListener<GetMyOrderListResponse> listener);

    /**
     * 查询会员卡交易记录
     *
     * @param page     页码
     * @param listener VolleyResponseListener<GetTradeRecordResponse>
     */
    void getMyTradeRecordList(int page, int type, VolleyResponseListener<GetTradeRecordResponse> listener);

    /**
     * 查询我的会员卡
     *
     * @param listener VolleyResponseListener<GetMyMemberCardInfoResponse>
     */
    void getMyMemberCardInfo(VolleyResponseListener<GetMyMemberCardInfoResponse> listener);

    /**
     * 购买会员卡
     *
     * @param id        自增id
     * @param isPlus
     * @param payStatus
     * @param listener  VolleyResponseListener<BuyResponse>
     */
    void buy(long id, boolean isPlus, int payStatus, VolleyResponseListener<BuyResponse> listener);

    /**
     * 获取订单详情
     *
     * @param id       ID
     * @param type
     * @param listener VolleyResponseListener<OrderDetailResponse>
     */
    void getOrderDetails(String id, int type, VolleyResponseListener<OrderDetailResponse> listener);

    /**
     * 取消
     *
     * @param id       ID
     * @param listener VolleyResponseListener<ImplBaseResponse>
     */
    void cancel(long id, VolleyResponseListener<ImplBaseResponse> listener);

    ////////////////////////////////////////////////////////////////////// 免费提问 /////////////////////////////////////////////////////////////////////

    /**
     * 免费提问提交
     *
     * @param category
     * @param content
     * @param pictures
     * @param listener
     */
    void freeAskSubmit(String category, String content, String pictures, VolleyResponseListener<FreeAskSbumitResponse> listener);

    /**
     * 获取免费提问最新列表
     *
     * @param listener VolleyResponseListener<GetFreeAskListResponse>
     */
    void getFreeAskLatest(VolleyResponseListener<GetFreeAskListResponse> listener);

    /**
     * 获取免费提问分类列表
     *
     * @param category
     * @param page
     * @param listener VolleyResponseListener<GetFreeAskListResponse>
     */
    void getFreeAskList(String category, int page, VolleyResponseListener<GetFreeAskListResponse> listener);

    /**
     * 获取免费提问提问详情
     *
     * @param freeAskId
     * @param listener  VolleyResponseListener<FreeAskDetailResponse>
     */
    void getFreeAskDetail(long freeAskId, VolleyResponseListener<FreeAskDetailResponse> listener);

    /**
     * 获取免费提问信息
     *
     * @param id
     * @param listener  VolleyResponseListener<FreeAskInfoResponse>
     */
    void getFreeAskInfo(String id, VolleyResponseListener<FreeAskInfoResponse> listener);

    /**
     * 免费提问回答
     *
     * @param freeAskId
     * @param content
     * @param images
     * @param listener  VolleyResponseListener<FreeAskAnswerResponse>
     */
    void freeAskAnswer(String freeAskId, long answerId, String content, String images, VolleyResponseListener<FreeAskAnswerResponse> listener);

    /**
     * 获取开票信息
     *
     * @param listener
     */
    void getInvoiceInfo(VolleyResponseListener<InvoiceInfoResponse> listener);

    /**
     * 保存开票信息
     *
     * @param info
     * @param listener
     */
    void save(InvoiceInfo info, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 我的免费提问
     *
     * @param category
     * @param page
     * @param listener
     */
    void getMyFreeAskList(String category, int page, VolleyResponseListener<GetFreeAskListResponse> listener);

    /**
     * 获取微信个人信息
     */
    void getWechatAccountInfo(VolleyResponseListener<WechatBindInfoResponse> listener);

    ////////////////////////////////////////////////////////////////////// 钱包 /////////////////////////////////////////////////////////////////////

    /**
     * 微信提现
     *
     * @param amount
     * @param listener
     */
    void withdrawalByWechat(float amount, VolleyResponseListener<ImplBaseResponse> listener);

    /**
     * 获取提现记录
     *
     * @param page
     * @param listener
     */
    void getWithdrawalsRecords(int page, VolleyResponseListener<GetWithdrawalsRecordsResponse> listener);

    /**
     * 获取最新悬赏列表
     *
     * @param listener
     */
    void getRewardAskLatest(VolleyResponseListener<GetRewardAskLatestResponse> listener);

    /**
     * 获取钱包余额
     *
     * @param listener
     */
    void getWalletBalance(VolleyResponseListener<StringBaseResponse> listener);

    /**
     * 设置咨询价格
     *
     * @param price
     * @param listener
     */
    void setConsultPrice(float price, VolleyResponseListener<ImplBaseResponse> listener);


    ////////////////////////////////////////////////////////////////////// 用户主页 /////////////////////////////////////////////////////////////////////

    /**
     * 获取用户主页信息
     *
     * @param id
     * @param listener
     */
    void getUserHomePage(long id, VolleyResponseListener<UserHomePageInfoResponse> listener);

    /**
     * 获取学习我的用户列表
     *
     * @param page
     * @param listner
     */
    void getLearnMyUserList(int page, VolleyResponseListener<GetFollowMyUserListResponse> listner);

    ////////////////////////////////////////////////////////////////////// 悬赏提问 /////////////////////////////////////////////////////////////////////
    void rewardAskSubmit(float price, String category, String content, int days, String pictures, VolleyResponseListener<RewardAskSbumitResponse> listener);

}
