package psdi.plusp.app.pluspso;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of sales order owner history rows.
 */
public interface PlusPSOOwnerHistSetRemote extends MboSetRemote
{
}
