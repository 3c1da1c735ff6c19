package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of asset usage prices of a price schedule.
 */
public interface PlusPPSAssetUseSetRemote extends MboSetRemote
{
}
