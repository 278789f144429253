/*
 * Free question list entry; freeAskId is a String here, while FreeAskDetail and FreeAskInfo hold
 * it as a long.
 */
package com.torlanex.mxy.huiwen.bean;

public class FreeAskItem extends BasePsrsonalInfo {
    public String freeAskId;
    public String time;
    public long userId;
    public String typeCode;
    public String nickname;
    public String type;
    public String certifiedNames;
    public String content;
    public int readNumber;
    public int answerNumber;
}
