/*
 * Empty implementation of ExpertCaseAnalysisContract.Model; it adds no members.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.ExpertCaseAnalysisContract;

public class ExpertCaseAnalysisModel implements ExpertCaseAnalysisContract.Model {
}
