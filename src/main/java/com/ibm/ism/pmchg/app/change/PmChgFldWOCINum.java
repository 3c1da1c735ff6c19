/*
 * Field class for the work order CI number that, after the inherited action, re-derives
 * PMCHGOUTAGE from whether CINUM, ASSETNUM and LOCATION on the owning record are all null. In that
 * case the value is cleared and the field locked read-only; otherwise the field is unlocked and an
 * empty value gets a default.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.plusp.app.workorder.PlusPFldWOCINum;
import psdi.util.MXException;

/**
 * Updated to set PMCHGOUTAGE field accordingly.
 * 
 */
public class PmChgFldWOCINum extends PlusPFldWOCINum {

	private static final Class<PlusPFldWOCINum> CLASS = PlusPFldWOCINum.class;
	
	public PmChgFldWOCINum(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
    	final String methodName = "PmChgFldWOCINum";
		PmChgLogHelper.debugEntry( CLASS, methodName, "" );
    	
    	//Perform whatever the OOTB action performs:
    	super.action();

		//enable in-outage field only if a CI, location or asset is selected
		Mbo mbo = getMboValue().getMbo();
		// Example: clearing the CI while an asset is still set leaves the condition false, so the
		// outage field stays editable.
		if( mbo.isNull( "CINUM" ) && mbo.isNull( "ASSETNUM" ) && mbo.isNull( "LOCATION" ))
		{
			PmChgLogHelper.debugNote( CLASS, methodName, "Set Outage field to readonly true" );

			MboValue pmchgOutage = mbo.getMboValue( "PMCHGOUTAGE" );
			pmchgOutage.setValueNull( 66L );
			mbo.setFieldFlag("PMCHGOUTAGE", MboConstants.READONLY, true);
		}
		else
		{
			PmChgLogHelper.debugNote( CLASS, methodName, "Set Outage field to readonly false" );
			if( mbo.isNull( "PMCHGOUTAGE" ))
			{
				mbo.setValue( "pmchgoutage", "!OFFLINE_KEY!", 66L );
			}
			mbo.setFieldFlag("PMCHGOUTAGE", MboConstants.READONLY, false);
		}
		PmChgLogHelper.debugExit( CLASS, methodName, "" );		
	}
}
