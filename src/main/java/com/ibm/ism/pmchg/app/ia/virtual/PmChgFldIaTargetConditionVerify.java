/*
 * Field class that checks and looks up the value against CONDITION rows whose conditionnum equals
 * the owning record's targetcondition attribute. The relationship is set once in the constructor,
 * so every lookup and validation done by the MAXTableDomain base uses it.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PmChgFldIaTargetConditionVerify extends MAXTableDomain {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmChgFldIaTargetConditionVerify> CLASS= PmChgFldIaTargetConditionVerify.class;

	public PmChgFldIaTargetConditionVerify(MboValue mbv) {
		super(mbv);
		String methodName = "init()";
		PmChgLogHelper.debugEntry(CLASS, methodName, "setting relationship conditionnum=:targetcondition ");
		// The :targetcondition bind is filled from the record that owns this field, not from
		// CONDITION.
		setRelationship("CONDITION", " conditionnum=:targetcondition");
		PmChgLogHelper.debugExit(CLASS, methodName, "");
	}
}
