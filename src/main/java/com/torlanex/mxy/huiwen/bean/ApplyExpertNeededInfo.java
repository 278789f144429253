/*
 * Form payload for an expert application: personal, identity-card and work details, plus a list of
 * certification groups, each holding a type and its certificate object keys.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class ApplyExpertNeededInfo {
    public String realPhoto;
    public String birthdate;
    public int sex;
    public String duty;
    public String nickname;
    public String company;
    public String business;
    public String identityCardFront;
    public String identityCardReverse;
    public String realname;
    public String intro;
    public String locus;
    public List<CertificationsData> certifications;
}
