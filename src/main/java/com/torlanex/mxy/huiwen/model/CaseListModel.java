/*
 * Empty implementation of CaseListContract.Model; it adds no members.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.CaseListContract;

public class CaseListModel implements CaseListContract.Model {
}
