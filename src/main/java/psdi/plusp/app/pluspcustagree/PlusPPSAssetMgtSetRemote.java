package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of asset management prices of a price schedule.
 */
public interface PlusPPSAssetMgtSetRemote extends MboSetRemote
{
}
