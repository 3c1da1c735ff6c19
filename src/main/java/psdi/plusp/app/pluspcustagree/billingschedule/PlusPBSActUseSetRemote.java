/*
 * Remote interface for the actual-use line set, adding no methods to MboSetRemote.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import psdi.mbo.MboSetRemote;

public interface PlusPBSActUseSetRemote extends MboSetRemote
{
}
