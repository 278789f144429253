/*
 * Summary of one analysis of a case, with the author's identity, praise count, word count, sales,
 * price as text, a purchase flag and an intro.
 */
package com.torlanex.mxy.huiwen.bean;

/**
 * 案例分析
 */
public class CaseAnalyse {

    public long caseAnalysisId;
    public long userId;
    public String avatar;
    public String nickname;
    public String honor;
    public String certifiedNames;
    public int praiseNumber;
    public String putawayTime;
    public int words;
    public int salesVolume;
    public String price;
    public boolean purchased;
    public String intro;

}
