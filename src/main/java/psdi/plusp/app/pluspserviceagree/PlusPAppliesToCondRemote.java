/*
 * Remote interface for a condition row, exposing the three ways to add a numbered statement and
 * the flag that relaxes delete checks. The ADD constants have the same values as the
 * implementation's statement kinds.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusPAppliesToCondRemote extends MboRemote {

	static final int ADDROW = 0;
	static final int ADDGROUP = 1;
	static final int ADDSUBGROUP = 2;

	void newRow() throws MXException, RemoteException;

	void newGroup() throws MXException, RemoteException;

	void newSubGroup() throws MXException, RemoteException;
	
	void setForMM(boolean isForMM) throws RemoteException;
}
