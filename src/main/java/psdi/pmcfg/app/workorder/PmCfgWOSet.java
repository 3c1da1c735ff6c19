/*
 * Work order set that inherits all set behaviour from PlusPWOSet and changes only which record
 * class it builds. getMboInstance is the factory hook the base set calls, so members come back as
 * PmCfgWO.
 */
package psdi.pmcfg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.workorder.PlusPWOSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PmCfgWOSet extends PlusPWOSet implements PmCfgWOSetRemote
{
    final static private String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /**
     * Overrides the parent set's factory, so records loaded or added through this set are PmCfgWO
     * rather than the parent's type.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PmCfgWO(ms);
    }

    public PmCfgWOSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
