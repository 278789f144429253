/*
 * Full detail of one consultation: the question, the answer, and an appended question and answer,
 * each with text, photos and voice fields. It also carries the asker and expert profiles and the
 * remaining-time fields. Both avatars are kept raw and resolved through one shared private helper.
 */
package com.torlanex.mxy.huiwen.bean;

import com.torlanex.mxy.huiwen.DianWenConstants;

public class ConsultMineDetails {
    public String consultId;
    public String answerVoice;
    public String expertCertifiedNames;
    public String addAnswerTime;
    public String userId;
    public String question;
    public String addAnswerContent;
    public boolean allowAnswer;
    public String userAvatar;
    public String expertId;
    public String addAnswerVoice;
    public String questionPhotos;
    public String questionTime;
    public String userNickname;
    public String userHonor;
    public String addAnswerPhotos;
    public String userCertifiedNames;
    public String addAnswerTimeRemaining;
    public String expertAvatar;
    public String expertHonor;
    public boolean appended;
    public double amount;
    public String addQuestionPhotos;
    public String addQuestionTime;
    public String answerContent;
    public String answerTimeRemaining;
    public String answerPhotos;
    public String expertNickname;
    public boolean allowAddAnswer;
    public String answerTime;
    public String addQuestion;

    /**
     * 获取实际的用户头像文件路径
     */
    public String getUserAvatarPath() {
        return getAvatarPath(userAvatar);
    }

    /**
     * 获取实际的专家头像文件路径
     */
    public String getExpertAvatarPath() {
        // Goes through the same helper as the user avatar, so both avatars resolve under
        // "dwsoft-userinfo".
        return getAvatarPath(expertAvatar);
    }

    /**
     * Returns null for a null or empty key, the key itself when it begins with http, and otherwise
     * the URL from createOssFileUrl. The same rule is written out in ConsultMeItem,
     * BasePsrsonalInfo and RewardAskInfo, so any change needs repeating there to keep avatars
     * consistent.
     */
    private String getAvatarPath(String avatarAvatar) {
        String avatar = null;
        //只有非空字符串才有效
        if (avatarAvatar != null && !avatarAvatar.equals("")) {
            avatar = avatarAvatar.startsWith("http") ? avatarAvatar : DianWenConstants.createOssFileUrl(
                    "dwsoft-userinfo", avatarAvatar);
        }
        return avatar;
    }
}
