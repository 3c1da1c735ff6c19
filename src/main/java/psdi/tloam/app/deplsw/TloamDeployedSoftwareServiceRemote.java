package psdi.tloam.app.deplsw;

import psdi.server.AppServiceRemote;
import psdi.tloam.app.common.CopyRight;

/**
 * Remote interface for the deployed software app service.
 */
public interface TloamDeployedSoftwareServiceRemote extends AppServiceRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
}
