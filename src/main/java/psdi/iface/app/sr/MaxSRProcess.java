/*
 * Inbound service request handler with the same behaviour as the SR InboundProcessing class: it
 * wraps setAdditionalData in debug entry and exit logging and runs the inherited class-structure
 * setup when the table is SR.
 */
package psdi.iface.app.sr;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MaxSRProcess extends StatefulMicSetIn {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
	private static final Class CLASS = MaxSRProcess.class;
	public MaxSRProcess() throws MXException, RemoteException {
		super();
	}
	
	public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
	{
		String METHOD="setAdditionalData";
		comLogger.debugEntry(CLASS, METHOD);
		// Case-sensitive match on the table name.
		if(tableName.equals("SR"))
		{
			setClassStructureId(); 
		}
		comLogger.debugExit(CLASS, METHOD);
	}
	
}
