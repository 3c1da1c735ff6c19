package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The source side of a license transfer; its set does the transfer.
 */
public class TloamLicTransFrom extends NonPersistentMbo {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TloamLicTransFrom(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
}
