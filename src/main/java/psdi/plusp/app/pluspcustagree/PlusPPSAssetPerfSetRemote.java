package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of asset performance prices of a price schedule.
 */
public interface PlusPPSAssetPerfSetRemote extends MboSetRemote
{
}
