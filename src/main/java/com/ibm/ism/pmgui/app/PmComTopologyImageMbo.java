/*
 * Topology image record whose only rule is read-only protection for stored INTERNAL rows. init()
 * applies that rule once the base Mbo has set up the row, and add() leaves new-row setup to the
 * base class.
 */
package com.ibm.ism.pmgui.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Topology image record; existing rows marked INTERNAL get READONLY when loaded.
 */
public class PmComTopologyImageMbo extends Mbo implements PmComFlowSeqMboRemote
{

	private static final long serialVersionUID = -952953348716070633L;
	

	 public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public PmComTopologyImageMbo(final MboSet ms)
        throws RemoteException
    {
        super(ms);
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
    }
   
    /**
     * For an existing record marked INTERNAL, sets READONLY on this mbo.
     */
    public void init() throws MXException
    {
    	// The base init must run first, because the INTERNAL value is read from the initialized
    	// row.
    	super.init(); //init the parent
    	try
		{
    		// Rows still being added skip the check, so a new row stays editable even if INTERNAL
    		// is set on it.
    		if(!toBeAdded())
    		{
    			boolean isInternal =this.getBoolean("INTERNAL");
    			if(isInternal)
    			{
    				this.setFlag(MboConstants.READONLY, true);
    			}
    		}
		}
		catch (RemoteException re)
		{
			// A RemoteException is printed and swallowed, so init finishes normally and the row is
			// left without READONLY.
			re.printStackTrace();
		}
    	
    }
}
