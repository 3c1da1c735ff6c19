/*
 * Non-persistent set whose getMboInstance builds a TamitLicenseVUConvert for each row, so the add,
 * calculateResults and clearAll logic applies to its records.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TamitLicenseVUConvertSet extends NonPersistentMboSet implements
        TamitLicenseVUConvertSetRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new TamitLicenseVUConvert(ms);
    }

    public TamitLicenseVUConvertSet(MboServerInterface ms)
            throws RemoteException {
        super(ms);
    }
}
