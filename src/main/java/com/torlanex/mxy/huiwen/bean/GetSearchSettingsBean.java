/*
 * Response envelope whose data is one SearchSettings.
 */
package com.torlanex.mxy.huiwen.bean;

public class GetSearchSettingsBean extends BaseBean<SearchSettings> {
}
