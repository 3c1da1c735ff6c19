package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A customer authorization of a security group.
 */
public class PlusPCustAuth extends Mbo
{
    public PlusPCustAuth(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
