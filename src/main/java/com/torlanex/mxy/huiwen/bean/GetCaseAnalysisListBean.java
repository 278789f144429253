/*
 * Response envelope whose data is a list of CaseAnalyse entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetCaseAnalysisListBean extends BaseBean<List<CaseAnalyse>> {
}
