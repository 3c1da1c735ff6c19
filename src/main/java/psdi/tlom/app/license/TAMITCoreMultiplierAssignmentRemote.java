/*
 * Remote view of a processor assignment row that exposes the processor copy and the builder of the
 * SELECTPROCESSORS where clause.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public interface TAMITCoreMultiplierAssignmentRemote extends MboRemote
{ 
	final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	public void copyProcessors(MboSetRemote processorSet) throws RemoteException,MXException;
	public String calcListCriteria()throws MXException, RemoteException;
}
