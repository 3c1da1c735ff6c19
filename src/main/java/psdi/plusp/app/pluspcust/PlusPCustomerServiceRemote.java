/*
 * Exposes the one remote call of PlusPCustomerService, which returns each qualifying parent object
 * name once, without duplicates.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;
import java.util.List;

import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * Remote view of the customer service.
 */
public interface PlusPCustomerServiceRemote extends AppServiceRemote
{
    List<String> getExtraNotPrimaryCustomerAssociationObjects() throws MXException, RemoteException;
}
