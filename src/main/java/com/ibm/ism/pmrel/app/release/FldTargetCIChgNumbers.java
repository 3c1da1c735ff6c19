/*
 * Fills this field, on initialization, with a comma-separated list of CHGNUM values from the
 * PMRELCIASSOCTARGETCI related records whose PTNUM equals the owning record's MULTIID. It then
 * makes the field read-only.
 */
package com.ibm.ism.pmrel.app.release;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldTargetCIChgNumbers extends MboValueAdapter {

	private static final Class CLASS = FldTargetCIChgNumbers.class;
	
	/**
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public FldTargetCIChgNumbers(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}
	
	// Builds a comma-separated list of the change numbers associated with this target CI
	public void initValue() throws MXException, RemoteException
	{
		final String METHOD="initValue";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		MboSetRemote mboSet = getMboValue().getMbo().getMboSet("PMRELCIASSOCTARGETCI");
		
		PmRelLogHelper.debugNote(CLASS, METHOD, "mboSet.count() = " + mboSet.count()+
									",mboSet.getName()="+mboSet.getName());
        // An empty set leaves the value untouched, and the field is still made read-only.
        if (!mboSet.isEmpty()) {
            String predwos = "";           
            int count = mboSet.count();
            for (int x = 0; x < count; x++) {
	            if (getMboValue().getMbo().getLong("MULTIID") == mboSet.getMbo(x).getLong("PTNUM")) {
	                 // The comma is added only once something is already listed, so a single match
	                 // C7 gives C7 and two matches C7, D9 give C7,D9.
	                 if (!predwos.equals("")) {  
		                    predwos = predwos + ",";
		            }
	            	predwos = predwos + mboSet.getMbo(x).getString("CHGNUM");
	            	PmRelLogHelper.debugNote(CLASS, METHOD, "x="+x+",predwos="+predwos);
                
                }
            }
            // With rows but no match, the value is set to an empty string.
            getMboValue().setValue(predwos);
        }
        getMboValue().setReadOnly(true);
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	}
