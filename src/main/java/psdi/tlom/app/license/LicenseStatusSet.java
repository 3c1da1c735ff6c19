/*
 * Plain set of license status rows that adds nothing to MboSet except building LicenseStatus
 * records.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The status history of licenses (TLOAMLICSTATUS).
 */
public class LicenseStatusSet extends MboSet implements LicenseStatusSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public LicenseStatusSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        // The base set calls this for each record object it creates, and the set passed in becomes
        // the record's set.
        return new LicenseStatus(ms);
    }
}
