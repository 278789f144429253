/*
 * Holds one reward-ask search result on BasePsrsonalInfo; ids are longs here, though
 * RewardAskDetail keeps rewardAskId as a string.
 */
package com.torlanex.mxy.huiwen.bean;

public class RewardAskItem extends BasePsrsonalInfo{

    public long userId;
    public long rewardAskId;
    public String nickname;
    public String certifiedNames;
    public String time;
    public String type;
    public String typeCode;
    public String content;
    public String amount;
    public String remainingTime;
    public int learnNumber;
    public int answerNumber;
}
