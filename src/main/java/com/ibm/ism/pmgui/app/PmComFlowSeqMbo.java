/*
 * Flow sequence record that takes its keys from its owner. add() copies JPNUM, SITEID and ORGID
 * from the owning record, and skipCopyField() keeps those same three fields out of a row copy, so
 * a copied row doesn't carry the source row's keys.
 */
package com.ibm.ism.pmgui.app;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PmComFlowSeqMbo extends Mbo implements PmComFlowSeqMboRemote
{

	private static final long serialVersionUID = -952953348716070633L;
	private static final Class CLASS = PmComFlowSeqMbo.class;

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public PmComFlowSeqMbo(final MboSet ms)
        throws RemoteException
    {
        super(ms);
    }

    public void add()
        throws MXException, RemoteException
    {
		String METHOD = "add";
		PmUiwidgetsLogHelper.debugEntry(CLASS,METHOD,"");
        super.add();
        // The keys come from getOwner(), so rows must be added through a set whose owning record
        // has JPNUM, SITEID and ORGID.
        MboRemote owner = getOwner();
    	// super.add() runs first, so the row is initialized before these owner values are written
    	// over it.
    	setValue("JPNUM", owner.getString("JPNUM"), 11L);
    	setValue("SITEID", owner.getString("SITEID"), 11L);
    	setValue("ORGID", owner.getString("ORGID"), 11L);
		PmUiwidgetsLogHelper.debugExit(CLASS,METHOD,"");
    }

	protected boolean skipCopyField (MboValueInfo mvi)
		throws RemoteException, MXException
	{
					
		// Matching ignores case, so both JPNUM and jpnum are skipped; every other field returns
		// false and is copied as usual.
		if (mvi.getName().equalsIgnoreCase("jpnum") ||
			mvi.getName().equalsIgnoreCase("siteid") || mvi.getName().equalsIgnoreCase("orgid"))
		{		
			return true;
		}
		
		return false;
	}
    
}
