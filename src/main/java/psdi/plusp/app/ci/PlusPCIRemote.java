package psdi.plusp.app.ci;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.util.MXException;

/** Adds to the list of methods supported by remote CI MBOs.
 */
public interface PlusPCIRemote extends CIRemote {
	
	/**
	 * @return The Log info for this MBO. It should contain at least cinum as attribute
	 * @throws RemoteException
	 * @throws MXException
	 */
	String getLogInfo() throws RemoteException, MXException;
    
    /**
     * Sync action mode makes the next save compare CI and asset customers even when no association
     * changed.
     */
    void setSyncAction(boolean value) throws RemoteException;

	boolean isSyncAction() throws RemoteException;
}
