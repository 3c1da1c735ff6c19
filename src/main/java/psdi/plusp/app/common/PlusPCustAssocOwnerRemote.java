package psdi.plusp.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A record that owns customer associations: it is asked before a customer is added and told after one is added or removed.
 */
public interface PlusPCustAssocOwnerRemote extends MboRemote
{
    void canAddCustomer() throws MXException, RemoteException;
    void canAddCustomer(String customer) throws MXException, RemoteException;
    String getCustomerListToRestrictCommonLookups() throws MXException, RemoteException;
    void postAddCustomer(MboRemote customerAssoc) throws MXException, RemoteException;
    void postRemoveCustomer(MboRemote customerAssoc) throws MXException, RemoteException;
}
