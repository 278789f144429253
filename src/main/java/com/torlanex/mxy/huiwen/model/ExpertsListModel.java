/*
 * Empty implementation of ExpertsListContract.Model; it adds no members.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.ExpertsListContract;

public class ExpertsListModel implements ExpertsListContract.Model {
}
