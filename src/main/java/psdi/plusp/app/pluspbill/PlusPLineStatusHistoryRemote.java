package psdi.plusp.app.pluspbill;

import psdi.mbo.MboRemote;

/**
 * Remote view of a bill line status history row.
 */
public interface PlusPLineStatusHistoryRemote extends MboRemote
{
}
