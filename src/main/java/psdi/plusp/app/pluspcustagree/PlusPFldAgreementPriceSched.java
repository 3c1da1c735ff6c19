/*
 * Domain for an agreement reference on a price schedule, validated against PLUSPAGREEMENT by org,
 * revision number and agreement. Under a customer owner, the constructor returns before any
 * relationship or criteria is set.
 */
package psdi.plusp.app.pluspcustagree;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcust.PlusPCustomer;
import psdi.util.MXException;

public class PlusPFldAgreementPriceSched extends MAXTableDomain
{
  public PlusPFldAgreementPriceSched(MboValue mbv)
    throws MXException
  {
    super(mbv);
    if ((getMboValue().getMbo().getOwner() instanceof PlusPCustomer)) return;
    setRelationship("PLUSPAGREEMENT", "orgid=:orgid and revisionnum=:revisionnum and agreement=:agreement");
    // A live record lists agreements in its own org; a zombie record takes the org from its owner,
    // and gets no criteria when it has no owner.
    if (!getMboValue().getMbo().isZombie())
      setListCriteria("orgid=:orgid");
    else if (getMboValue().getMbo().getOwner() != null)
      setListCriteria(new SqlFormat(getMboValue().getMbo().getOwner(), "orgid=:orgid").format());
    // A lookup copies orgid, revisionnum and agreement back into the same-named fields.
    setLookupKeyMapInOrder(new String [] {"orgid","revisionnum","agreement"}, new String [] {"orgid","revisionnum","agreement"});
  }
}
