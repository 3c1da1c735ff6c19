package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of customer objects of a security group.
 */
public interface PlusPCustObjectSetRemote extends MboSetRemote
{
    void setBypassCustomerRulesRecriation(boolean bypass) throws RemoteException;
}
