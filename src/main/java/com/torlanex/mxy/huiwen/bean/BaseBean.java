/*
 * Generic response envelope in which errcode, success and message wrap a typed data payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class BaseBean<T> {

    public int errcode;
    public boolean encrypt;
    public String message;
    public boolean success;
    public T data;
}
