/*
 * Holds a reward ask's full detail on BasePsrsonalInfo, with permission flags, counts, string ids
 * and amount.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class RewardAskDetail extends BasePsrsonalInfo {

    public boolean allowedAnswer;
    public boolean owner;
    public String nickname;
    public String content;
    public String certifiedNames;
    public int answerNumber;
    public int readNumber;
    public String rewardAskId;
    public String amount;
    public String userId;
    public String typeCode;
    public String time;
    public String type;
    public String remainingTime;
    public String photos;

    /**
     * Nothing here initializes answers, so it stays null unless set.
     */
    public List<RewardAnswer> answers;


}
