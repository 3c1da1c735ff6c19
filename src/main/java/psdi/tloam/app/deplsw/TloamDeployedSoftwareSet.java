package psdi.tloam.app.deplsw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * MboSet of TloamDeployedSoftware records with set level business logic.
 */

public class TloamDeployedSoftwareSet extends MboSet implements TloamDeployedSoftwareSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamDeployedSoftwareSet(MboServerInterface dbSet) throws MXException, RemoteException {
		super(dbSet);
	} /* TloamDeployedSoftwareSet */

	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	/**
	 * Method getMboInstance() returns instance of TloamDeployedSoftware
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,RemoteException {
		// Records in this set are always TloamDeployedSoftware instances.
		return new TloamDeployedSoftware(ms);
	} //getMboInstance
	
	/*Sets the use exception and its justification on the selected records,
	* or on all records if none are selected
	* @param newUseException (String)
	* @param newJustificationRemarks (String)
	* @throws MXException
	* @throws RemoteException
	*/
	public void setUseException(String newUseException, String newJustificationRemarks) throws MXException, RemoteException {
		
		TloamDeployedSoftwareRemote deployedSoftware = null;
		// The selection is checked once before the loop: with any selection, only selected rows
		// are changed; with none, every loaded row is changed.
		boolean setIsSelected = !getSelection().isEmpty();
		for (int i = 0; (deployedSoftware = (TloamDeployedSoftwareRemote) getMbo(i)) != null; i++) {
			// If there are selected records in the MboSet and the current record is not selected
			// then don't set the values
			if (setIsSelected && !deployedSoftware.isSelected()) {
				continue;
			}
			// The exception and its justification are written together to each affected row.
			deployedSoftware.setValue("tloamuseexcp", newUseException);
			deployedSoftware.setValue("tloamuseexcpjust", newJustificationRemarks);
		}
	} //setUseException
}
