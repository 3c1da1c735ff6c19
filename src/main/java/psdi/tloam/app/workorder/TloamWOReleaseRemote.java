/*
 * Remote interface that adds the duplicate marker to the release work order interface.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOReleaseRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public abstract interface TloamWOReleaseRemote extends WOReleaseRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	boolean isNewDuplicatedItem() throws MXException, RemoteException;
}
