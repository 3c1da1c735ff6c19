package psdi.plusp.app.pluspbill;

import psdi.mbo.MboRemote;

/**
 * Remote view of a bill batch status history row.
 */
public interface PlusPBatchStatusHistoryRemote extends MboRemote
{
}
