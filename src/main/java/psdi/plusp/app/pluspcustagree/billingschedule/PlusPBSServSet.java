/*
 * Set for billing-schedule service lines; getMboInstance builds every record as a PlusPBSServ,
 * which carries the cascading copy, delete and undelete of its child list.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MBO SET FOR BILLING SCHEDULE SERV
 */
public class PlusPBSServSet extends PlusPBSBaseSet implements PlusPBSServSetRemote
{

    private static final long serialVersionUID = 9098889523091771209L;

    public PlusPBSServSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPBSServ(ms);
    }

}
