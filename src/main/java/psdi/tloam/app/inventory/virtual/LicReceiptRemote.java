package psdi.tloam.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Object used as an origin of license transactions during a PO receipt.
 */
public interface LicReceiptRemote extends NonPersistentMboRemote
{
    /**
     * License receipt line handled during a PO receipt; the methods below are called per line by
     * LicReceiptSet.
     */
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    /**
     * Creates a default license record for this receipt.
     * @param licensenum The license number
     * @return the message line describing the created license
     */
    String createDefaultLicense(String licensenum) throws RemoteException, MXException;
    /**
     * Update the license capacity and status
     *
     * @param ponum ponumber associated with the license  
     * @throws RemoteException
     * @throws MXException
     */    
    void updateLicense(String ponum) throws RemoteException, MXException;
    /**
     * Update the receipt with the associated license number 
     *
     * @throws RemoteException
     * @throws MXException
     */
    void updateMatRecTrans() throws RemoteException, MXException;
    /**
     * Creates a license transaction object for the current object
     * @throws RemoteException
     * @throws MXException
     */
    void createLicRecTrans() throws RemoteException, MXException;
}
