package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of craft markups of a price schedule.
 */
public interface PlusPCraftMUSetRemote extends MboSetRemote
{
}
