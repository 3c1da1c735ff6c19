/*
 * Remote interface for a single TAMITDpaHwm record.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;

public interface TAMITDpaHwmRemote extends MboRemote {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
