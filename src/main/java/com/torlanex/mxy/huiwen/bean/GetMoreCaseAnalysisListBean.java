/*
 * Response envelope whose data is a list of CaseAnalysisInfo entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetMoreCaseAnalysisListBean extends BaseBean<List<CaseAnalysisInfo>> {
}
