/*
 * Remote interface for the contract-line license object, exposing getContractLine so remote
 * callers can reach the contract line a license row belongs to.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public  interface TLOAMContSfwLicRemote extends MboRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	TLOAMSFWViewLineRemote getContractLine() throws RemoteException, MXException;

}
