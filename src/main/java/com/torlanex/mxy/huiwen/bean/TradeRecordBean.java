/*
 * Specializes BaseBean with a list of TradeRecord entries as payload.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class TradeRecordBean extends BaseBean<List<TradeRecord>> {

}
