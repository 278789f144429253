/*
 * Implements the trade record contract's model with no members of its own.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.TradeRecordContract;

public class TradeRecordModel implements TradeRecordContract.Model{
}
