package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The conditions a service agreement applies under (PLUSPAPPLCOND), each a PlusPAppliesToCond; rows
 * are added only while the agreement may change.
 */
public class PlusPAppliesToCondSet extends PlusPAppliesToTableSet
{
    public PlusPAppliesToCondSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPAppliesToCond(ms);
    }
}
