/*
 * Multi-site application bean with one extra action, SERVICE, which opens the dialog registered as
 * adrmt.
 */
package psdi.plusp.webclient.beans.plusporg;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.multisite.MultiSiteAppBean;

public class PlusPMultiSiteAppBean extends MultiSiteAppBean
{

    public PlusPMultiSiteAppBean()
    {
    }

    public int SERVICE()
        throws MXException, RemoteException
    {
        clientSession.loadDialog("adrmt");
        // Returns 1, the same value the other event handlers here return.
        return 1;
    }
}
