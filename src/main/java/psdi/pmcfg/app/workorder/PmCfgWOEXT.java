/*
 * Business object on the generic Mbo base that implements PmCfgWOEXTRemote. Its constructor and
 * add override only delegate to Mbo, so it adds no behavior of its own.
 */
package psdi.pmcfg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmCfgWOEXT extends Mbo implements PmCfgWOEXTRemote 
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5725-E24\n(C)Copyright Acme Software 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    public PmCfgWOEXT(MboSet ms) throws MXException, RemoteException 
    {
    	super(ms);
    }

    public void add() throws MXException, RemoteException
    {
	     super.add();
    }
	
	
	
	
	

}
