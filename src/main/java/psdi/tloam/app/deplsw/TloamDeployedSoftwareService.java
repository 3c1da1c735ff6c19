package psdi.tloam.app.deplsw;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;

/**
 * App service for the deployed software objects.
 */

public class TloamDeployedSoftwareService extends AppService implements TloamDeployedSoftwareServiceRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**
	 * Passes the server straight to AppService and adds no behaviour.
	 */
	public TloamDeployedSoftwareService(MXServer mxserver) throws RemoteException {
		super(mxserver);
	}
}
