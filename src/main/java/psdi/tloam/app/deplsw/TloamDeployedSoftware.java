package psdi.tloam.app.deplsw;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Deployed software record whose deletion also removes its TAMITDPAHWM children.
 */
public class TloamDeployedSoftware extends Mbo implements TloamDeployedSoftwareRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamDeployedSoftware(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	/* (non-Javadoc)
	 * @see psdi.mbo.Mbo#delete(long)
	 */
	public void delete(long i) throws MXException, RemoteException {
		super.delete(i);
		// Related TAMITDPAHWM rows are deleted right after the record itself, using NOACCESSCHECK.
		getMboSet("TAMITDPAHWM").deleteAll(MboConstants.NOACCESSCHECK);
		
	}

}
