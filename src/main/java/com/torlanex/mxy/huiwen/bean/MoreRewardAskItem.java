/*
 * Holds one reward-ask list entry; amount and remainingTime are kept as strings, while learn and
 * answer counts are ints.
 */
package com.torlanex.mxy.huiwen.bean;

public class MoreRewardAskItem {

    public long userId;
    public long rewardAskId;
    public String nickname;
    public String avatar;
    public String time;
    public String type;
    public String typeCode;
    public String content;
    public String amount;
    public String remainingTime;
    public int learnNumber;
    public int answerNumber;

}
