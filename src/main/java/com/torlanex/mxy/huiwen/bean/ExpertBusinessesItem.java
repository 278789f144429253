/*
 * Serializable business entry holding a code, a name and a type.
 */
package com.torlanex.mxy.huiwen.bean;

import java.io.Serializable;

public class ExpertBusinessesItem implements Serializable {
    public String code;
    public String name;
    public String type;
}
