/*
 * Expert service summary with income strings, a waiting-consultation count and the consult price.
 */
package com.torlanex.mxy.huiwen.bean;

public class ExpertServicesStatistics {
    public String rewardAnswerIncome;
    public String rewardLearningIncome;
    public int consultWaitNumber;
    public String consultPrice;
}
