/*
 * Remote calls on a software contract line: attaching selected licenses, finding the owning
 * contract, and recomputing the line's licensed state from its contract licenses.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.app.contract.ContractLineRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface TLOAMSFWViewLineRemote extends ContractLineRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	void associateLicenses(MboSetRemote licenseSet)
			throws MXException, RemoteException;

	TLOAMSFWViewRemote getContract() throws RemoteException, MXException;

	/**
	 * When given null, the line reads its own contract license relationship instead.
	 */
	void setSFWLicensed(MboSetRemote contSfwLicenseSet) throws MXException, RemoteException;

}
