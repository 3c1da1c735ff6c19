package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Holds the single cost input record used as parent of the cost and distribution child sets.
 */
public class LicenseCostInputSet extends NonPersistentMboSet implements LicenseCostInputSetRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    return new LicenseCostInput(ms);
  }

  public LicenseCostInputSet(MboServerInterface ms) throws java.rmi.RemoteException {
    super(ms);
  }

  /**
	 * Setup adds the cost input mbo that serves as parent for any child sets
	 * 
	 * @return the cost input mbo to be used by any child sets
	 */
  public MboRemote setup() throws MXException, RemoteException {
    // Each call adds another record; callers expect the newly added one as the parent.
    MboRemote costInput = add();

    return costInput;
  }

  /**
   * Nothing is run here; the work happens in the record's createCost and createLicenseTrans.
   */
  public void execute() throws MXException, RemoteException {
    return;

  }
}
