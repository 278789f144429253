/*
 * Followed-expert entry with identity, honor and time; avatar handling is inherited.
 */
package com.torlanex.mxy.huiwen.bean;

public class FollowExpert extends BasePsrsonalInfo {
    public String userId;
    public String nickname;
    public String certifiedNames;
    public String honor;
    public String time;
}
