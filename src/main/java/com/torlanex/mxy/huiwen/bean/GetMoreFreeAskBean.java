/*
 * Response envelope whose data is a list of MoreFreeAskItem entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetMoreFreeAskBean extends BaseBean<List<MoreFreeAskItem>> {
}
