package psdi.plusp.app.pluspcust;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of response plans of a customer.
 */
public interface PlusPCustRPSetRemote extends MboSetRemote
{
}
