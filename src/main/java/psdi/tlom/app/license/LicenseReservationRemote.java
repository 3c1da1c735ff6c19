/*
 * Remote view of a license reservation; it adds no methods of its own.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

public interface LicenseReservationRemote extends MboRemote {
     static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
