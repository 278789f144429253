/*
 * Gives each server call an absolute address by joining one private base address to a fixed path,
 * one public final string per call. No methods or mutable state exist. The base is the only shared
 * value, and every endpoint string is fixed once the class has been initialised. None of the URLs
 * holds a query string or per-call parameter, so request data never travels inside these
 * constants. Paths are grouped by area under /api (user, consult, rewardask, freeask, expert,
 * follow, search, withdrawals, memberCard, orderPay and others), and one path sits outside /api.
 */
package com.torlanex.mxy.huiwen.http;

/**
 * Holds the full endpoint URLs. Base_Url is read once, when this class is initialised, from the
 * system property "dianwen.server" (default "https://api.server.example"), so no field here is a
 * compile-time constant: callers read the values at run time, and the property must be set before
 * this class is first used.
 */
public class RequestUrls {


    private static final String Base_Url = System.getProperty("dianwen.server", "https://api.server.example");
    public static final String SEND_AUTHCODE = Base_Url + "/api/sms/sendAuthcode";
    public static final String LOGIN = Base_Url + "/api/user/login";
    public static final String LOGIN_BY_WECHAT = Base_Url + "/api/user/loginByWechat";
    /**
     * The binding paths sit under /api/user/ut/, while the login paths above sit directly under
     * /api/user/. That segment is part of the server path and must be kept exactly as written.
     */
    public static final String Bind_ByWechat = Base_Url + "/api/user/ut/bindByWechat";
    public static final String BIND_MOBILE = Base_Url + "/api/user/ut/bindMobile";
    public static final String LOGIN_BY_QQ = Base_Url + "/api/user/loginByQQ";
    public static final String REGISTER = Base_Url + "/api/user/register";
    /**
     * Unlike most fields here, this name is lower-case, so any reference to it must use this exact
     * spelling.
     */
    public static final String logout = Base_Url + "/api/user/ut/logout";
    public static final String Get_UserHomePage = Base_Url + "/api/user/uto/getUserHomePage";
    public static final String SET_PASSWORD = Base_Url + "/api/user/ut/setPassword";
    public static final String Change_Password = Base_Url + "/api/user/ut/changePassword";
    public static final String RESETPASSWORD = Base_Url + "/api/user/resetPassword";
    /**
     * Both list/details pairs share /api/ut/consult and differ only in the word order of the path
     * name (MyConsult versus ConsultMy), so a change must pick the matching field.
     */
    public static final String Get_MyConsult_List = Base_Url + "/api/ut/consult/getMyConsultList";
    public static final String Get_MyConsult_Details = Base_Url + "/api/ut/consult/getMyConsultDetails";
    public static final String QUESTION_CONSULT = Base_Url + "/api/ut/consult/question";
    public static final String Get_ConsultMyList = Base_Url + "/api/ut/consult/getConsultMyList";
    public static final String Get_ConsultMyDetails = Base_Url + "/api/ut/consult/getConsultMyDetails";
    public static final String Answer = Base_Url + "/api/ut/consult/answer";
    public static final String Add_Answer = Base_Url + "/api/ut/consult/addAnswer";
    public static final String Add_Question = Base_Url + "/api/ut/consult/addQuestion";
    public static final String GET_USERINFO = Base_Url + "/api/ut/user/getUserInfo";
    /**
     * This is the only path here that is not under /api; it hangs directly off the base. A change
     * to the /api prefix elsewhere must leave this one as it is.
     */
    public static final String GET_ACCESS_TOKEN = Base_Url + "/aliyun/oss/getAccessToken";
    public static final String GET_MY_HEADINFO = Base_Url + "/api/ut/user/getMyHeadInfo";
    public static final String SAVE_USERINFO = Base_Url + "/api/ut/user/saveUserInfo";
    public static final String PRAISE_ADD = Base_Url + "/api/ut/praise/add";
    public static final String GET_CATEGORIES = Base_Url + "/api/commoncategory/getCategories";
    /**
     * Despite its generic name, CANCEL targets /api/rewardask/ut/cancel, like SET_BEST_ANSWER and
     * REWARD_ANSWER_LEARN below. The path, not the field name, tells which area a constant serves.
     */
    public static final String CANCEL = Base_Url + "/api/rewardask/ut/cancel";
    public static final String REWARDASK_SUBMIT = Base_Url + "/api/rewardask/ut/submit";
    public static final String GET_REWARD_ASK_BY_LATEST = Base_Url + "/api/rewardask/getRewardAskByLatest";
    public static final String FREE_ASK_ANSWER = Base_Url + "/api/freeask/ut/answer";
    public static final String REWARD_ASK_ANSWER = Base_Url + "/api/rewardask/ut/answer";
    public static final String SET_BEST_ANSWER = Base_Url + "/api/rewardask/ut/best";
    public static final String GET_REWARD_ASK_DETAIL = Base_Url + "/api/rewardask/uto/getRewardAskDetail";
    public static final String REWARD_ANSWER_LEARN = Base_Url + "/api/rewardask/ut/learn";
    public static final String GET_REWARD_ASK_LEARN_INCOME = Base_Url + "/api/rewardask/ut/getRewardAskLearnIncome";
    public static final String GET_REWARD_ASK_LEARN_USER_LIST = Base_Url + "/api/rewardask/ut/getRewardAskLearnUserList";
    public static final String Get_ExpertRewardAnswerList = Base_Url + "/api/rewardask/ut/getExpertRewardAnswerList";
    public static final String APPLY = Base_Url + "/api/ut/expert/apply";
    public static final String Get_ExpertHomePageMoreCaseAnalysis = Base_Url + "/api/caseAnalysis/uto/getExpertHomePageMoreCaseAnalysis";
    public static final String Get_ExpertHomePage = Base_Url + "/api/user/uto/getExpertHomePage";
    public static final String Get_ExpertHomePageMoreRewardAsk = Base_Url + "/api/rewardask/getExpertHomePageMoreRewardAsk";
    public static final String Get_FreeAskInfo = Base_Url + "/api/freeask/ut/getFreeAskInfo";
    public static final String Get_FollowMyUserList = Base_Url + "/api/ut/follow/getFollowMyUserList";
    public static final String Get_LearnMyUserList = Base_Url + "/api/rewardask/ut/getLearnMyUserList";
    public static final String UNFOLLOW = Base_Url + "/api/ut/follow/unfollow";
    public static final String FOLLOW = Base_Url + "/api/ut/follow/follow";
    public static final String GET_FREE_ASK_DETAIL = Base_Url + "/api/freeask/getFreeAskDetail";
    public static final String FREEASK_SUBMIT = Base_Url + "/api/freeask/ut/submit";
    public static final String Get_QuestionerIdentity = Base_Url + "/api/ut/expert/getQuestionerIdentity";
    public static final String Save_QuestionerIdentity = Base_Url + "/api/ut/expert/saveQuestionerIdentity";

    /**
     * Expert profile data here uses /api/ut/expert, the same prefix as APPLY and the
     * questioner-identity calls above.
     */
    public static final String GET_EXPERT_INFO = Base_Url + "/api/ut/expert/getExpertInfo";
    public static final String GET_TODAYS_EXPERT = Base_Url + "/api/learning/column/getTodaysExpert";
    public static final String GET_BANNER_LIST = Base_Url + "/api/learning/column/getBannerList";


    /**
     * These three expert lookups use /api/expert with no ut segment, unlike GET_EXPERT_INFO just
     * above, so the two prefixes are not interchangeable.
     */
    public static final String GET_CERTIFICATION_TYPES = Base_Url + "/api/expert/getCertificationTypes";
    public static final String GET_EXPERT_BUSINESSES = Base_Url + "/api/expert/getExpertBusinesses";
    public static final String GET_EXPERT_TITLES = Base_Url + "/api/expert/getExpertTitles";

    public static final String GET_EXPERT_LIST = Base_Url + "/api/learning/column/getExpertList";
    public static final String GET_FREE_ASK_BY_LATEST = Base_Url + "/api/freeask/getFreeAskByLatest";
    /**
     * Edit targets the free-ask area, /api/freeask/ut/edit, as DELETE_MY_FREE_ASK does two lines
     * below.
     */
    public static final String Edit = Base_Url + "/api/freeask/ut/edit";
    public static final String GET_MY_FREE_ASKLIST = Base_Url + "/api/freeask/ut/getMyFreeAskList";
    public static final String GET_MY_REWARD_ASK_LIST = Base_Url + "/api/rewardask/ut/getMyRewardAskList";
    public static final String DELETE_MY_FREE_ASK = Base_Url + "/api/freeask/ut/delete";
    public static final String GET_FREE_ASK_LIST = Base_Url + "/api/freeask/getFreeAskList";
    public static final String Get_UserHomePageMoreFreeAsk = Base_Url + "/api/freeask/getUserHomePageMoreFreeAsk";
    public static final String Get_UserHomePageMoreRewardAsk = Base_Url + "/api/rewardask/getUserHomePageMoreRewardAsk";
    public static final String GET_REWARD_ASK_LIST = Base_Url + "/api/rewardask/getRewardAskList";
    /**
     * Favourite handling lives under /api/caseInfo/ut, and the list call below uses the
     * getMyFavoriteCaseInfoPageList path even though its field name is shorter.
     */
    public static final String Favorite = Base_Url + "/api/caseInfo/ut/favorite";
    public static final String Unfavorite = Base_Url + "/api/caseInfo/ut/unfavorite";
    public static final String GetMyFavoriteCaseList = Base_Url + "/api/caseInfo/ut/getMyFavoriteCaseInfoPageList";
    public static final String Get_SearchSettings = Base_Url + "/api/search/getSearchSettings";
    public static final String Search_ByExpert = Base_Url + "/api/search/searchByExpert";
    public static final String Search_ByCaseInfo = Base_Url + "/api/search/searchByCaseInfo";
    public static final String Search_ByRewardAsk = Base_Url + "/api/search/searchByRewardAsk";
    public static final String Search_ByFreeAsk = Base_Url + "/api/search/searchByFreeAsk";
    public static final String GET_CASE_INFO_LIST = Base_Url + "/api/learning/column/getCaseInfoList";
    public static final String GET_CASE_ANALYSIS_LIST = Base_Url + "/api/learning/column/uto/getCaseAnalysisList";
    public static final String GET_HOME_PAGE_CASE_INFO = Base_Url + "/api/learning/column/uto/getHomePageCaseInfo";
    public static final String Get_Content = Base_Url + "/api/caseInfo/uto/getContent";
    public static final String GET_WALLET_BALANCE = Base_Url + "/api/ut/user/getWalletBalance";
    public static final String GET_WITHDRAWALS_RECORDS = Base_Url + "/api/ut/withdrawals/getWithdrawalsRecords";
    public static final String Withdrawal_By_Wechat = Base_Url + "/api/ut/withdrawals/withdrawalByWechat";
    public static final String Get_WechatAccountInfo = Base_Url + "/api/ut/user/getWechatAccountInfo";

    public static final String Get_ExpertServices_Statistics = Base_Url + "/api/ut/expert/getExpertServicesStatistics";
    public static final String Set_ConsultPrice = Base_Url + "/api/ut/expert/setConsultPrice";
    public static final String GET_MY_TRADE_RECORD_LIST = Base_Url + "/api/ut/tradeRecord/getMyTradeRecordList";
    public static final String GET_MY_MEMBER_CARD_INFO = Base_Url + "/api/ut/memberCard/getMyMemberCardInfo";
    public static final String BUY = Base_Url + "/api/ut/memberCard/buy";
    /**
     * PAYMENT and the query constant after it share /api/ut/orderPay. Neither path carries an
     * order identifier.
     */
    public static final String PAYMENT = Base_Url + "/api/ut/orderPay/payment";
    public static final String ZHIFUBAO_PAY_STATUS_QUERY = Base_Url + "/api/ut/orderPay/query";
    public static final String GET_MY_ORDER_LIST = Base_Url + "/api/ut/order/getMyOrderList";
    public static final String Get_Order_Details = Base_Url + "/api/ut/order/getOrderDetails";
    public static final String SAVE_EXPERT_INFO = Base_Url + "/api/ut/expert/saveExpertInfo";
    public static final String Get_InvoiceInfo = Base_Url + "/api/invoiceInfo/ut/get";
    /**
     * SAVE is the invoice-info save call, paired with Get_InvoiceInfo under /api/invoiceInfo/ut.
     * It is distinct from SAVE_USERINFO and SAVE_EXPERT_INFO, which hit /api/ut/user and
     * /api/ut/expert.
     */
    public static final String SAVE = Base_Url + "/api/invoiceInfo/ut/save";
    public static final String GET_APP_HOME_PAGERINFO = Base_Url + "/api/homepage/uto/getAppHomePageInfo";
    public static final String GET_FOLLOW_EXPERT_LIST = Base_Url + "/api/ut/follow/getFollowExpertList";
    /**
     * A new endpoint is one more field of this form, placed anywhere after Base_Url for the
     * ordering reason given there.
     */
    public static final String GET_Member_CardConsumeRecords = Base_Url + "/api/ut/memberCard/getMemberCardConsumeRecords";


}
