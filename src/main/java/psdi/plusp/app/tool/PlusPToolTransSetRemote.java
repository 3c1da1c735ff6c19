package psdi.plusp.app.tool;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of tool transactions.
 */
public interface PlusPToolTransSetRemote extends MboSetRemote
{
}
