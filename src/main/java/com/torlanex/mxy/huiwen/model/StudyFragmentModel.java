/*
 * Implements the study fragment contract's model with no members of its own.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.contract.StudyFragmentContract;

public class StudyFragmentModel implements StudyFragmentContract.Model{
}
