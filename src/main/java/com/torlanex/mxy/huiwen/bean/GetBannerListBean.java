/*
 * Response envelope whose data is a list of Banner entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetBannerListBean extends BaseBean<List<Banner>> {
}
