/*
 * Makes each row of this SLA commitments set a PlusPSLACommitments, so commitment rows reached
 * from PlusPSLA use that class; the rest comes from SLACommitmentsSet.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLACommitmentsSet;
import psdi.app.sla.SLACommitmentsSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPSLACommitmentsSet extends SLACommitmentsSet
  implements SLACommitmentsSetRemote
{
  public PlusPSLACommitmentsSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new PlusPSLACommitments(ms);
  }
}
