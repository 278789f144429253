/*
 * Specializes BaseBean with a list of LearnUserInfo entries as payload.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class LearnUserListBean extends BaseBean<List<LearnUserInfo>> {

}
