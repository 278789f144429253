/*
 * Carries one reward-ask summary and maps its typeCode to an icon resource through
 * DianWenConstants.
 */
package com.torlanex.mxy.huiwen.bean;

import com.torlanex.mxy.huiwen.DianWenConstants;

public class LatestRewardAsk {

    public long rewardAskId;
    public String typeCode;
    public String content;
    public String amount;
    public String nickname;

    /**
     * Passes typeCode as stored, even when null, with false as the second argument.
     */
    @SuppressWarnings("all")
    public int getTypeIconResId() {

        return DianWenConstants.getQuestionCategoryIcon(typeCode,false);
    }

}
