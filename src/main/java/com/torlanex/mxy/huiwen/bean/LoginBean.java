/*
 * Specializes BaseBean with a single LoginData object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class LoginBean extends BaseBean<LoginData> {

}
