/*
 * Plain holder for a token response: expiration, security token, status and access key fields.
 */
package com.torlanex.mxy.huiwen.bean;

public class GetTokenBean {

    public String Expiration;
    public String SecurityToken;
    public String status;
    public String AccessKeyId;
    public String AccessKeySecret;

}
