/*
 * Set of license records. Its only customization is that each record it creates is a License, so
 * license-specific behavior applies to everything fetched or added through it.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class LicenseSet extends psdi.mbo.MboSet implements LicenseSetRemote {

     static final String COPYRIGHT = CopyRight.COPYRIGHT;


    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, java.rmi.RemoteException {
        return new License(ms);
    }

    /**
     * LicenseSet constructor.
     * @param ms psdi.mbo.MboServerInterface
     */
    public LicenseSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }
}
