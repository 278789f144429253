/*
 * Specializes BaseBean with a list of WithdrawalsRecord entries as payload.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class WithdrawalsRecordBean extends BaseBean<List<WithdrawalsRecord>> {

}
