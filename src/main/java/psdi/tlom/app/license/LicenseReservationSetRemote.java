/*
 * Remote view of the reservation set, adding no methods of its own.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface LicenseReservationSetRemote extends MboSetRemote {
     static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
