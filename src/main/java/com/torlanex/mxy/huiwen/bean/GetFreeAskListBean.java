/*
 * Response envelope whose data is a list of FreeAskItem entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetFreeAskListBean extends BaseBean<List<FreeAskItem>> {
}
