/*
 * Copies a PMSCCR record's number down to its SR children: the PMSCCR level saves PMSCCRNUM into
 * the structure's current data, and each SR level reads it back as parent data into PMSCCRID.
 */
package psdi.iface.app.sr;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetIn;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SRMInboundProcessingPMSCCRSR extends MicSetIn  {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
	private static final Class CLASS = SRMInboundProcessingPMSCCRSR.class;
	public SRMInboundProcessingPMSCCRSR() throws MXException, RemoteException {
		super();
	}
	
	public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
	{
		String METHOD="setAdditionalData";
		comLogger.debugEntry(CLASS, METHOD);
		if(tableName.equals("PMSCCR"))
		{
			struc.setCurrentData("PMSCCRNUM",this.mbo.getString("PMSCCRNUM")); 
		}
		if(tableName.equals("SR"))
		{
			MboRemote mbo=null;
			// This holds a value only if the PMSCCR level ran earlier for this parent.
			String pmsccrnum = struc.getParentData("PMSCCRNUM");
			for(int i=0;i<mboSet.getSize();i++)
			{
				mbo = mboSet.getMbo(i);
				// Applied to every SR in the set, not just the current one.
				mbo.setValue("PMSCCRID", pmsccrnum, 3L);
			}
		}
		comLogger.debugExit(CLASS, METHOD);
	}

}
