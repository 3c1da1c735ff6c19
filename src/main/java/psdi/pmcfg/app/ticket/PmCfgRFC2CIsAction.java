/*
 * Copies the CIs of a change work order onto a service request. The change number comes from the
 * request's CHANGENUM specification value. The change work order is looked up by that number and
 * the request's site. Its ALLCI rows are then copied into the request's ALLMULTIASSETLOCCI set. A
 * missing attribute, a null value or no matching work order leaves the request's CIs unchanged,
 * and nothing is saved here.
 */
package psdi.pmcfg.app.ticket;

import com.ibm.ism.pmcom.PmComSR;

import java.rmi.RemoteException;

import psdi.app.workorder.MultiAssetLocCISetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

/**
 * This class is for copying CIs from Change Request Workorder to Configuration Request
 */
public class PmCfgRFC2CIsAction implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmCfgRFC2CIsAction.class;
	
	public PmCfgRFC2CIsAction(){}

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		
		copyCIs(mbo, params);
		
	}
	
	public static void copyCIs(MboRemote mbo, Object[] params)
	throws MXException, RemoteException {
		
		String methodName = "copyCIs";
		
		PmCfgLogHelper.debugEntry( CLASS, "copyCIs(mbo,params)", "" );
		
		if(mbo instanceof PmComSR){
			String siteid = ((PmComSR)mbo).getString("siteid");
			MboSetRemote ticketSpecSet = ((PmComSR)mbo).getMboSet("PMCOMSRSPECCLASS");
			// The QBE filter keeps only the CHANGENUM attribute row, and reset reruns the query so
			// getMbo sees the filtered set.
			ticketSpecSet.setQbe("ASSETATTRID", "CHANGENUM");
			ticketSpecSet.reset();
			// getMbo(0) is null when the request has no CHANGENUM attribute, and no RFC is
			// read then.
			MboRemote changeSpec = ticketSpecSet.getMbo(0);
			// RFCID stays null both when the attribute row is absent and when its ALNVALUE is
			// null.
			String RFCID = changeSpec!=null && !changeSpec.isNull("ALNVALUE")?changeSpec.getString("ALNVALUE"):null;
			
			if(null!=RFCID) {
				
				PmCfgLogHelper.debugNote( CLASS, "copyCIs(mbo,params)", "This request RFC is " + RFCID );
				// Both wonum and siteid must match, so a change number from another site is not
				// found and nothing is copied.
				MboRemote wochange = PmCfgUtil.getUniqueMbo(mbo, "WOCHANGE", new String[]{"wonum","siteid"}, new String[]{RFCID,siteid});
				if(wochange!=null) {
					PmCfgLogHelper.debugNote( CLASS, "copyCIs(mbo,params)", "Change Workorder(" + wochange.getString("wonum") + ") is found." );
					MultiAssetLocCISetRemote changeCISet = (MultiAssetLocCISetRemote)wochange.getMboSet("ALLCI");
					MboSetRemote cfgCISet = (MultiAssetLocCISetRemote)((PmComSR)mbo).getMboSet("ALLMULTIASSETLOCCI");
					// The copy adds rows to the request's set; they are written when the request
					// itself is saved.
					changeCISet.copy(cfgCISet);
					PmCfgLogHelper.debugNote( CLASS, "copyCIs(mbo,params)", "CIs are copied to this request from change workorder." );
				}
			}
			
			PmCfgLogHelper.debugNote( CLASS, "copyCIs(mbo,params)", "This request status is changed to INPROG" );


		}
		
		PmCfgLogHelper.debugExit( CLASS, "copyCIs(mbo,params)", "" );
		
	}
	
}
