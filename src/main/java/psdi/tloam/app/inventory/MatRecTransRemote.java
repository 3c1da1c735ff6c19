/*
 * Remote interface for this package's material receipt record. It adds the license sync, status
 * processing, receipt status and work order reference methods to the standard receipt interface,
 * so callers holding the remote type can reach them.
 */
package psdi.tloam.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface MatRecTransRemote extends psdi.app.inventory.MatRecTransRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	public void synchLicTrans() throws RemoteException, MXException;
	
	public String getReceiptStatus() throws MXException, RemoteException ;

	public void processStatus() throws RemoteException, MXException;

	public MboRemote getWOReference() throws MXException, RemoteException;
	
	
}
