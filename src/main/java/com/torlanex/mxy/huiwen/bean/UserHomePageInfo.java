/*
 * Groups a user's home page data: a profile part on BasePsrsonalInfo, one reward-ask answer
 * summary, one free-ask summary and an owner flag. RewardAskInfo resolves its expert avatar by the
 * same rule as MyConsultDetails: null when missing, unchanged when it starts with http, otherwise
 * a URL from DianWenConstants.createOssFileUrl with the fixed dwsoft-userinfo name.
 */
package com.torlanex.mxy.huiwen.bean;

import com.torlanex.mxy.huiwen.DianWenConstants;

public class UserHomePageInfo {

    public HomePageUserInfo userInfo;
    public RewardAskInfo rewardAsk;
    public FreeAskInfo freeAsk;
    public boolean owner;

    public static class HomePageUserInfo extends BasePsrsonalInfo {

        public String nickname;
        public String company;
        public String duty;

    }

    public static class RewardAskInfo {

        public long answerId;
        public String expertId;
        public String expertNickname;
        public String expertAvatar;//如果资源不是http开头,说明来自oss
        public String rewardAskId;
        public String time;
        public String questionsContent;
        public boolean answerOwner;

        public int learnNumber;
        public String answerContent;
        public String answerPhotos;
        public String answerVoice;
        public boolean praise;
        public int praiseNumber;
        public boolean best;
        public boolean learned;

        /**
         * Reads expertAvatar on each call with no caching, so a changed field shows up on the next
         * call.
         */
        @SuppressWarnings("all")
        public String getAvatarPath() {
            // Null and empty both give null, so callers need only one check for no avatar.
            if (expertAvatar == null || expertAvatar.equals("")) {
                return null;
            }

            // 如果已经是一个网络图片地址 则直接返回
            if (expertAvatar.startsWith("http")) {
                return expertAvatar;
            }

            // 否则当做oss存储的资源

            return DianWenConstants.createOssFileUrl("dwsoft-userinfo", expertAvatar);
        }
    }

    public static class FreeAskInfo {

        public String content;
        public int answerNumber;
        public String type;
        public String typeCode;
        public int readNumber;
        public String time;
        public String freeAskId;


    }
}
