/*
 * Makes each row of this SLA contract set a PlusPSLAContract; every other behaviour is inherited
 * from SLAContractSet.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLAContractSet;
import psdi.app.sla.SLAContractSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPSLAContractSet extends SLAContractSet
  implements SLAContractSetRemote
{
  public PlusPSLAContractSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new PlusPSLAContract(ms);
  }
}
