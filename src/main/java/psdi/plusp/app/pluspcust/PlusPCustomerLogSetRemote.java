package psdi.plusp.app.pluspcust;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of log entries of a customer.
 */
public interface PlusPCustomerLogSetRemote extends MboSetRemote
{
}
