/*
 * Empty implementation of the contract's Model interface, with no state or behavior.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.OrderDetailContract;

public class OrderDetailModel implements OrderDetailContract.Model {
}
