/*
 * Case analysis record linked to a case through caseId. It holds praise state, separate case and
 * analysis word counts, category type and code, sales, a price string and a purchase flag.
 */
package com.torlanex.mxy.huiwen.bean;

public class CaseAnalysisInfo {

    public long caseAnalysisId;
    public long caseId;
    public boolean praise;
    public int praiseNumber;
    public String readingTime;
    public int caseWords;
    public int analysisWords;
    public String createTime;
    public String title;
    public String type;
    public String typeCode;
    public int salesVolume;
    public String price;
    public boolean purchased;
    public String intro;
}
