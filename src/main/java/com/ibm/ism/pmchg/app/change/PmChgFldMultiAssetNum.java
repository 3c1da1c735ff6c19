/*
 * Field class for an asset number that, after the inherited action, keeps PMCHGOUTAGE in step with
 * CINUM, ASSETNUM and LOCATION on the same record. When all three are null the outage value is
 * cleared and locked; otherwise an empty value gets a default and the field is unlocked. The
 * inherited action runs first, so the checks see the record as that action leaves it.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.FldMultiAssetNum;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Updated to set PMCHGOUTAGE field accordingly.
 * 
 */
public class PmChgFldMultiAssetNum extends FldMultiAssetNum {
	
	private static final Class<PmChgFldMultiAssetNum> CLASS = PmChgFldMultiAssetNum.class;
	
	public PmChgFldMultiAssetNum(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		final String methodName = "PmChgFldMultiAssetNum";
		PmChgLogHelper.debugEntry( CLASS, methodName, "" );
		
		//Perform whatever the OOTB action performs:
		super.action();
		
		//enable in-outage field only if a CI, location or asset is selected
		Mbo mbo = getMboValue().getMbo();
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
				// Only an empty field gets the default, so an outage value already chosen survives
				// a later change of asset, CI or location.
				mbo.setValue( "pmchgoutage", "!OFFLINE_KEY!", 66L );
			}
			mbo.setFieldFlag("PMCHGOUTAGE", MboConstants.READONLY, false);
		}
		
		PmChgLogHelper.debugExit( CLASS, methodName, "" );		
	}
}
