package psdi.plusp.app.pluspbill;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of bill line status history rows.
 */
public interface PlusPLineStatusHistorySetRemote extends MboSetRemote
{
}
