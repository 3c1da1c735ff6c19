/*
 * Defines the CI type record that PmComCdmCiTypeSet builds for each row; it keeps the behaviour of
 * CdmCiType and only adds debug logging when a record is built and when it is saved.
 */
package com.ibm.ism.pmgui.app;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.app.citype.CdmCiType;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * CDM CI type with entry logging.
 */
public class PmComCdmCiType extends CdmCiType implements PmComCdmCiTypeRemote {

	private static final long serialVersionUID = -952953348716070633L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
	private static final Class CLAZZ = PmComCdmCiType.class;

	public PmComCdmCiType(final MboSet ms) throws MXException, RemoteException {
		super(ms);

		final String METHOD = "PmComCdmCiType";
		PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
				"Entering PmComCdmCiType");

	}

	@Override
	public void save() throws MXException, RemoteException {
		final String METHOD = "PmComCdmCiType.save";
		PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
				"Entering PmComCdmCiType.save");
		// The logging wraps the inherited save without changing it, so an exception from
		// super.save skips the exit log line and reaches the caller.
		super.save();

		PmUiwidgetsLogHelper.debugExit(CLAZZ, METHOD, "");
	}

}
