/*
 * Extends LoginData with integer password and mobile-binding status codes.
 */
package com.torlanex.mxy.huiwen.bean;

public class ThirdPortLoginData extends LoginData {

    public int passwordStatus;//0:未设置密码，1：已设置密码
    public int bindMobileStatus;

}
