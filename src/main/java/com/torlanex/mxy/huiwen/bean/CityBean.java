package com.torlanex.mxy.huiwen.bean;

/**
 * A city of province.json; name is its only key.
 */
public class CityBean {

    private String name;

    public String getName() {
        return name;
    }
}
