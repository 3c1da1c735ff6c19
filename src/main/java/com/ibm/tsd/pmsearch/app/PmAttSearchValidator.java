/*
 * Runs after a field change on an OBJECTSEARCH record and copies the ischkallatt box onto the five
 * text-field boxes: true checks them all, and false clears them all.
 */
package com.ibm.tsd.pmsearch.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmAttSearchValidator extends MboValueAdapter {
	
	public PmAttSearchValidator() {
	}
	
	public PmAttSearchValidator(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {

		super.action();
		Mbo objMbo = getMboValue().getMbo();

		// A missing record, or a record with another object name, is left unchanged.
		if( objMbo !=null){
			if( objMbo.getName().equals( "OBJECTSEARCH") ){
				//ischkallatt
				if (objMbo.getBoolean("ischkallatt")) {
					PmObjectSearchEnableAttributes.checkAttribute(objMbo, "isdesc", "issymptom","iscause","isresoln","isdetails");
				}
				if (objMbo.getBoolean("ischkallatt") == false) {
					PmObjectSearchEnableAttributes.uncheckAttribute(objMbo, "isdesc", "issymptom","iscause","isresoln","isdetails");
				} 
			}
		}
	}
}
