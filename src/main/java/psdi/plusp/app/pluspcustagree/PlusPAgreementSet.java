/*
 * Set whose getMboInstance makes every loaded or added row a PlusPAgreement, so that class's
 * agreement rules apply to each record.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPAgreementSet extends MboSet
  implements PlusPAgreementSetRemote
{
  public PlusPAgreementSet(MboServerInterface ms)
    throws MXException, RemoteException
  {
    super(ms);
  }

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new PlusPAgreement(ms);
  }
}
