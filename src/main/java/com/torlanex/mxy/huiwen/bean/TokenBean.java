/*
 * Holds a token string together with its expiry as a long.
 */
package com.torlanex.mxy.huiwen.bean;

public class TokenBean {

    public String token;
    public long tokenExpires;

}
