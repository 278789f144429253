/*
 * Response envelope whose data is a list of FollowExpert entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class FollowExpertBean extends BaseBean<List<FollowExpert>> {
}
