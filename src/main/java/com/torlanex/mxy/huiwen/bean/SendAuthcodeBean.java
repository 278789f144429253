/*
 * Extends raw BaseBean with no type argument and adds no members.
 */
package com.torlanex.mxy.huiwen.bean;

public class SendAuthcodeBean extends BaseBean {

}
