/*
 * Minimal free question holding an id, content, category code and photos.
 */
package com.torlanex.mxy.huiwen.bean;

public class FreeAskInfo {
    public long freeAskId;
    public String content;
    public String typeCode;
    public String photos;
}
