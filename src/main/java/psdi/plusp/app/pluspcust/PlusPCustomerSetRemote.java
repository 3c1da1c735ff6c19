/*
 * Adds two remote calls to the generic set view: a boolean switch for the multi-customer selection
 * dialog, and one taking another customer set as source.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of customers.
 */
public interface PlusPCustomerSetRemote extends MboSetRemote
{
    void setSelectMultiCustomersDialog(boolean selectMultiCustomersDialog) throws RemoteException;

    void copyCustomersToTarget(MboSetRemote sourceCustomerSet) throws psdi.util.MXException, RemoteException;
}
