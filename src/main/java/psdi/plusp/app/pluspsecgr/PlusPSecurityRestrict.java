package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A security restriction of a security group.
 */
public class PlusPSecurityRestrict extends Mbo
{
    public PlusPSecurityRestrict(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
