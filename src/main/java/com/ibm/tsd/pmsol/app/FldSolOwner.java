package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * If an owner is specified, the owner group field will be set to null
 */

public class FldSolOwner extends FldPersonID {
	/**
	 * Logger is held per instance; CLASSNAME is shared.
	 */
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<FldSolOwner> CLASSNAME = FldSolOwner.class;

	public FldSolOwner(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		final String METHOD = "action"; //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, "action"); //$NON-NLS-1$
		}

		Mbo solMbo = getMboValue().getMbo();

		// An owner and an owner group cannot both be set: a non-empty owner clears the group, and
		// clearing the owner leaves the group unchanged.
		if (!solMbo.getString("owner").equals("")) //$NON-NLS-1$ //$NON-NLS-2$
			solMbo.setValueNull("ownergroup", 11L); //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, "action"); //$NON-NLS-1$
		}

	}

}
