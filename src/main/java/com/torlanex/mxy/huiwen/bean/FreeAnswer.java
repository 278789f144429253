/*
 * One answer to a free question, with text, photos, voice, real photo and the answerer's inherited
 * avatar.
 */
package com.torlanex.mxy.huiwen.bean;

public class FreeAnswer extends BasePsrsonalInfo {
    public String answerId;
    public String time;
    public String photos;
    public String nickname;
    public String honor;
    public String certifiedNames;
    public String content;
    public String realPhoto;
    public String voice;
}
