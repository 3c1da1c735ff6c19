/*
 * A naming-rule business object that exposes its attribute rows through the NMRATTR relationship
 * and removes those rows together with itself. delete marks the rule first, then walks the related
 * set and deletes each child row not already marked.
 */
package com.ibm.ism.cci.app.namerules;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class Nmr extends Mbo implements NmrRemote
{
	private static final long serialVersionUID = 1414985596266541609L;
	private static final Class CLASS = Nmr.class;
	public static final String REL_GET_ATTRIBUTES_FOR_A_NAMINGRULE = "NMRATTR";

	public Nmr(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public MboSetRemote getNMRAttributes() throws MXException,RemoteException
	{
		final String METHOD = "getNMRAttributes";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		MboSetRemote returnSet = getMboSet(REL_GET_ATTRIBUTES_FOR_A_NAMINGRULE);
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return returnSet;
	}

	public void add()
	throws MXException,RemoteException
	{
		super.add();
	}



	/**
	 * The loop stops at the first index where getMbo returns null, which is past the end of the
	 * set; rows already marked toBeDeleted are skipped, so no row is deleted twice.
	 */
	public void delete(long accessModifier) throws MXException,RemoteException {
		final String METHOD = "delete(long)";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		super.delete(accessModifier);
		NmrAttrSetRemote mboset = (NmrAttrSetRemote)getNMRAttributes();
		if (mboset == null || mboset.isEmpty())
		{
			// -- no attributes
		} else {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting naming rule attributes");

			MboRemote mbo = null;
			for (int i = 0; (mbo = mboset.getMbo(i)) != null; i++)
			{
				// NOACCESSCHECK is passed as the access modifier for deleting the child rows.
				if ( ! mbo.toBeDeleted() ) mbo.delete(MboConstants.NOACCESSCHECK);
			}
		}
		// The related set is closed whether or not it held any rows.
		if (mboset != null)
			mboset.close();

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

}
