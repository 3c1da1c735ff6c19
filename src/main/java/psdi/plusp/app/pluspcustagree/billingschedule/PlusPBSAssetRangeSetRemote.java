/*
 * Remote interface for the range row set, adding no methods to MboSetRemote.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboSetRemote;

public interface PlusPBSAssetRangeSetRemote extends MboSetRemote
{
}
