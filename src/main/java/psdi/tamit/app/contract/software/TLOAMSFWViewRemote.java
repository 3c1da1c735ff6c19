/*
 * Remote calls on a software view contract, which its lines use to refresh the contract's fully
 * licensed state.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.app.contract.software.SFWViewRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface TLOAMSFWViewRemote extends SFWViewRemote
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**
	 * Lines pass their own line set here after licenses, quantities or deletions change.
	 */
	void setFullyLic(MboSetRemote sfwLicenseSet) throws MXException, RemoteException;

	void canDeleteAssociation() throws MXException, RemoteException;
}
