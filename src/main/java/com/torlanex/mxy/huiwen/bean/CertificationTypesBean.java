/*
 * Response envelope whose data is a list of Certification entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class CertificationTypesBean extends BaseBean<List<Certification>> {

}
