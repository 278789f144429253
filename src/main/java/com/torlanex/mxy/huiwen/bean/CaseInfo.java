/*
 * A case with its category, reading time, word count and the list of analyses written on it.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class CaseInfo {

    public long caseId;
    public String title;
    public String type;
    public String typeCode;
    public String readingTime;
    public int words;
    public List<CaseAnalyse> analyses;

}
