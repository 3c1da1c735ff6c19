/*
 * Deletes the license allocations the user selected, saves the deletion, recalculates available
 * capacity on each affected license and shows the deleted license numbers in a message box.
 * execute passes the same selection vector to recalculateAvailableCapacity after the save, which
 * reads each allocation's licensenum and orgid to find its license.
 */
package psdi.tamit.webclient.beans.asset;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class TAMITManageLicenseAllocationsBean extends DataBean {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	private static final Class CLASS = TAMITManageLicenseAllocationsBean.class;
	
	/**
	 * Joins license numbers for the message; selections with LICENSENUM L1 and L2 give "L1,L2".
	 */
	final static String LICENSENUM_SEPARATOR = ",";
	
	/**
	 * handle deleting software allocations
	 */
	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		 		
		Vector selected = getSelection();
		int count = selected.size();
		// With nothing selected, nothing is deleted or shown, and 1 is still returned.
		if (count < 1) return 1;	
		
		// delete the selected allocations
		int numberOfSelected = selected.size();
		StringBuffer licenseAllocDeleted = new StringBuffer();
		MboRemote targetMbo = null;
		// Set after the first append, so the separator goes only between numbers.
		boolean needSeparator = false;
		for (int i = 0; i < numberOfSelected; i++) {
			targetMbo = (MboRemote) selected.get(i);
			if (needSeparator) licenseAllocDeleted.append(LICENSENUM_SEPARATOR);			
			licenseAllocDeleted.append(targetMbo.getString("LICENSENUM"));
			needSeparator = true;					
			targetMbo.delete();
		}		
		// One save, through the set of the last selected record, commits the loop's deletions;
		// targetMbo is set here because the empty case returned above.
		targetMbo.getThisMboSet().save();
		
		// recalculate capacity
		recalculateAvailableCapacity(selected);
		
		// write transaction message.
		String[] params = new String[] {licenseAllocDeleted.toString()};
		
		if (BidiUtils.isBidiEnabled()) {
    		// With bidirectional text enabled, the joined list is reshaped for the LICENSENUM
    		// attribute and the user's language before display.
    		params[0] = BidiUtils.buildAndPush(targetMbo.getName(), "LICENSENUM", params[0], targetMbo.getUserInfo().getLangCode());
    	}
		clientSession.showMessageBox("LICENSE" , "licenseSwAllocationsDeletedInfo" , params);
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}	
	
	private void recalculateAvailableCapacity(Vector licenseAllocations) throws RemoteException, MXException {		
		final String METHOD = "recalculateAvailableCapacity";

		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
//		recalculate available capacity counts on licenses.	
		for (int i = 0; i < licenseAllocations.size(); i++) {
			MboRemote licAllocation = (MboRemote) licenseAllocations.get(i);
			// Looks up the license by the allocation's licensenum and orgid; an allocation with no
			// matching license is skipped.
			MboSetRemote licenseSet = licAllocation.getMboSet("$TAMITManageLicenseAllocationsBean.TLOAMLICENSE", "TLOAMLICENSE", "licensenum=:licensenum and orgid=:orgid");
			if (!licenseSet.isEmpty()) {
				LicenseRemote license = (LicenseRemote) licenseSet.getMbo(0);
				license.calculateCapacity();	
				licenseSet.save();
				licenseSet.close();					
			}
		}
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}				
}
