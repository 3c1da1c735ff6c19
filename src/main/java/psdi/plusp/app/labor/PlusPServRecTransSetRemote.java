package psdi.plusp.app.labor;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of service receipt transactions.
 */
public interface PlusPServRecTransSetRemote extends MboSetRemote
{
}
