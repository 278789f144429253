/*
 * Empty implementation of the contract's Model interface, with no state or behavior.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.MyFreeQuestionContract;

public class MyFreeQuestionModel implements MyFreeQuestionContract.Model{
}
