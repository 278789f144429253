/*
 * Holds one reward-ask answer: author, content, voice, photos, and praise and learning flags with
 * counts; RewardAskDetail keeps a list of these.
 */
package com.torlanex.mxy.huiwen.bean;

public class RewardAnswer  extends BasePsrsonalInfo{

    public boolean owner;
    public boolean best;
    public String answerId;
    public String userId;
    public String nickname;
    public String certifiedNames;
    public String content;
    public String voice;
    public String photos;
    public String time;
    public boolean praise;
    public int praiseNumber;
    public boolean learned;
    public int learnNumber;
    public String honor;


}
