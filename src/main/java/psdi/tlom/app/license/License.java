/*
 * Implements a license record whose lifecycle runs on translated status values. add seeds a draft
 * status, audit fields and a daily compliance period. changeStatus checks that a license going
 * active has software before the inherited status change runs. canDelete lets only draft or
 * cancelled licenses with no child, purchase, work or contract links be removed. Selected
 * locations, assets, partitions, persons, software and related licenses are copied into child
 * relationship sets through copyObjects, and capacity work goes to a replaceable calculator object
 * whose reported changes raise a per-instance flag that save clears.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import psdi.mbo.AutoKey;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.mbo.Translate;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class License extends StatefulMbo implements psdi.tlom.app.license.LicenseRemote {
	
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
    /**
     * Used as the logging class key and as the lock that guards the lazy build of skipFieldCopy.
     */
    private static final Class CLASS = psdi.tlom.app.license.License.class;    
	
	/**
	 * Locked by setActiveEditibilityFlags, which initFieldFlagsOnMbo calls when the stored status
	 * is the external default value for ACTIVE; entries are passed to setFieldFlag in the mixed
	 * case shown.
	 */
	protected String[] readOnlyFldForActiveLic = {"licensenum", "LICENSENAME","lictype", "respparty",
			"company", "platformbase", "serialnumber",
			"GLACCOUNT", "licscope", "licterm",
			"ISSUBCAP", "capacity", "capacityunit",
			"startdate", "terminatedate", "COMPPERIOD",
			"COREMULTIGROUPID", "COREMULTIGROUPNAME",
			"PERPETUAL"};
	
	
    /**
     * Shared by every License instance and built once, on the first skipCopyField call, under a
     * lock on CLASS; it holds upper-case attribute names only.
     */
    protected static HashSet<String> skipFieldCopy = null;
    
    public static String MAX_MESGGRP_ACCESS = "access";
    public static String MAX_MESGKEY_UNRECSTATUS = "UnrecogStatus";
    public static String MAX_EVENTNAME_1 = "maximo.";
    public static String MAX_EVENTNAME_2 = ".statuschange.";
    
    /**
     * Set to true by calculateCapacity when the calculator reports a change and back to false
     * after save, so it spans the edits made since the last save.
     */
    private boolean isChangeAvailableCapacity = false;
    
    /**
     * Starts as the regular calculator; the use...CapacityCalculator methods and
     * setCapacityCalculator replace it, and both capacity queries delegate to whichever one is
     * current.
     */
    private CapacityCalculatorI calculator = new CapacityCalculatorRegular(this);
    
    /**
     * Runs the inherited flag setup first, then locks the three derived capacity fields, locks
     * licensenum on stored records, and locks the active-license field list when the status is
     * active; this method only ever sets these flags to read-only and never clears them.
     */
    @Override
    public void initFieldFlagsOnMbo(String attrName) throws MXException {
        String METHOD = "initFieldFlagsOnMbo";
        tamitLogHelper.debugEntry(CLASS, "initFieldFlagsOnMbo", "");
        super.initFieldFlagsOnMbo(attrName);
        //make the capacity fields readonly always, not editable. The calculated capacity field R-O.
        setFieldFlag("allocatedcapacity", MboConstants.READONLY, true);
        setFieldFlag("availablecapacity", MboConstants.READONLY, true);
        setFieldFlag("reservedcapacity", MboConstants.READONLY, true);

        //set readonly flag only when to be modified and not new
        if (!toBeAdded()) {
            setFieldFlag("licensenum", MboConstants.READONLY, true);
        }
        
        try{
            // This compares the stored status with the default external value of ACTIVE, so only
            // that exact value matches, whereas isActive translates the stored value to its
            // internal form first.
            String statusActive = getTranslator().toExternalDefaultValue (
                    "TLOAMLICSTATUS", "ACTIVE", this);
            if(getString("status").equals(statusActive)){
                setActiveEditibilityFlags(true);
            }
        }catch(RemoteException error){
            if(tamitLogHelper.isErrorEnabled()){
                tamitLogHelper.errorNote(CLASS, "initFieldFlagsOnMbo", "failed to set readonly fields for active license:"+error.getLocalizedMessage());
                tamitLogHelper.logException(CLASS, "initFieldFlagsOnMbo", error);
            }
        }
        tamitLogHelper.debugExit(CLASS, "initFieldFlagsOnMbo", "");
    }

    public License(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Fills in the core multi group name and sets the editability of the
     * core multi group and terminate date fields.
     */
    @Override
    public void init() throws MXException {
        String METHOD = "init";
        tamitLogHelper.debugEntry(CLASS, "init", "");
        super.init();
        try{
           // The group name is filled from the first row of the tamitcoremultigrp relationship; a
           // null group id or an empty relationship leaves the name as it is.
           if(!isNull("coremultigroupid")){
               MboSetRemote groups = getMboSet("tamitcoremultigrp");
               MboRemote group = groups.getMbo(0);
               if(group!=null){
                   setValue("coremultigroupname", group.getString("groupname"), 11L);
               }
           }
            //CM Grp fields are editable only if Unit val is Core or Proc
            String capacityUnit = getString("capacityunit");
            // The stored unit is an external value, so it is translated before the
            // case-insensitive compare; for example, a unit whose internal value is PROCS unlocks
            // both group fields, while a null translation takes the read-only branch.
            capacityUnit = getTranslator().toInternalString("TLOAMLICCAPUNIT", capacityUnit);
            if(capacityUnit!=null && 
                    (capacityUnit.equalsIgnoreCase("PROCCORE") || capacityUnit.equalsIgnoreCase("PROCS"))){
                setFieldFlag("COREMULTIGROUPID", MboConstants.READONLY, false);
                setFieldFlag("COREMULTIGROUPNAME", MboConstants.READONLY, false);
            }
            else{
                setFieldFlag("COREMULTIGROUPID", MboConstants.READONLY, true);
                setFieldFlag("COREMULTIGROUPNAME", MboConstants.READONLY, true);
            }
            
            // Because this runs on every init, defcapacity returns to 1 and defusertype to empty
            // each time the record is loaded, and these are the defaults copyObjects later stamps
            // onto new allocation rows.
            resetDefCapacity();
            
            // Setting field flag to ReadOnly when Perpetual is true
            if(!toBeAdded()) {
                if(this.getBoolean("perpetual"))
                    setFieldFlag("terminatedate", MboConstants.READONLY, true);
                else 
                    setFieldFlag("terminatedate", MboConstants.READONLY, false);
            }
            
        }catch(RemoteException re){}
        tamitLogHelper.debugExit(CLASS, "init", "");
    }
    
	 /**
     * Sets the defcapacity field to 1 and defusertype to null.
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public void resetDefCapacity() throws MXException, RemoteException{
        // NOACCESSCHECK lets these writes go through whatever read-only flags the fields carry.
        setValue("defcapacity", 1, MboConstants.NOACCESSCHECK);
        setValueNull("defusertype", MboConstants.NOACCESSCHECK);
    }
    

    /**
     * Initializes the dates, users, status and compliance period of a new license.
     */
    @Override
    public void add() throws MXException, RemoteException {
        String METHOD = "add";
        tamitLogHelper.debugEntry(CLASS, "add", "");
        // The inherited add runs first, then the values below overwrite whatever defaults it set;
        // a single server date is read so createdate and changedate come out equal.
        super.add();
        Date dt = MXServer.getMXServer().getDate();
        setValue("createdate", dt, 11L);
        setValue("changedate", dt, 11L);
        setValue("createby", getUserName(), 11L);
        setValue("changeby", getUserName(), 11L);
        Translate tr = getTranslator();
        // The external default for DRAFT is used because the status field stores external values;
        // DRAFT is one of the states in which canDelete and canApplyTemplate allow their actions.
        String licStatus = tr.toExternalDefaultValue("TLOAMLICSTATUS", "DRAFT", this);
        setValue("status", licStatus, 11L);

        //set the default Compliance period
        String compliancePeriod = tr.toExternalDefaultValue("TLOAMCOMPPERIOD", "DAILY", this);
        setValue("COMPPERIOD", compliancePeriod, 3L);
        tamitLogHelper.debugExit(CLASS, "add", "");
    }

    /**
     * Marks every row of the named relationship set for deletion; an empty set is left untouched.
     */
    protected void deleteRelationship(String scopeRelName)
            throws MXException, RemoteException {
        MboSetRemote scope = getMboSet(scopeRelName);

        if (!scope.isEmpty()) {
            scope.deleteAll();
        }
    }
   
    /**
     * Returns the license specific status handler.
     */
    @Override
    protected StatusHandler getStatusHandler() {
        // A new handler bound to this license is built on every call.
        return new LicenseStatusHandler(this);
    }

    /**
     * Returns the MboSet holding the status history.
     */
    @Override
    protected MboSetRemote getStatusHistory() throws MXException,
            RemoteException {
        // The history relationship and the status domain returned by getStatusListName share the
        // name TLOAMLICSTATUS.
        return getMboSet("TLOAMLICSTATUS");
    }

    @Override
    public String getStatusListName() {
        return "TLOAMLICSTATUS";
    }
    
    /**
     * True only when the owner exists and is based on TLOAMWPLICENSE; the copy methods then switch
     * to the relationship names ending in WO.
     */
    protected boolean isFromWO()
    throws RemoteException, MXException {
      MboRemote owner = getOwner();
      if (owner != null && owner.isBasedOn("TLOAMWPLICENSE")) {
        return true;
      }
      return false;
    }

    @Override
    public void copyLocations(MboSetRemote locationset) throws RemoteException, MXException {
       // Only a source set fetched through INTALLLOCATIONS is copied; any other set is ignored
       // without an error. For example, under a work package owner the rows go into
       // TLOAMLICINTDISTLOCWO.
       if(locationset.getRelationName().equals("INTALLLOCATIONS")){
          String relSetName = "TLOAMLICINTDISTLOC";
          if(isFromWO()){
             relSetName = "TLOAMLICINTDISTLOCWO";
          }
          copyObjects(locationset, relSetName, FldLicLocation.TARGET, FldLicLocation.SOURCE);
       }
    }
    
    @Override
    public void copyAssets(MboSetRemote assetset)
    throws RemoteException, MXException {
  
      // Only a source set fetched through INTALLCOMPASSETS is copied, using the asset field
      // mapping; other sets are ignored.
      if(assetset.getRelationName().equals("INTALLCOMPASSETS")){
        String relSetName = "TLOAMLICINTDISTASSET";
        if(isFromWO()){
           relSetName = "TLOAMLICINTDISTASSETWO";
        }
        copyObjects(assetset, relSetName, FldLicAssetNum.TARGET, FldLicAssetNum.SOURCE);
      }
    }
    @Override
    public void copyPartitions(MboSetRemote partitionset)
    throws RemoteException, MXException {
      // Unlike the location and asset copies, there is no check on the source relationship name
      // here, and the asset field mapping is reused for partitions.
      String relSetName = "TLOAMLICINTDISTPAR";
      if(isFromWO()){
         relSetName = "TLOAMLICINTDISTPARWO";
      }
      copyObjects(partitionset, relSetName, FldLicAssetNum.TARGET, FldLicAssetNum.SOURCE);
    }
    
    public void copyUsers(MboSetRemote userSet)
    throws RemoteException, MXException {
      // Only the non-WO name TLOAMLICINTDISTPER matches the check in copyObjects, so the default
      // user type is stamped only when the owner is not a work package.
      if(userSet.getRelationName().equals("ALLPERSONS")){
         String relSetName = "TLOAMLICINTDISTPER";
         
         if(isFromWO()){
            relSetName = "TLOAMLICINTDISTPERWO";
         }
         copyObjects(userSet, relSetName, new String[]{"personid"}, new String[]{"personid"});
       }
    }
    @Override
    public void copySoftware(MboSetRemote softwareSet)
    throws RemoteException, MXException {
       String[] target = {"tloamsoftwareid"};
       String[] source = {"tloamsoftwareid"};
       MboRemote selectedMbo = null;

       // Each selected row is validated before any copy; the first row that fails validation ends
       // the method, and nothing is copied, not even the rows that passed.
       Vector selectedRecords = softwareSet.getSelection();
       for(int i = 0; i < selectedRecords.size(); i++){
          selectedMbo = (MboRemote) selectedRecords.elementAt(i);
          if(!LicenseSoftware.validateSelection(selectedMbo, this,null)){
             return;
          }
       }
       
       copyObjects(softwareSet, "TLOAMLICSW", target, source);
     }
    @Override
    public void copyLicenses(MboSetRemote licenseSetMbo)
    throws RemoteException, MXException {
        // The source license id lands in CHILDLICID and the license number is carried across,
        // which makes each copied row a child-license relation of this license.
        String[] target = {"CHILDLICID","licensenum"};
        String[] source = {"tloamlicenseid","licensenum"};
        MboRemote selectedMbo = null;

        LicenseRelatedSetRemote licrelSet = (LicenseRelatedSetRemote)getMboSet("TLOAMLICREL");

        Vector selectedRecords = licenseSetMbo.getSelection();
        for(int i = 0; i < selectedRecords.size(); i++){
           selectedMbo = (MboRemote) selectedRecords.elementAt(i);
           long licenseid = selectedMbo.getLong("tloamlicenseid"); 
           // The first selected license that is already related throws with its id, before
           // anything is copied; the null check skips this test when the relationship set cannot
           // be cast or found.
           if(licrelSet != null && licrelSet.isRelLicenseExisted(licenseid)){
              Object[] params = {licenseid};
              throw new MXApplicationException("LICENSE", "licRelalreadyExisted", params);
           }
        }
        copyObjects(licenseSetMbo, "TLOAMLICREL", target, source);
    } 
    
    /**
     * Copies the attributes named in source from each row of disSet into the target attributes of
     * new rows in the disRelationship set, then stamps defaults on the new rows only. For example,
     * with 2 existing allocations, 3 copied rows and defcapacity 1, only the 3 new rows get
     * capacity 1.0.
     */
    protected void copyObjects(MboSetRemote disSet, 
          String disRelationship, 
          String[] target, 
          String[] source
          ) throws RemoteException, MXException{
       String METHOD = "copyObjects";
       tamitLogHelper.debugEntry(CLASS, METHOD, "");
       MboSetRemote children = getMboSet(disRelationship);
       if(children != null){
          //remember the existing children so the defaults only go to the new ones
          ArrayList<MboRemote> existing = new ArrayList<MboRemote>();
          MboRemote child;
          // The rows present before the copy are recorded so the default loops below can tell them
          // apart from the rows the copy adds.
          for(int n=0;(child=children.getMbo(n))!=null;n++){
                existing.add(child);
          }
         
          //copy selected elements
          children.copy(disSet, source, target);
          // Only sets based on TLOAMLICINTDIST receive the defaults; any other target keeps just
          // the copied values.
          if(children.isBasedOn("TLOAMLICINTDIST")){
             if(!isNull("defcapacity")){
                double defCapacity = getDouble("defcapacity");
                for(int n=0;(child=children.getMbo(n))!=null;n++){
                   if(!existing.contains(child)) {
                      child.setValue("capacity", defCapacity);
                   }
                }
             }
             // The user type goes only to rows of the exact relationship TLOAMLICINTDISTPER, so
             // the WO-variant person set gets capacity but no user type.
             if(!isNull("defusertype") && 
            		 "TLOAMLICINTDISTPER".equals(disRelationship)){
                String defuserType = this.getString("defusertype");
                for(int n=0;(child=children.getMbo(n))!=null;n++){
                   if(!existing.contains(child)) {
                      child.setValue("usertype", defuserType);
                   }
                }
             }
          }
       }else{
          // When the relationship set is null nothing is copied, and the fact is logged only when
          // debug logging is on.
          if (tamitLogHelper.isDebugEnabled()) {
             tamitLogHelper.debugNote(CLASS, METHOD, "License::copyLicenses() - Couldn't copy selected Object to target - " + disRelationship + " set is NULL");
          }
       }
       tamitLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    /**
     * Deletes the dependent records of the license along with it.
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {

        // The parent record is deleted first, then every dependent allocation, reservation,
        // relation, key, software and transaction set. NOACCESSCHECK is passed to each deleteAll,
        // the same access modifier used for the other internal writes in this class.
        super.delete(accessModifier);
        String METHOD = "delete";

        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugEntry(CLASS, METHOD, "");
            tamitLogHelper.debugNote(CLASS, METHOD, "License::delete() call deleteAll to delete MboSet TLOAMLICSCDIST!");
        }


        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugNote(CLASS, METHOD, "License::delete() call deleteAll to delete MboSet TLOAMLICINDIST!");
        }

        getMboSet("TLOAMLICINTDISTLOC").deleteAll(MboConstants.NOACCESSCHECK);
        getMboSet("TLOAMLICINTDISTASSET").deleteAll(MboConstants.NOACCESSCHECK);
        getMboSet("TLOAMLICINTDISTPAR").deleteAll(MboConstants.NOACCESSCHECK);
        getMboSet("TLOAMLICINTDISTPER").deleteAll(MboConstants.NOACCESSCHECK);
        getMboSet("TLOAMLICINTDISTGL").deleteAll(MboConstants.NOACCESSCHECK);
        getMboSet("TLOAMLICINTDISTFF").deleteAll(MboConstants.NOACCESSCHECK);
        getMboSet("TAMITLICRESERV").deleteAll(MboConstants.NOACCESSCHECK);


        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugNote(CLASS, METHOD, "License::delete() call deleteAll to delete MboSet TLOAMLICREL!");
        }
        getMboSet("TLOAMLICREL").deleteAll(MboConstants.NOACCESSCHECK);


        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugNote(CLASS, METHOD, "License::delete() call deleteAll to delete MboSet TLOAMLICKEY!");
        }
        getMboSet("TLOAMLICKEY").deleteAll(MboConstants.NOACCESSCHECK);


        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugNote(CLASS, METHOD, "License::delete() call deleteAll to delete MboSet TLOAMLICSW!");
        }

        getMboSet("TLOAMLICSW").deleteAll(MboConstants.NOACCESSCHECK);

        if (tamitLogHelper.isDebugEnabled()) {
            tamitLogHelper.debugNote(CLASS, METHOD, "License::delete() call deleteAll to delete MboSet TLOAMLICTRANS!");
        }
        getMboSet("TLOAMLICTRANS").deleteAll(MboConstants.NOACCESSCHECK);

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

    @Override
    public void undelete() throws MXException, RemoteException {
       super.undelete();
       // Undelete restores the customer association set and the dependent sets removed in delete.
       getMboSet("PLUSPCUSTASSOC").undeleteAll();
       getMboSet("TLOAMLICINTDISTLOC").undeleteAll();
       getMboSet("TLOAMLICINTDISTASSET").undeleteAll();
       getMboSet("TLOAMLICINTDISTPAR").undeleteAll();
       getMboSet("TLOAMLICINTDISTPER").undeleteAll();
       getMboSet("TLOAMLICINTDISTGL").undeleteAll();
       getMboSet("TLOAMLICINTDISTFF").undeleteAll();
       getMboSet("TAMITLICRESERV").undeleteAll();
       getMboSet("TLOAMLICREL").undeleteAll();
       getMboSet("TLOAMLICKEY").undeleteAll();
       getMboSet("TLOAMLICSW").undeleteAll();
       getMboSet("TLOAMLICTRANS").undeleteAll();
    }

    /**
     * Runs the inherited checks first, then tests the internal status and the related sets in a
     * fixed order and throws only the first failing key. For example, a draft license with both a
     * PO line and a work order reports cantDeletePOLineRel.
     */
    @Override
    public void canDelete() throws MXException, RemoteException {
        super.canDelete();


        String METHOD="canDelete";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        String errorKey = null;
        String status = getStatus();
        if (!status.equals("DRAFT") && !status.equals("CANCELLED")) {
            errorKey = "cantDeleteInValidStatus";
        } else {
            if (!getMboSet("TLOAMLICRELCHILD").isEmpty()) {
                errorKey = "cantDeleteChildRel";
            } else {
               if (!getMboSet("PRLINE").isEmpty()) {
                    errorKey = "cantDeletePRLineRel";
               } else {
                   if (!getMboSet("POLINE").isEmpty()) {
                        errorKey = "cantDeletePOLineRel";
                   } else {
                       if (!getMboSet("WORKORDER").isEmpty()) {
                       errorKey = "cantDeleteWORKORDERRel";
                   } else {
                       if (!getMboSet("TLOAMCONTSFWLIC").isEmpty()) {
                         errorKey = "cantDeleteContractRel";
                        }
                       }
                   }
               }
            }
        }
        if(errorKey!=null){
           throw new MXApplicationException("LICENSE", errorKey);
        }
        tamitLogHelper.debugExit(CLASS, "canDelete", "");
    }
    
    /**
     * Sets the status and status date directly from the internal status value.
     */
    @Override
    public void setStatus(String s) throws RemoteException, MXException {
        // Takes an internal status and writes its default external value plus the server date;
        // because it writes the fields directly rather than going through changeStatus,
        // validateActiveLicense does not run.
        Date changeDate = ((AppService) getMboServer()).getMXServer().getDate();
        String compStatus = getTranslator().toExternalDefaultValue(
                "TLOAMLICSTATUS", s, this);
        setValue("status", compStatus, 11L);
        setValue("statusdate", changeDate, 11L);
    }
    @Override
    public String getStatus() throws MXException, RemoteException {
        // Returns the internal form of the stored external status; canDelete and isActive compare
        // against these internal codes.
        return getTranslator().toInternalString ( "TLOAMLICSTATUS", getString("status") );
    }

    @Override
    public boolean isActive()
    throws MXException, RemoteException {
      String status = getStatus();
      return status.equals("ACTIVE");
    }

    @Override
    public void setActiveEditibilityFlags(boolean readonlyflag) throws MXException {
        // Applies the same read-only value to every name in readOnlyFldForActiveLic at once.
        setFieldFlag(readOnlyFldForActiveLic, MboConstants.READONLY, readonlyflag);
    }
    
    @Override
    public boolean isTotalIntCapGreaterLicCap() throws MXException, RemoteException{
       return calculator.isTotalIntCapGreaterLicCap();   
    }

    /**
     * Sets the license number from its autokey if it is still empty.
     */
    @Override
    public void setLicenseNumAutoKey() throws MXException, RemoteException {
        String METHOD = "setLicenseNumAutoKey";
        tamitLogHelper.debugEntry(CLASS, "setLicenseNumAutoKey", "");
        // A license that already has a number keeps it, so calling this twice does not consume a
        // second key.
        if (!getString("licensenum").equals("")) {
            return;
        }
        // The data dictionary entry for licensenum tells AutoKey which key sequence to draw from.
        MboSetInfo ti = MXServer.getMXServer().getMaximoDD().getMboSetInfo("tloamlicense");
        MboValueInfo di = ti.getMboValueInfo("licensenum");
        ConnectionKey conKey = null;
        try {
            UserInfo ui = getUserInfo();
            // The database connection is borrowed under a key built from the user info and handed
            // back in the finally block, even when key generation throws.
            conKey = new ConnectionKey(ui);
            Connection con = getMboServer().getDBConnection(conKey);
            AutoKey ak = new AutoKey(con, di, ui, this, ti);
            ak.setToUseMboSiteOrg(this);
            setValue("licensenum", ak.nextValue(), 11L);
        } finally {
            getMboServer().freeDBConnection(conKey);
            tamitLogHelper.debugExit(CLASS, "setLicenseNumAutoKey", "");
        }
    }
  
  /**
   * Adds the given license as a related child license.
   */
  @Override
  public void createRelated(MboRemote childMbo) throws 
     RemoteException, MXException {
      // Adds one relation row pointing at the child's id; unlike copyLicenses, it does no
      // duplicate check and does not copy licensenum.
      MboSetRemote relSet = this.getMboSet("TLOAMLICREL");
      MboRemote rel = relSet.add();
      rel.setValue("CHILDLICID", childMbo.getLong("tloamlicenseid"), 11L);
   }

  /**
   * Method validates whether there is at least one software record for the 
   * active license.  If there is none, it will cause an exception.
   * @param status
   * @throws MXException
   * @throws RemoteException
   */
  protected void validateActiveLicense(String status) throws MXException, 
     RemoteException {
     
     String METHOD = "validateActiveLicense";
     tamitLogHelper.debugEntry(CLASS, "validateActiveLicense", "");
     // The given status is translated to its internal form, so any external value that maps to
     // ACTIVE triggers the check; other statuses pass without it.
     String statusActive = 
        getTranslator().toInternalString("TLOAMLICSTATUS", status, this);
     if (statusActive.equals("ACTIVE")) {
        MboSetRemote softwareSet = getMboSet("TLOAMLICSW");
        if (softwareSet.count(16) == 0) {
           throw new MXApplicationException("LICENSE", "licActiveOneSwRequired");
        }
     }
     tamitLogHelper.debugExit(CLASS, "validateActiveLicense", "");
  }
  
  @Override
  public MboSetRemote getStatusList() throws MXException, RemoteException{
      // On the list tab the status value list is reset and returned in place of the inherited
      // status list.
      if(onListTab){
          MboSetRemote values = this.getList("status");
          values.reset();
          return values;
      } else 
          { return super.getStatusList(); }
  }
  
  /**
   * returns the platformbase internal value.
   */
  @Override
  public String getIntLicPlatform() throws MXException, RemoteException{
     String platform = getString("platformbase");
     // Translated through the TLOAMPLATFORMBASE domain with this record as context.
     return getTranslator().toInternalString("TLOAMPLATFORMBASE", platform, this);
  }
  
  /**
   * returns the capacityunit internal value.
   */
  @Override
  public String getIntLicCapUnit() throws MXException, RemoteException{
	  String liccapUnit = getString("capacityunit");
	  return getTranslator().toInternalString("TLOAMLICCAPUNIT", liccapUnit, this);
  }
  
  @Override
  public void changeStatus(String status, Date changeDate, String memo )
  throws MXException, RemoteException {
     // Validation runs before the inherited change, so an activation without software throws
     // before the status is touched.
     validateActiveLicense(status);
     super.changeStatus(status, changeDate, memo);
  }
  
  ////////////// Capacity Allocation Methods //////////////////////
  
  @Override
  public boolean calculateCapacity() throws MXException, RemoteException {
      // Only a true result raises the flag; a false result leaves any earlier true in place until
      // save clears it.
      boolean isChanged = calculator.calculateCapacity();
      
      if(isChanged)
          setChangeAvailableCapacity(isChanged);
      
      return isChanged;
  }
  
  /**
   * Check if available capacity has changed, so we can highlight the field.
   * @return boolean: True if field changed. 
   */
  @Override
  public boolean isChangeAvailableCapacity() throws RemoteException {
	    return isChangeAvailableCapacity;
  }
  
  /**
   * Set a flag so the available capacity can be highlighted.
   * @param isChangeAvailableCapacity boolean: True if capacity being changed. 
   */
  @Override
  public void setChangeAvailableCapacity(boolean isChangeAvailableCapacity) throws RemoteException{
	  this.isChangeAvailableCapacity = isChangeAvailableCapacity;
  }
  
  /**
   * Copies the license together with its attachments, allocations
   * and software.
   */
  @Override
  public MboRemote duplicate() throws MXException, RemoteException {
    // copy() runs first so the new license exists to own the copied sets, and skipCopyField keeps
    // its number, dates, status and template out of the copy. Flexfield allocations, reservations,
    // relations, keys and transactions are not copied.
    MboRemote newLicenseRemote = copy();
    MboSetRemote myDoclinksSetRemote = getMboSet("DOCLINKS");
    myDoclinksSetRemote.copy(newLicenseRemote.getMboSet("DOCLINKS"));
    MboSetRemote allocationSet = getMboSet("TLOAMLICINTDISTLOC");
    allocationSet.copy(newLicenseRemote.getMboSet("TLOAMLICINTDISTLOC"));
    allocationSet = getMboSet("TLOAMLICINTDISTASSET");
    allocationSet.copy(newLicenseRemote.getMboSet("TLOAMLICINTDISTASSET"));
    allocationSet = getMboSet("TLOAMLICINTDISTPAR");
    allocationSet.copy(newLicenseRemote.getMboSet("TLOAMLICINTDISTPAR"));
    allocationSet = getMboSet("TLOAMLICINTDISTGL");
    allocationSet.copy(newLicenseRemote.getMboSet("TLOAMLICINTDISTGL"));
    allocationSet = getMboSet("TLOAMLICINTDISTPER");
    allocationSet.copy(newLicenseRemote.getMboSet("TLOAMLICINTDISTPER"));
    MboSetRemote mySWProductsSet = getMboSet("TLOAMLICSW");
    mySWProductsSet.copy(newLicenseRemote.getMboSet("TLOAMLICSW"));
    return newLicenseRemote;

  }
  
  @Override
  public void modify()  throws MXException, RemoteException {
	  // New records are skipped because add has already stamped the audit fields.
	  if (toBeAdded()) {
	     return;
	  }
    // The audit fields are stamped only if they were not already changed in this edit, so a value
    // set explicitly earlier is kept.
    if (!getMboValue("changedate").isModified()) {
       setValue("changedate", ((AppService) getMboServer()).getMXServer().getDate(), MboConstants.NOACCESSCHECK);
    }
    if (!getMboValue("changeby").isModified()) {
       setValue("changeby", getUserInfo().getUserName(), MboConstants.NOACCESSCHECK);
    }
  }
 
  /**
   * Fields that are not copied when a license is copied.
   */
	@Override
  protected boolean skipCopyField(MboValueInfo mvi) 
  throws RemoteException, MXException {
    // The lock on CLASS keeps two threads from building the shared set at the same time; after the
    // first build the check finds it non-null.
    synchronized (CLASS) {
    if (skipFieldCopy == null) {
      skipFieldCopy = new HashSet<String>();
      skipFieldCopy.add("CHANGEDATE");
      skipFieldCopy.add("CREATEDATE");
      skipFieldCopy.add("CHANGEBY");
      skipFieldCopy.add("CREATEBY");
      skipFieldCopy.add("LICENSENUM");
      skipFieldCopy.add("ORGID");
      skipFieldCopy.add("STARTDATE");
      skipFieldCopy.add("STATUS");
      skipFieldCopy.add("STATUSDATE");
      skipFieldCopy.add("TLOAMLICENSEID");
      skipFieldCopy.add("SERIALNUMBER");
      skipFieldCopy.add("TERMINATEDATE");
      skipFieldCopy.add("TEMPLATEID");
    }
    }
    // The name is upper-cased to match the stored entries, so "startdate" becomes STARTDATE and is
    // skipped; a null name is not found and the field is copied.
    String name = mvi.getName();
    if(name != null) 
    	name = name.toUpperCase();
    if(skipFieldCopy.contains(name)) {
      return true;
    }
    return false;
  }

    /**
     * get the licenses in contracts of type SFW
     * @return returns the MboSet containing the sfw contracts
     * that belong to the license
     */
    @Override
    public MboSetRemote getSFWContractForLicense() 
	    throws MXException, RemoteException
    {
       // The SFWVIEW rows are those whose contract has a TLOAMCONTSFWLIC link matching this
       // license's number and organization, and each value is bound as the type of its
       // TLOAMCONTSFWLIC column.
       SqlFormat sql = new 
        SqlFormat("contractid in (select contractid from TLOAMCONTSFWLIC where licensenum=:1 and orgid=:2)");
    sql.setObject(1, "TLOAMCONTSFWLIC", "LICENSENUM", getString("licensenum"));
    sql.setObject(2, "TLOAMCONTSFWLIC", "ORGID", getString("orgid"));
    String where = sql.format();
    MboSetRemote sfwViewSetRemote = 
		 getMboSet("$License_getSFWContractForLicense_sfwContract", "SFWVIEW", where);
		return sfwViewSetRemote;
    }

   /*
    * methods to apply template in case its done from licence scr
    */
  @Override
   public void canApplyTemplate() throws RemoteException, MXException{
       // The stored status is translated to its internal form, and only DRAFT and NOTREADY may
       // take a template.
       String status = getString("status");
       status = 
           getTranslator().toInternalString("TLOAMLICSTATUS",status);
       
       if (!status.equals("DRAFT") && !status.equals("NOTREADY")){
           Object[] params = null;
           throw new MXApplicationException(
                   "license", "templateWrongStatus", params);
       }
       
       // A stored license that already carries a templateid is refused, while a record still being
       // added may take one.
       if (!toBeAdded() && !isNull("templateid")){
           Object[] params = null;
           throw new MXApplicationException(
                   "license", "templateAlreadyApplied", params);
       }
   }

   /*
    * Applies the template; if the template vendor does not exist in the
    * license organization, the organization and vendor are restored and a
    * warning is added.
    */
   @Override
   public void applyTemplate(MboRemote template) 
       throws RemoteException, MXException 
   {
       String METHOD = "applyTemplate";
       tamitLogHelper.debugEntry(CLASS, METHOD, "");
       
       canApplyTemplate();
       
       if (template != null) {
           boolean vendorOK = true;
           String licOrg = getString("orgid");
           String licVendor = getString("company");
           String vendorOrg = null;
           // Companies sharing the template's company code are searched across organizations,
           // looking for one in the license's organization; a template with no company leaves
           // vendorOK true.
           if (!template.isNull("company")) {
               SqlFormat sf= new SqlFormat("company=:1");
       	       sf.setObject(1, "companies", "company", template.getString("company"));
               MboSetRemote vendors =
                   MXServer.getMXServer().getMboSet("companies", getUserInfo());
               vendors.setUserWhere(sf.format());
               MboRemote vendor;
               vendorOK = false;
               // When no row matches, vendorOrg holds the organization of the last row read, or
               // null if no company row exists at all.
               for(int n = 0; (vendor = vendors.getMbo(n)) != null; n++){
                   vendorOrg = vendor.getString("orgid");
                   if (licOrg.equals(vendorOrg)) {
                       vendorOK = true;
                       break;
                   }
               }
               vendors.close();
           }
           // If no company matches, orgid is switched to vendorOrg only while templateid is set.
           // For example, with the license in org A and the vendor only in org B, templateid is
           // set under B, then orgid goes back to A, company is restored and a wrongVendor warning
           // is added to the set.
           if (!vendorOK){
               setValue("orgid", vendorOrg , 11L);
           }
           setValue("templateid", template.getString("templateid"));  	
           if (!vendorOK){
               setValue("orgid", licOrg , 11L);
               setValue("company", licVendor , 11L);
               Object[] param = null;
               getThisMboSet().addWarning(new MXApplicationException("license", "wrongVendor", param));
           }
       }
       tamitLogHelper.debugExit(CLASS, METHOD, "");
   }
    
   @Override
   protected void save() throws MXException, RemoteException{
      // The flag is cleared only after the inherited save returns; if the save throws, the
      // highlight flag stays set.
      super.save();
      setChangeAvailableCapacity(false);
   }
    
    /**
     *  Setting the capacity calculator to new calculator for regular usage.
     */
    @Override
    public void useRegularCapacityCalculator() throws RemoteException{
    	  // An existing regular calculator is kept rather than replaced, so any state it holds
    	  // survives repeated calls; a null calculator is replaced.
    	  if(calculator == null || !(calculator instanceof CapacityCalculatorRegular)){
    		  calculator = new CapacityCalculatorRegular(this);
    	  }
    }
    
    /**
     *  Setting the capacity calculator to new calculator for WO usage.
     */
    @Override
    public void useWOCapacityCalculator() throws RemoteException{
    	// Mirrors useRegularCapacityCalculator: the calculator is replaced only if it is null or
    	// not already a CapacityCalculatorWO.
    	if(calculator == null || !(calculator instanceof CapacityCalculatorWO)){
      	  calculator = new CapacityCalculatorWO(this);
      }
    }
    
    /**
     *  Setting a new capacity calculator.
     */
    @Override
    public void setCapacityCalculator(CapacityCalculatorI  calculator) throws RemoteException{
    	// Stores whatever it is given, with no type or null check.
    	this.calculator = calculator;
    }

    /**
     * @return false if the active license is used by an active job plan or an
     * approved or running work order, which disables the status change button.
     */
    @Override
    public boolean canChangeStatusJobWO() throws MXException, RemoteException{
    	String METHOD = "canChangeStatusJobWO";
    	tamitLogHelper.debugEntry(CLASS, "canChangeStatusJobWO", "");
        Translate trans = getTranslator();
        // A license that is not active returns true at once, without looking at job plans or work
        // orders.
        String status = trans.toInternalString("TLOAMLICSTATUS", getString("status"));
        //JobPlan
        MboRemote jobPlanLic;
        MboSetRemote jobPlanLics;
        if(status !=null && status.equals("ACTIVE")){
	        jobPlanLics = getMboSet("TAMITJOBLICENSE");
	        // For each job plan link, the first related job plan's status is translated; the first
	        // active plan returns false.
	        for (int n=0; ((jobPlanLic = jobPlanLics.getMbo(n)) != null);n++){
	        					MboRemote jobPlan = jobPlanLic.getMboSet("JOBPLAN").getMbo(0);
	        					status = trans.toInternalString("JOBPLANSTATUS", jobPlan.getString("status"));
	        					if(status !=null && status.equals("ACTIVE")){
	        						return false;
	        					}
	        }
        //Work Packages
            MboRemote wpPlanLic;
            MboSetRemote wpPlanLics;
            wpPlanLics = getMboSet("TLOAMWPLICENSE");
            // Then the first work order of each work package link is checked, and an approved,
            // in-progress or waiting-on-material order returns false. For example, an active
            // license whose only work order is INPRG cannot change status.
            for (int n=0; ((wpPlanLic = wpPlanLics.getMbo(n)) != null);n++){
            					MboRemote workOrder = wpPlanLic.getMboSet("WORKORDER").getMbo(0);
            					status = trans.toInternalString("WOSTATUS", workOrder.getString("status"));
            					if(status !=null && (status.equals("APPR") || status.equals("INPRG") || status.equals("WMATL"))){
            						return false;
            					}
            }
        
        }
        tamitLogHelper.debugExit(CLASS, "canChangeStatusJobWO", "");
        return true;
    }
}
