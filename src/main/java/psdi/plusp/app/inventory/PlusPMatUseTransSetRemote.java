package psdi.plusp.app.inventory;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of material use transactions.
 */
public interface PlusPMatUseTransSetRemote extends MboSetRemote
{
}
