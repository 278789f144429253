/*
 * One consultation entry with question and follow-up times, remaining answer times, amount, flags
 * and the asker's profile. The asker's avatar is stored raw and only turned into a URL on request.
 */
package com.torlanex.mxy.huiwen.bean;

import com.torlanex.mxy.huiwen.DianWenConstants;

public class ConsultMeItem {
    public String consultId;
    public String answerTime;
    public double amount;
    public String userId;
    public String question;
    public boolean allowAnswer;
    public String userNickname;
    public String userCertifiedNames;
    public boolean appended;
    public String userAvatar;
    public String userHonor;
    public String answerTimeRemaining;
    public String addQuestionTime;
    public boolean allowAddAnswer;
    public String questionTime;
    public String addQuestion;
    public String addAnswerTimeRemaining;

    /**
     * 获取实际的用户头像文件路径
     */
    public String getUserAvatarPath() {
        return getAvatarPath(userAvatar);
    }

    /**
     * Uses the same rule as BasePsrsonalInfo.getAvatarPath: null or empty gives null, a value
     * starting with http is returned unchanged, and anything else goes through createOssFileUrl
     * with "dwsoft-userinfo".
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
