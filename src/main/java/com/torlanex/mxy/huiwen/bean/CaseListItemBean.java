/*
 * Response envelope whose data is a list of CaseListItem entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class CaseListItemBean extends BaseBean<List<CaseListItem>> {
}
