/*
 * Narrows the inherited customer field's lookup list to customers whose status maps to ACTIVE in
 * PLUSPCUSTSTATUS.
 */
package psdi.plusp.app.pluspcust;

import psdi.mbo.MboValue;

public class PlusPFldCustomerInactive extends PlusPFldCustomer
{
  public PlusPFldCustomerInactive(MboValue mbov)
  {
    super(mbov);
    setListCriteria("status in (select value from synonymdomain where maxvalue='ACTIVE' and "
                    + "domainid='PLUSPCUSTSTATUS')");
  }
}
