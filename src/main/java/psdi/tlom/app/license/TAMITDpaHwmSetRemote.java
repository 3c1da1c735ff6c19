/*
 * Remote interface for a set of TAMITDpaHwm records.
 */
package psdi.tlom.app.license;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;

public interface TAMITDpaHwmSetRemote extends MboSetRemote {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

}
