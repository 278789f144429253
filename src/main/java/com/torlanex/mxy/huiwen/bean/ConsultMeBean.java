/*
 * Response envelope whose data is a list of ConsultMeItem entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class ConsultMeBean extends BaseBean<List<ConsultMeItem>> {
}
