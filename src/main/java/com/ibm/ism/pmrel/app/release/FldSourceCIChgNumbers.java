/*
 * Fills this field, on initialization, with a comma-separated list of CHGNUM values from the
 * PMRELCIASSOCSOURCECI related records whose SINUM equals the owning record's PMCHGWOSWIMGRLNID.
 * It then makes the field read-only. Matches are listed in the set's order.
 */
package com.ibm.ism.pmrel.app.release;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSourceCIChgNumbers extends MboValueAdapter {

	private static final Class CLASS = FldSourceCIChgNumbers.class;
	
	public FldSourceCIChgNumbers(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		
	}
	
	// Builds a comma-separated list of the change numbers associated with this source CI
	public void initValue() throws MXException, RemoteException
	{
		final String METHOD="initValue";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		MboSetRemote mboSet = getMboValue().getMbo().getMboSet("PMRELCIASSOCSOURCECI");
		
		PmRelLogHelper.debugNote(CLASS, METHOD, "mboSet.count() = " + mboSet.count()+
									",mboSet.getName()="+mboSet.getName());
        // When the related set is empty the value is left as it was, but the field still becomes
        // read-only below.
        if (!mboSet.isEmpty()) {
            String predwos = "";           
            int count = mboSet.count();
            for (int x = 0; x < count; x++) {
	            if (getMboValue().getMbo().getLong("PMCHGWOSWIMGRLNID") == mboSet.getMbo(x).getLong("SINUM")) {
	            	PmRelLogHelper.debugNote(CLASS, METHOD, "x="+x+",getMboValue().getMbo().getLong(PMCHGWOSWIMGRLNID)="+getMboValue().getMbo().getLong("PMCHGWOSWIMGRLNID"));
	            	 // A comma goes before every match but the first, so matches A1 then B2 give
	            	 // A1,B2.
	            	 if (!predwos.equals("")) {  
		                    predwos = predwos + ",";
		            }
	            	predwos = predwos + mboSet.getMbo(x).getString("CHGNUM");
	            	PmRelLogHelper.debugNote(CLASS, METHOD, "predwos="+predwos);
                
                }
            }
            // If rows exist but none matches, the value becomes an empty string.
            getMboValue().setValue(predwos);
        }
		// Runs whether or not the set was empty.
		getMboValue().setReadOnly(true);
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	}
