/*
 * Contract for carousel entries, whose subclasses supply the image source typed by T; Banner
 * returns a String URL.
 */
package com.torlanex.mxy.huiwen.bean;

public abstract class BaseCarouselData<T> {
    public abstract T getImageUrlOrResId();
}
