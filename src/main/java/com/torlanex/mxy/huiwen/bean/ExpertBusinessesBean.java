/*
 * Response envelope whose data is a list of expert business groups.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class ExpertBusinessesBean extends BaseBean<List<ExpertBusinessesGroup>> {
}
