/*
 * Downtime-history record that copies its fields from a start and an end ASSETSTATUS row, controls
 * which fields may be edited, and writes edited values back to those rows. setStartAssetStatus and
 * setEndAssetStatus fill the record's fields and keep references to the rows;
 * writeChangesToAssetStatus later pushes any field that differs back onto the kept rows. The asset
 * given through setAssetMbo is the one the start- and end-date field classes use to recompute
 * downtime.
 */
package com.ibm.tsd.pmcom.app.asset.virtual;

import com.ibm.tsd.TSDCommonMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.virtual.ModDowntimeHist;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.ProfileRemote;
import psdi.security.SecurityServiceRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmModDowntimeHist extends ModDowntimeHist  implements PmModDowntimeHistRemote {
	
	/**
	 * Row whose change date is this record's start; it stays null until setStartAssetStatus runs,
	 * and while it is null writeChangesToAssetStatus skips the start side.
	 */
	private MboRemote startAssetStatus;
	
	/**
	 * End-side counterpart of startAssetStatus, set only by setEndAssetStatus.
	 */
	private MboRemote endAssetStatus;

	/**
	 * Asset used for the downtime calculation; getAssetMbo returns null until setAssetMbo is
	 * called, and the date field classes call calculateDownTime on it without a null check.
	 */
	private AssetRemote assetMbo;
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
	private static final Class CLASS = PmModDowntimeHist.class;
	
	public PmModDowntimeHist(MboSet ms) throws MXException,RemoteException {
		super(ms);
		comLogger.debugEntry(CLASS, "PmModDowntimeHist", "");
	}
    
    /**
     * Sets the read-only and required field flags; for a ticket owner without the
     * MANDWNUPD option the record is made read-only.
     * @throws MXException
     */
    public void init() throws MXException {
    	
    	String[] alwaysReadOnly = {"assetnum","siteid","orgid"};
    	String[] required = {"assetnum","downtime","startdate","enddate","startoperational","endoperational","siteid","orgid"};
    	
        // Asset, site and organization are never editable here, and the eight listed fields must
        // be filled before save.
        this.setFieldFlag(alwaysReadOnly,MboConstants.READONLY,true);
        this.setFieldFlag(required,MboConstants.REQUIRED,true);
        
        try {
        	//check owner
        	MboRemote owner = getOwner();
			
			comLogger.debugNote(CLASS, "init", "owner = "+owner.toString());
			
			SecurityServiceRemote securitysvc =(SecurityServiceRemote)MXServer.getMXServer().lookup("SECURITY");
        	ProfileRemote profile = securitysvc.getProfile(this.getUserInfo());
       
	        // On a ticket owner, a user without the MANDWNUPD option for this record's site gets
	        // the whole record read-only; otherwise, including any non-ticket owner, init returns
	        // with only the flags above set.
	        if(owner.isBasedOn("TICKET")&& !profile.getAppOptionAuth("TICKET","MANDWNUPD",getString("siteid")))
	        {
	        	setFlag(MboConstants.READONLY,true);
	        	comLogger.debugNote(CLASS, "init", "ENTERING INSIDE profile");
	        }else{
	        	return;
	        }
        
	    	// Reached only in the read-only case, this also flags each edit field read-only on its
	    	// own.
	    	this.setFieldFlag(new String[]{"startrecordkey","endrecordkey","startdate","enddate","startcode","endcode","startoperational","endoperational","downtime"},MboConstants.READONLY,true);

        } catch(RemoteException re){
        	// Remote failures from the owner, the security lookup or the profile check are
        	// rethrown as an application message carrying the remote error text.
        	throw new TSDApplicationException(TSDCommonMessage.CTGRD00031E_remoteexception,new String[]{re.getMessage()});
        }
    }
    
    public void setAssetMbo(AssetRemote asset) throws MXException, RemoteException {
    	assetMbo = asset;
    }
    
    public AssetRemote getAssetMbo() throws MXException, RemoteException {
    	return assetMbo;
    }
    
    public void setStartAssetStatus(MboRemote assetStatus) throws MXException, RemoteException{
    	comLogger.debugNote(CLASS, "setStartAssetStatus", "assetStatus.getString(\"recordkey\") = " + assetStatus.getString("recordkey"));
		// Start fields take the row's record key, class, change date, operational flag (stored as
		// 1 or 0) and code; the row is kept only after every copy has succeeded.
		setValue("startrecordkey",assetStatus.getString("recordkey"),11L);
		setValue("startrecordclass",assetStatus.getString("recordclass"),11L);
		setValue("startdate",assetStatus.getDate("changedate"),11L);
		setValue("startoperational",(assetStatus.getBoolean("operational"))?"1":"0",11L);
		setValue("startcode",assetStatus.getString("code"),11L);		
		startAssetStatus = assetStatus;
	}
	public void setEndAssetStatus(MboRemote assetStatus) throws MXException, RemoteException {
		comLogger.debugNote(CLASS, "setEndAssetStatus", "assetStatus.getString(\"recordkey\") = " + assetStatus.getString("recordkey"));
		setValue("endrecordkey",assetStatus.getString("recordkey"),11L);
		setValue("endrecordclass",assetStatus.getString("recordclass"),11L);
		setValue("enddate",assetStatus.getDate("changedate"),11L);
		setValue("endoperational",(assetStatus.getBoolean("operational"))?"1":"0",11L);
		setValue("endcode",assetStatus.getString("code"),11L);
		// Unlike the start side, the end row also supplies the downtime, so the record shows the
		// value stored on the end status.
		setValue("downtime",assetStatus.getString("downtime"),11L);
		endAssetStatus = assetStatus;
	}
	public void makeStartAssetStatusReadonly() throws MXException, RemoteException {
		String[] fields = {"startdate", "startrecordkey", "startrecordclass",
				   		   "startcode", "startoperational", "downtime"};
		// The start fields and downtime are locked and also made no longer required.
		this.setFieldFlag(fields,MboConstants.READONLY,true);
		this.setFieldFlag(fields,MboConstants.REQUIRED,false);
	}
	public void makeEndAssetStatusReadonly() throws MXException, RemoteException {
		String[] fields = {"enddate", "endrecordkey", "endrecordclass",
						   "endcode", "endoperational", "downtime"};
		this.setFieldFlag(fields,MboConstants.READONLY,true);
		this.setFieldFlag(fields,MboConstants.REQUIRED,false);
	}
    
	public void writeChangesToAssetStatus() throws MXException, RemoteException{
		if (startAssetStatus != null) {
			comLogger.debugNote(CLASS, "writeChangesToAssetStatus", "startAssetStatus.getString(\"recordclass\") = " + startAssetStatus.getString("recordclass"));
				
			// Each field is written back only when it differs from the row, so a row whose values
			// all match is left untouched.
			if (!startAssetStatus.getString("recordkey").equals(getString("startrecordkey")))
				startAssetStatus.setValue("recordkey", getString("startrecordkey"), 11L);
    
			if (!startAssetStatus.getString("recordclass").equals(getString("startrecordclass")))
				startAssetStatus.setValue("recordclass", getString("startrecordclass"), 11L);
 
			if (!startAssetStatus.getDate("changedate").equals(getDate("startdate")))
				startAssetStatus.setValue("changedate", getDate("startdate"), 11L);
		
			if (!startAssetStatus.getString("operational").equals(getString("startoperational")))
				startAssetStatus.setValue("operational",getString("startoperational"),11L);

			if (!startAssetStatus.getString("code").equals(getString("startcode")))
				startAssetStatus.setValue("code",getString("startcode"),11L);						
		}
		if (endAssetStatus != null) {
			comLogger.debugNote(CLASS, "writeChangesToAssetStatus", "-  endAssetStatus.getString(\"recordclass\") = " + endAssetStatus.getString("recordclass"));

			if (!endAssetStatus.getString("recordkey").equals(getString("endrecordkey")))
				endAssetStatus.setValue("recordkey",getString("endrecordkey"),11L);			

			if (!endAssetStatus.getString("recordclass").equals(getString("endrecordclass")))
				endAssetStatus.setValue("recordclass", getString("endrecordclass"), 11L);

			if (!endAssetStatus.getString("changedate").equals(getString("enddate")))
				endAssetStatus.setValue("changedate",getDate("enddate"),11L);

			if (!endAssetStatus.getString("operational").equals(getString("endoperational")))
				endAssetStatus.setValue("operational", getString("endoperational"),11L);

			if (!endAssetStatus.getString("code").equals(getString("endcode")))
				endAssetStatus.setValue("code",getString("endcode"),11L);

			// The end row also receives the record's downtime, which the start row never does.
			if (!endAssetStatus.getString("downtime").equals(getString("downtime")))
				endAssetStatus.setValue("downtime",getString("downtime"),11L);
		}
	}
}
