/*
 * Response envelope whose data is a list of FollowMeUser entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class FollowMyUserListBean extends BaseBean<List<FollowMeUser>> {

}
