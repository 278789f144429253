/*
 * Holds one free-ask list entry: poster details, category type and code, text, and int read and
 * answer counts.
 */
package com.torlanex.mxy.huiwen.bean;

public class MoreFreeAskItem {

    public long userId;
    public long freeAskId;
    public String nickname;
    public String avatar;
    public String time;
    public String type;
    public String typeCode;
    public String content;
    public int readNumber;
    public int answerNumber;

}
