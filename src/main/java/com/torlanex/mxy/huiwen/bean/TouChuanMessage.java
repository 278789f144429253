/*
 * Holds push type, message type, content and time, all as strings.
 */
package com.torlanex.mxy.huiwen.bean;

public class TouChuanMessage {
    public String pushType;
    public String msgType;
    public String content;
    public String time;
}
