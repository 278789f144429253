/*
 * Follower entry with id, nickname, certified names and time, plus inherited avatar handling.
 */
package com.torlanex.mxy.huiwen.bean;

public class FollowMeUser extends BasePsrsonalInfo {
    public String userId;
    public String nickname;
    public String certifiedNames;
    public String time;
}
