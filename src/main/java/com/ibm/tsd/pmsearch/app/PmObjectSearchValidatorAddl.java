/*
 * After a field change on an OBJECTSEARCH record, recomputes from the issrm mode and the
 * object-type boxes which text-field boxes are editable and whether the object select-all box is
 * checked.
 */
package com.ibm.tsd.pmsearch.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmObjectSearchValidatorAddl extends MboValueAdapter {
	
	public PmObjectSearchValidatorAddl() {
	}
	
	public PmObjectSearchValidatorAddl(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		Mbo objMbo = getMboValue().getMbo();
		
		//Set all button ischkallobj, isdesc, ischkallatt correctly
		if( objMbo !=null){
			if( objMbo.getName().equals( "OBJECTSEARCH") ){

				boolean isSRM = objMbo.getBoolean("issrm");
				boolean isSR = objMbo.getBoolean("issr");
				boolean isProblem = objMbo.getBoolean("isprob");
				boolean isIncident = objMbo.getBoolean("isinc");
				boolean isSolution = objMbo.getBoolean("issoln");
				boolean isOffering = objMbo.getBoolean("isoff");
				boolean isCR = objMbo.getBoolean("iscatreq");
				boolean isTicket = false;

				//Set possible cases if there is a check box/value changed in any of the possibilities - 'isdetails' and 'isdesc' value
				if (isSRM && (isSR)) {
					isTicket = true;
				}
				if (isSRM == false && (isSR || isProblem || isIncident) ) {
					isTicket = true;
				}
				if (isTicket) {
					// enableAttribute also unlocks ischkallatt, so choosing any ticket or solution
					// type makes that box editable.
					PmObjectSearchEnableAttributes.enableAttribute(objMbo, "isdesc" ,"isdetails");
				}
				//Set possible cases for 'isdetails' and 'issymptom', 'iscause', 'isresoln' value
				if (isSolution) {
					PmObjectSearchEnableAttributes.enableAttribute(objMbo, "isdesc" ,"isdetails" ,"issymptom", "iscause", "isresoln");
				}
				if (isSolution == false) {
					PmObjectSearchEnableAttributes.disableAttribute(objMbo, "issymptom", "iscause", "isresoln");
				}
				if (isTicket == false && isSolution == false) {
					PmObjectSearchEnableAttributes.disableAttribute(objMbo, "isdesc","isdetails","issymptom","iscause","isresoln", "ischkallatt");
				}
				//Set 'ischkallobj' value
				if( (isSRM && isSolution && isSR && isCR && isOffering) ||  ( isSRM == false && isSolution && isSR && isIncident && isProblem) ) {
					PmObjectSearchEnableAttributes.checkAttribute(objMbo, "ischkallobj");
				}
				// This test is the exact complement of the one above, so ischkallobj always ends
				// set or cleared. issrm mode needs solution, service request, catalog request and
				// offering; otherwise solution, service request, incident and problem are needed.
				if( (isSRM && (isSolution == false || isSR == false || isCR == false || isOffering == false)) || ( isSRM == false && (isSolution == false || isSR == false || isIncident == false || isProblem == false) ) ) {
					PmObjectSearchEnableAttributes.uncheckAttribute(objMbo, "ischkallobj");
				}
				
			}
		}
	}
}
