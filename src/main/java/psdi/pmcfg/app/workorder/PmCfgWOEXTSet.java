/*
 * Set class for the work order extension records, built on the generic MboSet. The base set calls
 * getMboInstance whenever it needs a member, so every record this set holds is a PmCfgWOEXT.
 */
package psdi.pmcfg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PmCfgWOEXTSet extends MboSet implements PmCfgWOEXTSetRemote
{
    final static private String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

    /**
     * Factory hook used by the base set for each member record; returning PmCfgWOEXT ties this set
     * to that record type.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PmCfgWOEXT(ms);
    }

    public PmCfgWOEXTSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
