/*
 * Acts as the lookup domain for a ticket's location. It builds the list of locations the user can
 * pick, checks an entered location against LOCATIONS at the ticket's asset site, and then keeps
 * the ticket's asset site, asset and GL account in step with the chosen location. validate drives
 * the work. For interactive users it goes through determineAssetNumAction and
 * determineGLAccountAction, which raise yes/no/cancel questions by throwing
 * MXApplicationYesNoCancelException when getUserInput has no stored answer yet. Non-interactive
 * callers get the changes applied directly. The decisions carried between passes live in instance
 * fields, which resetFldState and action put back to their starting values, and a WOTKTCommonFld
 * controller handles the extra confirmation and replacement steps in both flows.
 */
package psdi.app.ticket;

import com.ibm.tivoli.maximo.srvad.app.common.SACommonWOSR;
import com.ibm.tivoli.maximo.srvad.app.common.WOTKTCommonFld;

import java.rmi.RemoteException;

import psdi.app.location.LocationRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * FldTKLoc is used as the domain for the ticket location field.
 * It is set up as a conditional domain, with a where clause restricting
 * the results to locations in the site held in the ticket's assetsiteid field.
 */

public class FldTKLoc extends MAXTableDomain
{
	/**
	 * Base list filter, which admits only locations not flagged as disabled; validate and the
	 * zombie branch of getList fall back to it.
	 */
	private String criteria = null;
	/**
	 * Working filter built on top of criteria; the constructor adds the decommissioned-status
	 * exclusion, and getList rebuilds it from scratch on each call.
	 */
	private String tempcriteria = null;
	/**
	 * Set true once determineGLAccountAction has reached its GL question; while it is true,
	 * validate does not re-run determineAssetNumAction unless needuserchoice asks for it.
	 */
	boolean locShowDialog = false;
	/**
	 * Cleared by action and resetFldState; validate only calls determineGLAccountAction while it
	 * is false.
	 */
	boolean glDialogShown = false;
	/**
	 * Asset decision for the current location: DIDNOTASK before determineAssetNumAction decides,
	 * CANCEL while its question is pending, and CHANGE or NOCHANGE after the answer (or CHANGE
	 * directly when the ticket has no asset); only CHANGE makes validate write newAssetNum.
	 */
	String changeAssetNum = "DIDNOTASK"; 
	/**
	 * GL decision: the starting value CHANGE lets validate call determineGLAccountAction, and
	 * NOCHANGE records that the user kept the existing account.
	 */
	String changeGL = "CHANGE";
	/**
	 * Asset reported by the location's getAssetForLocation in determineAssetNumAction, and written
	 * to the ticket when changeAssetNum is CHANGE.
	 */
	String newAssetNum ="";
	/**
	 * Set true just before the asset question is thrown, so the next validate pass calls
	 * determineAssetNumAction again even though changeAssetNum is no longer DIDNOTASK.
	 */
	boolean needuserchoice = false;

    /**
     * Set when the controller needs an asset confirmation for a cleared location; validate clears
     * it again right after the follow-up confirmReplacementByAssetOrDelete call.
     */
    private boolean didPromptForReplacement = false;

    /**
     * Controller for the confirmation and replacement steps, created once per domain instance and
     * reset by resetFldState or, for asset-SA users, when the asset changes.
     */
    WOTKTCommonFld saReplacementController;
    
	/**
	 * Binds the domain to LOCATIONS by the current attribute's value and limits the list to
	 * locations at the ticket's assetsiteid; for a non-zombie Mbo it also excludes disabled and
	 * decommissioned locations.
	 */
	public FldTKLoc(MboValue mbv) throws MXException
	{
		super(mbv);

		// get the name of the current attribute
		String thisAttr = getMboValue().getAttributeName();

		// establish the relationship of this domain
		setRelationship("LOCATIONS", "location = :" + thisAttr);

		// Set a conditional list restriction with the conditional
		// relation "assetsiteid" mapped to the current site value
		addConditionalListWhere("assetsiteid", "1", "siteid=:assetsiteid");

		criteria = " disabled = :no";
        tempcriteria = criteria;
        Mbo mbo = getMboValue().getMbo();
        // For a zombie Mbo the status filter is not added, so the list criteria keeps whatever the
        // parent constructor set.
        if ( !mbo.isZombie()  ){
            // toExternalList yields the external values of DECOMMISSIONED in LOCASSETSTATUS in a
            // form placed inside the IN parentheses, so every synonym of that status is excluded.
            String status=getTranslator().toExternalList("LOCASSETSTATUS","DECOMMISSIONED",mbo);
            tempcriteria = criteria + " and status not in ("+ status + ")";
            setListCriteria(tempcriteria);
        }

		// set up the validation, mapping locations.siteid to assetsiteid
		String[] target = new String[]
		{ "assetsiteid", "location" };
		String[] source = new String[]
		{ "siteid", "location" };

		// Order matters because target[i] is filled from source[i]: the ticket's assetsiteid pairs
		// with locations.siteid and location pairs with location, which makes the lookup key
		// site-qualified.
		setLookupKeyMapInOrder(target, source);
		setErrorMessage("locations", "NotValidNonInventoryLoc");
		
        saReplacementController = new WOTKTCommonFld();
	}

	/**
	 * Validates the location and updates the asset and GL account,
	 * asking interactive users before changing them.
	 */
	public void validate() throws MXException, RemoteException
	{
        // Drops any filter left by the constructor or getList (decommissioned status,
        // user/custodian, org) so the inherited validation starts from the base disabled filter.
        setListCriteria(criteria);
		super.validate();
        
        // The cast requires this domain to sit on an attribute of a Ticket Mbo; any other owner
        // fails here with ClassCastException.
        Ticket ticket =(Ticket) getMboValue().getMbo();
        
		UserInfo userInfo = ticket.getUserInfo();
			// Non-interactive sessions cannot answer questions, so the asset decision is made
			// without prompting and the GL account is recalculated without asking.
			if ( !userInfo.isInteractive()) {
				determineAssetNumAction();
                if (changeAssetNum.equals("CHANGE")) {
    				ticket.setValue("AssetNum", newAssetNum,MboConstants.NOACCESSCHECK);
                    ticket.applyAssetLoc();
                    String mergedGLAccount = ticket.calcGLAccount();
                    ticket.setValue("GLAccount",mergedGLAccount,MboConstants.NOACCESSCHECK);
                } 
                saReplacementController.executeNonInteractiveFlow(getMboValue());
			}else {
            	// Reads the stored answer to the TICKETGL question; an answer of 4, or a cancelled
            	// prompt reported by the controller, sends control to resetFldState instead.
            	int userGLInput = MXApplicationYesNoCancelException.getUserInput("TICKETGL",MXServer.getMXServer(),userInfo);
				if(userGLInput != 4 && !saReplacementController.hasPromptedAndCancelled(userInfo)) {
                    // A cleared location takes the asset-confirmation path, while a filled one may
                    // need the controller's location confirmation.
                    if (getMboValue().isNull()) {
                        if (saReplacementController.needsToConfirmAsset(userInfo)) {
                            didPromptForReplacement = true;
                            saReplacementController.confirmReplacementByAssetOrDelete(getMboValue("AssetNum"));
                        } 
                        if (didPromptForReplacement) {
                            didPromptForReplacement = false;
                            int response = saReplacementController.confirmReplacementByAssetOrDelete(getMboValue("AssetNum"));
                            if (response == 4) {
                                resetFldState();
                            }
                        }
                    } else if (saReplacementController.needsToConfirmLocation(userInfo)) {
                    	if(!getMboValue().isNull()){
                    		// An empty LOCATION relation means the code was not found at the
                    		// ticket's assetsiteid, so the record is looked up across all sites
                    		// and handed to the controller.
                    		MboSetRemote locset = ticket.getMboSet("LOCATION");
                    		if(locset.isEmpty()){
                    			saReplacementController.confirmLocation(getMboValue(),getLocationWithoutSiteId(ticket,getMboValue()));
                    		}
                    		else{
                    			saReplacementController.confirmLocation(getMboValue());
                    		}
                    	}
                    	else{
                    		saReplacementController.confirmLocation(getMboValue());
                    	}
                    } 
                    // Precedence is (!locShowDialog && DIDNOTASK) || needuserchoice, so the asset
                    // question is evaluated on the first pass, or on any pass after it was thrown
                    // unanswered.
                    if (!locShowDialog && changeAssetNum.equals("DIDNOTASK") || needuserchoice) {
	                    determineAssetNumAction();
	                } 
                    // The GL step runs when the asset is to change or when changeGL is still at
                    // its starting value CHANGE.
                    if (!glDialogShown ) {
                        if (changeAssetNum.equals("CHANGE") || changeGL.equals("CHANGE")) {
    	                	determineGLAccountAction();
    	                } 
                    }
                    // The asset is written only after both questions are settled; for asset-SA
                    // users the controller is reset before applyAssetLoc runs.
                    if (changeAssetNum.equals("CHANGE")) {
                        ticket.setValue("AssetNum", newAssetNum,MboConstants.NOACCESSCHECK);
                        if (SACommonWOSR.isUsingAssetsSA(userInfo)) {
                            saReplacementController.reset();
                        }
                        ticket.applyAssetLoc();
                    } 
                    
                    // The controller's own action runs last, whether or not the asset changed.
                    saReplacementController.executeAction(getMboValue());                    
				} else {
					resetFldState();
				}
		}
	}
	/**
	 * Looks up location rows by code alone across all sites, for when the ticket's LOCATION
	 * relation finds nothing. It prefers the row whose siteid equals the ticket's assetsiteid; if
	 * none matches, or assetsiteid is null, the loop ends with null and the first row is returned.
	 * Example: with rows at sites A and B and assetsiteid B, it returns the B row; with
	 * assetsiteid null, it returns the first row. The result is null when no site has the code.
	 */
	public static MboRemote getLocationWithoutSiteId(MboRemote ticket,MboValue locaMbv) throws RemoteException,MXException{
		MboRemote location = null;
		// Fetching Location without SiteID
		SqlFormat sqlf = new SqlFormat("location=:1");
		// The location code is bound as a typed parameter rather than concatenated into the where
		// clause.
		sqlf.setObject(1, "LOCATIONS", "location", locaMbv.getString());
		MboSetRemote locset = ticket.getMboSet("$$$$$-" +"location", "LOCATIONS", sqlf.format());
		for (int i = 0; (location = locset.getMbo(i)) != null; i++) {
	    	if (!ticket.isNull("assetsiteid") && location.getString("siteid").equals(ticket.getString("assetsiteid"))) {
	      		break;
	    	}
		} 
		if(location==null){
    		location=locset.getMbo(0);
    	}
	    return location;
	}
    
    /**
     * Undoes the change after a cancel. It restores the location to its previous value, and
     * restores the asset as well when this pass had decided CHANGE and an asset is set. It then
     * returns every prompt-state field and the controller to their starting values so the next
     * entry starts a fresh dialog.
     */
    private void resetFldState() throws MXException, RemoteException { // reset fields to original to cancel
            getMboValue().setValue(getMboValue().getPreviousValue().toString(),11L);
        if ( changeAssetNum.equals("CHANGE") && !getMboValue("AssetNum").isNull()) {
        getMboValue("AssetNum").setValue(getMboValue("AssetNum").getPreviousValue().toString(),11L);

        }
        needuserchoice = false;
        locShowDialog = false;
        glDialogShown = false;
        changeGL = "CHANGE";
        changeAssetNum = "DIDNOTASK";
        saReplacementController.reset();
    }	
    
    /**
     * Rebuilds the list criteria on every call from the ticket's asset filter settings. PUBLIC
     * keeps locations that have no user/custodian record at the asset site, USERCUST keeps
     * locations linked to the asset user or custodian, and any other value keeps the base filter.
     * Decommissioned locations are excluded after that.
     */
    public MboSetRemote getList() throws MXException,RemoteException{
    	Mbo mbo = getMboValue().getMbo();
        if ( mbo.isZombie()) {
			setListCriteria(criteria);
		} else{
			String assetuser = mbo.getString("ASSETUSER");
			String assetcust = mbo.getString("ASSETCUST");
			// The stored assetfilterby is translated to its internal value so that synonyms of
			// PUBLIC or USERCUST still match.
			String assetfilterby = mbo.getTranslator().toInternalString("ASSETFILTERBY",mbo.getString("assetfilterby"));

			if(assetfilterby.equals("PUBLIC")) {
				tempcriteria = criteria + " and not exists (select location from locationusercust where siteid=:assetsiteid and locationusercust.location=locations.location)";
			} else if( assetfilterby.equals("USERCUST")) {
				// With USERCUST but neither asset user nor custodian filled, the criteria becomes
				// 1=2, which matches no row, so the list is empty.
				if (assetuser!=null && !assetuser.equals("")	|| assetcust!=null && !assetcust.equals("")){
					if(assetuser!=null && !assetuser.equals("")){
						if(assetcust!=null && !assetcust.equals("")){
							// When user and custodian are the same person, any locationusercust
							// row for that person qualifies, without checking isuser or
							// iscustodian; otherwise the user must be flagged isuser or the
							// custodian flagged iscustodian.
							if(assetuser.equals(assetcust))
								tempcriteria = criteria 
										+ " and (location in (select location from locationusercust where personid=:assetuser))" ;
							else 
								tempcriteria = 
									criteria  
									+ " and (location in (select location from locationusercust where personid=:assetuser and isuser=:yes) or " 
									+ "location in (select location from locationusercust where personid=:assetcust and iscustodian=:yes) )" ;  
						}else {
							tempcriteria = criteria  
									+ " and (location in (select location from locationusercust where personid=:assetuser and isuser=:yes) )" ;
						}
					}
					else{
						tempcriteria = criteria  
					            + " and (location in (select location from locationusercust where personid=:assetcust and iscustodian=:yes) )" ;
					}
				} else tempcriteria= "1=2"; 
			} else { //ANY
			    tempcriteria = criteria; 
			}
			//If the location is decommissioned, do not offer it in the list
	        tempcriteria = tempcriteria + " and (not exists (select 1 from synonymdomain where domainid=:1 and maxvalue=:2 and locations.status=value))";
	        // Formatting against the ticket resolves the named binds, while :1 and :2 are bound to
	        // the LOCASSETSTATUS domain and the DECOMMISSIONED max value so that every synonym of
	        // that status is excluded.
	        SqlFormat sqlFormat = new SqlFormat(mbo, tempcriteria);
	        sqlFormat.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "LOCASSETSTATUS");
	        sqlFormat.setObject(2, "SYNONYMDOMAIN", "VALUE", "DECOMMISSIONED");
			tempcriteria = sqlFormat.format();
			setListCriteria(tempcriteria);
		}

		// If the site is not set but the organization is, restrict the list
		// to locations of that organization
		if ( mbo.isNull("assetsiteid") && !mbo.isNull("assetorgid") ) {

			// This org restriction also applies after the zombie branch.
			String criteriatemp = getListCriteria();
			setListCriteria("(" + criteriatemp + " and orgid=:assetorgid )");
		}
		return super.getList();
       }

	/**
	 * Resets the prompt state and applies the location's asset data to the
	 * ticket, or makes assetsiteid editable again when location and asset are empty.
	 */
	public void action() throws MXException, RemoteException
	{
        locShowDialog = false;
        glDialogShown = false;
        changeAssetNum = "DIDNOTASK";
        needuserchoice = false;
		Ticket ticketMbo = (Ticket)getMboValue().getMbo();
        if (changeAssetNum.equals("CHANGE")) {
			ticketMbo.setValue("assetnum", newAssetNum,MboConstants.NOACCESSCHECK);
		}
		if ( !getMboValue().isNull() ){
            ticketMbo.applyAssetLoc(); 
		}else{
			// With neither location nor asset set, the read-only flag on assetsiteid is
			// cleared so the site can be entered again.
			if ( ticketMbo.getString("assetnum") == null || ticketMbo.getString("assetnum").equals("") ) {
                ticketMbo.setFieldFlag("assetsiteid", MboConstants.READONLY, false);
            }
		}
	}
    /*
    Sets the GL account calculated for the ticket, asking the user first
    when the ticket already has a different GL account.
    */
    private void determineGLAccountAction() throws MXException, RemoteException
    {
       
        Ticket ticket = (Ticket)getMboValue().getMbo();
        MboValue glValue = getMboValue("GLAccount");  
        String glAccount = getMboValue("GLAccount").getString(); 
        // The account is computed before the null-location check but only used after it.
        String mergedGLAccount = ticket.calcGLAccount();
        UserInfo userInfo = ((Mbo)getMboValue().getMbo()).getUserInfo();
        MboValue locValue = getMboValue();
        if (locValue.isNull()) {
            return;
        }
        // An empty account takes the computed one silently; an existing account such as 6000-200
        // that differs from a computed 6000-300 raises the TICKETGL question; equal accounts leave
        // everything unchanged.
        if ( glAccount.equals("")) {
            glValue.setValue(mergedGLAccount,MboConstants.NOACCESSCHECK);
            return;
        } else if (!glAccount.equals(mergedGLAccount)) {
            int userInput = MXApplicationYesNoCancelException.getUserInput("TICKETGL",MXServer.getMXServer(),userInfo);
            // locShowDialog is set before the switch, so even when the question is thrown, the
            // next validate pass skips determineAssetNumAction unless needuserchoice is set.
            locShowDialog = true;
            switch (userInput) {
            // -1 means no answer is stored yet, so the question is raised by throwing with message
            // ChangeGLAccount.
            case -1: throw new MXApplicationYesNoCancelException("TICKETGL","ticket","ChangeGLAccount");
            // 8 takes the computed account, and 16 writes the existing account back and records
            // NOCHANGE; any other answer leaves the account alone.
            case 8: glValue.setValue(mergedGLAccount,MboConstants.NOACCESSCHECK);
                    changeGL = "CHANGE";
                    break;
            case 16: glValue.setValue(glAccount,MboConstants.NOACCESSCHECK);
                    changeGL = "NOCHANGE";
                    break;
            }
        }
    }
    /**
     * Sets the asset site from the location and decides whether the ticket's
     * asset should change to the location's asset, asking interactive users
     * when the current asset is at another location.
     * @throws MXException
     * @throws RemoteException
     */
    private void determineAssetNumAction() throws MXException, RemoteException
    {
		Ticket ticket =(Ticket)getMboValue().getMbo();
        if (!getMboValue().isNull() ) {
            MboValue assetAttr = getMboValue("assetnum");  
            MboSetRemote locset = ticket.getMboSet("LOCATION");
    	    MboRemote location = null;
    	    String assetsiteid = null;
            // An empty LOCATION relation (no match at assetsiteid, or assetsiteid unset) falls
            // back to the cross-site lookup; otherwise the first row of the relation is used.
            if(locset.isEmpty()){
            	location = getLocationWithoutSiteId(ticket,getMboValue());
            }
            if(location==null){
        		location=locset.getMbo(0); // when location is not set in ticket
        	} 
    	    if (location != null) {
    	      assetsiteid = location.getString("siteid");
    	    }
    			
    	    // assetsiteid is overwritten from the location's site when it is empty or differs, so
    	    // a location picked at another site moves the ticket's asset site with it.
    	    if (ticket.isNull("assetsiteid") || assetsiteid != null && !assetsiteid.equals(ticket.getString("assetsiteid"))) {
    	      ticket.setValue("assetsiteid", assetsiteid,MboConstants.NOACCESSCHECK);
    	    }
            if (location != null) {
                newAssetNum = ((LocationRemote)location).getAssetForLocation();
            }
            // When LINEARRELATED has rows, the asset site is locked read-only.
            MboSetRemote TKAssetSet = ticket.getMboSet("LINEARRELATED");
            if (!TKAssetSet.isEmpty()) {
                ticket.setFieldFlag("assetsiteid", MboConstants.READONLY, true);
            }
            // An empty ticket asset takes the location's asset without a question, as long as
            // getAssetForLocation returned a non-null value.
            if (newAssetNum != null && assetAttr.isNull()) {
                changeAssetNum = "CHANGE";
            } else if (!assetAttr.isNull() ) {
            	MboSetRemote assetsset = ticket.getMboSet("ASSET");
            	MboRemote asset= null;
            	if(assetsset.isEmpty()){   
            	//Fetching asset without siteId to check whether asset location and ticket location are the same
            	assetsset = ticket.getMboSet("$$$$$-" +"ASSET", "ASSET", "assetnum=:assetnum");
            	// Same selection rule as getLocationWithoutSiteId: the asset at assetsiteid is
            	// preferred, otherwise the first row.
            	for (int i = 0; (asset = assetsset.getMbo(i)) != null; i++) {
	            	if (!ticket.isNull("assetsiteid") && asset.getString("siteid").equals(ticket.getString("assetsiteid"))) {
	              		break;
	            	}
	          	} 
            	}
	          	// asset is still null here either when the ASSET relation had rows (so the loop
	          	// was skipped) or when no cross-site row matched the site, so the first row of
	          	// whichever set is current is used.
	          	if(asset==null){   
	        	      asset = assetsset.getMbo(0); // when siteid is not set or wrong siteId in ticket
	        	    } 
            	String assetsLoc = "";
            	if (asset!= null) assetsLoc = asset.getString("LOCATION"); 
            	// A decision is needed only when the asset's location differs from the ticket's
            	// location; an asset that was not found counts as having an empty location.
            	if ( !ticket.getString("LOCATION").equals(assetsLoc)) {
                    UserInfo userInfo = ticket.getUserInfo();
                    // Non-interactive sessions get the location's asset written together with a
                    // recalculated GL account, with no question asked.
                    if ( !userInfo.isInteractive() ) {
                        if (ticket.isNull("AssetNum")  || ticket.getString("LOCATION").equals("")) {
                            if (!newAssetNum.equals("")) {
                                ticket.setValue("AssetNum",newAssetNum,MboConstants.NOACCESSCHECK);
                                ticket.applyAssetLoc();
                                String mergedGLAccount = ticket.calcGLAccount();
                                ticket.setValue("GLAccount",mergedGLAccount,MboConstants.NOACCESSCHECK);
                            }
                        }
              
                    } else {
                        // LocationChangeAsset passes the location's asset as a parameter;
                        // LocationChangeAssetMultiple is used when getAssetForLocation returned
                        // null or an empty string.
                        if (newAssetNum != null && !newAssetNum.equals("")) {
                            // CANCEL marks the question as pending, and if the exception is
                            // thrown, needuserchoice makes the next validate pass ask again.
                            changeAssetNum = "CANCEL";
                            int userInput = MXApplicationYesNoCancelException.getUserInput("tikcetlocationasset_change",MXServer.getMXServer(),userInfo);
                            switch (userInput) {
                            case -1: 
                                    needuserchoice = true;
                                    Object[] params = { newAssetNum };
                                    throw new MXApplicationYesNoCancelException("tikcetlocationasset_change","ticket","LocationChangeAsset",params);
                            // Both answers set changeGL to CHANGE so that validate goes on to the
                            // GL step; 8 switches the asset, and 16 keeps the current one.
                            case 8: changeAssetNum = "CHANGE"; 
                                    changeGL = "CHANGE";
                                    needuserchoice = false;
                                    break;
                            case 16: changeAssetNum = "NOCHANGE";
                                    changeGL = "CHANGE";
                                    needuserchoice = false;
                                    break;
                            }
                            
                        } else {
                            changeAssetNum = "CANCEL";
                            int userInput = MXApplicationYesNoCancelException.getUserInput("tikcetlocationasset_change",MXServer.getMXServer(),userInfo);
                            switch (userInput) {
                            case -1: 
                                    needuserchoice = true;
                                    throw new MXApplicationYesNoCancelException("tikcetlocationasset_change","ticket","LocationChangeAssetMultiple");
                            case 8: changeAssetNum = "CHANGE";
                                    changeGL = "CHANGE";
                                    needuserchoice = false;
                                    break;
                            case 16: changeAssetNum = "NOCHANGE";
                                    changeGL = "CHANGE";
                                    needuserchoice = false;
                                    break;
                            }
                        }
                    }
                }
            } 
        } else {  
           // With neither a location nor an asset, assetsiteid becomes editable again, the same as
           // in action.
           if ( ticket.getString("assetnum") == null || ticket.getString("assetnum").equals("") ) {
                ticket.setFieldFlag("assetsiteid", MboConstants.READONLY, false);
            }
        }
    }
    
    
}
