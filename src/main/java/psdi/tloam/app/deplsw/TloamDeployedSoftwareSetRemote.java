/*
 * Remote type of the deployed software set. It exposes setUseException so remote callers can write
 * a use exception and its justification onto the set's records.
 */
package psdi.tloam.app.deplsw;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface TloamDeployedSoftwareSetRemote extends MboSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	public void setUseException(String newUseException, String newJustificationRemarks) throws MXException, RemoteException;
}
