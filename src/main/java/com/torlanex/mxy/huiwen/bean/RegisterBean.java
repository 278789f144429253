/*
 * Specializes BaseBean with a TokenBean payload holding token and expiry.
 */
package com.torlanex.mxy.huiwen.bean;

public class RegisterBean extends BaseBean<TokenBean> {

}
