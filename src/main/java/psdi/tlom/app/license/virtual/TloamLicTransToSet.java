/*
 * Holds the target side of a license transfer in memory. The framework builds each member through
 * getMboInstance, so every record in the set is a TloamLicTransTo and offers setAytoKey.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Non-persistent set that holds the target side of a license transfer.
 */
public class TloamLicTransToSet extends NonPersistentMboSet {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TloamLicTransToSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new TloamLicTransTo(ms);
    }
}
