package psdi.plusp.app.pluspcust;

import psdi.mbo.MboRemote;

/**
 * Remote view of a status history row of a customer.
 */
public interface PlusPCustStatusRemote extends MboRemote
{
}
