/*
 * Response envelope whose data is a list of ExpenseRecord entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class ExpenseRecordBean extends BaseBean<List<ExpenseRecord>> {
}
