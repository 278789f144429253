/*
 * Serializable name and code pair; any added field must also be serializable.
 */
package com.torlanex.mxy.huiwen.bean;

import java.io.Serializable;

public class SubCategory implements Serializable {

    public String name;
    public String code;

}
