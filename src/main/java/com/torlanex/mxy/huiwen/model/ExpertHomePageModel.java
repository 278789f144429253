/*
 * Empty implementation of ExpertHomePageContract.Model; it adds no members.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.ExpertHomePageContract;

public class ExpertHomePageModel implements ExpertHomePageContract.Model {
}
