/*
 * Holds one consultation's question, answer and follow-up data for both the asker and the expert,
 * and turns each side's stored avatar into a displayable path. Both public avatar getters route
 * through one private helper, so the rule lives in one place: null for a missing value, the value
 * unchanged when it starts with http, otherwise a URL from DianWenConstants.createOssFileUrl with
 * the fixed dwsoft-userinfo name as first argument.
 */
package com.torlanex.mxy.huiwen.bean;

import com.torlanex.mxy.huiwen.DianWenConstants;

public class MyConsultDetails {

    public String userAvatar;
    public String consultId;
    public String expertCertifiedNames;
    public String answerTime;
    public String answerPhotos;
    public String questionTime;
    public String expertAvatar;
    public String expertNickname;
    public String userCertifiedNames;
    public String addAnswerPhotos;
    public String answerVoice;
    public double amount;
    public String addQuestion;
    public String userHonor;
    public String addQuestionTimeRemaining;
    public String userId;
    public String answerContent;
    public String addQuestionPhotos;
    public String expertHonor;
    public String addQuestionTime;
    public String userNickname;
    public String question;
    public String questionPhotos;
    public String expertId;

    public boolean allowAppend;
    public boolean appended;
    public String addAnswerContent;
    public String addAnswerTime;
    public String addAnswerVoice;


    public String getUserAvatarPath(){
        return  getAvatarPath(this.userAvatar);
    }

    public String getExpertAvatarPath() {
        return getAvatarPath(this.expertAvatar);
    }

    /**
     * Example: a plain relative path goes to createOssFileUrl, while a value starting with https
     * is returned unchanged, because the http prefix test also matches it.
     */
    private String getAvatarPath(String urlPath){
        // Null is tested before equals, so a null field never reaches equals; an empty string also
        // gives null.
        if (urlPath==null||urlPath.equals("")){
            return null;
        }

        // 如果已经是一个网络图片地址 则直接返回
        if (urlPath.startsWith("http")){
            return urlPath;
        }

        // 否则当做oss存储的资源

        return DianWenConstants.createOssFileUrl("dwsoft-userinfo", urlPath);
    }
}
