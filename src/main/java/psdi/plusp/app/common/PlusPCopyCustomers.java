package psdi.plusp.app.common;

import java.rmi.RemoteException;

/**
 * Marks objects taking part in the customer synchronization.
 */
public interface PlusPCopyCustomers {

    /**
     * Marks that the customers were already copied, to avoid doing it twice.
     */
	void setCopiedCustomers(boolean value) throws RemoteException;

    /**
     * Remote method to get if customers were already copied.
     */
	boolean hasCopiedCustomers() throws RemoteException;

	/**
     * Remote method to set the object in sync action mode.
     */
    public void setSyncAction(boolean value) throws RemoteException;

	/**
	 * This returns what setSyncAction stored. PlusPCI uses it to force a customer comparison on
	 * save.
	 */
	boolean isSyncAction() throws RemoteException;
}
