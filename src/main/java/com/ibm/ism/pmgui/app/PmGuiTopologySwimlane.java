/*
 * Swimlane record with no fields or rules of its own. The constructor only binds the row to its
 * owning set, and PmGuiTopologySwimlaneSet creates these rows.
 */
package com.ibm.ism.pmgui.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PmGuiTopologySwimlane extends Mbo implements PmGuiTopologySwimlaneRemote
{

	private static final long serialVersionUID = -952953348716070633L;	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public PmGuiTopologySwimlane(final MboSet ms)
        throws RemoteException
    {
        super(ms);
    }
}
