package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The target side of a license transfer.
 */
public interface TloamLicTransToRemote extends NonPersistentMboRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Gives the target license the next license number of the chosen organization.
     */
    public void setAytoKey(String orgid) throws MXException, RemoteException;
}
