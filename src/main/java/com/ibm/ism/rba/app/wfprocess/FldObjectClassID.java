/*
 * Classification-structure field that takes its object name from the OBJECTNAME value of the
 * record owning the field, not from the inherited default.
 */
package com.ibm.ism.rba.app.wfprocess;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldClassStructureId;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldObjectClassID extends FldClassStructureId {
	 public FldObjectClassID(MboValue mbv) throws RemoteException, MXException  {
		 super(mbv);
	 }
	
	  @Override
	public String getObjectName() throws psdi.util.MXException,
				java.rmi.RemoteException {

			MboRemote thisMbo = getMboValue().getMbo();
			
			return thisMbo.getString("OBJECTNAME");
		}
}
