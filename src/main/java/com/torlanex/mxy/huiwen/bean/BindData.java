/*
 * Login result extended with an integer bindResult, carried as the data of BindMobileBean.
 */
package com.torlanex.mxy.huiwen.bean;

public class BindData extends LoginData {
    public int bindResult;
}
