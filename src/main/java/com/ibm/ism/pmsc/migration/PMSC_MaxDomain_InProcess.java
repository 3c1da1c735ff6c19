/*
 * Extends the domain migration inbound processing so that MAXDOMVALCOND records of the
 * PMSCACCESSTYPE and PMSCBUILDINGS domains, when placed under a new domain and pointing at
 * PMSCBLDACCESS, have their objectname check turned off. The single override works on the current
 * record held by the parent class and always ends by delegating to the parent's
 * checkValidateErrors.
 */
package com.ibm.ism.pmsc.migration;

import java.rmi.RemoteException;

import psdi.dm.procclass.DMMaxDomainProcess;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PMSC_MaxDomain_InProcess extends DMMaxDomainProcess {
	 public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	public PMSC_MaxDomain_InProcess() throws MXException, RemoteException {
	}
	
	///Skips validation of the objectname field on MAXDOMVALCOND records of the
	///PMSCACCESSTYPE and PMSCBUILDINGS domains that point to PMSCBLDACCESS,
	///when the owning domain is being added.
	
	public void checkValidateErrors() throws MXException, RemoteException {
		
		// Read once and reused for the record-type test and both entry and exit log lines.
		final String mboName = mbo.getName();
		
		    if (INTEGRATIONLOGGER.isDebugEnabled())
		    {
		      INTEGRATIONLOGGER.debug("[Entry] PMSC_MaxDomain_InProcess::checkValidateErrors - "+mboName);
		    }

		// The record-name test ignores case.
		if (mboName.equalsIgnoreCase("MAXDOMVALCOND")) {
			final MboRemote domain=mbo.getOwner();
			// Only a new owning domain qualifies; a missing or existing owner leaves validation as
			// it is.
			if(domain != null && domain.toBeAdded())
			{
				   final String domainid =  mbo.getString("domainid");
				   
				   // Unlike the record-name test, these domain names must match exactly in case.
				   if (domainid!=null && (domainid.equals("PMSCACCESSTYPE") || domainid.equals("PMSCBUILDINGS"))) {
					   if(mbo.getString("objectname").equals("PMSCBLDACCESS")) {
						                   MboValue mv = ((Mbo)mbo).getMboValue("objectname");
						                   
							                if(mv!=null) {
							                  if (INTEGRATIONLOGGER.isDebugEnabled())
							                  {
							                    INTEGRATIONLOGGER.debug("PMSC_MaxDomain_InProcess::checkValidateErrors - Skipping field validation for Object  "+mboName+" and field "+"objectname");
							                  }
												// This must come before super.checkValidateErrors
												// below, which runs the check being skipped.
												mv.setToBeValidated(false);
											} 
										  
							               
						               } 
											
				   }
					}
							   
		   }
		
		 super.checkValidateErrors();
		 if (INTEGRATIONLOGGER.isDebugEnabled())
		  {
		    INTEGRATIONLOGGER.debug("[Exit] PMSC_MaxDomain_InProcess::checkValidateErrors - "+mboName);
		  }
	}
}
