package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseDistributionRemote;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.MXException;

/**
 * Remote view of the cost input record used by the generate-costs dialog.
 */
public interface LicenseCostInputRemote extends NonPersistentMboRemote {

  static final String COPYRIGHT = CopyRight.COPYRIGHT;

  /**
   * Adds one cost line per distribution entry; throws if the distribution set is empty.
   */
  public void createCost(MboSetRemote dist, LicenseRemote license, String s) throws MXException,
          RemoteException;

  /**
	 * Create this LicenseCost line
	 * <p>
	 * 
	 * @param costSet
	 *          The cost set
	 * @param dist
	 *          License Distribution object
	 * @param license
	 *          License object
	 * @param externalAllocTypeValue -
	 *          the external value used to indicate allocation type
	 */
  public void createCost(LicenseCostSetRemote costSet, LicenseDistributionRemote dist,
          LicenseRemote license, String externalAllocTypeValue) throws MXException, RemoteException;

  /**
	 * Create LicTrans for this LicenseCost
	 * <p>
	 * 
	 * @param license
	 *          the license for this trans
	 */
  public void createLicenseTrans(LicenseRemote license) throws MXException, RemoteException;

  // validates the user's inputs before costs are generated
  public void validateUserInputs() throws MXException, RemoteException;
}
