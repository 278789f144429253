/*
 * Response envelope whose data is one ExpertServicesStatistics.
 */
package com.torlanex.mxy.huiwen.bean;

public class ExpertServicesStatisticsBean extends BaseBean<ExpertServicesStatistics> {
}
