/*
 * A certification kind identified by an integer type and a name.
 */
package com.torlanex.mxy.huiwen.bean;

public class Certification {

    public int type;
    public String name;
}
