package psdi.plusp.app.pluspcust;

import psdi.mbo.MboRemote;

/**
 * Remote view of a log entry of a customer.
 */
public interface PlusPCustomerLogRemote extends MboRemote
{
}
