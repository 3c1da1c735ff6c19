/*
 * Makes every record of this set a PmcfgReconCIResult by overriding getMboInstance, so each record
 * gets the ticket and work-order creation logic.
 */
package psdi.pmcfg.app.rcnciresult;

import java.rmi.RemoteException;

import psdi.app.rcnresult.ci.ReconCIResultSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmcfgReconCIResultSet extends ReconCIResultSet implements
		PmcfgReconCIResultSetRemote {

	public PmcfgReconCIResultSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,	RemoteException {
		    return new PmcfgReconCIResult(ms);
	}  
	

}
