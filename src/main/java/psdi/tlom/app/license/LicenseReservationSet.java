/*
 * Set of license reservations. Its only customization is creating each record as a
 * LicenseReservation, so the reservation's add, delete and undelete logic applies to every record
 * it builds.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class LicenseReservationSet extends psdi.mbo.MboSet implements LicenseReservationSetRemote {

     static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public LicenseReservationSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new LicenseReservation(ms);
    }
}
