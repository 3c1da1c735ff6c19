/*
 * Applies the object select-all box on an OBJECTSEARCH record to the six object-type boxes and to
 * the text-field controls.
 */
package com.ibm.tsd.pmsearch.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmObjectSearchValidator extends MboValueAdapter {
	
	public PmObjectSearchValidator() {
	}
	
	public PmObjectSearchValidator(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		
		super.action();
		Mbo objMbo = getMboValue().getMbo();
		if( objMbo !=null){
			if( objMbo.getName().equals( "OBJECTSEARCH") ){
				//ischkallobj
				if (objMbo.getBoolean("ischkallobj")) {
					PmObjectSearchEnableAttributes.checkAttribute(objMbo, "isinc", "isprob", "issr", "issoln", "iscatreq", "isoff");
					// Checking the box checks all six types and makes the five text fields and
					// ischkallatt editable. Clearing it unchecks the types and makes those fields
					// read-only, but leaves their values as they were.
					PmObjectSearchEnableAttributes.enableAttribute(objMbo, "isdesc" ,"isdetails" , "issymptom" ,"iscause" ,"isresoln", "ischkallatt");
				}
				if (objMbo.getBoolean("ischkallobj") == false) {
					PmObjectSearchEnableAttributes.uncheckAttribute(objMbo, "isinc", "isprob", "issr", "issoln", "iscatreq", "isoff");
					PmObjectSearchEnableAttributes.disableAttribute(objMbo, "isdesc" ,"isdetails" , "issymptom" ,"iscause" ,"isresoln", "ischkallatt");
				} 
			}
		}
	}
}
