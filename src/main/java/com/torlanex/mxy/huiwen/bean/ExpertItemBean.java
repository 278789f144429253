/*
 * Response envelope whose data is a list of ExpertItem entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class ExpertItemBean extends BaseBean<List<ExpertItem>> {
}
