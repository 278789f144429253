/*
 * Fixes the BaseBean type parameter to Integer and adds no members.
 */
package com.torlanex.mxy.huiwen.bean;

public class IntegerBaseBean extends BaseBean<Integer> {

}
