package com.torlanex.mxy.huiwen.bean;

import java.util.List;

/**
 * 首页案例列表
 */
public class GetHomePageCaseInfoBean extends BaseBean<List<CaseInfo>> {
}
