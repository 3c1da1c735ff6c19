/*
 * Makes each row of this SLA asset and location set a PlusPSLAAssetLoc; every other behaviour
 * comes from SLAAssetLocSet.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLAAssetLocSet;
import psdi.app.sla.SLAAssetLocSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPSLAAssetLocSet extends SLAAssetLocSet
  implements SLAAssetLocSetRemote
{
  public PlusPSLAAssetLocSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new PlusPSLAAssetLoc(ms);
  }
}
