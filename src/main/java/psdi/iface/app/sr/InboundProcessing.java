/*
 * Inbound service request handler that logs entry and exit through the SR logger and runs the
 * inherited class-structure setup for the SR table only.
 */
package psdi.iface.app.sr;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class InboundProcessing extends StatefulMicSetIn {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
	private static final Class CLASS = InboundProcessing.class;
	public InboundProcessing() throws MXException, RemoteException {
		super();
	}

	public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
	{
		String METHOD="setAdditionalData";
		comLogger.debugEntry(CLASS, METHOD);
		// Case-sensitive comparison; any other table name gets only the entry and exit logs.
		if(tableName.equals("SR"))
		{
			setClassStructureId(); 
		}
		comLogger.debugExit(CLASS, METHOD);
	}


}
