/*
 * Specializes BaseBean with a single MyConsultDetails object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class MyConsultDetailsBean extends BaseBean<MyConsultDetails> {

}
