package psdi.plusp.app.pluspso;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of sales order status history rows.
 */
public interface PlusPSOStatusSetRemote extends MboSetRemote
{
}
