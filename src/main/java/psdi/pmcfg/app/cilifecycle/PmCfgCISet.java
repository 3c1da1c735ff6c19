package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.app.ci.CISet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * This class is the set of PmCfgCI Mbos.
 */
public class PmCfgCISet extends CISet implements PmCfgCISetRemote
{

    /**
     * Set of CIs whose members are always PmCfgCI instances.
     */
    private static final String COPYRIGHT="\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
        "(C)Copyright Acme Software 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    private static final long serialVersionUID=2L;

    /**
     * The Primary Constructor.
     * 
     * @param ms
     *        The MboServerInterface that backs this set.
     * @exception MXException The multi purpose exception type for this product.
     * @exception RemoteException If there is a communications error.
     */
    public PmCfgCISet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * This method creates a PmCfgCI for the given set.
     * 
     * @param ms
     *        The set that will hold the newly created Mbo instance.
     * @exception MXException The multi purpose exception type for this product.
     * @exception RemoteException If there is a communications error.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // Every Mbo in this set is a PmCfgCI, which other code relies on when it casts.
        return new PmCfgCI(ms);
    }

}
