/*
 * Sets this field, on initialization, to the number of records in the owning record's
 * PMRELINCLUDEDCHGS related set. It logs entry, the set's count and name, and exit through
 * PmRelLogHelper.
 */
package com.ibm.ism.pmrel.app.release;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldContainedChanges extends MboValueAdapter {

	public FldContainedChanges(MboValue mbv)  throws MXException {
		super(mbv);
  }

	private static final Class CLASS = FldContainedChanges.class;
	
	// Initializes the field with the number of included changes
	public void initValue() throws MXException, RemoteException
	{
		final String METHOD="initValue";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		MboSetRemote mboSet = getMboValue().getMbo().getMboSet("PMRELINCLUDEDCHGS");
		
		PmRelLogHelper.debugNote(CLASS, METHOD, "mboSet.count() = " + mboSet.count()+
									",mboSet.getName()="+mboSet.getName());
		// An empty related set gives 0. count() is called again here after the log line above.
		int count = mboSet.count();
		getMboValue().setValue(count);
		
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}
	

}
