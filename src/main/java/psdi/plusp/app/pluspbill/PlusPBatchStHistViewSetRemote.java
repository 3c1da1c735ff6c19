/*
 * Remote interface for the PlusPBatchStHistView set, declaring nothing beyond MboSetRemote.
 */
package psdi.plusp.app.pluspbill;

import psdi.mbo.MboSetRemote;

public interface PlusPBatchStHistViewSetRemote extends MboSetRemote
{

}
