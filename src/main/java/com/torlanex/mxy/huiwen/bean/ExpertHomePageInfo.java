/*
 * Aggregate payload for an expert's home page: the expert profile, one reward question with its
 * answer, one case analysis and an owner flag. The nested ExpertInfo inherits avatar resolution
 * from BasePsrsonalInfo, while RewardAskInfo keeps its own private questioner avatar and repeats
 * that resolution rule.
 */
package com.torlanex.mxy.huiwen.bean;

import com.torlanex.mxy.huiwen.DianWenConstants;

public class ExpertHomePageInfo {
    public ExpertInfo userInfo;
    public RewardAskInfo rewardAsk;
    public CaseAnalysisInfo caseAnalysis;
    public boolean owner;

    /**
     * Separate from the top-level ExpertInfo class in this package. This one extends
     * BasePsrsonalInfo and adds the expert's counts, price text and a followed flag.
     */
    public static class ExpertInfo extends BasePsrsonalInfo {
        public String business;
        public String certifiedNames;
        public String nickname;
        public String realname;
        public String company;
        public String consultPrice;
        public String duty;
        public String honor;
        public int acceptConsultNumber;
        public int caseAnalysisNumber;
        public int answerNumber;
        public boolean followed;
        public String intro;
    }

    public static class RewardAskInfo {

        /**
         * Private, with no setter or raw getter in this class, so callers reach it only through
         * getAvatarPath.
         */
        private String questionerAvatar;

        public long rewardAskId;
        public long questionerUserId;
        public String questionerNickName;
        public int praiseNumber;
        public String questionsContent;
        public int learnNumber;
        public String answerContent;
        public String answerVoice;
        public String answerPhotos;
        public boolean best;
        public String time;
        public boolean praise;
        public long answerId;
        public boolean learned;

        /**
         * 获取实际的人像文件路径
         */
        public String getAvatarPath() {
            // For example, an empty questionerAvatar gives null and a value starting with http is
            // returned as is. Any other value is passed with "dwsoft-userinfo" to
            // createOssFileUrl.
            String avatar = null;
            //只有非空字符串才有效
            if (this.questionerAvatar != null && !this.questionerAvatar.equals("")) {
                avatar = this.questionerAvatar.startsWith("http") ? this.questionerAvatar : DianWenConstants.createOssFileUrl(
                        "dwsoft-userinfo", this.questionerAvatar);
            }
            return avatar;
        }
    }
}
