/*
 * Transaction type field backed by the synonym domain named in the attribute's metadata. On change
 * it copies the matching PLUSPGBTRANSTYPE description onto the record and flags a work order owner
 * as modified. Its lookup shows only values whose internal value is ACTUAL.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class PlusPFldType extends SynonymDomain {

  public PlusPFldType(MboValue mbo) {
    super(mbo);
    setDomainId(getMboValue().getMboValueInfo().getDomainId());
  }

  public void action()
  throws MXException, RemoteException

  {
    super.action();

    MboRemote mbo = getMboValue().getMbo();
    // :type binds the record's own type; only the first match is read, and with no match the
    // description stays as it was.
    MboRemote tt = mbo.getMboSet("$GB_SYNONYMDOMAIN", "SYNONYMDOMAIN", "domainid = 'PLUSPGBTRANSTYPE' and value = :type").getMbo(0);
    if (tt != null)
      mbo.setValue("description", tt.getString("description"));

    MboRemote owner = getMboValue().getMbo().getOwner();
    if ( owner != null && owner.isBasedOn("WORKORDER")) {
      // Marks the owner as changed even though none of its own fields were set.
      owner.setModified(true);
    }
  }

  public MboSetRemote getList() throws MXException, RemoteException {
    MboSetRemote listSet = super.getList();
    listSet.setWhere("maxvalue = 'ACTUAL'");
    // reset re-queries with the new where clause; without it the set could keep rows fetched
    // before the filter.
    listSet.reset();
    return listSet;
  }

}
