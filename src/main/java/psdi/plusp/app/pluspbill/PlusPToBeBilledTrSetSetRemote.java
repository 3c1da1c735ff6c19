/*
 * Remote contract for the to-be-billed transaction set, adding nothing to the base.
 */
package psdi.plusp.app.pluspbill;

import psdi.mbo.MboSetRemote;

public interface PlusPToBeBilledTrSetSetRemote extends MboSetRemote {

}
