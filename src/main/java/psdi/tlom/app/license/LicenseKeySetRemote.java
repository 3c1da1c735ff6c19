package psdi.tlom.app.license;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Remote view of the license key set.
 */
public interface LicenseKeySetRemote extends MboSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Replaces mbo with another mbo.
     *
     * @param replace mbo to replace
     * @param with mbo to replace with
     */
    void replaceMbo(LicenseKey replace, LicenseKey with) throws java.rmi.RemoteException, MXException;

    /**
     * adds the selected license keys to this set
     */
    public void addMbos(psdi.mbo.MboSetRemote mbos) throws java.rmi.RemoteException, psdi.util.MXException ;
}
