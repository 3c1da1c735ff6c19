/*
 * Computer system business object whose delete cascades: the parent delete runs first, then the
 * related hardware set is marked for deletion.
 */
package psdi.tamit.app.dpldasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.ComputerSystem;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMComputerSystem extends ComputerSystem implements
		TLOAMComputerSystemRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMComputerSystem(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {

		// When nodes are deleted also delete their TAMITDPAHWM records
		super.delete(accessModifier);
		MboSetRemote procSet = getMboSet("TAMITDPAHWM");
		// NOACCESSCHECK lets the cascade run even where the user's own access would not allow
		// deleting those records.
		procSet.deleteAll(MboConstants.NOACCESSCHECK);

	}

}
