package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * If an owner group is specified, the owner field will be set to null
 */

public class FldSolOwnerGroup extends FldPersonGroup {
	/**
	 * Counterpart of FldSolOwner; each field clears the other.
	 */
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<FldSolOwnerGroup> CLASSNAME = FldSolOwnerGroup.class;

	public FldSolOwnerGroup(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException {
		final String METHOD = "action"; //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugEntry(CLASSNAME, "action"); //$NON-NLS-1$
		}

		Mbo solMbo = getMboValue().getMbo();

		// If this also triggered the owner field's action, the two would clear each other; the
		// flag passed on the next line is what controls whether it does.
		if (!solMbo.getString("ownergroup").equals("")) //$NON-NLS-1$ //$NON-NLS-2$
			solMbo.setValueNull("owner", 11L); //$NON-NLS-1$

		if (comLogger.isDebugEnabled()) {
			comLogger.debugExit(CLASSNAME, "action"); //$NON-NLS-1$
		}

	}

}
