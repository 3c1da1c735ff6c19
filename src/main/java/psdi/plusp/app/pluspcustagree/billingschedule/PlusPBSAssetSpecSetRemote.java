/*
 * Remote interface for the spec row set, adding no methods to MboSetRemote.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboSetRemote;

public interface PlusPBSAssetSpecSetRemote extends MboSetRemote
{
}
