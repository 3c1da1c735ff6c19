package psdi.plusp.app.pluspbill;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of bill batch status history rows.
 */
public interface PlusPBatchStatusHistorySetRemote extends MboSetRemote
{
}
