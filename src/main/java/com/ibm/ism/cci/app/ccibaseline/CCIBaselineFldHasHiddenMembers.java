/*
 * When the field is initialized, it asks the owning baseline object for hasUnauthorizedMembers
 * and, when that is true, writes true into this field before the superclass initialization runs.
 * Entry and exit are logged at debug level.
 */
package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field class for CCIBASELINE.HASHIDDENMEMBERS. It sets the value to true
 * when the baseline has members the user is not authorized to see.
 */
public class CCIBaselineFldHasHiddenMembers extends MboValueAdapter
		implements CCIBaselineConstants {
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";
	/**
	 * Passed to PmCciLogHelper so the debug entries name this class.
	 */
	private static final Class CLASS = CCIBaselineFldHasHiddenMembers.class;

	public CCIBaselineFldHasHiddenMembers(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	public void initValue() throws MXException, RemoteException {

		final String METHOD = "initValue";

		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		MboValue hasHiddenMembersField = this.getMboValue();
		// The owning object must implement CCIBaselineRemote, or this cast throws
		// ClassCastException.
		CCIBaselineRemote baseline = (CCIBaselineRemote) hasHiddenMembersField
				.getMbo();

		// Only the true case writes; otherwise the field keeps whatever value it held before this
		// call.
		if (baseline.hasUnauthorizedMembers()) {
			// NOACCESSCHECK lets the write go through even when the field is read-only for the
			// user.
			hasHiddenMembersField.setValue(true, MboConstants.NOACCESSCHECK);
		}

		super.initValue();

		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return;
	}

}
