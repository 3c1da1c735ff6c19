package psdi.tloam.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * A purchase order line that carries software licenses.
 */
public interface POLineRemote extends psdi.app.po.POLineRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Marks the line's receipts complete once its license number is known.
     */
    public void receiptComplete() throws MXException, RemoteException;

    /**
     * Associates the received licenses with the contract of the line.
     */
    public void associateContractLicense(MboSetRemote licenseSet) throws MXException, RemoteException;
}
