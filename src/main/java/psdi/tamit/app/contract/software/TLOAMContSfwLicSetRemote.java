/*
 * Remote interface for the contract-line license set, adding no methods beyond MboSetRemote.
 */
package psdi.tamit.app.contract.software;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;


public interface TLOAMContSfwLicSetRemote extends MboSetRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;


}
