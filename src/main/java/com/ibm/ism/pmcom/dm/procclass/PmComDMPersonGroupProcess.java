/*
 * Data load process for person groups. For PERSONGROUP records, it marks nextgroup as not to be
 * validated before the parent's error check runs.
 */
package com.ibm.ism.pmcom.dm.procclass;

import java.rmi.RemoteException;

import psdi.dm.procclass.DMPersonGroupProcess;
import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PmComDMPersonGroupProcess extends DMPersonGroupProcess
{

	public PmComDMPersonGroupProcess() throws MXException, RemoteException
	{
		
	}


	@Override
	public void checkValidateErrors() throws MXException, RemoteException {
		if(this.mbo.getName().equals("PERSONGROUP"))
		{
			((Mbo) this.mbo).getMboValue("nextgroup").setToBeValidated(false);
		}
		
		super.checkValidateErrors();
	}

}
