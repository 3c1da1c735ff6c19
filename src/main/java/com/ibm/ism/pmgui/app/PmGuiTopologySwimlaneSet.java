/*
 * Set of swimlane records that builds each row as a PmGuiTopologySwimlane and can drop a
 * classification group from them. removeClassificationGroup walks every swimlane and, through each
 * one's CCICLASSIFICATIONGROUP set, the groups under it. It stops at the first matching group id,
 * and any error is logged rather than thrown.
 */
package com.ibm.ism.pmgui.app;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * PmGuiTopologySwimlaneSet
 */
public class PmGuiTopologySwimlaneSet extends MboSet implements PmGuiTopologySwimlaneSetRemote
{
	private static final long serialVersionUID = -1904715268267451975L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	//Class used for logging
	private static final Class<PmGuiTopologySwimlaneSet> CLASS = PmGuiTopologySwimlaneSet.class;
	
	public PmGuiTopologySwimlaneSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new PmGuiTopologySwimlane(ms);
    }
    
    /**
     * Removes the first classification group with the given id found in the swimlanes.
     */
    public void removeClassificationGroup(String classificationGroupid)
    {
    	String METHOD = "removeClassificationGroup";
		PmUiwidgetsLogHelper.debugEntry(CLASS,METHOD,"");

		try
		{
			MboRemote swinlane = null;
			boolean found = false;
			// getMbo(i) returns null past the last row, which ends the loop; swimlanes are fetched
			// by index in set order.
			for (int i = 0; (swinlane = getMbo(i)) != null; i++)
			{
				MboRemote classificationGroup = null;
				MboSetRemote classificaitonGroups = swinlane.getMboSet("CCICLASSIFICATIONGROUP");
				// Groups are checked in order. The break leaves this loop after the first match,
				// and the found flag then leaves the outer loop as well.
				for (int j = 0; (classificationGroup = classificaitonGroups.getMbo(j)) != null; j++)
				{
					// The comparison is exact and case-sensitive, and a null argument matches
					// nothing, so the method returns without removing anything.
					if (classificationGroup.getString("classificationgroupid").equals(classificationGroupid))
					{
						// The group is removed by its index j in that swimlane's group set.
						classificaitonGroups.remove(j);
						found = true;
						break;
					}
				}
				if (found) break;
			}
		}
		catch(Exception ex)
		{
			// Any exception, including RemoteException, is logged and swallowed, so a caller can't
			// tell a failure from a search that found no match.
			PmUiwidgetsLogHelper.logException(CLASS,METHOD,ex);
		}
		PmUiwidgetsLogHelper.debugExit(CLASS,METHOD,"");
    }
}
