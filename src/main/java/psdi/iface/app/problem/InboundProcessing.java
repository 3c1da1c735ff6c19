/*
 * Inbound integration handler whose only added step runs the inherited class-structure setup for
 * the PROBLEM table.
 */
package psdi.iface.app.problem;

import java.rmi.RemoteException;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class InboundProcessing extends StatefulMicSetIn {

	public InboundProcessing() throws MXException, RemoteException {
		super();
	}

	public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
	{
		// Exact, case-sensitive match; a null tableName would throw here.
		if(tableName.equals("PROBLEM"))
		{
			setClassStructureId(); 
		}
	}


}
