package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of price rows of a customer agreement.
 */
public interface PlusPPricesSetRemote extends MboSetRemote
{
}
