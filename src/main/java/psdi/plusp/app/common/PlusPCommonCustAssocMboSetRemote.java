package psdi.plusp.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of the set of customer associations of a business object.
 */
public interface PlusPCommonCustAssocMboSetRemote extends MboSetRemote {

	public boolean isDeletingAll() throws RemoteException;

	public MboRemote tryToAddCustomer(MboRemote customer) throws RemoteException, MXException;
}
