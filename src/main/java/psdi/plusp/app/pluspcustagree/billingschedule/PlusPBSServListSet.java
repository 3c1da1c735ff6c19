/*
 * Set for service-list lines; getMboInstance builds every record as a PlusPBSServList, with the
 * rest of the set behaviour inherited from PlusPBSBaseSet.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MBO SET BILLING SCHEDULE SERV LIST
 */
public class PlusPBSServListSet extends PlusPBSBaseSet implements
    PlusPBSServListSetRemote
{

    private static final long serialVersionUID = 6664214084800672963L;

    public PlusPBSServListSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPBSServList(ms);
    }

}
