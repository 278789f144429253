/*
 * A type label together with the business items listed under it.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class ExpertBusinessesGroup {
    public String type;
    public List<ExpertBusinessesItem> expertBusinesses;
}
