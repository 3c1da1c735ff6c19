package com.ibm.ism.pmchg.app.blackout;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmChgFldIsGlobal extends MboValueAdapter
{
	private static final Class	CLASS	= PmChgFldIsGlobal.class;

	public PmChgFldIsGlobal()
	{
		super();
	}

	public PmChgFldIsGlobal(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * validates that a global blackout hasn't any CIs associated with it.
	 */
	public void validate() throws MXException, RemoteException
	{
		super.validate();

		MboValue isGlobal = getMboValue();
		Mbo parentMbo = isGlobal.getMbo();
		// The CI set is fetched before the flag check, so it is loaded even when the value is
		// false.
		MboSetRemote cis = parentMbo.getMboSet("PMCHGBOCI");

		// Only the true state is checked, so clearing the flag always passes whatever CIs are
		// attached.
		if (isGlobal.getBoolean() && !cis.isEmpty())
		{
			throw new MXApplicationException("pmchg",
					"BlackoutCannotMarkGlobalWithCIs");
		} // if is global
	}

	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";

		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		super.action();

		MboValue isGlobal = getMboValue();
		Mbo parentMbo = isGlobal.getMbo();
		MboSetRemote cis;
		if (isGlobal.getBoolean()) // blackout is made global
		{
			// The cast assumes this field sits only on the blackout period object; any other owner
			// throws ClassCastException.
			PmChgBlackoutPeriod blackout = (PmChgBlackoutPeriod)parentMbo;
			cis = blackout.getMboSet("PMCHGBOCI");
			PmChgLogHelper.debugNote(CLASS, METHOD, "setting CIs to noadd/nodelete");
			// READONLY locks the CI set while the blackout is global, matching the validate rule
			// that a global blackout has no CIs.
			cis.setFlag(MboConstants.READONLY, true);
		}
		else // blackout is made non-global; allow to add CIs
		{
			cis = parentMbo.getMboSet("PMCHGBOCI");
			PmChgLogHelper.debugNote(CLASS, METHOD, "setting CIs to noadd/nodelete=false");
			// Clears the same flag bits that the global branch sets, so CIs can be added again.
			cis.setFlag(MboConstants.READONLY, false);
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
}
