/*
 * Reward question as listed for an expert, with timing, category, the asker's identity, amount as
 * text and incomeAmount as a number; avatar handling is inherited.
 */
package com.torlanex.mxy.huiwen.bean;

public class ExpertRewardAnswerItem extends BasePsrsonalInfo {
    public long rewardAskId;
    public String type;
    public String time;
    public String typeCode;
    public long userId;
    public String answerTime;
    public String certifiedNames;
    public String amount;
    public String nickname;
    public String remainingTime;
    public String content;
    public double incomeAmount;
}
