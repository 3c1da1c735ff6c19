/*
 * SLA record set whose actions all work on the owning record: recalculating or clearing SLA target
 * dates through PlusPSLAFinder, listing the SLAs that can still be chosen, and applying service
 * agreements.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLARecordsSet;
import psdi.app.sla.SLARecordsSetRemote;
import psdi.app.sla.SLAUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementSetRemote;
import psdi.util.MXException;

public class PlusPSLARecordsSet extends SLARecordsSet implements SLARecordsSetRemote
{
  public PlusPSLARecordsSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  public void modifySLA()
    throws MXException, RemoteException
  {
    MboRemote owner = getOwner();
    PlusPSLAFinder slaFinder = new PlusPSLAFinder((Mbo)owner);
    slaFinder.calculateMeasurements((Mbo)owner);
  }

  public void clearTargetDates()
    throws MXException, RemoteException
  {
    MboRemote owner = getOwner();
    // Unlike modifySLA, the finder is built without the owner, which is passed only to
    // clearTargetDates.
    PlusPSLAFinder slaFinder = new PlusPSLAFinder();
    slaFinder.clearTargetDates((Mbo)owner);
  }

  public MboSetRemote getSLAsToSelect(boolean activeOnly)
    throws MXException, RemoteException
  {
    MboRemote owner = getOwner();
    // SLAs already in this set are excluded, and and is appended only when that exclusion is
    // non-empty.
    String slanums = SLAUtil.buildExcludingWhere("slanum", "slanum", this);
    if (slanums.length() > 0)
      slanums = slanums + " and ";
    PlusPSLASetRemote ms = (PlusPSLASetRemote)owner.getMboSet("$" + owner.getName() + "_SLA_TEMP", "SLA", "");
    // A temporary SLA set on the owner builds the owner-specific where clause, and the finder
    // returns the SLAs that match it.
    String slaseWhere = slanums + ms.getWhereClause(owner, activeOnly);
     return new PlusPSLAFinder((Mbo)owner).getAppliableSLAsAsMboSet(slaseWhere, activeOnly);
  }

  public void applySLA()
    throws MXException, RemoteException
  {
    MboRemote ownerService = getOwner();
    // The service agreement set reached from the owner applies its agreements to that owner.
    PlusPServiceAgreementSetRemote planSet = (PlusPServiceAgreementSetRemote)ownerService.getMboSet("$serviceagreement_SLA", "SLA", "");

    planSet.apply(ownerService);
  }
}
