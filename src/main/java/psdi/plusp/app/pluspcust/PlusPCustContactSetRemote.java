package psdi.plusp.app.pluspcust;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of contacts of a customer.
 */
public interface PlusPCustContactSetRemote extends MboSetRemote
{
}
