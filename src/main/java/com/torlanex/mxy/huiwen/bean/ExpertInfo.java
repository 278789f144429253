/*
 * Expert profile with personal and work details and two Certification lists, applyCertifications
 * and certified.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class ExpertInfo {
    public String duty;
    public String locus;
    public String birthdate;
    public String company;
    public int sex;
    public String intro;
    public String business;
    public String nickname;
    public String realPhoto;
    public String realname;
    public List<Certification> applyCertifications;
    public List<Certification> certified;
}
