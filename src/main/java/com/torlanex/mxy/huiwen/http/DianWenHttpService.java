/*
 * Builds and sends the app's server calls: each public method fills a string-to-string parameter
 * map, picks an endpoint from RequestUrls and hands both, with the caller's typed listener, to the
 * one VolleyHttpClient this singleton owns. Results arrive only through that listener, since every
 * request method returns void. Almost every map starts from addBaseParams, which adds a fresh
 * timestamp, nonce and MD5 signature, so request maps are built per call and never shared. Calls
 * tied to a signed-in user pass a token as the first argument to sendGetRequest or
 * sendPostRequest, usually read from UserInfoManager at call time; the rest use the overloads
 * without a token.
 */
package com.torlanex.mxy.huiwen.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.UserInfoManager;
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
import com.torlanex.mxy.huiwen.http.volley.VolleyHttpClient;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.util.MD5;
import com.torlanex.mxy.huiwen.util.RsaUtil;
import com.torlanex.mxy.huiwen.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求接口的实现类
 */
public class DianWenHttpService implements IDianWenRequest{

    /**
     * Created eagerly when the class loads; getInstance always hands out this same object, so
     * every request in the app goes through the single VolleyHttpClient held in mClient.
     */
    private static final DianWenHttpService ourInstance = new DianWenHttpService();
    /**
     * Assigned once in the private constructor and then used by every request method and by
     * cancelRequestByTag; nothing here reassigns it.
     */
    private VolleyHttpClient mClient;

    public static DianWenHttpService getInstance() {
        return ourInstance;
    }

    /**
     * Private so ourInstance stays the only instance; the client is built a single time, from
     * whatever context DianWenApplication.getContext returns when this class is first loaded.
     */
    private DianWenHttpService() {
        mClient = new VolleyHttpClient(DianWenApplication.getContext());
    }

    /**
     * Delegates straight to the client so callers can drop pending requests by tag; no method in
     * this class assigns tags itself, so which requests match depends on how the client tags them.
     */
    public void cancelRequestByTag(Object object){
        mClient.cancelRequestByTag(object);
    }

    /**
     * Produces the signing fields that most requests start from. The map is newly created on every
     * call and holds exactly three keys, timestamp, nonce and signature, so callers may add their
     * own keys. Because the nonce and timestamp change per call, build a new map for each request
     * instead of reusing one.
     */
    private Map<String,String> addBaseParams(){
        Map<String, String> params = new HashMap<String, String>();
        // Milliseconds since the epoch; it is read once into a local so the same value goes both
        // into the hashed text and into the timestamp parameter.
        long timestamp = System.currentTimeMillis();
        String nonce = Utils.getRandomString(10);
        String clientSecret = RsaUtil.getClientSecret();

        // The client secret goes into the hashed text only and is never put in params, so the
        // server has to rebuild this exact string. Keep the field order and the "&" joins as they
        // are. With nonce "aB3dE5gH7j" and timestamp 1234567890123, the text becomes
        // "nonce=aB3dE5gH7j&timestamp=1234567890123&client_secret=" followed by the secret, and
        // that whole text is hashed.
        String signature = "nonce="+nonce+"&timestamp="+timestamp+"&client_secret="+clientSecret;
        // The digest replaces the plain text, so the client secret does not appear in the returned
        // map; only its MD5 digest is sent as the signature field.
        signature = MD5.getMD5Code(signature,true);
        // Logs only the digest, not the text that contains the client secret.
        LogUtils.e("signature MD5: "+signature);

        // The numbers are turned into text with +"", e.g. 1234567890123 becomes "1234567890123".
        // No request method in this class puts a key named timestamp, nonce or signature, so these
        // three values are never overwritten after signing.
        params.put("timestamp",timestamp+"");
        params.put("nonce",nonce);
        params.put("signature",signature);
        return params;
    }

    /**
     * Password login. The four device fields travel with the mobile number and password. There is
     * no token argument, so this uses the sendPostRequest overload without one.
     */
    @Override
    public void loginRequest(String deviceBrand, String deviceId, String deviceModel,String deviceVersion,
                             String phoneNumber, String password,
                             VolleyResponseListener<LoginResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("deviceBrand",deviceBrand);
        params.put("deviceId",deviceId);
        params.put("deviceModel",deviceModel);
        params.put("deviceVersion",deviceVersion);
        params.put("mobile",phoneNumber);
        params.put("password",password);
        mClient.sendPostRequest(RequestUrls.LOGIN,params,listener);
    }

    /**
     * Third-party login: the same four device fields as loginRequest, but the credentials are the
     * third party's accessToken and openId instead of a mobile number and password. thirdPortType
     * picks the endpoint, 0 for LOGIN_BY_QQ and 1 for LOGIN_BY_WECHAT; the parameter map is the
     * same for both.
     */
    @Override
    public void loginByThirdPort(String deviceBrand, String deviceId, String deviceModel, String deviceVersion,
                                 int thirdPortType, String accessToken, String openId,
                                 VolleyResponseListener<ThirdPortLoginResponse> listener) {
        String url = null;
        switch (thirdPortType){
            case 0:
                url = RequestUrls.LOGIN_BY_QQ;
                break;
            case 1:
                url = RequestUrls.LOGIN_BY_WECHAT;
                break;
            default:
                break;

        }
        Map<String, String> params = addBaseParams();
        params.put("deviceBrand",deviceBrand);
        params.put("deviceId",deviceId);
        params.put("deviceModel",deviceModel);
        params.put("deviceVersion",deviceVersion);
        params.put("accessToken",accessToken);
        params.put("openId",openId);
        mClient.sendPostRequest(url,params,listener);
    }

    /**
     * Resets the password with the mobile number and SMS code, without a token. The ""+authcode
     * concatenation turns a null authcode into the four-letter text "null" instead of a null map
     * value.
     */
    @Override
    public void resetPasswordRequest(String mobile, String authcode, String passWord,
                                     VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("mobile",mobile);
        params.put("authcode",""+authcode);
        params.put("password",passWord);
        mClient.sendPostRequest(RequestUrls.RESETPASSWORD,params,listener);
    }

    /**
     * Unlike resetPasswordRequest, this needs the signed-in token from UserInfoManager and proves
     * identity with the old password instead of an SMS code.
     */
    @Override
    public void changePassword(String newPassword, String oldPassword,
                               VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("newPassword",newPassword);
        params.put("oldPassword",oldPassword);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),
                RequestUrls.Change_Password,params,listener);
    }

    /**
     * Registration combines the device fields of loginRequest with mobile, SMS code and chosen
     * password, sent through the POST overload without a token. authcode gets the same ""+
     * conversion as in resetPasswordRequest, so null is sent as "null".
     */
    @Override
    public void signUpRequest(String deviceBrand, String deviceId, String deviceModel, String deviceVersion,
                              String mobile, String authcode, String password,
                              VolleyResponseListener<SignUpResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("deviceBrand",deviceBrand);
        params.put("deviceId",deviceId);
        params.put("deviceModel",deviceModel);
        params.put("deviceVersion",deviceVersion);
        params.put("mobile",mobile);
        params.put("authcode",""+authcode);
        params.put("password",password);
        mClient.sendPostRequest(RequestUrls.REGISTER,params,listener);
    }

    /**
     * Requests an SMS code for mobile; type is sent as decimal text, e.g. 2 becomes "2", and its
     * meaning lies with the server. The resulting code is what resetPasswordRequest, signUpRequest
     * and bindMobile take as authcode.
     */
    @Override
    public void sendAuthcode(String mobile, int type, VolleyResponseListener<SendAuthcodeResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("mobile",mobile);
        params.put("type",""+type);
        mClient.sendPostRequest(RequestUrls.SEND_AUTHCODE,params,listener);
    }

    /**
     * Takes accessToken as a parameter instead of reading UserInfoManager, so the caller decides
     * which token authorizes binding the mobile number, and it need not be the one UserInfoManager
     * currently holds.
     */
    @Override
    public void bindMobile(String accessToken, String authcode, String mobile, VolleyResponseListener<BindMobileResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("authcode",authcode);
        params.put("mobile",mobile);
        mClient.sendPostRequest(accessToken,RequestUrls.BIND_MOBILE,params,listener);

    }

    /**
     * Same pattern as bindMobile: the caller supplies the token and only the new password is added
     * to the signing fields; no old password or SMS code is sent.
     */
    @Override
    public void setPassword(String accessToken, String password, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("password",password);
        mClient.sendPostRequest(accessToken,RequestUrls.SET_PASSWORD,params,listener);
    }

    /**
     * The one request in this class that skips addBaseParams: an empty map is sent, with no
     * timestamp, nonce or signature, and no token.
     */
    @Override
    public void getAccessToken(VolleyResponseListener<GetTokenResponse> listener) {
        Map<String, String> params = new HashMap<>();
        mClient.sendGetRequest(RequestUrls.GET_ACCESS_TOKEN,params,listener);
    }

    /**
     * Partial profile update. avatar, realName, locus, bornDate, company and position are put only
     * when non-null, so null leaves that key out, while an empty string is still sent. nickname
     * and sex are always sent. Several keys differ from the parameter names: realName goes as
     * "realname", bornDate as "birthdate" and position as "duty".
     */
    @Override
    public void saveUserInfo(String avatar, String realName, String nickName,
                             int sex, String locus,
                             String bornDate, String company, String position,
                             VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        if(avatar != null)
            params.put("avatar",avatar);
        if(realName != null)
            params.put("realname",realName);
        if(locus != null)
            params.put("locus",locus);
        if(bornDate != null)
            params.put("birthdate",bornDate);
        if(company != null)
            params.put("company",company);
        if(position != null)
            params.put("duty",position);
        params.put("nickname",nickName);
        // sex is sent as decimal text, e.g. 1 becomes "1".
        params.put("sex",""+sex);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.SAVE_USERINFO,params,listener);
    }

    /**
     * Token-authenticated GET carrying only the signing fields; the server identifies the user
     * from the token.
     */
    @Override
    public void getUserInfo(VolleyResponseListener<GetUserInfoResponse> listener) {
        Map<String, String> params = addBaseParams();
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_USERINFO,params,listener);
    }

    /**
     * Sent without a token, with only the signing fields.
     */
    @Override
    public void getCertificationTypes(VolleyResponseListener<CertificationTypesResponse> listener) {
        Map<String, String> params = addBaseParams();
        mClient.sendGetRequest(RequestUrls.GET_CERTIFICATION_TYPES,params,listener);
    }

    /**
     * Also sent without a token, like getCertificationTypes.
     */
    @Override
    public void getExpertBusinesses(VolleyResponseListener<ExpertBusinessesResponse> listener) {
        Map<String, String> params = addBaseParams();
        mClient.sendGetRequest(RequestUrls.GET_EXPERT_BUSINESSES,params,listener);
    }

    /**
     * Expert application. Every scalar field of applyExpertNeededInfo is copied without null or
     * empty checks, unlike saveExpertInfo, which drops empty ones. sex is sent as decimal text.
     * The certifications list is flattened into indexed keys by the loop below, and the request
     * uses the signed-in token.
     */
    @Override
    public void apply(ApplyExpertNeededInfo applyExpertNeededInfo,
                      VolleyResponseListener<ApplyResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("realPhoto",applyExpertNeededInfo.realPhoto);
        params.put("realname",applyExpertNeededInfo.realname);
        params.put("nickname",applyExpertNeededInfo.nickname);
        params.put("sex",applyExpertNeededInfo.sex+"");
        params.put("locus",applyExpertNeededInfo.locus);
        params.put("birthdate",applyExpertNeededInfo.birthdate);
        params.put("company",applyExpertNeededInfo.company);
        params.put("duty",applyExpertNeededInfo.duty);
        params.put("business",applyExpertNeededInfo.business);
        params.put("intro",applyExpertNeededInfo.intro);
        params.put("identityCardFront",applyExpertNeededInfo.identityCardFront);
        params.put("identityCardReverse",applyExpertNeededInfo.identityCardReverse);

        // Flattening example: if certification j=0 has certificate keys [k1, k2] and type 3, the
        // loop puts certifications[0].certificate1=k1, certifications[0].certificate2=k2 and
        // certifications[0].type=3. Certificate numbers start at 1 while j starts at 0. An empty
        // certificatesObjectKey list still sends the type key.
        for(int j=0;j<applyExpertNeededInfo.certifications.size();j++){
            CertificationsData c = applyExpertNeededInfo.certifications.get(j);
            for(int i=0; i<c.certificatesObjectKey.size(); i++){
                params.put("certifications["+j+"].certificate"+(i+1),c.certificatesObjectKey.get(i));
            }
            params.put("certifications["+j+"].type",""+c.type);
        }
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.APPLY,params,listener);
    }

    /**
     * Edits an expert profile. Each text field is put only when it is neither null nor empty, so
     * both null and "" leave its key out. Key names follow apply: avatar goes as "realPhoto",
     * position as "duty" and selfIntro as "intro". Unlike apply, no realname, nickname, sex,
     * locus, birthdate or identity card fields are sent.
     */
    @Override
    public void saveExpertInfo(String avatar, String company, String position, String business,
                               String selfIntro, List<CertificationsData> certificationsDatas,
                               VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        if(avatar != null && !(avatar.equals("")))
            params.put("realPhoto",avatar);
        if(company != null && !(company.equals("")))
            params.put("company",company);
        if(position != null && !(position.equals("")))
            params.put("duty",position);
        if(business != null && !(business.equals("")))
            params.put("business",business);
        if(selfIntro != null && !(selfIntro.equals("")))
            params.put("intro",selfIntro);
        // A null or empty list sends no certification keys at all; otherwise it uses the same
        // indexed flattening as apply, e.g. certifications[1].certificate1 for the second
        // certification's first key.
        if(certificationsDatas != null && certificationsDatas.size()>0){
            for(int j=0;j<certificationsDatas.size();j++){
                CertificationsData c = certificationsDatas.get(j);
                for(int i=0; i<c.certificatesObjectKey.size(); i++){
                    params.put("certifications["+j+"].certificate"+(i+1),c.certificatesObjectKey.get(i));
                }
                params.put("certifications["+j+"].type",""+c.type);
            }
        }
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.SAVE_EXPERT_INFO,params,listener);
    }

    /**
     * Token-authenticated GET with only the signing fields, like getUserInfo.
     */
    @Override
    public void getExpertInfo(VolleyResponseListener<GetExpertInfoResponse> listener) {
        Map<String, String> params = addBaseParams();
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_EXPERT_INFO,params,listener);

    }

    /**
     * Same shape as getExpertInfo: the token plus the signing fields.
     */
    @Override
    public void getMyHeadInfo(VolleyResponseListener<GetMyHeadInfoResponse> listener) {
        Map<String, String> params = addBaseParams();
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_MY_HEADINFO,params,listener);
    }

    /**
     * Sent without a token and with no filter or page keys, only the signing fields.
     */
    @Override
    public void getRewardAskLatest(VolleyResponseListener<GetRewardAskLatestResponse> listener) {
        Map<String, String> params = addBaseParams();
        mClient.sendGetRequest(RequestUrls.GET_REWARD_ASK_BY_LATEST, params, listener);
    }

    /**
     * Paged list filtered by category typeCode, sent without a token. pageNo is sent as decimal
     * text, e.g. 2 becomes "2". typeCode is put as given, so a null is stored as a null map value.
     */
    @Override
    public void getRewardAskList(String typeCode, int pageNo,
                                 VolleyResponseListener<GetRewardAskListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("typeCode", typeCode);
        params.put("pageNo", pageNo+"");
        mClient.sendGetRequest(RequestUrls.GET_REWARD_ASK_LIST, params, listener);
    }

    /**
     * Unlike the list calls above, the detail request carries the signed-in token. rewardAskId is
     * a long sent as decimal text.
     */
    @Override
    public void getRewardAskDetail(long rewardAskId,
                                   VolleyResponseListener<RewardAskDetailResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("rewardAskId", rewardAskId+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_REWARD_ASK_DETAIL, params, listener);

    }

    /**
     * An answer can combine text, photos and voice: each of the three is put only when non-null
     * and non-empty, while rewardAskId is always sent. If all three are empty, only the id and
     * signing fields are posted.
     */
    @Override
    public void RewardAskAnswer(String content, long rewardAskId, String photos, String voice,
                                VolleyResponseListener<RewardAskAnswerResponse> listener) {
        Map<String, String> params = addBaseParams();
        if(content != null && !content.equals(""))
            params.put("content", content);
        params.put("rewardAskId", rewardAskId+"");
        if(photos != null && !photos.equals(""))
            params.put("photos", photos);
        if(voice != null && !voice.equals(""))
            params.put("voice", voice);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.REWARD_ASK_ANSWER, params, listener);

    }

    /**
     * The answer id arrives as a String and is forwarded unchanged under "rewardAskAnswerId", with
     * the signed-in token.
     */
    @Override
    public void setBest(String rewardAskAnswerId,
                        VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("rewardAskAnswerId",rewardAskAnswerId);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.SET_BEST_ANSWER,params,listener);
    }

    /**
     * Same parameter as setBest but a different endpoint; its listener receives an OrderResponse
     * instead of an ImplBaseResponse.
     */
    @Override
    public void learn(String rewardAskAnswerId,
                      VolleyResponseListener<OrderResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("rewardAskAnswerId",rewardAskAnswerId);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.REWARD_ANSWER_LEARN,params,listener);

    }

    /**
     * amount is a float turned into text by Java's float-to-string rules: 5f becomes "5.0", 0.1f
     * becomes "0.1", and values of 10^7 or more switch to exponent form such as "1.0E7". timeLimit
     * is sent as decimal text. content and typeCode are always put; photos only when non-null and
     * non-empty.
     */
    @Override
    public void rewardAskSubmit(float amount, String content, String photos, int timeLimit, String typeCode,
                                VolleyResponseListener<RewardAskSbumitResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("amount",amount+"");
        params.put("content",content);
        if(photos != null && !photos.equals(""))
            params.put("photos", photos);
        params.put("timeLimit",timeLimit+"");
        params.put("typeCode",typeCode);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.REWARDASK_SUBMIT,params,listener);
    }

    /**
     * Sent without a token; its listener receives the same response type as getFreeAskList and
     * getMyFreeAskList.
     */
    @Override
    public void getFreeAskLatest(VolleyResponseListener<GetFreeAskListResponse> listener) {
        Map<String, String> params = addBaseParams();
        mClient.sendGetRequest(RequestUrls.GET_FREE_ASK_BY_LATEST, params, listener);
    }

    /**
     * Same parameters as getRewardAskList (typeCode and pageNo, no token) but aimed at the
     * free-ask endpoint.
     */
    @Override
    public void getFreeAskList(String typeCode, int pageNo,
                                 VolleyResponseListener<GetFreeAskListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("typeCode", typeCode);
        params.put("pageNo", pageNo+"");
        mClient.sendGetRequest(RequestUrls.GET_FREE_ASK_LIST, params, listener);
    }

    /**
     * Takes a long id and sends no token, unlike getFreeAskInfo below, which takes a String id and
     * sends the signed-in token.
     */
    @Override
    public void getFreeAskDetail(long freeAskId, VolleyResponseListener<FreeAskDetailResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("freeAskId", freeAskId + "");
        mClient.sendGetRequest(RequestUrls.GET_FREE_ASK_DETAIL, params, listener);
    }

    /**
     * The id is forwarded as given; the signed-in token goes with it.
     */
    @Override
    public void getFreeAskInfo(String freeAskId, VolleyResponseListener<FreeAskInfoResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("freeAskId", freeAskId);
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.Get_FreeAskInfo, params, listener);
    }

    /**
     * Unlike freeAskSubmit, photos is always present: null is replaced by an empty string, so the
     * key is sent either way. content and typeCode are put as given.
     */
    @Override
    public void edit(String freeAskId, String content, String photos, String typeCode,
                     VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("freeAskId", freeAskId);
        params.put("content", content);
        params.put("photos", photos==null?"":photos);
        params.put("typeCode",typeCode);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Edit, params, listener);
    }

    /**
     * Same optional-part rules as RewardAskAnswer: content, photos and voice are each put only
     * when non-empty, while freeAskId is always sent.
     */
    @Override
    public void freeAskAnswer(String content, long freeAskId, String photos, String voice,
                              VolleyResponseListener<FreeAskAnswerResponse> listener) {
        Map<String, String> params = addBaseParams();
        if(content != null && !content.equals(""))
            params.put("content", content);
        params.put("freeAskId", freeAskId+"");
        if(photos != null && !photos.equals(""))
            params.put("photos", photos);
        if(voice != null && !voice.equals(""))
            params.put("voice", voice);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.FREE_ASK_ANSWER, params, listener);
    }

    /**
     * type is sent as decimal text without a token; the category codes in the response are the
     * typeCode values the list and submit calls take.
     */
    @Override
    public void getCategories(int type, VolleyResponseListener<GetCategoriesResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("type", type+"");
        mClient.sendGetRequest(RequestUrls.GET_CATEGORIES,params,listener);
    }

    /**
     * photos is skipped only when null; an empty string is still sent, unlike rewardAskSubmit,
     * which also drops "". content and typeCode are always put.
     */
    @Override
    public void freeAskSubmit(String content, @Nullable String photos, String typeCode,
                              VolleyResponseListener<FreeAskSbumitResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("content",content);
        if(photos != null)
            params.put("photos",photos);
        params.put("typeCode",typeCode);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.FREEASK_SUBMIT,params,listener);
    }

    /**
     * objectId and the numeric type are both forwarded unchanged, type as decimal text, with the
     * signed-in token.
     */
    @Override
    public void praiseAdd(String objectId, int type, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("objectId",objectId);
        params.put("type",type+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.PRAISE_ADD,params,listener);
    }

    /**
     * Generic in T, so the caller decides which response class its listener receives; this method
     * forwards that listener to the client unchanged. payMode is sent as decimal text.
     */
    @Override
    public <T extends BaseResponse> void payment(String orderNum, int payMode, VolleyResponseListener<T> listener) {
        Map<String,String> params = addBaseParams();
        params.put("orderNum",orderNum);
        params.put("payMode",payMode+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.PAYMENT,params,listener);
    }

    /**
     * last becomes "true" or "false" through Boolean string conversion. The order number and flag
     * are posted with the token to the Alipay status-query endpoint.
     */
    @Override
    public void query(String orderNum, boolean last, VolleyResponseListener<IntegerBaseResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("orderNum",orderNum);
        params.put("last",last+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.ZHIFUBAO_PAY_STATUS_QUERY,params,listener);
    }

    /**
     * Builds the signing fields inline; no token and no other parameters.
     */
    @Override
    public void getBannerList(VolleyResponseListener<GetBannerListResponse> listener) {
        mClient.sendGetRequest(RequestUrls.GET_BANNER_LIST,addBaseParams(),listener);
    }

    /**
     * Same shape as getBannerList: signing fields only and no token.
     */
    @Override
    public void getTodaysExpert(VolleyResponseListener<GetTodaysExpertResponse> listener) {
        mClient.sendGetRequest(RequestUrls.GET_TODAYS_EXPERT,addBaseParams(),listener);
    }

    /**
     * Unlike the two home-page calls above, this one passes the signed-in token.
     */
    @Override
    public void getHomePageCaseInfo(VolleyResponseListener<GetHpCaseInfoResponse> listener) {
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_HOME_PAGE_CASE_INFO,addBaseParams(),listener);
    }

    /**
     * Paged case list by typeCode, sent without a token; pageNo goes as decimal text.
     */
    @Override
    public void getCaseList(String typeCode, int pageNo, VolleyResponseListener<CaseListResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("typeCode",typeCode);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(RequestUrls.GET_CASE_INFO_LIST,params,listener);
    }

    /**
     * asc is sent as "true" or "false"; caseId and pageNo are always sent as decimal text; order
     * is optional and dropped when null, while an empty string is still sent.
     */
    @Override
    public void getCaseAnalysisList(boolean asc, long caseId, String order,
                                    int pageNo, VolleyResponseListener<GetCaseAnalysisListResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("asc",asc+"");
        params.put("caseId",caseId+"");
        if(order != null)
            params.put("order",order);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_CASE_ANALYSIS_LIST,params,listener);
    }

    /**
     * Optional filters: certificationType is sent only when greater than 0, so 0 or a negative
     * value means no filter; honor and order only when non-null. Example: (true, 0, null, "x", 2)
     * sends asc=true, order=x, pageNo=2 plus the signing fields. The listener receives the same
     * response type as getTodaysExpert.
     */
    @Override
    public void getExpertList(boolean asc, int certificationType, String honor,
                              String order, int pageNo, VolleyResponseListener<GetTodaysExpertResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("asc",asc+"");
        if(certificationType > 0)
            params.put("certificationType",certificationType+"");
        if(honor != null)
            params.put("honor",honor);
        if(order != null)
            params.put("order",order);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(RequestUrls.GET_EXPERT_LIST,params,listener);
    }

    /**
     * Signing fields only, without a token.
     */
    @Override
    public void getExpertTitles(VolleyResponseListener<GetExperTitlesResponse> listener) {
        mClient.sendGetRequest(RequestUrls.GET_EXPERT_TITLES,addBaseParams(),listener);
    }

    /**
     * Same parameters as getFreeAskList, but with the signed-in token, against the endpoint for
     * the user's own free asks.
     */
    @Override
    public void getMyFreeAskList(String typeCode, int pageNo,
                                 VolleyResponseListener<GetFreeAskListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("typeCode", typeCode);
        params.put("pageNo", pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_MY_FREE_ASKLIST, params, listener);
    }

    /**
     * Posts the free-ask id as given, with the signed-in token.
     */
    @Override
    public void delete(String freeAskId, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("freeAskId", freeAskId);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.DELETE_MY_FREE_ASK, params, listener);
    }

    /**
     * Token plus signing fields; the listener receives a StringBaseResponse.
     */
    @Override
    public void getWalletBalance(VolleyResponseListener<StringBaseResponse> listener) {
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_WALLET_BALANCE,addBaseParams(),listener);
    }

    /**
     * Token plus signing fields, with no other parameters.
     */
    @Override
    public void getAppHomePageInfo(VolleyResponseListener<HomePageInfoResponse> listener) {
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_APP_HOME_PAGERINFO,addBaseParams(),listener);
    }

    /**
     * incomeFlag is forwarded only when it is 1 or 2; any other value, e.g. 0, leaves the key out
     * so no income filter is sent. pageNo is always sent.
     */
    @Override
    public void getMyTradeRecordList(int incomeFlag, int pageNo,VolleyResponseListener<GetTradeRecordResponse> listener) {
        Map<String, String> params = addBaseParams();
        if(incomeFlag == 1 || incomeFlag == 2){
            params.put("incomeFlag", incomeFlag+"");
        }
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_MY_TRADE_RECORD_LIST, params, listener);
    }

    /**
     * Paged with pageNo only; the signed-in token selects the user.
     */
    @Override
    public void getWithdrawalsRecords(int pageNo, VolleyResponseListener<GetWithdrawalsRecordsResponse> listener) {
        Map<String,String > params = addBaseParams();
        params.put("pageNo", pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_WITHDRAWALS_RECORDS, params, listener);
    }

    /**
     * The onlyAnswer flag is sent under the key "answered" as "true" or "false"; typeCode and
     * pageNo are always put.
     */
    @Override
    public void getMyRewardAskList(boolean onlyAnswer, int pageNo, String typeCode,
                                   VolleyResponseListener<GetRewardAskListResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("answered",onlyAnswer+"");
        params.put("typeCode",typeCode);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(),RequestUrls.GET_MY_REWARD_ASK_LIST, params, listener);
    }

    /**
     * Posts the long rewardAskId as decimal text with the signed-in token.
     */
    @Override
    public void cancel(long rewardAskId, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("rewardAskId", rewardAskId+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.CANCEL, params, listener);
    }

    /**
     * The id and page number both go as decimal text, with the token.
     */
    @Override
    public void getRewardAskLearnUserList(long rewardAskId, int pageNo,
                                          VolleyResponseListener<GetLearnUserListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("rewardAskId",rewardAskId+"");
        params.put("pageNo", pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.GET_REWARD_ASK_LEARN_USER_LIST, params, listener);
    }

    /**
     * Same id parameter as getRewardAskLearnUserList but no paging; the listener receives a
     * StringBaseResponse.
     */
    @Override
    public void getRewardAskLearnIncome(long rewardAskId, VolleyResponseListener<StringBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("rewardAskId",rewardAskId+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.GET_REWARD_ASK_LEARN_INCOME, params, listener);
    }

    /**
     * follow and unfollow send identical parameters, expertId as decimal text with the token; only
     * the endpoint differs.
     */
    @Override
    public void follow(long expertId, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("expertId", expertId+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.FOLLOW, params, listener);
    }

    /**
     * Mirror of follow, aimed at the UNFOLLOW endpoint.
     */
    @Override
    public void unfollow(long expertId, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("expertId", expertId+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.UNFOLLOW, params, listener);
    }

    /**
     * Paged with pageNo only, using the signed-in token.
     */
    @Override
    public void getFollowExpertList(int pageNo, VolleyResponseListener<GetFollowExpertListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.GET_FOLLOW_EXPERT_LIST, params, listener);

    }

    /**
     * Opens a consultation with an expert. TextUtils.isEmpty is true for both null and "", so
     * questionPhotos is put only when it has content; question is always put.
     */
    @Override
    public void question(long expertId, String question, String questionPhotos,
                         VolleyResponseListener<ZiXunPublishResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("expertId",expertId+"");
        params.put("question",question);
        if(!TextUtils.isEmpty(questionPhotos)){
            params.put("questionPhotos",questionPhotos);
        }
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.QUESTION_CONSULT, params, listener);

    }

    /**
     * status is sent only when it is 0 or 1; any other value, e.g. -1 or 2, leaves the key out.
     * pageNo is always sent.
     */
    @Override
    public void getMyOrderList(int pageNo, int status, VolleyResponseListener<GetMyOrderListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("pageNo",pageNo+"");
        if(status>=0 && status<=1){
            params.put("status",status+"");
        }
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.GET_MY_ORDER_LIST, params, listener);

    }

    /**
     * Token plus signing fields, with no other parameters.
     */
    @Override
    public void getMyMemberCardInfo(VolleyResponseListener<GetMyMemberCardInfoResponse> listener) {
        Map<String, String> params = addBaseParams();
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.GET_MY_MEMBER_CARD_INFO, params, listener);
    }

    /**
     * cardId and number are sent as decimal text and needInvoice as "true" or "false", all with
     * the signed-in token.
     */
    @Override
    public void buy(long cardId, boolean needInvoice, int number,
                    VolleyResponseListener<BuyResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("cardId",cardId+"");
        params.put("needInvoice",needInvoice+"");
        params.put("number",number+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.BUY, params, listener);
    }


    /**
     * Copies each InvoiceInfo field without checks, so all ten keys are always put, from
     * companyAddress to recipientMobile.
     */
    @Override
    public void save(InvoiceInfo invoiceInfo, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String,String> params = addBaseParams();
        params.put("companyAddress",invoiceInfo.companyAddress);
        params.put("bankAccount",invoiceInfo.bankAccount);
        params.put("depositBank",invoiceInfo.depositBank);
        params.put("dutyParagraph",invoiceInfo.dutyParagraph);
        params.put("invoiceTitle",invoiceInfo.invoiceTitle);
        params.put("phone",invoiceInfo.phone);
        params.put("postcode",invoiceInfo.postcode);
        params.put("recipient",invoiceInfo.recipient);
        params.put("recipientAddress",invoiceInfo.recipientAddress);
        params.put("recipientMobile",invoiceInfo.recipientMobile);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.SAVE, params, listener);

    }

    /**
     * Paged with pageNo only, using the token.
     */
    @Override
    public void getMemberCardConsumeRecords(int pageNo,
                                            VolleyResponseListener<ExpenseRecordResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.GET_Member_CardConsumeRecords, params, listener);
    }

    /**
     * orderNum is put as given and type as decimal text; both go with the token.
     */
    @Override
    public void getOrderDetails(String orderNum, int type,
                                VolleyResponseListener<OrderDetailResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("orderNum",orderNum);
        params.put("type",type+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_Order_Details, params, listener);
    }

    /**
     * Token plus signing fields only.
     */
    @Override
    public void getInvoiceInfo(VolleyResponseListener<InvoiceInfoResponse> listener) {
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_InvoiceInfo, addBaseParams(), listener);
    }

    /**
     * Same shape as getInvoiceInfo: the token plus signing fields.
     */
    @Override
    public void getWechatAccountInfo(VolleyResponseListener<WechatBindInfoResponse> listener) {
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_WechatAccountInfo, addBaseParams(), listener);
    }

    /**
     * Sends the same accessToken and openId pair as loginByThirdPort, but with the signed-in
     * user's token and without device fields.
     */
    @Override
    public void bindByWechat(String accessToken, String openId,
                             VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("accessToken",accessToken);
        params.put("openId",openId);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Bind_ByWechat, params, listener);
    }

    /**
     * answered goes as "true" or "false" and pageNo as decimal text, both with the token.
     */
    @Override
    public void getMyConsultList(int pageNo, boolean answered,
                                 VolleyResponseListener<MyCounselResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("answered",answered+"");
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_MyConsult_List, params, listener);
    }

    /**
     * amount follows the same float-to-text rules as rewardAskSubmit, e.g. 12.5f becomes "12.5".
     */
    @Override
    public void withdrawalByWechat(float amount, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("amount",amount+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Withdrawal_By_Wechat, params, listener);
    }

    /**
     * consultId is forwarded as given with the token; the response type differs from
     * getConsultMyDetails although the parameter is the same.
     */
    @Override
    public void getMyConsultDetails(String consultId,
                                    VolleyResponseListener<MyConsultDetailsResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("consultId",consultId);
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_MyConsult_Details, params, listener);
    }

    /**
     * Same two parameters as getMyConsultList, in the opposite argument order, but for the
     * endpoint that lists consultations addressed to the current user.
     */
    @Override
    public void getConsultMyList(boolean answered, int pageNo,
                                 VolleyResponseListener<ConsultMeResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("answered",answered+"");
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_ConsultMyList, params, listener);
    }

    /**
     * Takes the same consultId parameter as getMyConsultDetails but hits a different endpoint and
     * returns ConsultMineDetailsResponse.
     */
    @Override
    public void getConsultMyDetails(String consultId,
                                    VolleyResponseListener<ConsultMineDetailsResponse> listener) {

        Map<String, String> params = addBaseParams();
        params.put("consultId",consultId);
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_ConsultMyDetails, params, listener);
    }

    /**
     * Reuses the keys of question, "question" and "questionPhotos", but identifies the
     * consultation by consultId instead of expertId. The photos key is put only when
     * TextUtils.isEmpty is false.
     */
    @Override
    public void addQuestion(String consultId, String addQuestion, String addQuestionPhotos,
                            VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("consultId",consultId);
        params.put("question",addQuestion);
        if(!TextUtils.isEmpty(addQuestionPhotos)){
            params.put("questionPhotos",addQuestionPhotos);
        }
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Add_Question, params, listener);

    }

    /**
     * answerType selects the endpoint: 1 posts to Answer and 2 to Add_Answer. consultId is always
     * sent; answerContent, answerPhotos and answerVoice are each put only when TextUtils.isEmpty
     * is false, so null and "" are treated alike.
     */
    @Override
    public void answer(int answerType, String consultId, String answerContent, String answerPhotos, String answerVoice,
                       VolleyResponseListener<ImplBaseResponse> listener) {
        String url = "";
        if(answerType == 1){
            url = RequestUrls.Answer;
        }else if(answerType == 2){
            url = RequestUrls.Add_Answer;
        }
        Map<String, String> params = addBaseParams();
        params.put("consultId",consultId);
        if(!TextUtils.isEmpty(answerContent))
            params.put("answerContent",answerContent);
        if(!TextUtils.isEmpty(answerPhotos))
            params.put("answerPhotos",answerPhotos);
        if(!TextUtils.isEmpty(answerVoice))
            params.put("answerVoice",answerVoice);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), url, params, listener);
    }

    /**
     * Token plus signing fields only.
     */
    @Override
    public void getExpertServicesStatistics(VolleyResponseListener<ExpertServicesStatisticsResponse> listener) {
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_ExpertServices_Statistics, addBaseParams(), listener);
    }

    /**
     * Paged with pageNo only, with the token.
     */
    @Override
    public void getFollowMyUserList(int pageNo, VolleyResponseListener<GetFollowMyUserListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_FollowMyUserList, params, listener);
    }

    /**
     * Same parameters and response type as getFollowMyUserList; only the endpoint differs.
     */
    @Override
    public void getLearnMyUserList(int pageNo, VolleyResponseListener<GetFollowMyUserListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_LearnMyUserList, params, listener);
    }

    /**
     * Token plus signing fields; the listener receives an IntegerBaseResponse.
     */
    @Override
    public void getQuestionerIdentity(VolleyResponseListener<IntegerBaseResponse> listener) {
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_QuestionerIdentity, addBaseParams(), listener);
    }

    /**
     * identity is sent as decimal text under the key "identity", with the token.
     */
    @Override
    public void saveQuestionerIdentity(int identity, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("identity",identity+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Save_QuestionerIdentity, params, listener);

    }

    /**
     * consultPrice follows the float-to-text rules described at rewardAskSubmit, so 20f is sent as
     * "20.0".
     */
    @Override
    public void setConsultPrice(float consultPrice, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("consultPrice",consultPrice+"");
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Set_ConsultPrice, params, listener);
    }

    /**
     * onlyBest is sent under the key "best" as "true" or "false", together with pageNo and the
     * token.
     */
    @Override
    public void getExpertRewardAnswerList(boolean onlyBest, int pageNo,
                                          VolleyResponseListener<GetExpertRewardAnswerResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("best",onlyBest+"");
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_ExpertRewardAnswerList, params, listener);
    }

    /**
     * userId is a long here and is sent with the token; the two "more" calls below take it as a
     * String and send no token.
     */
    @Override
    public void getUserHomePage(long userId, VolleyResponseListener<UserHomePageInfoResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("userId",userId+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_UserHomePage, params, listener);
    }

    /**
     * No token is sent; userId is put as given and pageNo as decimal text.
     */
    @Override
    public void getUserHomePageMoreFreeAsk(int pageNo, String userId,
                                           VolleyResponseListener<GetMoreFreeAskResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("userId",userId);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(RequestUrls.Get_UserHomePageMoreFreeAsk, params, listener);
    }

    /**
     * isExpert picks the endpoint, true for the expert home-page list and false for the user one;
     * the parameters are identical in both cases and no token is sent.
     */
    @Override
    public void getHomePageMoreRewardAsk(boolean isExpert, int pageNo, String userId,
                                         VolleyResponseListener<GetMoreRewardAskResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("userId",userId);
        params.put("pageNo",pageNo+"");
        String s = isExpert ? RequestUrls.Get_ExpertHomePageMoreRewardAsk
                : RequestUrls.Get_UserHomePageMoreRewardAsk;
        mClient.sendGetRequest(s, params, listener);
    }

    /**
     * The expert id is sent under the key "userId", the same key the other home-page calls use,
     * together with the token.
     */
    @Override
    public void getExpertHomePage(String expertId, VolleyResponseListener<GetExpertHomePageResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("userId",expertId);
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_ExpertHomePage, params, listener);
    }

    /**
     * Same userId and pageNo keys as the other "more" calls, but this one also sends the token.
     */
    @Override
    public void getExpertHomePageMoreCaseAnalysis(int pageNo, String userId,
                                                  VolleyResponseListener<GetMoreCaseAnalysisListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("userId", userId);
        params.put("pageNo", pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_ExpertHomePageMoreCaseAnalysis, params, listener);
    }

    /**
     * value is URL-encoded as UTF-8 before it goes into the map, e.g. "a b&c" becomes "a+b%26c". A
     * null value makes URLEncoder.encode throw a NullPointerException, which this catch does not
     * handle. The Java platform must support UTF-8, so the UnsupportedEncodingException branch
     * does not run in practice.
     */
    @Override
    public void searchByRewardAsk(String value, int pageNo,
                                  VolleyResponseListener<SearchRewardAskResponse> listener) {
        Map<String, String> params = addBaseParams();

        String encode = null;
        try {
            encode = URLEncoder.encode(value,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("content",encode);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(RequestUrls.Search_ByRewardAsk,params,listener);
    }

    /**
     * Same encoding and parameters as searchByRewardAsk; only the endpoint and response type
     * differ.
     */
    @Override
    public void searchByFreeAsk(String value, int pageNo,
                                  VolleyResponseListener<SearchFreeAskResponse> listener) {
        Map<String, String> params = addBaseParams();
        String encode = null;
        try {
            encode = URLEncoder.encode(value,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("content",encode);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(RequestUrls.Search_ByFreeAsk,params,listener);
    }

    /**
     * Same encoding and parameters as searchByRewardAsk, aimed at the expert search endpoint.
     */
    @Override
    public void searchByExpert(String value, int pageNo,
                               VolleyResponseListener<SearchExpertResponse> listener) {
        Map<String, String> params = addBaseParams();

        String encode = null;
        try {
            encode = URLEncoder.encode(value,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("content",encode);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(RequestUrls.Search_ByExpert,params,listener);
    }

    /**
     * Same encoding and parameters as searchByRewardAsk, aimed at the case search endpoint.
     */
    @Override
    public void searchByCaseInfo(String value, int pageNo,
                               VolleyResponseListener<SearchCaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        String encode = null;
        try {
            encode = URLEncoder.encode(value,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("content",encode);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(RequestUrls.Search_ByCaseInfo,params,listener);
    }

    /**
     * Signing fields only, without a token.
     */
    @Override
    public void getSearchSettings(VolleyResponseListener<GetSearchSettingsResponse> listener) {
        Map<String, String> params = addBaseParams();
        mClient.sendGetRequest(RequestUrls.Get_SearchSettings, params, listener);
    }

    /**
     * caseId is a String forwarded as given, with the token.
     */
    @Override
    public void getContent(String caseId, VolleyResponseListener<GetContentResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("caseId",caseId);
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Get_Content, params, listener);
    }

    /**
     * favorite and unFavorite send the same caseId key with the token; only the endpoint differs.
     */
    @Override
    public void favorite(String caseId, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("caseId",caseId);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Favorite, params, listener);
    }

    /**
     * Mirror of favorite, aimed at the Unfavorite endpoint.
     */
    @Override
    public void unFavorite(String caseId, VolleyResponseListener<ImplBaseResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("caseId",caseId);
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.Unfavorite, params, listener);
    }

    /**
     * typeCode and pageNo are put as in getCaseList, but with the token, so the list is the
     * current user's favourites.
     */
    @Override
    public void getMyFavoriteCaseList(int pageNo, String typeCode,
                                      VolleyResponseListener<CaseListResponse> listener) {
        Map<String, String> params = addBaseParams();
        params.put("typeCode",typeCode);
        params.put("pageNo",pageNo+"");
        mClient.sendGetRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.GetMyFavoriteCaseList, params, listener);
    }

    /**
     * Posts only the token and signing fields; the listener receives a StringBaseResponse.
     */
    @Override
    public void logout(VolleyResponseListener<StringBaseResponse> listener) {
        mClient.sendPostRequest(UserInfoManager.getsInstance().getToken(), RequestUrls.logout, addBaseParams(), listener);
    }



}
