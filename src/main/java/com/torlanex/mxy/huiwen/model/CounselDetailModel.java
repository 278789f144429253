/*
 * Empty implementation of MyConsultDetailContract.Model; it adds no members.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.MyConsultDetailContract;

public class CounselDetailModel implements MyConsultDetailContract.Model {
}
