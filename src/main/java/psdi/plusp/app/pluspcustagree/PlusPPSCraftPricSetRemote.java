package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of craft prices of a price schedule.
 */
public interface PlusPPSCraftPricSetRemote extends MboSetRemote
{
}
