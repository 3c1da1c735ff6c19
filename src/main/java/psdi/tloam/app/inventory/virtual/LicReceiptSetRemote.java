package psdi.tloam.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Contains the license receipt data used during receipt
 */
public interface LicReceiptSetRemote extends NonPersistentMboSetRemote
{
    /**
     * Set of license receipt lines owned by a PO, used to create licenses and record them on
     * receipt.
     */
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    /**
     * Executes license creations and subsequent modifications to objects that
     * are stored in the LicReceipt MboSet
     *
     * @throws MXException
     * @throws RemoteException
     */
    void executeLicenseReceipts() throws MXException, RemoteException;
    
    /**
     *  Creates a default license for each selected license receipt line.
     * @return the message listing the created licenses
     * @throws MXException
     * @throws RemoteException
     */
    String licrecptcreate() throws MXException, RemoteException;
}
