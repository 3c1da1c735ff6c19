package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a security group with customer restrictions.
 */
public interface PlusPMaxGroupRemote extends MboRemote
{
    void resetSecGroupCustRestrictions(MboSetRemote custObjects) throws MXException, RemoteException;
}
