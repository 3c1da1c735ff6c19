package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A customer object of a security group.
 */
public class PlusPCustObject extends Mbo
{
    public PlusPCustObject(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
