/*
 * Empty implementation of HomeFragmentContract.Model; it adds no members.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.HomeFragmentContract;

public class HomeFragmentModel implements HomeFragmentContract.Model {
}
