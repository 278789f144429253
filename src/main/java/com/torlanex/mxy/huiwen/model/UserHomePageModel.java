/*
 * Implements the user home page contract's model with no members of its own.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.UserHomePageContract;

public class UserHomePageModel implements UserHomePageContract.Model{
}
