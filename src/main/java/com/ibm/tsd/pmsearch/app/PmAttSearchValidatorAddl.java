/*
 * Keeps the text-field select-all box in step with its five members after a field change on an
 * OBJECTSEARCH record, the reverse direction of PmAttSearchValidator.
 */
package com.ibm.tsd.pmsearch.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmAttSearchValidatorAddl extends MboValueAdapter {
	
	public PmAttSearchValidatorAddl() {
	}
	
	public PmAttSearchValidatorAddl(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		Mbo objMbo = getMboValue().getMbo();
		//Set all button ischkallatt correctly
		if( objMbo !=null){
			if( objMbo.getName().equals( "OBJECTSEARCH") ){
				// The two tests are exact complements, so exactly one of them runs. A single false
				// member clears ischkallatt, and only all five true sets it; for example, isdesc
				// false with the rest true clears it.
				if (objMbo.getBoolean("isdesc") == false || objMbo.getBoolean("issymptom") == false || objMbo.getBoolean("iscause") == false || objMbo.getBoolean("isresoln") == false || objMbo.getBoolean("isdetails") == false){
					PmObjectSearchEnableAttributes.uncheckAttribute(objMbo,"ischkallatt");
				}
				if (objMbo.getBoolean("isdesc") == true && objMbo.getBoolean("issymptom") == true && objMbo.getBoolean("iscause") == true && objMbo.getBoolean("isresoln") == true && objMbo.getBoolean("isdetails") == true){
					PmObjectSearchEnableAttributes.checkAttribute(objMbo,"ischkallatt");
				}
			}
		}
	}
}
