/*
 * Groups certificate object keys under one integer certification type.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class CertificationsData {
    public int type;
    public List<String> certificatesObjectKey;
}
