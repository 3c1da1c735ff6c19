package psdi.plusp.app.pluspso;

import psdi.mbo.MboRemote;

/**
 * Remote view of a sales order owner history row.
 */
public interface PlusPSOOwnerHistRemote extends MboRemote
{
}
