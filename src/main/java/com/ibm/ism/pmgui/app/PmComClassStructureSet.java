/*
 * Set of class structure records that keeps all base ClassStructureSet behavior. It changes only
 * which object it builds for each row, so every row it loads or adds is a PmComClassStructure;
 * callers reach the set through PmComClassStructureSetRemote.
 */
package com.ibm.ism.pmgui.app;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructureSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmComClassStructureSet extends ClassStructureSet implements PmComClassStructureSetRemote 
{
	 private static final long serialVersionUID = -1904715268267451975L;
		public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	    public PmComClassStructureSet(MboServerInterface ms)
	        throws RemoteException, MXException
	    {
	        super(ms);
	    }

	    /**
	     * The framework calls this each time the set needs a row object, whether it is loading a
	     * row or adding one, and the new row is tied to the set passed in.
	     */
	    protected Mbo getMboInstance(MboSet ms)
	        throws MXException, RemoteException
	    {
	        return new PmComClassStructure(ms);
	    }
}
