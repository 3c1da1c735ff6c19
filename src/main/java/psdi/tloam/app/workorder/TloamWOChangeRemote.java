/*
 * Remote interface that adds the duplicate marker to the change work order interface.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOChangeRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public abstract interface TloamWOChangeRemote extends WOChangeRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	boolean isNewDuplicatedItem() throws MXException, RemoteException;
}
