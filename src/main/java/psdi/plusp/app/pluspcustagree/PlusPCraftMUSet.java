/*
 * Set that builds PlusPCraftMU rows and checks their owner before an add. The superclass check
 * runs first; when the owner is a service agreement, isActive(true) is called on it. A
 * RemoteException is printed and rethrown as an application error.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPCraftMUSet extends MboSet
  implements PlusPCraftMUSetRemote
{
  public PlusPCraftMUSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new PlusPCraftMU(ms);
  }

  public void canAdd() throws MXException
  {
    super.canAdd();
    try
    {
      MboRemote owner = getOwner();
      if ((owner instanceof PlusPServiceAgreementRemote)) {
        ((PlusPServiceAgreementRemote) owner).isActive(true);
      }
    } catch (RemoteException e) {
      e.printStackTrace();
      throw new MXApplicationException("system", "remoteexception");
    }
  }
}
