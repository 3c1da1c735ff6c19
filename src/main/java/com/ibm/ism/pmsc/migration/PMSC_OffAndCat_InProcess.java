/*
 * Inbound migration processing for offering and catalog items, built on the stateful message-set
 * processing of its parent class. The key overrides make offerings and catalogs match existing
 * rows by item number and item set. checkBusinessRules and setAdditionalData then adjust each row,
 * reading incoming values from struc and writing to the target record mbo, for offerings, catalogs
 * and their authorization, specification, map and image child rows. createMboSet clears rows that
 * a newly added item built for itself, so incoming specification rows take their place.
 * changeStatus applies incoming statuses with an optional rolldown flag.
 */
package com.ibm.ism.pmsc.migration;

import com.ibm.ism.pmsc.offering.Offering;
import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.item.Item;
import psdi.app.item.ItemRemote;
import psdi.iface.mic.MicSetInfo;
import psdi.iface.mic.StatefulMicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PMSC_OffAndCat_InProcess extends StatefulMicSetIn {
    public static final String COPYRIGHT =
        "IBM Confidential OCO Source Material\n" +
        "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
        "The source code for this program is not published or otherwise divested\n" +
        "of its trade secrets, irrespective of what has been deposited with the\n" +
        "U.S. Copyright Office.";

  public PMSC_OffAndCat_InProcess() throws MXException, RemoteException {
    super();
  }
  
  public String[] getKeyArray(MicSetInfo aMicSetInfo) throws MXException, RemoteException 
  {
	  if (INTEGRATIONLOGGER.isDebugEnabled())
	  {
	  	INTEGRATIONLOGGER.debug("Entering PMSC_OffAndCat_InProcess.getKeyArray(MicSetInfo)");
	  }
	  
	  // Offerings and catalogs are keyed by ITEMNUM and ITEMSETID; every other object keeps the
	  // parent's keys.
	  if(aMicSetInfo.getObjectName().equals("PMSCOFFERING") || aMicSetInfo.getObjectName().equals("PMSCCATALOG")){
		 String newKeys[] ={"ITEMNUM","ITEMSETID"}; 
		 return newKeys;
	  }
	  else {
		  return super.getKeyArray(aMicSetInfo);
	  }
	  
  }
  
  /**
   * This overload applies the same key rule by table name, so lookups by object and by table
   * agree.
   */
  public String[] getKeyArray(String tableMboName) throws MXException, RemoteException 
  {
	  if (INTEGRATIONLOGGER.isDebugEnabled())
	  {
	  	INTEGRATIONLOGGER.debug("Entering PMSC_OffAndCat_InProcess.getKeyArray(String)");
	  }
	  
	  if(tableMboName.equals("PMSCOFFERING") || tableMboName.equals("PMSCCATALOG")){
		 String newKeys[] ={"ITEMNUM","ITEMSETID"}; 
		 return newKeys;
	  }
	  else {
		  return super.getKeyArray(tableMboName);
	  }
  }

  //=======================================================================
  //    checkBusinessRules()
  //
  //    Override original function in order to correct refobjectid in IMGLIB
  //    objects.
  //=======================================================================
  public int checkBusinessRules( MboSetRemote targetSet, 
                                 String tableName ) 
	throws MXException, RemoteException 
  {

    if (INTEGRATIONLOGGER.isDebugEnabled())
	{
		INTEGRATIONLOGGER.debug("Entering checkBusinessRules(PMSC)");
	}
	
    // Point IMGLIB.refobjectid at the parent item before the parent class runs.
	if ( tableName.equalsIgnoreCase("IMGLIB") ) {
		// The incoming REFOBJECTID is replaced in struc before super runs, so the parent's rules
		// see the owning item's id. For example, incoming 987 under an item with ITEMID 1234
		// becomes 1234.
		long parentitemid = targetSet.getOwner().getLong("ITEMID");
		String id = struc.getCurrentData("REFOBJECTID");
		
		if (INTEGRATIONLOGGER.isDebugEnabled())
		{
		    INTEGRATIONLOGGER.debug("checkBusinessRules: setting refobjectid: "+id+" -> "+parentitemid);	
		}
		
		struc.setCurrentData("REFOBJECTID",parentitemid);
	}

	if (INTEGRATIONLOGGER.isDebugEnabled())
	{
		INTEGRATIONLOGGER.debug("Leaving checkBusinessRules(PMSC)");
	}
	
    // The parent's result is returned unchanged.
    return super.checkBusinessRules(targetSet, tableName);
  }


  /**
   * Copies incoming values onto the target record that normal mapping does not set, chosen by
   * table name. Several blocks can apply to one row, such as both the shared offering/catalog
   * block and the PMSCOFFERING block.
   */
  public void setAdditionalData( MboSetRemote targetSet, 
                                 String tableName ) 
      throws MXException, RemoteException 
  {
    // For Offerings or Catalogs, we want to manually set the status,
    // commodity and commodity group
    if ( tableName.equals("PMSCOFFERING") || tableName.equals("PMSCCATALOG") )
    {
      
      if (struc.isInCurrentData("CAPITALIZED"))
      {
        boolean newStatus = struc.getCurrentDataAsBoolean("CAPITALIZED");
        // The capitalized status changes only on a real difference. For example, incoming true
        // against a stored false calls changeCapitalized(true), while true against true does
        // nothing.
        if(newStatus != mbo.getBoolean("capitalized")) {
        	changeCapitalized((ItemRemote) mbo, newStatus);
        }
      }
      // Unlike the catalog offering map below, offerings and catalogs call this whether or not
      // CLASSSTRUCTUREID was sent.
      setClassStructureId();
      
      // Status, commodity and commodity group are each written only when present in the incoming
      // data; absent fields keep their current values.
      if (struc.isInCurrentData("STATUS"))
      {
    	String status = struc.getCurrentDataAsString("STATUS");
        mbo.setValue("status", status, 11L);
      }
      
      if (struc.isInCurrentData("COMMODITY"))
      {
        String commodity = struc.getCurrentDataAsString("COMMODITY");
        mbo.setValue("commodity", commodity, 11L);
      }
      
      if (struc.isInCurrentData("COMMODITYGROUP"))
      {
        String commoditygroup = struc.getCurrentDataAsString("COMMODITYGROUP");
        mbo.setValue("commoditygroup", commoditygroup, 11L);
      }
      
      
    }
    
    //set values for PMSCCATALOGOFFMAP CLASSSTRUCTUREID field
    if ( tableName.equals("PMSCCATALOGOFFMAP"))
    {
  	  // A map row with no incoming classification skips this step.
  	  if(!struc.isCurrentDataNull("CLASSSTRUCTUREID")){
  		  setClassStructureId();
  	  }
    }
    
    if ( tableName.equals("PMSCOFFERINGAUTH") || tableName.equals("PMSCCATALOGAUTH") )
    {
      
      if (INTEGRATIONLOGGER.isDebugEnabled())
      {
        INTEGRATIONLOGGER.debug("Adding parent Itemnum and Itemsetid to"+tableName);
      }
      // Authorization rows take their item keys from the owning offering or catalog, whatever the
      // message held, so they must have an owner.
      String itemnum = mbo.getOwner().getString("ITEMNUM");
      String itemsetid = mbo.getOwner().getString("ITEMSETID");
      mbo.setValue("itemnum", itemnum, 11L);
      mbo.setValue("itemsetid", itemsetid, 11L);
      
    }
      
    // A spec row that arrives with a classification gets its owner's classification instead. When
    // the owner's value is null, the row is left as it is.
    if ( tableName.equals("PMSCITEMSPEC") && !struc.isCurrentDataNull("CLASSSTRUCTUREID"))
    {
      String ownerclassid = mbo.getOwner().getString("classstructureid");
      
      if (ownerclassid!=null) {
       
        if (INTEGRATIONLOGGER.isDebugEnabled())
        {
          INTEGRATIONLOGGER.debug("Setting CLASSSTRUCTUREID for PMSCITEMSPEC to parent value: "+ownerclassid);
        }
        
	    	  mbo.setValue("classstructureid", ownerclassid, 38L);
    		 
      }
    }
    
    // Repeats the REFOBJECTID correction on the record itself, as checkBusinessRules only changed
    // the incoming data.
    if ( tableName.equalsIgnoreCase("IMGLIB") ) {

	  // Point refobjectid at the parent item.
	  long parentitemid = mbo.getOwner().getLong("ITEMID");
	  if (INTEGRATIONLOGGER.isDebugEnabled()) {
	    INTEGRATIONLOGGER.debug("setting IMGLIB.REFOBJECTID to "+parentitemid);
	  }
	  mbo.setValue("REFOBJECTID",parentitemid, 11L);
	  	
		// IMAGE
    	  String IMAGE = "IMAGE";
    	  // Image content, name and MIME type are copied only when present in the incoming data.
    	  if ( struc.isInCurrentData(IMAGE) ) {
    		  byte[] image = struc.getCurrentDataAsBytes(IMAGE);
    		  mbo.setValue(IMAGE,image, 11L);
    	  }
    	  
    	  // IMAGENAME
    	  String IMAGENAME = "IMAGENAME";
    	  if (struc.isInCurrentData(IMAGENAME) ) {
    		  String imagename = struc.getCurrentData(IMAGENAME);
    		  mbo.setValue(IMAGENAME, imagename, 11L);
    	  }
    	  
    	  // MIMETYPE
    	  String MIMETYPE ="MIMETYPE";
    	  if (struc.isInCurrentData(MIMETYPE) ) {
    	  	String mimetype = struc.getCurrentData(MIMETYPE);
    		  mbo.setValue(MIMETYPE,mimetype, 11L);
    	  }
      
  	} 
      
    
    // For PMSCOFFERING targets, look up the templateid by its external reference id.
    if ( tableName.equals("PMSCOFFERING") ) {
      ((OfferingRemote)mbo).setIsForDMTarget(true);

      // TEMPLATEID arrives as a ticket template's external reference id and is turned into that
      // template's local templateid.
      if (!struc.isCurrentDataNull("TEMPLATEID")) {

        String stemplateid = struc.getCurrentData("TEMPLATEID");

        if (INTEGRATIONLOGGER.isDebugEnabled()) {
          INTEGRATIONLOGGER.debug("stemplateid=" + stemplateid);
        }

        // A fresh set from the server is used; the finally block closes it on every path,
        // including exceptions.
        MboSetRemote tktemplateSvc = MXServer.getMXServer().getMboSet("TKTEMPLATE", getUserInfo());
        try {

        SqlFormat sqf = new SqlFormat(getUserInfo(), "externalrefid = :1");

        // Binds parameter 1 with the type of TKTEMPLATE.EXTERNALREFID.
        sqf.setObject(1,
                      "TKTEMPLATE",
                      "EXTERNALREFID",
                      struc.getCurrentData("TEMPLATEID"));

        tktemplateSvc.setWhere(sqf.format());

        // With several matches the first row wins; with none, templateid is left unchanged.
        if (!tktemplateSvc.isEmpty()) {
          MboRemote tktemp = tktemplateSvc.getMbo(0);

          if (tktemp != null) {
            if (INTEGRATIONLOGGER.isDebugEnabled()) {
              INTEGRATIONLOGGER.debug("new templateid=" +
                                      tktemp.getString("templateid"));
            }
            // No flags are passed here, so the normal validation for templateid applies.
            mbo.setValue("templateid", tktemp.getString("templateid"));
          }
        }
        } finally {
          tktemplateSvc.close();
        }
      }

    }
    
  }

  protected void changeCapitalized(ItemRemote itemMbo, boolean newStatus) throws MXException, RemoteException
  {
	  // The two trailing arguments are passed as empty strings.
	  itemMbo.changeCapitalizedStatus(newStatus, "", "");
  }
  
  public void changeStatus(MboRemote setMbo,
			      String stat,
			      String memo) throws MXException, RemoteException {
	  
	    // Rolldown defaults to true and is overridden only when NP_STATUSROLLDOWN is in the
	    // incoming data. The outbound class writes it as 1 or 0, and the status date is the
	    // server's current date.
	    boolean rolldown = true;
	    if (struc.isInCurrentData("NP_STATUSROLLDOWN")) {
	      rolldown=struc.getCurrentDataAsBoolean("NP_STATUSROLLDOWN");
	    }
	    
	    // Get current date
	    final Date today = new Date(((AppService)getMboServer()).getMXServer().getDate().getTime());
	    
	    ((Item)setMbo).changeStatus(stat,rolldown,today,memo, 0L);
  }
  
  
  public MboSetRemote createMboSet(boolean isPrimary, MboRemote theMbo, MosDetailInfo mdi, String childType)throws MXException, RemoteException {
	  // Only spec and dialog children of a new ITEM-based parent get special handling; all other
	  // children go straight to the parent logic.
	  if (mdi.getObjectName().equals("PMSCITEMSPEC")|| mdi.getObjectName().equals("PMSCOFFDIALOG")){
		  if (INTEGRATIONLOGGER.isDebugEnabled()) {
		    	INTEGRATIONLOGGER.debug("Entering createMboSet "+mdi.getObjectName()+", Parent Mbo Name :"+theMbo.getName());
		  }
		if(theMbo!=null && theMbo.toBeAdded()) {
		    	if (INTEGRATIONLOGGER.isDebugEnabled()) {
			    	INTEGRATIONLOGGER.debug("createMboSet() --> parentMbo toBeAdded()");
			    }
			    if(theMbo.isBasedOn("ITEM")) {
			    	MboSetRemote itemSpecSet = theMbo.getMboSet("PMSCITEMSPEC");
			    	MboSetRemote classItemSpecSet = theMbo.getMboSet("ITEMSPECCLASS");
			    	// The dialog set is returned early, bypassing super, once the parent already
			    	// has spec rows. It is opened fresh and owned by the offering.
			    	if(mdi.getObjectName().equals("PMSCOFFDIALOG") && !itemSpecSet.isEmpty()) {
			    		OfferingRemote offering = (Offering)theMbo;
				      	MboSetRemote pmscOffDialogSet = MXServer.getMXServer().getMboSet("pmscoffdialog", offering.getUserInfo());
				      	pmscOffDialogSet.setOwner(offering);
				      	return pmscOffDialogSet;
				    }
			    	else if(mdi.getObjectName().equals("PMSCITEMSPEC") && !classItemSpecSet.isEmpty()){
			    		if (INTEGRATIONLOGGER.isDebugEnabled()) {
			    			INTEGRATIONLOGGER.debug("createMboSet() --> removing parent added ITEMSPEC objects");
			    		}
			    		// Delete the ITEMSPECCLASS objects the parent added
			    		classItemSpecSet.deleteAndRemoveAll(MboConstants.NOACCESSCHECK);
			    	}
		    	
			    	//PMSCTDOMATTRS
			    	MboSetRemote tdomattrsSet = theMbo.getMboSet("PMSCTDOMATTRS");
			    	// Generated PMSCTDOMATTRS rows are removed for spec children regardless of the
			    	// ITEMSPECCLASS branch, so incoming spec data does not meet rows the new
			    	// parent created itself.
			    	if(mdi.getObjectName().equals("PMSCITEMSPEC") && !tdomattrsSet.isEmpty()){
			    		if (INTEGRATIONLOGGER.isDebugEnabled()) {
			    			INTEGRATIONLOGGER.debug("createMboSet() --> removing parent added PMSCTDOMATTRS objects");
			    		}
			    		// Delete the PMSCTDOMATTRS objects the parent added
			    		tdomattrsSet.deleteAndRemoveAll(MboConstants.NOACCESSCHECK);
			    	}
			    }
		    }
	    }
		if (INTEGRATIONLOGGER.isDebugEnabled()) {
	    	INTEGRATIONLOGGER.debug("Leaving createMboSet "+mdi.getObjectName());
	    }
	    // Every path except the early dialog return ends here.
	    return (super.createMboSet(isPrimary, theMbo, mdi, childType));
	  }
  
  }
