/*
 * Free question detail with category, read and answer counts, photos and its list of FreeAnswer
 * entries; the asker's avatar resolves through BasePsrsonalInfo.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class FreeAskDetail extends BasePsrsonalInfo {
    public long freeAskId;
    public String time;
    public long userId;
    public String content;
    public String nickname;
    public String typeCode;
    public String type;
    public String certifiedNames;
    public int readNumber;
    public int answerNumber;
    public String photos;
    public List<FreeAnswer> answers;
}
