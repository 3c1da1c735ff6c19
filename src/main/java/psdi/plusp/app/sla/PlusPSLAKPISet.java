/*
 * Makes each row of this SLA KPI set a PlusPSLAKPI, and refuses new KPIs while the owning service
 * agreement is active.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLAKPISet;
import psdi.app.sla.SLAKPISetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPSLAKPISet extends SLAKPISet
  implements SLAKPISetRemote
{
  public PlusPSLAKPISet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new PlusPSLAKPI(ms);
  }

  public void canAdd()
    throws MXException
  {
    try
    {
      MboRemote owner = getOwner();
      // isActive(true) throws invalidStatusTo for an active owner, which blocks the add; an owner
      // that is not a service agreement is never checked.
      if ((owner instanceof PlusPServiceAgreementRemote))
        ((PlusPServiceAgreementRemote)owner).isActive(true);
    }
    catch (RemoteException re) {
      // A RemoteException is printed and rethrown as the system remoteexception error.
      re.printStackTrace();
      throw new MXApplicationException("system", "remoteexception");
    }
  }
}
