package psdi.plusp.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

/**
 * Remote view of a customer association of a business object.
 */
public interface PlusPCommonCustAssocMboRemote extends MboRemote {

	public void setExecuteCustAssocEvents(boolean executeCustAssocEvents) throws RemoteException;
}
