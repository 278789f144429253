/*
 * Empty implementation of ConsultMineDetailContract.Model; it adds no members.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.ConsultMineDetailContract;

public class ConsultMineDetailModel implements ConsultMineDetailContract.Model {
}
