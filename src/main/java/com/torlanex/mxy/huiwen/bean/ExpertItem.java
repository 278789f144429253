/*
 * Expert list entry with counts, picture, intro and honor; it inherits avatar resolution from
 * BasePsrsonalInfo.
 */
package com.torlanex.mxy.huiwen.bean;

public class ExpertItem extends BasePsrsonalInfo {
    public long expertId;
    public int acceptConsultNumber;
    public int caseAnalysisNumber;
    public int vieAnswerNumber;
    public String picture;
    public String intro;
    public String nickname;
    public String honor;
    public String certifiedNames;
}
