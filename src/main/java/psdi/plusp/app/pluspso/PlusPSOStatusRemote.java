package psdi.plusp.app.pluspso;

import psdi.mbo.MboRemote;

/**
 * Remote view of a sales order status history row.
 */
public interface PlusPSOStatusRemote extends MboRemote
{
}
