/*
 * Holds related-license records, creating each one as a LicenseRelated. It can also answer whether
 * a given license is already linked as a child in this set.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class LicenseRelatedSet extends psdi.mbo.MboSet implements LicenseRelatedSetRemote {

     static final String COPYRIGHT = CopyRight.COPYRIGHT;

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, java.rmi.RemoteException {
        return new LicenseRelated(ms);
    }

    /**
     * LicenseRelatedSet constructor.
     * @param ms psdi.mbo.MboServerInterface
     */
    public LicenseRelatedSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    public boolean isRelLicenseExisted(long licenseid) throws MXException, RemoteException {
        moveFirst();
        // The scan runs by index up to count(), which is evaluated again on each pass. The first
        // record whose CHILDLICID equals licenseid ends the scan with true. For example, children
        // 12 and 30 with licenseid 30 return true at index 1.
        for (int ii = 0; ii < count(); ii++) {
            MboRemote licsw = getMbo(ii);
            long licrelid = licsw.getLong("CHILDLICID");
            if (licrelid == licenseid) {
                return true;
            }

        }
        // An empty set, or a set with no matching child id, gives false.
        return false;
    }
}
