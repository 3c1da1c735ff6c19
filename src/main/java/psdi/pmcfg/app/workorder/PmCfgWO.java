/*
 * Work order class for configuration processes built on PlusPWO. Its constructor and add override
 * only call the inherited versions, so creating and adding records behaves exactly as in PlusPWO.
 */
package psdi.pmcfg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.plusp.app.workorder.PlusPWO;
import psdi.util.MXException;

public class PmCfgWO extends PlusPWO implements PmCfgWORemote 
{
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5725-E24\n(C)Copyright Acme Software 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    public PmCfgWO(MboSet ms) throws MXException, RemoteException 
    {
    	super(ms);
    }

    public void add() throws MXException, RemoteException
    {
	     super.add();
    }

}
