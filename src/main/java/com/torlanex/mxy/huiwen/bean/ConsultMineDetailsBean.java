/*
 * Response envelope whose data is a single ConsultMineDetails.
 */
package com.torlanex.mxy.huiwen.bean;

public class ConsultMineDetailsBean extends BaseBean<ConsultMineDetails> {
}
