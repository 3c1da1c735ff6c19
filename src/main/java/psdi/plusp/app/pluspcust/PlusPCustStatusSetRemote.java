package psdi.plusp.app.pluspcust;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of status history rows of a customer.
 */
public interface PlusPCustStatusSetRemote extends MboSetRemote
{
}
