package psdi.plusp.app.pluspcust;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the set of SLAs of a customer.
 */
public interface PlusPCustSLASetRemote extends MboSetRemote
{
}
