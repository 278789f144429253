/*
 * Specializes BaseBean with a single ThirdPortLoginData object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class ThirdPortLoginBean extends BaseBean<ThirdPortLoginData> {

}
