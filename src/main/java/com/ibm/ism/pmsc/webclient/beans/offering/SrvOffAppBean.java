package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRSpecRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecSetRemote;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSurvey;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScInputSpecBean;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogService;
import psdi.common.erm.ERMEntity;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/*
 * Bean that handles offerings
 */

public class SrvOffAppBean extends AppBean {
	public static final String COPYRIGHT = "Example Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Vendor Co. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	private static final ScLogger myLog = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	private static final Class<SrvOffAppBean> CLASSNAME = SrvOffAppBean.class;
	
	/**
	 * REQUIRED is set on each fulfilment field only while the other is filled in, so the pair is
	 * required together. Both empty is allowed. This has to happen before super.save() for the
	 * flags to count during validation.
	 */
	@Override
	public synchronized void save() throws MXException {

		final String method = "save";
		myLog.debugEntry(CLASSNAME, method);		
		
		/**
		 * Handling the fulfillment time and fulfillment uom validation:
		 * each one is required when the other is filled in
		 */
		try {
			OfferingRemote Offering = (OfferingRemote) getMbo();
			if (!getString("fulfilltime").equals(""))
				Offering.setFieldFlag("fulfilluom", MboConstants.REQUIRED, true);
			else Offering.setFieldFlag("fulfilluom", MboConstants.REQUIRED, false);
			if (!getString("fulfilluom").equals(""))
				Offering.setFieldFlag("fulfilltime", MboConstants.REQUIRED, true);
			else Offering.setFieldFlag("fulfilltime", MboConstants.REQUIRED, false);
			
			// Update the average user ranking fields of the offering
			updateAverageRanking(Offering);		
			
		}catch (RemoteException e) {
		    // A remote failure goes to handleRemoteException, and super.save() still runs
		    // afterwards.
		    handleRemoteException(e);
		}
		super.save();
		myLog.debugExit(CLASSNAME, method);
	}
	
	
	@Override
	// check the Itemspec data to ensure that every spec has an assetattrid
	// and fill in missing item numbers and item set ids from the offering
	// implements the SAVE rule
	public int SAVE() throws MXException, RemoteException {
		final String method = "SAVE";
		myLog.debugEntry(CLASSNAME, method);

		OfferingRemote Offering = (OfferingRemote) getMbo();
		// get the ITEMspec SET
		MboSetRemote itemSpecSet = getItemSpecSet(Offering);
		// numofattrs counts every row in the spec bean's set at save time. A null set leaves the
		// value as it was.
		if (itemSpecSet!= null)
			Offering.setNumOfAttrs(itemSpecSet.count());
		
		// Create a PMSCOFFDIALOG set owned by the offering mbo.
		MboSetRemote pmscOffDialogSet = MXServer.getMXServer().getMboSet("PMSCOFFDIALOG", Offering.getUserInfo());
		pmscOffDialogSet.setOwner(Offering);
		pmscOffDialogSet.close();
		
		if (itemSpecSet != null && !itemSpecSet.isEmpty()) {
			checkitemSpec();
		}

		super.SAVE();		
	
		myLog.debugExit(CLASSNAME, method);
		return 1;
	}
	
	
	/*
	 * Switches to the offering catalog application.
	 */
	public void goToOfferingCatalog() throws MXException, RemoteException {
		OfferingRemote offering = (OfferingRemote)getMbo();
		// Only offerings whose status matches the external value of ITEMSTATUS ACTIVE can open the
		// catalog. The error message shows that value.
		if (!offering.getString("STATUS").equals(MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ITEMSTATUS","ACTIVE",offering))) {
			 Object[] attr = {MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ITEMSTATUS","ACTIVE",offering)};
             throw new MXApplicationException("pmscoffering","pmscNotActive", attr);
		}
		else{
			DataBean catalogsBean = app.getDataBean("main_PmscCatalog");
			if( catalogsBean.getMboSet().count() == 0){ 
				throw new MXApplicationException("pmscoffering","pmscNoCatalog");
			} 
			else{
				// The switch to pmscoffcat is queued, not run at once, and happens after this
				// request finishes.
				WebClientEvent webClEvt = new WebClientEvent("changeapp",app.getId(), "pmscoffcat", clientSession); 
				clientSession.queueEvent(webClEvt);
			}
		}
	} 
		
	/**
	 * Fails on the first row that is not marked for deletion and has an empty assetattrid. Blank
	 * item and itemset fields on the other rows are filled from the offering. Both itemnum and
	 * itemnum2 take the offering's itemnum.
	 */
	public void checkitemSpec() throws MXException, RemoteException {
		OfferingRemote Offering = (OfferingRemote) getMbo();
		MboSetRemote itemSpecSet = getItemSpecSet(Offering);
		int a = 0; 
	
		if (itemSpecSet != null) {
			// Stops at the first index where getMbo returns null, which covers the whole set.
			for (MboRemote itemSpec; (itemSpec = itemSpecSet.getMbo(a)) != null; a++) { 
				
				if ((itemSpec.getString("assetattrid").equalsIgnoreCase("") || (itemSpec.getString("assetattrid") == null)) && !itemSpec.toBeDeleted()) {
					Object[] attr = { "Attribute" };
					throw new MXApplicationException("system", "null", attr);
				}
			
				String itemnum = itemSpec.getString("itemnum");  if (itemnum.length() == 0) {itemSpec.setValue("itemnum", Offering.getString("itemnum"));}
				String itemnum2 = itemSpec.getString("itemnum2");  if (itemnum2.length() == 0) {itemSpec.setValue("itemnum2", Offering.getString("itemnum"));}
				String itemsetid = itemSpec.getString("itemsetid");  if (itemsetid.length() == 0) {itemSpec.setValue("itemsetid", Offering.getString("itemsetid"));}
				String itemsetid2 = itemSpec.getString("itemsetid2");  if (itemsetid2.length() == 0) {itemSpec.setValue("itemsetid2", Offering.getString("itemsetid"));}
			}
		}
	}
	
	/**
	 * Unless in app link mode, resets the result set so that it excludes
	 * offerings with the OBSOLETE status.
	 */
	@Override
	public void initializeApp() throws MXException, RemoteException {
		if(!app.inAppLinkMode()){
			DataBean resultsBean = app.getResultsBean();
			psdi.mbo.MboSetRemote set = resultsBean.getMboSet();
			Mbo mbo = (Mbo) set.getMbo(0);
			if (mbo != null){
				// The QBE is built from the external OBSOLETE value, for example "!=" followed by
				// that value. It is only applied when the result set has at least one row.
				String status = "!=" + mbo.getTranslator().toExternalDefaultValue("ITEMSTATUS", "OBSOLETE", null, null);
				resultsBean.setQbe("status", status);
				resultsBean.reset();
			}
		}
		super.initializeApp();
	}  
		
	/**
	 * Previews the offering's input dialog
	 * 
	 * 1.) Creates a new SR for the offering
	 * 2.) Replaces the SR specifications with those generated from the offering
	 * 3.) Creates or looks up the record associated with the dialog
	 * 4.) Displays the dialog in read-only mode
	 * @return 2
	 * @throws MXException	Thrown if the offering is not saved, the dialog cannot be found,
	 * the license is missing or the dialog relationship is unknown. 
	 * @throws RemoteException Thrown due to communication failure.
	 */
	public int previewDialog() throws RemoteException, MXException { 
	
		final String method = "previewDialog";
		myLog.debugEntry(CLASSNAME, method);
		
		OfferingRemote offering = (OfferingRemote)getMbo();
		// A preview needs a saved offering, since the SR and spec rows use its item number.
		if (offering.toBeAdded()) {
			throw new MXApplicationException("inventory","savecontinue");
		}
		offering.validate();
		
		// We need to update numofattrs, which is a calculated value
		// get the ITEMSPEC SET
		MboSetRemote itemSpecSet = getItemSpecSet(offering);
		if (itemSpecSet != null)
			offering.setNumOfAttrs(itemSpecSet.count());
			
		// A null default id falls back to the presentationxml field. If that is null too, nothing
		// is shown and the method still returns 2.
		String dialogId = offering.setDefaultDialogPresentationID();

		UserInfo userInfo = offering.getUserInfo();		
		
		if (dialogId == null) {
			dialogId = getString("presentationxml");
		}
		
		if (dialogId != null) {
	    	// Proceed with the execution
	    	myLog.debugNote(CLASSNAME, method, "Searching for dialog '" + dialogId + "'");
	    	
	    	PageInstance pi = clientSession.findDialog(dialogId);
	    	if (pi == null) {
				throw new MXApplicationException("pmscoffering", "DialogIdNotFound");
	    	}
	    	
	    	String licensevalue = pi.getProperty("licensekey");
	    	WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
	    	// A dialog that needs a license the user lacks is popped before throwing, so it is not
	    	// left open.
	    	if (!WebClientRuntime.isNull(licensevalue) && !wcr.hasLicenseAccess(licensevalue)) {
	        	app.popPage(pi, true);
	        	throw new MXApplicationException("system", "nolicenseforaction");	
	    	}
	    	
		    myLog.debugNote(CLASSNAME, method, "Creating SR");	
	
		    MboSetRemote srSet = MXServer.getMXServer().getMboSet("SR", userInfo);
		    MboRemote owner = srSet.getOwner();
		    MboRemote sr = srSet.add();
		    sr.setValue("pmscitemnum", getString("itemnum"));
		    sr.setValue("pmscitemsetid", getString("itemsetid"));

			String site = sr.getInsertSite();
			if(site != null){
		        String org = MXServer.getMXServer().getMaximoDD().getOrgId(site);
		        sr.setValue("orgid", org, 66L);
		        sr.setValue("siteid", site, 66L);	        
		    }
			 
		    // Copy the CLASSSTRUCTUREID to the Ticket
		    srSet.setOwner(offering);
		    sr.setValue("classstructureid", offering.getString("classstructureid"));
		    
		    srSet.setOwner(owner);
		    srSet.save();
		    
		    offering.setValue("mrlineid", sr.getString("ticketid"));
		    
		    myLog.debugNote(CLASSNAME, method, "Creating TicketSpec");	    
		    
		    MboSetRemote srSpecSet = sr.getMboSet("SRSPECCLASS");
			// Old SRSPECCLASS rows are deleted and saved before generateSpecSet, so the preview
			// only shows specs built from the offering.
			if(!srSpecSet.isEmpty()){
				MboRemote srSpec = null;
				for(int i = 0; (srSpec = srSpecSet.getMbo(i)) != null; i++){
					srSpec.delete();
				}
			srSpecSet.save();
			}	    
			    
		    AssetCatalogService assetCatService = (AssetCatalogService)((AppService)((Mbo)sr).getMboServer()).getMXServer().lookup("ASSETCATALOG");
		    
	    	srSet.setOwner(offering);
		    srSpecSet = assetCatService.generateSpecSet(sr, sr.getString("pmscitemnum"), offering);

		    srSet.setOwner(owner);
		    srSpecSet.save();
		    
		    MboSetRemote dialogSet = null;
		     
		    // Based on property, create the appropriate associated record
		    String relationship = pi.getProperty("relationship");
		    // The relationship property must be PMSCCRSPEC or PMSCOFFERING (case ignored).
		    // Anything else throws. A null value throws a NullPointerException here.
		    if (relationship.equalsIgnoreCase("PMSCCRSPEC")) {
		    	myLog.debugNote(CLASSNAME, method, "Creating PMSCCRSPEC");
		    	dialogSet = sr.getMboSet("PMSCCRSPEC");
			    PmScCRSpecRemote crSpec = (PmScCRSpecRemote)((PmScCRSpecSetRemote)dialogSet).add();
			    crSpec.setValue("itemnum", getString("itemnum"));
			    crSpec.setValue("ticketid", sr.getString("ticketid"));
			    
			    dialogSet.save();
		    } else if (relationship.equalsIgnoreCase("PMSCOFFERING")){	
		    	dialogSet = sr.getMboSet("PMSCOFFERING");
		    } else {
		    	Object[] attr = { "Unknown relationship '" + relationship + "' for this Offering" };
		    	throw new MXApplicationException("ui", "dialog", attr);
		    }
		    	    			    
		    // Set the properties
		    pi.setProperty("inputmode", "readonly");

			/*
				Note that because we are interacting with this dialog from within another dialog, we 
				have to inform the Web Client framework of the dialog state transition by instantiating
				the data bean, instead of simply relying on the framework to take care of it.
			*/
			String dSource = pi.getDataSource();
		    myLog.debugNote(CLASSNAME, method, "Instantiating data source '" + dSource + "'");
			
		    // Create the data bean
		    pi.broadcastEvent(new WebClientEvent("instantiatedatasrc", dSource, null, clientSession));
		    
			// Set the data bean as indicated
			DataBean dsBean = pi.getDataBean(); 
			
			((PmScInputSpecBean)dsBean).setMboSet(dialogSet);
	        dsBean.getMboSet().reset();
	        ((PmScInputSpecBean)dsBean).setCurrentRow(0);
	        
			// add the current offering bean as listener to the new presentation
	        dsBean.addListener(this);

			myLog.debugNote(CLASSNAME, method, "Displaying the dialog");	    

			// Display the dialog
	        pi.broadcastEvent(new WebClientEvent("initialize", dSource, null, clientSession));
	        
			dsBean.setApp("PMSCOFFER");
		}
		
		myLog.debugExit(CLASSNAME, method, 2);
		return 2;

	}
			
	// Helper method to return the MboSetRemote to the relationMbo specs
		public MboSetRemote getItemSpecSet(OfferingRemote offering) throws MXException, RemoteException {
			// Returns null when the app has no data bean for the related spec entity. Callers take
			// null to mean there are no specs.
			ERMEntity specERMEntity = ermEntity.getRelatedEntity("ITEMSPECCLASS");
			String controlId = specERMEntity.getName();
			DataBean bean = app.getDataBean(controlId);
			if (bean == null) return null;
			return bean.getMboSet();
		}
			
		/**
		 * Updates the average ranking and comment count fields of the offering
		 * from its active surveys.
		 */
		private void updateAverageRanking(MboRemote offering) throws MXException, RemoteException{
			final String METHOD = "updateAverageRanking";
			myLog.debugEntry(CLASSNAME, "updateAverageRanking");
			
			MboSetRemote offrsurvey = offering.getMboSet("PMSCOFFERINGSURVEY");
			
			if(offrsurvey.toBeSaved()) {			
				float rank = 0 ;
				int numComments = 0;
				OfferingSurvey surveyMbo = null;			
				for(int i =0; (surveyMbo = (OfferingSurvey)offrsurvey.getMbo(i))!= null ; i++){
					if(!surveyMbo.getBoolean("inactive")){
						// userranking must parse as an integer. Any other text throws a
						// NumberFormatException.
						rank = rank + Float.valueOf((float)Integer.parseInt(surveyMbo.getString("userranking")));
						numComments = numComments +1;
						myLog.debugNote(CLASSNAME, "updateAverageRanking","the user ranking is :" + surveyMbo.getString("userranking"));
					}				
		 		}
				
				if(numComments > 0)
					rank = rank / (float)numComments; 
						
				offering.setValue("avgrankingdecimal", rank , 11L);
				offering.setValue("avgranking", Math.round(rank), 11L);
				offering.setValue("commentcount", numComments, 11L);
				myLog.debugNote(CLASSNAME, "updateAverageRanking","The new average ranking is :" + rank);
			}	
			myLog.debugExit(CLASSNAME, "updateAverageRanking");
		}
	}
