/*
 * Implements the business logic of a configuration item record on top of PlusPCI. This covers
 * saving with asset-link bookkeeping, cascading delete and status change over CHILDCI relations,
 * spec generation with customer filtering, generic asset creation, forced status change, and
 * service-address lookups. save() reads the linked asset into the linkAsset field before
 * super.save(), and the sync and customer-copy methods read that field afterwards. The delete
 * cascade passes two shared hashtables through delete and getChildCIsAndDelete, so each CI and
 * each relation row is handled once per cascade. Status change checks baseline membership first
 * and records skipped CIs in a per-session list kept in changeStatusForCIs. generateSpecSet
 * rebuilds CISPEC rows from a CCITraversalCache, restores matching old specs, then drops specs
 * that do not fit the CI's customer.
 */
package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.app.actualci.CCIActCIRemote;
import com.ibm.ism.cci.app.actualci.CCIActCISetRemote;
import com.ibm.ism.cci.app.actualci.CCICIConstants;
import com.ibm.ism.cci.app.actualci.CCIPromotionResults;
import com.ibm.ism.cci.app.actualci.CCITraversalCache;
import com.ibm.ism.cci.app.actualci.CCITraversalCache.ClassSpecInfo;
import com.ibm.ism.cci.app.actualci.CCITraversalCache.ClassSpecUseWithInfo;
import com.ibm.ism.cci.app.ci.bfs.CCISABusinessFilter;
import com.ibm.ism.cci.app.ci.bfs.CCISABusinessTopologyAction;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.BFS.CIBreadthFirstSearch;
import com.ibm.tivoli.maximo.srvad.app.ServiceAddressRemote;
import com.ibm.tivoli.maximo.srvad.app.ServiceAddressSetRemote;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import psdi.app.actualci.ActCI;
import psdi.app.actualci.ActCISpec;
import psdi.app.actualci.ActCISpecSet;
import psdi.app.asset.AssetRemote;
import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.assetcatalog.SpecificationMboSet;
import psdi.app.assetcatalog.SpecificationMboSetRemote;
import psdi.app.ci.CISpecRemote;
import psdi.app.ci.CISpecSetRemote;
import psdi.app.location.LocationRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.MboValueInfoStatic;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.ci.PlusPCI;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.DISHelper;
import psdi.tamit.app.common.DISInfo;
import psdi.tamit.app.common.TAMITAssetCILinkReconTaskUtil;
import psdi.tamit.app.common.TAMITAssetCISyncUtil;
import psdi.tamit.app.common.Util;
import psdi.tamit.app.recontask.engine.load.LinkValidatorMetaLoader;
import psdi.util.BidiUtils;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Three instance fields carry state between calls. linkAsset passes from save() to the sync
 * methods, disInfo is shared between save() and getDISInfo callers, and decomissionCIsInBaseline
 * is set within changeStatus. The static skipFieldCopy set is shared by every instance.
 */
public class CCICI extends PlusPCI
	implements CCICIRemote, CCICIConstants 
{
	 private static final long serialVersionUID = 1875557530105333017L;
	 /**
	  * Passed as the class argument to the PmCciLogHelper calls in this class.
	  */
	 private static final Class<CCICI> CLASS = CCICI.class;
	 public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	 
	 /**
	  * Error group and key that changeStatusBypassingChecks treats as an invalid transition; only
	  * an exception carrying both values lets it force the change.
	  */
	 private static final String INVALID_STATUS_ERROR_GROUP = "ci";
	 private static final String INVALID_STATUS_ERROR_KEY = "InvalidStatus";
	 
	 /**
	  * Starts true and is rewritten only inside changeStatus, and only when at least one
	  * CCIBASELINE row exists. The value from one call stays on the instance until the next
	  * decommission attempt reads the property again.
	  */
	 private boolean decomissionCIsInBaseline = true;
	 
	 
	 /**
	  * Read from the server configuration in changeStatus; a missing value counts as true.
	  */
	 public static final String DECOMMISSION_CIS_IN_BASELINE_PROPERTY = "cci.changestatus.decommissionCIsInBaseline";
	 
	 /**
	  * Filled by save() from TAMITAssetCISyncUtil.getLinkedAsset before super.save(). syncCIAsset
	  * and copyCustomersToLinkedAsset return early while it is null, so calling them before any
	  * save on this instance does nothing.
	  */
	 private AssetRemote linkAsset = null;
	 
	 /**
	  * Internal values of the CCIASCILNKMETHOD domain. save() translates each one to its external
	  * value before writing CCILINKMETHOD.
	  */
	 public static final String intLinkMethodUI = "User Interface";
	 public static final String intLinkMethodReconciliation = "Reconciliation";
	 public static final String intLinkMethodOther = "Other";	 
	 /**
	  * Written into CCILINKRULENAME by createGenericAsset after it links a newly created generic
	  * asset.
	  */
	 public static final String linkRuleCreateGeneric = "CCIAssetCICreateGeneric";	 
	 
	 /**
	  * One instance per record. It is handed to CIDISHelper.generateDISGUID at the end of save()
	  * and returned by getDISInfo. save() also asks it for a new value when the user answers 2 to
	  * the duplicate prompt.
	  */
	 DISInfo disInfo = new DISInfo() ;
	 
	 public CCICI(MboSet ms) throws MXException, RemoteException
	 {
		  super(ms);
	 }

	 /**
	  * Asks CCICIService first, using this CI's classstructureid. If the service throws anything,
	  * the answer comes from the first CLASSSTRUCTURE row through isTopLevel("CI") instead. An
	  * empty relation leaves the result false, so a service failure with no class structure yields
	  * false.
	  */
	 public boolean isTopLevel() throws MXException, RemoteException
	 {
		  final String METHOD = "isTopLevel";
		  boolean retValue = false;
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  try {
			   retValue = CCICIService.isTopLevel(getString("classstructureid"), getUserInfo());
		  } catch (Exception any) {
			   PmCciLogHelper.debugNote(CLASS,METHOD, "service threw exception: " + any.getMessage());
			   MboSetRemote msr = getMboSet("CLASSSTRUCTURE");
			   if (!msr.isEmpty()) {
					ClassStructure classStructure = (ClassStructure) msr.getMbo(0);
					retValue = classStructure.isTopLevel("CI");
			   }
			   // The relation set is closed whether or not it held a row.
			   msr.close();	
		  }
		  PmCciLogHelper.debugExit(CLASS,METHOD,"returns: " + retValue + " for " + this.getString("cinum"));
		  return retValue;
	 }
	 
	 /**
	  * The order of steps is: handle the duplicate-guid answer, clean up site and org, look up the
	  * linked asset, call super.save(), restamp the link fields, sync with the asset, default
	  * CINAME, and generate the DIS GUID. The steps after super.save() still set fields on this
	  * record.
	  */
	 public void save() throws MXException, RemoteException
	 {
		  final String METHOD = "save";
		  String CINum = getString("CINUM");
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"cinum=" + CINum);
		  
		  // Answer to the duplicate DIS GUID question, if one was asked
		  int userInput = MXApplicationYesNoCancelException.getUserInput("DupDISGuidId", MXServer.getMXServer(), getUserInfo());
		  // A value of 4 cancels the whole save. A value of 2 means a new DIS GUID was requested,
		  // which is set before the rest of the save runs.
		  switch(userInput){
		  case 4:
			   throw new MXApplicationException("ccidisguids", "cancel");
              
		  case 2:
			   // Case 2 has no break. After the new ccidisguid is set, execution continues into
			   // the default branch and the rest of the save runs. Any other answer goes straight
			   // to default.
			   setValue("ccidisguid", disInfo.getNewGuid());
                
		  default:
			   // Site and org only have meaning together with an asset, a location or a
			   // cilocation. Without any of these they are cleared and a warning is added.
			   if (isNull("assetnum") && isNull("location"))
			   {
					if (isNull("cilocation")) {
						 if ((!(isNull("assetlocsiteid"))) || (!(isNull("assetlocorgid"))))
						 {
							  MboSet thisMboSet = (MboSet)getThisMboSet();
							  // Both fields are nulled even when only one was filled. For example,
							  // a set assetlocsiteid with an empty assetlocorgid still clears
							  // both.
							  this.setValueNull("assetlocsiteid", 11L);
							  this.setValueNull("assetlocorgid", 11L);
							  thisMboSet.addWarning(new MXApplicationException("ccici",
									   "siteOrgSetWithoutAssetLocation"));
						 }
					}
			   }
			   
			   // The linked asset is read before super.save(), so syncCIAsset and
			   // copyCustomersToLinkedAsset see the link as it was.
			   linkAsset = TAMITAssetCISyncUtil.getLinkedAsset(this);
			   
			   // The checks below read toBeDeleted and isModified after this call has run.
			   super.save();
			   
			   // A change to assetnum restamps the link information. Clearing assetnum clears the
			   // date, user, method and rule.
			   if (!toBeDeleted() && isModified("assetnum")){
					if (isNull("assetnum")){
						 // Null date, user and method with true also clears CCILINKRULENAME,
						 // because linkRule is null.
						 updateCIAssetLinkInfo(null, null, null, null, true);
						 
					} else {
						 // The link date comes from MXServer's date and the user name from this
						 // session's UserInfo.
						 Date currentDate = MXServer.getMXServer().getDate();
						 String currentUser = getUserInfo().getUserName();

						 if (getUserInfo().isInteractive()){
							  boolean toUpdateLinkRule = true;
							  // In interactive use, a link rule the user just set is kept.
							  // Otherwise the rule is cleared.
							  if (isModified("ccilinkrulename") && !isNull("ccilinkrulename")){
                                   toUpdateLinkRule = false; 
							  }
							  String linkMethodUI = this.getTranslator().toExternalDefaultValue("CCIASCILNKMETHOD", intLinkMethodUI, this);
							  // Example: an interactive user enters a new assetnum and a rule name
							  // in the same edit. toUpdateLinkRule is then false, so the method
							  // becomes the external "User Interface" value and the rule name
							  // stays.
							  updateCIAssetLinkInfo(currentDate, currentUser, linkMethodUI, null, toUpdateLinkRule);
							  
						 } else if (isModified("ccilinkrulename") && !isNull("ccilinkrulename")){
							  String linkMethodReconciliation = this.getTranslator().toExternalDefaultValue("CCIASCILNKMETHOD", intLinkMethodReconciliation, this);
							  updateCIAssetLinkInfo(currentDate, currentUser, linkMethodReconciliation, null, false);
							  
						 } else {
							  // Any other non-interactive save stamps the "Other" method and
							  // clears the rule name, because linkRule is null and
							  // toUpdateLinkRule is true.
							  String linkMethodOther = this.getTranslator().toExternalDefaultValue("CCIASCILNKMETHOD", intLinkMethodOther, this);
							  updateCIAssetLinkInfo(currentDate, currentUser, linkMethodOther, null, true);
						 }
					}
			   }
	  			   
			   MboRemote owner = this.getOwner();
			   // Sync is skipped when the CI is saved through an asset owner, so asset to CI saves
			   // do not sync back and forth.
			   if (!toBeDeleted() && linkAsset != null 
					&& !isNull("assetnum")						
					&& isModified("assetnum") 
					&& TAMITAssetCISyncUtil.getMaxVarSyncOption()
					&& (owner == null || ! (owner instanceof AssetRemote))){
					syncCIAsset();
			   }
			   
			   String CIName = getString("CINAME");
			   PmCciLogHelper.debugNote(CLASS,METHOD, "CIName = " + CIName + ", CINum = " + CINum);
			   
			   // An empty or blank name defaults to the CI number.
			   if ((CIName == null || CIName.trim().equals(""))
					&& (CINum != null && !CINum.trim().equals(""))) {
					setValue("CINAME", CINum, 11L);
			   }
			   // GUID generation runs last, after CINAME and the link fields are settled for this
			   // save.
			   DISHelper disHelper = new CIDISHelper();
			   disHelper.generateDISGUID(this,disInfo);
			   
			   PmCciLogHelper.debugExit(CLASS,METHOD,"");
			   
			   break;
		  }
	 }
	 
	 /**
	  * Returns the instance field itself, the same object save() passes to the DIS helper.
	  */
	 public DISInfo getDISInfo()
	 {
		  return disInfo;
	 }
		 
	 /**
	  * Each field is written with 11L, including nulls, which clear the column. With
	  * toUpdateLinkRule false, CCILINKRULENAME keeps what it holds. With true it takes linkRule,
	  * so passing null clears it.
	  */
	 public void updateCIAssetLinkInfo(Date linkDate, String linkBy, String linkMethod, String linkRule, boolean toUpdateLinkRule) throws MXException, RemoteException {
		  setValue("CCILINKDATE", linkDate, 11L);
		  setValue("CCILINKBY", linkBy, 11L);
		  setValue("CCILINKMETHOD", linkMethod, 11L);
		  if (toUpdateLinkRule){
			   setValue("CCILINKRULENAME", linkRule, 11L);
		  }
	 }
	 
	 /**
	  * Copies only when this CI is not owned by an asset and isSyncAction() is false. This keeps
	  * an asset-driven save from copying customers back to the asset.
	  */
	 protected void copyCustomersToLinkedAsset() throws MXException, RemoteException {
		  // There is no linked asset to copy to until save() has looked it up.
		  if (linkAsset == null){
			   return;
		  }
		  MboRemote owner = this.getOwner();
		  if ((owner == null || !(owner instanceof AssetRemote)) &&
			!isSyncAction()) {
			   super.copyCustomersToLinkedAsset();
		  }
	 }
	  


	 /**
	  * Looks at the first ASSET row only. Nothing happens when the relation is empty or both
	  * records already have the same customers. COPYASSET2CI copies the asset's customers to this
	  * CI, COPYCI2ASSET copies the other way, and any other value copies nothing.
	  */
	 @Override
	 protected void syncCustomersWithNewLinkedAsset() throws MXException, RemoteException
	 {		
		MboSetRemote assets = getMboSet("asset");
		if (!assets.isEmpty()){
			MboRemote asset = assets.getMbo(0);
			if (!PlusPCustomerUtil.hasSameCustomer(this,asset)){				
				String linkVarValue = getLinkMaxVarValue();
				if ("COPYASSET2CI".equals(linkVarValue)){
					PlusPCustomerUtil.copyCustomers(asset,this);
				} else if ("COPYCI2ASSET".equals(linkVarValue)){
					PlusPCustomerUtil.copyCustomers(this,asset);
				}
			}					
		}
	 }
 
	protected String getLinkMaxVarValue() throws RemoteException, MXException {
		// getMbo(0) may return null when there is no linked asset. The only caller here checks
		// first that the set is not empty.
		return TAMITAssetCISyncUtil.getSyncOption(this, getMboSet("ASSET").getMbo(0));
	}

	 /**
	  * Needs linkAsset from save() and returns before logging its exit when it is null. After
	  * syncing, only an interactive user gets a warning, and only when getMaxVarLinkOption returns
	  * COPYASSET2CI; batch callers get none.
	  */
	 protected void syncCIAsset() throws MXException, RemoteException {
		  final String METHOD = "syncCIAsset";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  if (linkAsset == null){
			   return;
		  }
		  
		  TAMITAssetCISyncUtil.syncCIAsset(this, linkAsset);
		  
		  if (getUserInfo().isInteractive()) {
			   String copyDirection = TAMITAssetCISyncUtil.getMaxVarLinkOption();
			   if (copyDirection != null && copyDirection.equals("COPYASSET2CI")) {
					getThisMboSet().addWarning(new MXApplicationWarningException("ccici", "syncCIDataOverideFromAsset"));
			   }
		  }
		  
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
    
	 /**
	  * Builds a new traversal cache for this CI's classstructureid on every call. Callers syncing
	  * many CIs can pass their own cache to the two-argument form instead.
	  */
	 public ArrayList<CCIPromotionResults> syncAuthorizedCI (long synchronizationOptions) throws MXException, RemoteException
	 {
		  CCITraversalCache tc = CCITraversalCache.generateCache(getString("classstructureid"), 3L);
		  return syncAuthorizedCI(synchronizationOptions, tc);
	 }

	 /**
	  * Validation runs before any data changes: the related-CI flag check first, then the presence
	  * of an actual CI. Only the first ACTUALCI row drives the update, with this CI passed as the
	  * target. Example: option 8 on a non-top-level CI throws cannotupdaterelatedcisfornontoplevel
	  * before the ACTUALCI set is opened.
	  */
	 public ArrayList<CCIPromotionResults> syncAuthorizedCI (long synchronizationOptions, CCITraversalCache cache) throws MXException, RemoteException
	 {
		  final String METHOD = "syncAuthorizedCI";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"synchronizationOptions=" + synchronizationOptions);
		  
		  BitFlag syncOptions = new BitFlag(synchronizationOptions);
                
		  // Flags 4, 8 and 16 act on related CIs, and only top-level CIs may request them.
		  if (!this.isTopLevel() && (syncOptions.isFlagSet(8L) || syncOptions.isFlagSet(16L) || syncOptions.isFlagSet(4L)) ) {
			   // When bidi support is on, the cinum is wrapped for display before it goes into the
			   // message.
			   Object[] params = {getString("cinum")};
			   if (BidiUtils.isBidiEnabled()) {
                    params[0] = BidiUtils.buildAndPush(this.getName(), "cinum", (String)params[0], this.getUserInfo().getLangCode());
			   }   
			   throw new MXApplicationException("ccici","cannotupdaterelatedcisfornontoplevel", params);
		  }
		  
		  CCIActCISetRemote actualCISet = (CCIActCISetRemote) this.getMboSet("ACTUALCI");
		  if (actualCISet.isEmpty()) {
			   Object[] params = {getString("cinum")};
			   if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(this.getName(), "cinum", (String)params[0], this.getUserInfo().getLangCode());
			   }   
			   throw new MXApplicationException("ccici","noactciexists", params);
		  }

		  CCIActCIRemote actualCI = (CCIActCIRemote)actualCISet.getMbo(0);
		  PmCciLogHelper.debugNote(CLASS,METHOD,"updating from actual CI: " +
				  actualCI.getString("actcinum"));
		  
		  // Warnings raised on the actual CI's set are copied to this set so the caller sees them.
		  ArrayList<CCIPromotionResults> results = actualCI.updateAuthorizedCI(this, synchronizationOptions, cache);
		  
		  if (actualCI.getThisMboSet().hasWarnings()) {
			   MboSetRemote thisMboSet = this.getThisMboSet();
			   thisMboSet.addWarnings(actualCI.getThisMboSet().getWarnings());
		  }
		  
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
		  
		  return results;
	 }		 
    
	 /**
	  * Reads the ACTCISPEC row that matches the first actual CI's actciid and the spec's
	  * assetattrid. Its value is copied into ciSpec only when ciSpec has no numeric, alphanumeric
	  * or table value yet. Throws noactciexists when this CI has no actual CI.
	  */
	 public void copyAttributeFromActualCI(CISpecRemote ciSpec) throws MXException, RemoteException
	 {
		  final String METHOD="copyAttributeFromActualCI";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  CCIActCISetRemote actualCISet = (CCIActCISetRemote) this.getMboSet("ACTUALCI");
		  if (actualCISet.isEmpty()) {
			   Object[] params = {getString("cinum")};
			   if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(this.getName(), "cinum", (String)params[0], this.getUserInfo().getLangCode());
			   }   
			   throw new MXApplicationException("ccici","noactciexists", params);
		  }
		  		  
		  CCIActCIRemote actualCI = (CCIActCIRemote)actualCISet.getMbo(0); 
		  
		  String actCIID = actualCI.getString("actciid");
		  String assetAttrID = ciSpec.getString("ASSETATTRID");
		  SqlFormat sqlf = new SqlFormat(getUserInfo(), "refobjectid=:1 and assetattrid=:2");
		  sqlf.setObject(1,"ACTCISPEC", "REFOBJECTID", actCIID);
		  sqlf.setObject(2,"ASSETATTRIBUTE", "ASSETATTRID", assetAttrID);
		  // The set name carries the attribute id, so each attribute looked up on this record gets
		  // its own named set.
		  ActCISpecSet actCISpecSet = (ActCISpecSet)this.getMboSet("$ACTCISPEC"+assetAttrID, "ACTCISPEC", sqlf.format());
		  // Only copy when the CI spec has no value of its own yet
		  if ((actCISpecSet.isEmpty()) || (!(ciSpec.getMboValueData("numvalue").isNull()) || !(ciSpec.getMboValueData("alnvalue").isNull()) || !(ciSpec.getMboValueData("tablevalue").isNull()))) {
		  } else {  
			   // Only the first matching actual spec row is read.
			   ActCISpec actCISpec =  (ActCISpec) actCISpecSet.getMbo(0);
			   
			   // A numeric or alphanumeric type with no value of that type falls through to the
			   // table value check.
			   if (actCISpec.getDataType().equals("NUMERIC") && !actCISpec.isNull("numvalue")) {
					// NOVALIDATION_AND_NOACTION is passed here, while other setters in this class
					// pass 11.
					ciSpec.setValue("numvalue", actCISpec.getDouble("numvalue"), MboConstants.NOVALIDATION_AND_NOACTION);
			   } else if (actCISpec.getDataType().equals("ALN") && !actCISpec.isNull("alnvalue")) {
					ciSpec.setValue("alnvalue", actCISpec.getString("alnvalue"), MboConstants.NOVALIDATION_AND_NOACTION);
			   } else if (!actCISpec.isNull("tablevalue")) {
	       			ciSpec.setValue("tablevalue", actCISpec.getString("tablevalue"), MboConstants.NOVALIDATION_AND_NOACTION);
			   }
			   // The unit is copied whenever the two strings differ, even when no value was copied
			   // above, for example when the actual spec holds no value of any type.
			   if (!actCISpec.getString("measureunitid").equals(ciSpec.getString("measureunitid"))) {
					ciSpec.setValue("measureunitid", actCISpec.getString("measureunitid"), MboConstants.NOVALIDATION_AND_NOACTION);
			   }
		  }
		  
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
	
	 /**
	  * Returns the first CISPEC row for this CI's ciid and the given attribute, or null when there
	  * is none. The named set is keyed by the attribute id.
	  */
	 public SpecificationMboRemote getSpecificationAttribute(String assetAttrID) throws MXException, RemoteException
	 {
		  final String METHOD="getSpecificationAttribute";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  SpecificationMboRemote specification = null;
		  
		  String ciID = getString("ciid");
		  SqlFormat sqlf2 = new SqlFormat(getUserInfo(), "refobjectid=:1 and assetattrid=:2");
		  sqlf2.setObject(1,"CISPEC", "REFOBJECTID", ciID);
		  sqlf2.setObject(2,"ASSETATTRIBUTE", "ASSETATTRID", assetAttrID);
		  PmCciLogHelper.debugNote(CLASS,METHOD,"whereclause: " + sqlf2.format());
		  CISpecSetRemote ciSpecSet = (CISpecSetRemote) this.getMboSet("$CISPEC"+assetAttrID, "CISPEC", sqlf2.format());
		  if (!(ciSpecSet.isEmpty())) {			   
			   specification = (SpecificationMboRemote) ciSpecSet.getMbo(0);
		  }
		  
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
		  
		  return specification;
	 }
	 
	/**
	 * Both tables start empty except for this CI's cinum. relationsToBeDeleted collects relation
	 * ids as the children's related rows are deleted.
	 */
	protected void getChildCIsAndDelete(long accessModifier) throws MXException, RemoteException {
		 final String METHOD = "getChildCIsAndDelete(long)";
		 PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		 
		 Hashtable<String,String> cisToBeDeleted = new Hashtable<String,String>();
		 Hashtable<String,String> relationsToBeDeleted = new Hashtable<String,String>();
		 
		 // cinum is stored as both key and value because callers test with containsValue.
		 cisToBeDeleted.put(getString("cinum"),getString("cinum"));
		   // This call passes three arguments, so it resolves to an overload not declared in this
		   // class. It is not the four-argument version below.
		   getChildCIsAndDelete(accessModifier, cisToBeDeleted, relationsToBeDeleted);
			 
		 PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
	 
	/**
	 * Visits each CHILDCI relation, finds the CI at the other end, and deletes it through the
	 * recursive delete with the same tables and first parent. A child is kept when one of its
	 * RELATEDCI rows names a parentci that is not this CI, not the child, and not already in the
	 * delete table. Example: child B has parents A (this CI) and C; if C is not being deleted, B
	 * is skipped.
	 */
	protected void getChildCIsAndDelete(long accessModifier, Hashtable<String,String> cisToBeDeleted, Hashtable<String,String> relationsToBeDeleted, CCICIRemote firstParentCI) throws MXException, RemoteException {
		 final String METHOD = "getChildCIsAndDelete(long,Hashtable,Hashtable)";
		 PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		 
		 int i = 0;
		 MboRemote relationship = null;
		 
		 MboSetRemote childRelationshipsSet = this.getMboSet("CHILDCI");
		 
		 if (!childRelationshipsSet.isEmpty()) {
			  // The index is incremented inside the getMbo call, so the loop needs no separate
			  // increment.
			  while ((relationship = childRelationshipsSet.getMbo(i++)) != null) {
				   CCICI childCI = null;
				   
				   // The child is the end that is not this CI. Example: with sourceci A and
				   // targetci B, when this CI is A, B comes from TARGETCI; when this CI is B, A
				   // comes from SOURCECI.
				   if (relationship.getString("sourceci").equals(this.getString("cinum")) == false) {
						childCI = (CCICI)relationship.getMboSet("SOURCECI").getMbo(0);
				   } else {
						childCI = (CCICI)relationship.getMboSet("TARGETCI").getMbo(0);
				   }
				   
				   CCICIRelation relatedCI = null;
				   int r = 0;
				   
				   boolean anotherParentRelationship = false;
				   boolean skipChild = false;
				   boolean containmentRelationship = false;
				   boolean notRelationshipToCurrentParent = false;
				   boolean notRelationshipToChildren = false;
				   
				   // The child's RELATEDCI set is scanned for other containment parents before the
				   // child is deleted.
				   MboSetRemote relatedCISet = childCI.getMboSet("RELATEDCI");
				   
				   // Skip a child that also belongs to a parent which is not being deleted
				   if (!relatedCISet.isEmpty()){
					   // The loop stops at the first parent outside the delete set, so one
					   // surviving parent is enough to keep the child.
					   while ((relatedCI = (CCICIRelation) relatedCISet.getMbo(r++)) != null && skipChild == false) {
						   
						   // An empty parentci means the relation is not a containment relation,
						   // so it cannot make the child belong to another parent.
						   containmentRelationship = relatedCI.getString("parentci").equals("") ? false : true; 
						   
						   notRelationshipToCurrentParent = relatedCI.getString("parentci").equals(this.getString("cinum"))?false:true;
						   
						   notRelationshipToChildren = relatedCI.getString("parentci").equals(childCI.getString("cinum"))?false:true;
						   
						   // A relation counts only when it is a containment relation whose parent
						   // is neither this CI nor the child itself.
						   anotherParentRelationship = containmentRelationship && notRelationshipToCurrentParent && notRelationshipToChildren;
									   
						   if (anotherParentRelationship) {
							   if (!cisToBeDeleted.containsValue(relatedCI.getString("parentci"))) {
								   skipChild = true;
							   }
						   }     
					   }
				   }
                   
				   // Children already in the delete set are not visited again. This also stops
				   // recursion on cyclic relations.
				   if (!(cisToBeDeleted.containsValue(childCI.getString("cinum"))) && skipChild == false) {
					   childCI.delete(accessModifier,cisToBeDeleted,relationsToBeDeleted,firstParentCI);
				   }
			  }
		 }
		 PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
	 
	 /**
	  * Public entry for the cascade. It starts with empty tables and names this CI as the first
	  * parent, so a baseline error raised for any child names this CI. After the cascade, an
	  * owning ActCI with the same ACTCINUM has its CINUM cleared; undelete() restores it.
	  */
	 public void delete(long accessModifier) throws MXException, RemoteException {
		  final String METHOD = "delete(long)";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  		 		 
		  MboRemote owner = this.getOwner();
          PmCciLogHelper.debugNote(CLASS,METHOD, "My CINAME = " + this.getString("CINAME") + ", CINUM = " + this.getString("CINUM"));
		  
		  Hashtable<String,String> cisToBeDeleted = new Hashtable<String,String>();
		  Hashtable<String,String> relationsToBeDeleted = new Hashtable<String,String>();
		  delete(accessModifier, cisToBeDeleted, relationsToBeDeleted, this);
		  
		  if ((owner != null) && (owner instanceof ActCI) && (owner.getString("ACTCINUM").equals(this.getString("ACTCINUM")))) {
				PmCciLogHelper.debugNote(CLASS,METHOD, "Setting CINUM field of associated Actual CI to null." +
				"  Owner ACTCINUM = " + owner.getString("ACTCINUM") + ", my ACTCINUM = " + this.getString("ACTCINUM"));
				owner.setValueNull("CINUM", 11L);
		  }
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
	 
	/**
	 * Recursive step, run for the chosen CI and again for each child. Order: checks against other
	 * applications and baselines, then the interactive collection prompt, then marking this cinum,
	 * deleting children, deleting this record, and finally its associated rows. A failed check
	 * throws before this CI is marked.
	 */
	protected void delete(long accessModifier, Hashtable<String,String> cisToBeDeleted, Hashtable<String,String> relationsToBeDeleted, CCICIRemote firstParentCI) throws MXException, RemoteException {
		 final String METHOD = "delete(long,Hashtable,Hashtable)";
		 PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		 
		 // The user can veto the delete. When that happens, nothing at all is deleted, including
		 // children.
		 boolean goAhead = true;
		 		 
		 // The baseline check throws before anything is marked deleted. The first parent is passed
		 // so a child's error can name the CI the user actually chose.
		 checkOtherApplications();
		 checkBaselineMembership(firstParentCI);
		 
		 if(getUserInfo().isInteractive()){
			  // A non-empty result means this CI belongs to at least one collection. The string is
			  // shown to the user as the second message parameter.
			  String collections = partOfCollection();
			  if (collections.length()  != 0 ) {
				   Object[] params = {getString("cinum"), collections.toString()};
				   UserInfo ui = getUserInfo();
				   // The answer is keyed by CIInteractionId1, the same id thrown below, so the
				   // next pass through this method after the user responds reads that answer.
				   int userInput = MXApplicationYesNoCancelException.getUserInput("CIInteractionId1", MXServer.getMXServer(), ui);         
				   switch (userInput) {
						// No answer yet: ask the user
						case -1:
							 if (BidiUtils.isBidiEnabled()) {
								  params[0] = BidiUtils.buildAndPush(this.getName(),"cinum", (String)params[0], this.getUserInfo().getLangCode());
							 }
							 throw new MXApplicationYesNoCancelException("CIInteractionId1", "ci", "CINotdeleted", params);
							 
						// A value of 4 is the same code save() treats as cancel.
						case 4:
							 // When this runs for a child, the parent's loop moves on to its next
							 // child and the parent is still deleted.
							 goAhead = false;
							 break;
							 
						default:
							 break;
				   }
			  }
		 }

		 if (goAhead) {	
			  try{
				   // This CI is recorded before its children are visited, so a child that points
				   // back to it is not deleted twice.
				   cisToBeDeleted.put(getString("cinum"), getString("cinum"));
				   getChildCIsAndDelete(accessModifier, cisToBeDeleted, relationsToBeDeleted, firstParentCI);
			  } catch(MXApplicationException mxae){
				  getChildCIsAndUndelete();
				  throw mxae;
			  }

			  // The record is removed only after every child succeeded, and related rows are
			  // deleted after it. relationsToBeDeleted is shared across the whole cascade.
			  mboDelete(accessModifier);
		 
			  deleteAssociatedRecords(relationsToBeDeleted);
		 }
		 
		 PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
	 
	 @Override
	 protected void deleteIfNotMarkedForDelete(MboSetRemote relatedCISet, Hashtable<String,String> relationsToBeDeleted, String identifier) throws MXException, RemoteException {
		  final String METHOD = "deleteIfNotMarkedForDelete";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  
		  MboRemote relatedCI = null;
		  // The loop ends when getMbo returns null past the last row.
		  for (int i=0;(relatedCI= (relatedCISet.getMbo(i))) != null;i++) {
			   // The identifier name is used as a prefix so relation and history ids go into the
			   // same table without colliding. Example: "cirelationid" + "42".
			   String value = identifier + relatedCI.getString(identifier);
			   // A relation row shared by two CIs in the cascade is deleted only once.
			   if (relationsToBeDeleted.containsValue(value) == false) {
					relationsToBeDeleted.put(value, value);
					// Relation rows are deleted with NOACCESSCHECK, so the user's rights on the
					// relation object are not checked for them.
					relatedCI.delete(MboConstants.NOACCESSCHECK);
			   }
		  }
		  
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
	 
	 @Override 
	 protected void deleteAssociatedRecords(Hashtable<String,String> relationsToBeDeleted) throws MXException, RemoteException {
		  final String METHOD = "deleteAssociatedRecords";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  
		  MboSetRemote relatedCISet = this.getMboSet("RELATEDCI");			   
		  if (relatedCISet.isEmpty() == false) {
			   deleteIfNotMarkedForDelete(relatedCISet, relationsToBeDeleted, "cirelationid");
		  }
		  MboSetRemote relatedCIHisSet = this.getMboSet("CIRELATIONHIS");	
		  if (relatedCIHisSet.isEmpty() == false) {			   
			   deleteIfNotMarkedForDelete(relatedCIHisSet, relationsToBeDeleted, "cirelationhisid");
		  }
		  
		  getMboSet("COLLECTDETAILS").deleteAll(MboConstants.NOACCESSCHECK);
		  
		  getMboSet("CISPEC").deleteAll(MboConstants.NOACCESSCHECK);
		  getMboSet("CISPECHIS").deleteAll(MboConstants.NOACCESSCHECK);
		  
		  getMboSet("CISTATUS").deleteAll(MboConstants.NOACCESSCHECK);
		  
		  getMboSet("BOOKMARK").deleteAll(MboConstants.NOACCESSCHECK);
		  
		  getMboSet("CCICIINTERESTEDPARTY").deleteAll(MboConstants.NOACCESSCHECK);

		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }

	 /**
	  * Mirrors delete(long). After the superclass undelete, it restores the owning ActCI's CINUM
	  * that delete(long) cleared, and it undeletes the interested parties that
	  * deleteAssociatedRecords removed.
	  */
	 public void undelete() throws MXException, RemoteException {
		  final String METHOD = "undelete";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  
		  super.undelete();
		  
		  MboRemote owner = this.getOwner();
		  if ((owner != null) && (owner instanceof ActCI) && (owner.getString("ACTCINUM").equals(this.getString("ACTCINUM")))) {
				PmCciLogHelper.debugNote(CLASS,METHOD, "Setting CINUM field of associated Actual CI to " +
				this.getString("CINUM") + ", Owner ACTCINUM = " + owner.getString("ACTCINUM"));
				owner.setValue("CINUM", this.getString("CINUM"), 11L);
		  }
		  
		  PmCciLogHelper.debugNote(CLASS,METHOD, "Also undeleting the interested parties");
		  getMboSet("CCICIINTERESTEDPARTY").undeleteAll();
				
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
	 
	 /**
	  * Only children still marked for deletion are undeleted, each through undelete(Hashtable)
	  * with the same table; unmarked children are passed over. The child end of each relation is
	  * found the same way as in getChildCIsAndDelete.
	  */
	 protected void getChildCIsAndUndelete(Hashtable<String,String> cisToBeUndeleted) throws RemoteException, MXException {
		  final String METHOD = "getChildCIsAndUndelete(Hashtable)";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  
		  int i = 0;
		  MboRemote relationship = null;
		  
		  MboSetRemote childRelationshipsSet = this.getMboSet("CHILDCI");
		  
		  if (!childRelationshipsSet.isEmpty()) {
			   while ((relationship = childRelationshipsSet.getMbo(i)) != null) {
					CCICI childCI = null;
					
					if (relationship.getString("sourceci").equals(this.getString("cinum")) == false) {
						 childCI = (CCICI)relationship.getMboSet("SOURCECI").getMbo(0);
					} else {
						 childCI = (CCICI)relationship.getMboSet("TARGETCI").getMbo(0);
					}
					
					if (childCI.toBeDeleted()) {
						 childCI.undelete(cisToBeUndeleted); 
					}
					
					i++;
			   }
		  }
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }

	 /**
	  * Entry point for a user-started status change. It returns early for CIs already skipped in
	  * this session, and it blocks decommissioning a baselined CI when the property says so.
	  * Otherwise it calls handleRFC(null) before the superclass change. A blocked change adds a
	  * warning instead of throwing.
	  */
	 public void changeStatus(String status, Date asOfDate, String memo) throws MXException, RemoteException {
		 final String METHOD = "changeStatus(status,asOfDate,memo)";
		 String cinum = this.getString("cinum");
		 PmCciLogHelper.debugEntry(CLASS,METHOD,"cinum=" + cinum + ",status=" + status + ",memo=" + memo);
		
		 UserInfo ui = getUserInfo();
		 
		 // Status changes are tracked per session. A CI already in the list is not processed again
		 // during this session.
		 if (sessionKey == null) {
			 // The key is computed once per instance and reused. The list it selects is shared by
			 // every CI processed under that key.
			 sessionKey = this.getKeyForSession(this.getUserInfo());
		 }
		 
		 List<String> ciList = null;
		 ciList = changeStatusForCIs.get(sessionKey);
		 
		 if (ciList == null) {
			 ciList = Collections.synchronizedList(new ArrayList<String>()); 
			 changeStatusForCIs.put(sessionKey, ciList);
			 PmCciLogHelper.debugNote(CLASS,METHOD,"Adding hash value for session: "+sessionKey);
		 }
		 
		 if (ciList.contains(cinum)) {
			 PmCciLogHelper.debugExit(CLASS,METHOD,"Already processed this CI: " + cinum);
			 return;
		 }	

		 boolean goAhead = true;
		 
		 boolean aboutToDecommission = false;
		 
		 // The status arrives in its external form. Translating it to the internal CISTATUS value
		 // lets a synonym of DECOMMISSIONED also trigger the baseline check.
		 String newStatus = this.getTranslator().toInternalString("CISTATUS", status); 
		 
		 if ("DECOMMISSIONED".equals(newStatus))
		 {
			aboutToDecommission = true;
		 }

		 if (aboutToDecommission)
		 {
			 PmCciLogHelper.debugNote(CLASS,METHOD,"About to decommission some CIs");
			
			 // This set only answers whether any baseline exists. With none, the property is not
			 // read and no CI is blocked.
			 MboSetRemote baselineSet = MXServer.getMXServer().getMboSet("CCIBASELINE", ui);
			 // Flag 39 is set on each set opened through MXServer in this class before it is read.
			 baselineSet.setFlag(39L,true);

			 if (!baselineSet.isEmpty())
			 {
				 String value = MXServer.getMXServer().getConfig().getProperty(DECOMMISSION_CIS_IN_BASELINE_PROPERTY);
	
				 // A missing property counts as true. Only "1" or "Y", in any case, also mean
				 // true; any other value blocks decommissioning baselined CIs.
				 decomissionCIsInBaseline = (value == null || "1".equals(value) || "Y".equalsIgnoreCase(value));
				
				 PmCciLogHelper.infoNote(CLASS,METHOD, DECOMMISSION_CIS_IN_BASELINE_PROPERTY + " property value is set to: "+ value + " which is " + decomissionCIsInBaseline);
				
				 if (!decomissionCIsInBaseline)
				 {
						 // Searches this CI and the CIs related under it with a new visited list.
						 // The status argument is compared as given against each CI's status
						 // field, so CIs already at that status do not block.
						 if (hasChildCIsInBaseline(status, this, new ArrayList<String>())){
							 PmCciLogHelper.infoNote(CLASS,METHOD, "User said not to decommission CIs in baseline, but CI or children are in baseline: "+cinum);
							 goAhead = false;
							 Object[] params = {getString("cinum")};
	
							 if (BidiUtils.isBidiEnabled())
	                         {
								 params[0] = BidiUtils.buildAndPush(this.getName(),"cinum", (String)params[0], ui.getLangCode());
	                         }
							 // This is a warning, not an exception, so the call returns normally
							 // with the status unchanged.
							 getThisMboSet().addWarning(new MXApplicationException("ci", "CIInBaselineNotDecommissioned", params));
						 }
				 }
			 } else {
				 PmCciLogHelper.debugNote(CLASS,METHOD,"No baselines exist on system.");
			 }
			 baselineSet.close();
		 }

		 if (goAhead) {
			 // Null marks this as the CI where the change started. Cascaded changes pass their
			 // parent through the five-argument overload instead.
			 handleRFC(null);
			 PmCciLogHelper.debugNote(CLASS,METHOD,"Calling super to change status for CI " + cinum);
			 super.changeStatus(status,asOfDate,memo);
		 } else {
			 PmCciLogHelper.debugNote(CLASS,METHOD,"Skipping status change for CI " + cinum);
			 // Only CIs that were skipped are recorded. A CI whose status changed stays out of the
			 // list.
			 ciList.add(cinum);
		 }
		
		 PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
	
	 /**
	  * volatile, so the unsynchronized check in duplicate() sees the value written inside
	  * loadSkipFieldCopyHashSet.
	  */
	 private static volatile boolean isHashSetLoaded = false;
	 /**
	  * Field names that skipCopyField adds to the superclass skips. Filled on the first
	  * duplicate() call.
	  */
	 protected static final HashSet<String> skipFieldCopy = new HashSet<String>();

	 /**
	  * Synchronized on the class, so concurrent first calls add the names under one lock. A
	  * repeated add changes nothing, because the HashSet ignores duplicates.
	  */
	 protected static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException{
			// The flag is set after the names are added. The set is static and shared by every
			// instance.
			skipFieldCopy.add("ACTCINUM");
			skipFieldCopy.add("CINAME");
			skipFieldCopy.add("CCIDISGUID");
			isHashSetLoaded = true;
		}

	 @Override
	 protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		  final String METHOD = "skipCopyField";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  
		  boolean skipField = super.skipCopyField(mvi);
		  if (!skipField) {
			  // These fields are always left out of copies, in addition to those the superclass
			  // skips.
			  skipField = skipFieldCopy.contains(mvi.getName());
		  }

		  PmCciLogHelper.debugExit(CLASS,METHOD,"return " + skipField);
		  return skipField;
	 }
    
	 @Override
	 public MboRemote duplicate() throws MXException, RemoteException {
		  final String METHOD = "duplicate";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		    if (!isHashSetLoaded) {
		    	loadSkipFieldCopyHashSet();
		    }

			MboRemote duplicate = super.duplicate();

			MboSetRemote myInterestedParties = this.getMboSet("CCICIINTERESTEDPARTY");
			// Interested parties are copied to the duplicate as well. The superclass copy does not
			// do this.
			myInterestedParties.copy(duplicate.getMboSet("CCICIINTERESTEDPARTY"));
			
			PmCciLogHelper.debugExit(CLASS,METHOD,"");

		  return duplicate;
	 }
	 
	 /**
	  * Throws when this CI has a ccibaselinemember row and returns normally otherwise. Only the
	  * first member row supplies VERSION and BASELINENUM for the message. Example: deleting parent
	  * A whose child B is in a baseline raises CantDeleteCiWithChildInBaseline with A, B, the
	  * version and the baseline number.
	  */
	 private void checkBaselineMembership(CCICIRemote firstParentCI) throws MXException, RemoteException
	 {
		  final String METHOD = "checkBaselineMembership()";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		  
		  String cinum = getString("CINUM");
		  String firstParentCINum = firstParentCI.getString("CINUM");
		  boolean thisCIIsFirstParent = firstParentCINum.equals(cinum);
		  // This null check comes after cinum has already been used in the equals call above it.
		  if (cinum != null)
		  {
			   SqlFormat sqlf = new SqlFormat(getUserInfo(), "CINUM=:1");
			   sqlf.setObject(1, "ccibaselinemember", "CINUM", cinum);

			   MboSetRemote baselinesForThisCI = getMboSet("$ccibaselinemember", "ccibaselinemember", sqlf.format());
			   if (baselinesForThisCI != null && !baselinesForThisCI.isEmpty())
			   {
				   MboRemote aBaselineMember = baselinesForThisCI.getMbo(0);
				   
				   // When the CI the user chose is itself in a baseline, the message names only
				   // that CI. When a child is in a baseline, the message names both the parent and
				   // the child.
				   if (thisCIIsFirstParent){
					   Object[] params = {cinum, aBaselineMember.getString("VERSION"), aBaselineMember.getString("BASELINENUM")};
					   
					   if (BidiUtils.isBidiEnabled())
	                   {
						   String langCode = getUserInfo().getLangCode();
						   params[0] = BidiUtils.buildAndPush(this.getName(),"CINUM", (String)params[0], langCode);
						   params[1] = BidiUtils.buildAndPush(this.getName(),"VERSION", (String)params[1], langCode);
						   params[2] = BidiUtils.buildAndPush(this.getName(),"BASELINENUM", (String)params[2], langCode);
	                   }
					   throw new MXApplicationException("baseline", "CantDeleteCiInBaseline", params);
				   } else {
					    Object[] params = {firstParentCINum, cinum, aBaselineMember.getString("VERSION"), aBaselineMember.getString("BASELINENUM")};
						   
						if (BidiUtils.isBidiEnabled())
					    {
							String langCode = getUserInfo().getLangCode();
							params[0] = BidiUtils.buildAndPush(this.getName(),"CINUM", (String)params[0], langCode);
							params[1] = BidiUtils.buildAndPush(this.getName(),"CINUM", (String)params[1], langCode);
							params[2] = BidiUtils.buildAndPush(this.getName(),"VERSION", (String)params[2], langCode);
							params[3] = BidiUtils.buildAndPush(this.getName(),"BASELINENUM", (String)params[3], langCode);
					    }
					    throw new MXApplicationException("baseline", "CantDeleteCiWithChildInBaseline", params);						   
				   }
			   }
		  }
		  
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }
	 
	/**
	 * Returns the CIRELATIONHIS rows where this CI is the source and that were active at asOf.
	 * Example: for asOf on day 10, a row started on day 5 with no end matches, and a row running
	 * from day 1 to day 8 does not.
	 */
	@Override
	public MboSetRemote getSourceRelations(Date asOf) throws RemoteException,
			MXException {
	  final String METHOD = "getSourceRelations()";
	  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
	  
	  // With no date there is no point in time to filter on, so the method returns null rather
	  // than a set.
	  if (asOf == null) {
	   PmCciLogHelper.debugExit(CLASS,METHOD,"");
	   return null;
	  } 
	  
	  // A relation is active at asOf when it has started by then and is open, or when asOf falls
	  // within its start and end dates.
	  SqlFormat sqlf2 = new SqlFormat(getUserInfo(), "sourceci=:1 and ((enddate is null and startdate <= :2) or (enddate is not null and :3 between startdate and enddate))");
	  sqlf2.setObject(1,"CI", "cinum", getString("cinum"));
	  sqlf2.setTimestamp(2, asOf);
	  sqlf2.setTimestamp(3, asOf);

	  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	  
	  return getMboSet("$CISOURCEHISREL", "CIRELATIONHIS", sqlf2.format());
	 }

	 /**
	  * Same time window as getSourceRelations(Date), applied to rows where this CI is the target.
	  */
	 @Override
	 public MboSetRemote getTargetRelations(Date asOf) throws RemoteException,
				MXException {
	  final String METHOD = "getTargetRelations()";
	  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
	  
	  if (asOf == null) {
	   PmCciLogHelper.debugExit(CLASS,METHOD,"");
	   return null;
	  }
	  SqlFormat sqlf2 = new SqlFormat(getUserInfo(), "targetci=:1 and ((enddate is null and startdate <= :2) or (enddate is not null and :3 between startdate and enddate))");
	  sqlf2.setObject(1,"CI", "cinum", getString("cinum"));
	  sqlf2.setTimestamp(2, asOf);
	  sqlf2.setTimestamp(3, asOf);

	  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	  
	  return getMboSet("$CITARGETHISREL", "CIRELATIONHIS", sqlf2.format());
	 }
	 
	 @Override
	 public MboSetRemote getSourceRelations() throws RemoteException, MXException{
	  final String METHOD = "getSourceRelations()";
	  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
	  
	  SqlFormat sqlf2 = new SqlFormat(getUserInfo(), "sourceci=:1");
	  sqlf2.setObject(1,"CI", "cinum", getString("cinum"));
	  PmCciLogHelper.debugNote(CLASS,METHOD,"whereclause: " + sqlf2.format());
	  
	  return getMboSet("$CISOURCEREL", "CIRELATION", sqlf2.format());
	 }

	 @Override
	 public MboSetRemote getTargetRelations() throws RemoteException, MXException{
	  final String METHOD = "getTargetRelations()";
	  PmCciLogHelper.debugEntry(CLASS,METHOD,"");
	  
	  SqlFormat sqlf2 = new SqlFormat(getUserInfo(), "targetci=:1");
	  sqlf2.setObject(1,"CI", "cinum", getString("cinum"));
	  PmCciLogHelper.debugNote(CLASS,METHOD,"whereclause: " + sqlf2.format());
	  
	  return getMboSet("$CITARGETREL", "CIRELATION", sqlf2.format());
	 }
	 
	 /**
	  * Walks the CHILDCI rows and calls the five-argument changeStatus on each end that is not
	  * this CI, with childFlag true and this CI as the parent. That overload skips the session and
	  * baseline checks of the three-argument one.
	  */
	 protected void getChildCIsAndChangeStatus(String status, Date date, String memo) throws MXException, RemoteException {
	 final String METHOD = "getChildCIsAndChangeStatus(status,asOfDate,memo)";
		 PmCciLogHelper.debugEntry
		 (
			CLASS, 
			METHOD,
			"entry this.getString(CINUM)=" + this.getString("CINUM")
			+ ",status=" + status
			+ ",memo=" + memo
		 );
			
		 
	 int i = 0;
	 MboRemote childCI = null;

	 PmCciLogHelper.debugNote(CLASS,METHOD, "New status is: " + status);
	 
	 MboSetRemote childCISet = getMboSet("CHILDCI");

	 
	 if (!childCISet.isEmpty()) {
		// The loop ends when getMbo returns null past the last row; i advances at the end of each
		// pass.
		while ((childCI = childCISet.getMbo(i)) != null) {
			 
				// A relation may point either way. The end that is not this CI is the child, and
				// both ends are checked on their own.
				if (childCI.getString("sourceci").equals(this.getString("cinum")) == false) {
					 CCICI sourceCI = (CCICI)childCI.getMboSet("SOURCECI").getMbo(0);
					 
					 PmCciLogHelper.debugNote(CLASS,METHOD, "SourceCI status is: " + sourceCI.getString("status"));
					 
					 // Children already in the target status are not changed again, which also
					 // stops endless recursion over the relation graph.
					 if (!sourceCI.getString("status").equals(status)) {
						  sourceCI.changeStatus(status, date, memo, true, this);
					 }
				} 
				
				// Both ends are tested separately. A row where neither end is this CI would change
				// both of them.
				if (childCI.getString("targetci").equals(this.getString("cinum")) == false) {
					 CCICI targetCI = (CCICI)childCI.getMboSet("TARGETCI").getMbo(0);
					 
					 PmCciLogHelper.debugNote(CLASS,METHOD, "TargetCI status is: " + targetCI.getString("status"));
					 
					 if (!targetCI.getString("status").equals(status)) {
						  targetCI.changeStatus(status, date, memo, true, this);
					 }
				}
	 
			 i++;
		} 
	 }
	 PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}

	 /**
	  * Goes straight to the superclass change; childFlag is only logged. It skips the session
	  * list, the baseline check and handleRFC.
	  */
	 public void changeStatus(String status, Date asOfDate, String memo, boolean childFlag) throws MXException, RemoteException
	 {
		  final String METHOD = "changeStatus(status,asOfDate,memo,childFlag)";
		  PmCciLogHelper.debugEntry(CLASS,METHOD,"status=" + status + ",asOfDate=" + String.valueOf(asOfDate) + ",memo=" + memo + ",childFlag=" + childFlag);
		  super.changeStatus(status, asOfDate, memo);
		  
		  PmCciLogHelper.debugExit(CLASS,METHOD,"");
	 }

	/**
	 * Cascade step: handleRFC receives the parent CI, then the four-argument overload changes the
	 * status.
	 */
	protected void changeStatus(String status, Date asOfDate, String memo, boolean childFlag, MboRemote parentCI) throws MXException, RemoteException {
	final String METHOD = "changeStatus(status,asOfDate,memo,childFlag,parentCI)";
	String cinum = this.getString("cinum");
	PmCciLogHelper.debugEntry(CLASS,METHOD,"cinum=" + cinum + ",status=" + status + ",memo=" + memo + ",childFlag=" + childFlag + ",parentCI=" + String.valueOf(parentCI));

	 handleRFC(parentCI);

	 changeStatus(status, asOfDate, memo, childFlag);
	
	 PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}
	
	/**
	 * Here it only logs entry and exit. changeStatus calls it before each status change, passing
	 * null for the CI where the change started and the parent CI for cascaded ones.
	 */
	public void handleRFC(MboRemote parentCI) throws MXException, RemoteException {
	final String METHOD = "handleRFC(parentCI)";
	PmCciLogHelper.debugEntry(CLASS,METHOD,String.valueOf(parentCI));
	PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}
	
	/**
	 * Returns true when aCI, or any CI reached through CIRELATION rows that name it as parentci,
	 * is in a baseline and not already at the given status. Rows are read through new server-level
	 * sets that are closed after use, not through the CHILDCI relation.
	 */
	protected boolean hasChildCIsInBaseline(String status, CCICIRemote aCI, ArrayList<String> processedCIs) throws MXException, RemoteException
	{
		final String METHOD = "hasChildCIsInBaseline";
		String cinum = aCI.getString("CINUM");
		PmCciLogHelper.debugEntry(CLASS,METHOD,cinum);
		
		boolean ret = false;
        UserInfo userInfo = getUserInfo();
       
 
        // processedCIs prevents visiting a CI twice, so cycles in the relation graph terminate.
        if (processedCIs.contains(cinum) == false)
        {
			processedCIs.add(cinum);
			
	        // isInBaseline(String) runs on this record whichever CI aCI is; only the cinum
	        // changes.
	        if (isInBaseline(cinum)){
	                // Membership counts only when the CI would actually change status. A CI
	                // already at the target status does not block.
	                if (aCI.getString("status").equals(status) == false){	                	
		                PmCciLogHelper.debugNote(CLASS,METHOD,"CI is in a baseline: " + cinum);
		                ret =  true;
	                }
	        }
	        
	        if (!ret) {	            
		        int i = 0;
		        MboRemote childCI = null;
			
				MboSetRemote childCISet = MXServer.getMXServer().getMboSet("CIRELATION", userInfo);
				SqlFormat sqlf = new SqlFormat(userInfo, "parentci=:1");
				sqlf.setObject(1, "CIRELATION", "PARENTCI", cinum);
				childCISet.setWhere(sqlf.format());
				childCISet.reset();
				childCISet.setFlag(39L, true);
				
				if (!childCISet.isEmpty()) {
					PmCciLogHelper.debugNote(CLASS,METHOD,"Checking if children of CI " + cinum + " are in baseline.");
					// The !ret test stops the loop at the first baselined CI.
					while (!ret && (childCI = childCISet.getMbo(i)) != null) {
						MboSetRemote sourceCISet = MXServer.getMXServer().getMboSet("CI", userInfo);
						SqlFormat sqlf2 = new SqlFormat(userInfo, "cinum=:1");
						sqlf2.setObject(1, "CI", "CINUM", childCI.getString("sourceci"));
						sourceCISet.setWhere(sqlf2.format());
						sourceCISet.reset();
						sourceCISet.setFlag(39L, true);
						// The comparison is with this.cinum, the CI where the search started, not
						// aCI. So only the starting CI is excluded as a child.
						if (!childCI.getString("sourceci").equals(this.getString("cinum"))) { 
							// sourceCISet holds only the row for that cinum, so its first row is
							// the related CI.
							CCICI sourceCI = (CCICI)sourceCISet.getMbo(0);
							ret = hasChildCIsInBaseline(status, sourceCI, processedCIs);
						} 
						sourceCISet.close();

						if (ret==false) {
							MboSetRemote targetCISet = MXServer.getMXServer().getMboSet("CI", userInfo);
							SqlFormat sqlf3 = new SqlFormat(userInfo, "cinum=:1");
							sqlf3.setObject(1, "CI", "CINUM", childCI.getString("targetci"));
							targetCISet.setWhere(sqlf3.format());
							targetCISet.reset();
							targetCISet.setFlag(39L, true);
							if (!childCI.getString("targetci").equals(this.getString("cinum"))) { 
								CCICI targetCI = (CCICI)targetCISet.getMbo(0);
								ret= hasChildCIsInBaseline(status, targetCI, processedCIs);
							}
							targetCISet.close();
						}
						i++;
					}
				}
				childCISet.close();
	        }
        }
		PmCciLogHelper.debugExit(CLASS,METHOD, Boolean.valueOf(ret).toString()); 
		
		return ret;
	}
	
	/**
	 * Counts baselined CIs in aCI's subtree, going down only into children whose status differs
	 * from the given status. The starting CI counts itself when it is in a baseline, whatever its
	 * status.
	 */
	protected int getCountOfChildCIsInBaseline(String status, CCICIRemote aCI) throws MXException, RemoteException
	{
		final String METHOD = "getCountOfChildCIsInBaseline(CCICIRemote)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,aCI.getString("CINUM"));
	
		int answer = 0;
		
		int i = 0;
		MboRemote childCI = null;
		
        // Each baselined CI in the subtree counts once per path. With no visited-set, shared
        // children can be counted more than once.
        if (isInBaseline(aCI.getString("CINUM"))) {	
        	answer++;
        }
        
		MboSetRemote childCISet = aCI.getMboSet("CHILDCI");

		if (!childCISet.isEmpty()) {
			while ((childCI = childCISet.getMbo(i)) != null) {
				
				if (childCI.getString("sourceci").equals(aCI.getString("cinum")) == false) {
					 CCICI sourceCI = (CCICI)childCI.getMboSet("SOURCECI").getMbo(0);
					 
					 if (!sourceCI.getString("status").equals(status)) {
						 answer += getCountOfChildCIsInBaseline(status, sourceCI);
					 }
				}
				if (childCI.getString("targetci").equals(aCI.getString("cinum")) == false) {
					 CCICI targetCI = (CCICI)childCI.getMboSet("TARGETCI").getMbo(0);
					 
					 if (!targetCI.getString("status").equals(status)) {
						 answer += getCountOfChildCIsInBaseline(status, targetCI);
					 }
				}
	
				i++;
			} 
		}
		PmCciLogHelper.debugExit(CLASS,METHOD,"return " + answer);
		return answer;
	}
	
	/**
	 * Checks this CI's own cinum against ccibaselinemember through a new server-level set, which
	 * is closed before returning. Returns true when any row exists.
	 */
	protected boolean isInBaseline() throws MXException, RemoteException
	{
		final String METHOD = "isInBaseline";
		String cinum = getString("cinum");
		PmCciLogHelper.debugEntry(CLASS,METHOD,cinum);

		boolean answer = false;

		MboSetRemote baselineMembers = MXServer.getMXServer().getMboSet("ccibaselinemember", this.getUserInfo());
		SqlFormat sqlf = new SqlFormat(getUserInfo(), "CINUM=:1");
		sqlf.setObject(1, "ccibaselinemember", "CINUM", cinum);
		baselineMembers.setWhere(sqlf.format());
		baselineMembers.reset();
		baselineMembers.setFlag(39L, true);
		
		answer = ! baselineMembers.isEmpty();
		
		baselineMembers.close();
		
		PmCciLogHelper.debugExit(CLASS,METHOD, Boolean.valueOf(answer).toString()); 
		
		return answer;
	}
	
	/**
	 * Runs the same test for any cinum, through a named set on this record. A null cinum returns
	 * false without a query.
	 */
	protected boolean isInBaseline(String cinum) throws MXException, RemoteException
	{
		final String METHOD = "isInBaseline(String)";
		PmCciLogHelper.debugEntry(CLASS,METHOD,cinum);

		boolean answer = false;

		if (cinum != null)
		{
			SqlFormat sqlf = new SqlFormat(getUserInfo(), "CINUM=:1");
			sqlf.setObject(1, "ccibaselinemember", "CINUM", cinum);
		   
			MboSetRemote baselinesForThisCI = getMboSet("$ccibaselinemember", "ccibaselinemember", sqlf.format());
			   
		    if (baselinesForThisCI != null && !baselinesForThisCI.isEmpty())
		    {
		    	answer = true;
		    }

		    if (baselinesForThisCI != null)
		    {
		    	baselinesForThisCI.close();
		    }
		}
		
		PmCciLogHelper.debugExit(CLASS,METHOD,"return " + answer); 
		
		return answer;
	}
	
	/**
	 * Rebuilds this CI's specs for its current class. A null class deletes all CISPEC rows and
	 * returns null. A changed class deletes the old specs, or undeletes them when the class is
	 * back to its stored value. Cached class specs are then added to CISPECCLASS when not yet
	 * present and when use-with and site allow it. Old specs that match new ones are restored, and
	 * specs that do not fit the customer are dropped.
	 */
	public MboSetRemote generateSpecSet(CCITraversalCache tc) throws MXException, RemoteException {
			final String METHOD = "generateSpecSet(CCITraversalCache tc)";
			PmCciLogHelper.debugEntry(CLASS,METHOD,"");
			if (isNull("classstructureid")) {
				String mboSetToDelete = "CISPEC";
				MboSetRemote deleteMboSet = getMboSet(mboSetToDelete); 
				deleteMboSet.deleteAll(MboConstants.NOACCESSCHECK);
				return null;
			} 

			MboSetRemote specSetToDelete = null;

			MboValue mbv = getMboValue("classstructureid");
			boolean isSameClassStructure = false;
			if (mbv.isModified()) {
				// The comparison ignores case, so a change that only alters case keeps the
				// existing specs.
				if (this.getString("classstructureid").equalsIgnoreCase(mbv.getPreviousValue().asString())!=true) {
					String mboSetToDelete = "CISPEC";
					specSetToDelete = getMboSet(mboSetToDelete);
					// A record not yet saved has no stored specs to delete or restore.
					if (toBeAdded() != true) { 
						if (specSetToDelete.isEmpty() != true){
							// The initial value is the one loaded with the record; the current
							// value is the one just set.
							String dbClassStructureid = mbv.getInitialValue().asString();
							String curClassStructureid = mbv.getString();
							// The class was changed away and then back to its stored value, so the
							// old specs are restored rather than deleted.
							if ( dbClassStructureid.equals("") != true && curClassStructureid.equals("") != true && dbClassStructureid.equals(curClassStructureid) == true) {
								isSameClassStructure = true;
								specSetToDelete.undeleteAll();
							} else {
								specSetToDelete.deleteAll(MboConstants.NOACCESSCHECK);
							}
						} else {
							specSetToDelete.deleteAll(MboConstants.NOACCESSCHECK);
						}
					}
				}
			} 
			int i = 0;
			String relationshipName = "CISPECCLASS";
			
			// New specs are added to this relation's set, and the method returns that set.
			SpecificationMboSetRemote newSpecSet = (SpecificationMboSetRemote)getMboSet(relationshipName);
			
			HashMap<String, HashMap<String, ClassSpecInfo>> classSpecsHashMap = tc.getClassSpecs();
			// The cache is keyed first by classstructureid and then by attribute id plus section.
			HashMap<String, ClassSpecInfo> classSpecs = classSpecsHashMap.get(getString("classstructureid"));
			
			Collection<ClassSpecInfo> csis = classSpecs.values();
			Iterator<ClassSpecInfo> csisI = csis.iterator();
			while(csisI.hasNext())
			{
				ClassSpecInfo csi = csisI.next();
				
				// Specs already present for this class, attribute and section are not added again.
				MboRemote foundSpecMbo = sameClassAndAttributeExists(csi, newSpecSet);
				if (foundSpecMbo != null) {
										
					PmCciLogHelper.debugNote(CLASS, METHOD, csi.getAssetAttrID() + " already exits, let's continue...");
					
					            
					continue;
				} 
				
																     
				HashMap<String, HashMap<String, ClassSpecUseWithInfo>> classSpecUseWithHashMap = tc.getClassSpecUseWiths();
				HashMap<String, ClassSpecUseWithInfo> classSpecUseWiths = classSpecUseWithHashMap.get(this.getString("classstructureid"));
								
				// The key is attribute id followed by section, the same form used by the traversal
				// cache.
				ClassSpecUseWithInfo cpuwi = classSpecUseWiths.get(csi.getAssetAttrID()+csi.getSection());
				
				// Use-with rows not marked for use in specs add nothing.
				if(cpuwi.isUseInSpec())
				{
					// siteMV is null when this object has no siteid attribute, and then every
					// use-with row passes the site test.
					MboValueInfo siteMV = this.getThisMboSet().getMboSetInfo().getAttribute("siteid");
					// Use-with rows without a site apply everywhere; site-specific ones only to the matching site
					if (siteMV == null || this.isNull("siteid") || cpuwi.getSiteID() == null || (cpuwi.getSiteID() != null && siteMV != null && cpuwi.getSiteID().equalsIgnoreCase(this.getString("siteid")))) {
						
						boolean toAddNewSpec = true;
						
						boolean isLinear = ((SpecificationMboSet)newSpecSet).isLinear();
						// A linear spec set takes only class specs that have a linear type.
						if(isLinear && csi.getLinearType() == null)
						{
							toAddNewSpec = false; 
						}
						
						if(toAddNewSpec)
						{
						
							// addAtEnd places the new spec after the rows already in the set.
							SpecificationMboRemote newSpec = (SpecificationMboRemote) newSpecSet.addAtEnd();
							
												
							addDetailInfor(newSpec, this, csi, cpuwi);
							
							((SpecificationMboSet)newSpecSet).setCurrentClassSpecUseWithMbo(null);
							
							((SpecificationMbo)newSpec).setALNOrNUMReadOnly();
							
							// Attribute and section are locked, so the user cannot change which
							// class spec a generated row stands for.
							newSpec.setFieldFlag("assetattrid", MboConstants.READONLY, true);
							newSpec.setFieldFlag(
									 "section", 
									 MboConstants.READONLY, 
									 true);
						}
					}
				}
				i++;
			}

			// New records have no old specs to bring back.
			if (toBeAdded() != true) { 
				// specSetToDelete is still null when the class did not change, and
				// processOldAndNewSpecSets then returns at once.
				processOldAndNewSpecSets(specSetToDelete, newSpecSet);
			}
			
			// Runs last, so the customer filter also sees specs that were already in the set
			// before this call.
			filterByCustomer(newSpecSet, tc);
			
			PmCciLogHelper.debugExit(CLASS,METHOD, ""); 	
			return newSpecSet;
		}
	
	
		/**
		 * Returns the rows of classSpecSet in the sequence order of their CLASSSPECUSEWITH rows
		 * for mbo's class and object. For each attribute and section, only the use-with row that
		 * fits mbo's org and site best is kept. classSpecSet rows with no kept use-with row are
		 * left out.
		 */
		public Vector sortedClassSpecSet(MboSetRemote classSpecSet, MboRemote mbo) throws MXException, RemoteException{
			java.util.Vector sortedVec = new java.util.Vector();
			String objectName = mbo.getName().toUpperCase();
			String sql="classstructureid=:1 and objectname=:2 and useinspec=1";
	    	SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), sql);
	    	sqf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", mbo.getString("classstructureid"));
	    	sqf.setObject(2, "MAXOBJECT", "OBJECTNAME", objectName);
	    	// The set name includes the object name, so mbos of different objects use separate
	    	// sets.
	    	MboSetRemote classSpecUseWithSet = (MboSetRemote) mbo.getMboSet("$classSpecUseWith_" + objectName, "CLASSSPECUSEWITH", sqf
	    			.format());
	    	classSpecUseWithSet.setOrderBy("sequence asc"); 
	    	classSpecUseWithSet.reset();
	    	// With no use-with rows the method returns an empty Vector.
	    	int count= classSpecUseWithSet.count();
	    	Hashtable hashT = new Hashtable();
	    	MboValueInfo siteMV = mbo.getThisMboSet().getMboSetInfo().getAttribute("siteid");
	      	MboValueInfo orgMV = mbo.getThisMboSet().getMboSetInfo().getAttribute("orgid");
	      	String mboOrgId = "";
	      	String mboSiteId = "";
	      	
	      	// The mbo's org and site are used only when its object defines those attributes.
	      	// Otherwise they stay "" and match every row.
	      	if (orgMV == null) {
	      		mboOrgId = "";
	      		mboSiteId = "";
	      	} else if (siteMV == null) {
	      		mboOrgId = mbo.getString("orgid");
	      		mboSiteId = "";
	      	} else {
	      		mboOrgId = mbo.getString("orgid");
	      		mboSiteId = mbo.getString("siteid");
	      	}
	      	if (count >0)
	      	{
	      		MboRemote classpecUseWith=null;
	      		 for (int i=0; i< count; i++) {
	       		  classpecUseWith = classSpecUseWithSet.getMbo(i);
	       		  String useWithOrgId = classpecUseWith.getString("orgid");
	       		  String useWithSiteId = classpecUseWith.getString("siteid");
	       		  
	       		  // Empty org or site on either side means no restriction. Only rows whose
	       		  // non-empty values all match are kept.
	       		  if (  (   mboOrgId.equals("") 
	       			     || useWithOrgId.equals("") 
	       			     || mboOrgId.equals(useWithOrgId)
	       			    )
	       			   &&
	       				(  mboSiteId.equals("") 
	       				 || useWithSiteId.equals("")
	       				 || mboSiteId.equals(useWithSiteId)
	       				)
	       				)
	       		  {
	       		   storeToHashTable(classpecUseWith, hashT, mboOrgId, mboSiteId);
	       		  }
	       		 }
	       		 putHashToVector(sortedVec, hashT, classSpecSet, classSpecUseWithSet);
	      	}
			return sortedVec;
			
		}
		
		
		/**
		 * Returns the first spec in specSet whose attribute, section and class all equal the cache
		 * entry's, or null. Example: an existing SPEED/A row for the same class stops
		 * generateSpecSet from adding a second one.
		 */
		private MboRemote sameClassAndAttributeExists(ClassSpecInfo csi,MboSetRemote specSet) throws MXException, RemoteException {
			MboRemote specMbo = null;
			MboSetEnumeration mse = new MboSetEnumeration(specSet);
			while (mse.hasMoreElements()) {
				specMbo = mse.nextMbo();
				if ((specMbo != null) && specMbo.getString("assetattrid").equals(csi.getAssetAttrID()) && specMbo.getString("section").equals(csi.getSection()) && specMbo.getString("classstructureid").equals(csi.getClassStructureID())) {   
					return specMbo;
				}
			}
			return null;
		}
		
	/**
	 * Returns at once when either set is null or empty. For each new spec, an old deleted spec
	 * with the same attribute and section from another class is undeleted and handed to the new
	 * spec through setOldSpecMarkedUndeleted.
	 */
	public void processOldAndNewSpecSets(MboSetRemote oldSpecDeletedSet,MboSetRemote newSpecSet) throws MXException, RemoteException {
		if (oldSpecDeletedSet == null || newSpecSet == null) {
			return;
		}
		if (oldSpecDeletedSet.isEmpty() == true || newSpecSet.isEmpty() == true) {
			return;
		} 
		
		MboRemote newSpec = null;
		for (int i=0; (newSpec = newSpecSet.getMbo(i)) != null; i++) {
			MboRemote oldSpecDelete = commonAttributeExists(newSpec, oldSpecDeletedSet);
			if (oldSpecDelete != null) {
				oldSpecDelete.undelete();
				((SpecificationMbo)newSpec).setOldSpecMarkedUndeleted(oldSpecDelete);
			}
		}
	}
	
	/**
	 * Scans the old set in index order and returns the first deleted candidate that matches, or
	 * null.
	 */
	private MboRemote commonAttributeExists(MboRemote newSpec,MboSetRemote oldSpecDeleteSet) throws MXException, RemoteException {
		MboRemote oldSpecDeleted = null;
		for (int i=0; (oldSpecDeleted = oldSpecDeleteSet.getMbo(i)) != null; i++) {
			// Only specs already marked for deletion are candidates. A spec whose delete mark was
			// cleared by an earlier match is skipped, so each old spec is restored for at most one
			// new spec.
			if (oldSpecDeleted != null  && oldSpecDeleted.toBeDeleted() == false)continue;
			// A match needs the same attribute and section but a different classification. These
			// are specs carried over from the previous class that the new class also defines.
			if (oldSpecDeleted.getString("assetattrid").equals(newSpec.getString("assetattrid")) && oldSpecDeleted.getString("section").equals(newSpec.getString("section")) && !oldSpecDeleted.getString("classstructureid").equals(newSpec.getString("classstructureid"))) { 	
				return oldSpecDeleted;
			}
		}
		return null;
	}
	
	// Keeps, per attribute and section, the use-with row that fits the mbo's org and site best
	private void storeToHashTable(MboRemote classpecUseWith, Hashtable hashT, String mboOrgId, String mboSiteId) throws MXException, RemoteException {
		    // Key is attribute id followed by section. Example: "SPEED" + "A" gives "SPEEDA". This
		    // key format must match the one used in putHashToVector.
		    String hashKey = classpecUseWith.getString("assetattrid") + classpecUseWith.getString("section");
		    // When the key is already stored, the rules below replace the stored row only when the
		    // new row fits the mbo's org and site better. Otherwise the row read first, in
		    // sequence order, stays.
		    if (hashT.containsKey(hashKey)) {
		    	 MboRemote useWithInHash = (MboRemote) hashT.get(hashKey);
		    	 String orgIdInHash = useWithInHash.getString("orgid");
		    	 String siteIdInHash = useWithInHash.getString("siteid");
		    	 String orgIdInLoop = classpecUseWith.getString("orgid");
		    	 String siteIdInLoop = classpecUseWith.getString("siteid");
		    	 // With no org on the mbo, a row without an org replaces whatever is stored. A row
		    	 // with an org but no site replaces a stored row that has both org and site.
		    	 if (mboOrgId.equals(""))
		    	  {
		    		 
		    		 if (orgIdInLoop.equals(""))
		    		 {
		    		  hashT.remove(hashKey);
		    		  hashT.put(hashKey, classpecUseWith);
		    		 } else if (siteIdInLoop.equals("")&& !orgIdInHash.equals("") && !siteIdInHash.equals("")) {
		    		  hashT.remove(hashKey);
		    		  hashT.put(hashKey, classpecUseWith);
		    		 }
		    	  } else if (!mboOrgId.equals("")&& mboSiteId.equals("")) {
		    		  if(orgIdInLoop.equals("")) {
		    		   if(!orgIdInHash.equals(mboOrgId)) {
		    		    hashT.remove(hashKey);
		    		    hashT.put(hashKey, classpecUseWith);
		    		   }
		    		  } else if(siteIdInLoop.equals("")) {
		    		   if(orgIdInLoop.equals(mboOrgId)) {
		    		    hashT.remove(hashKey);
		    		    hashT.put(hashKey, classpecUseWith);
		    		   }
		    		  } else {
		    		   if(orgIdInLoop.equals(mboOrgId) && ( orgIdInHash.equals("") || !orgIdInHash.equals(mboOrgId))) {
		    		    hashT.remove(hashKey);
		    		    hashT.put(hashKey, classpecUseWith);
		    		   } 
		    		  }
		    	  } else if(!mboOrgId.equals("")&& !mboSiteId.equals("")){
		    		  if(orgIdInLoop.equals("")) {
		    		   if(!orgIdInHash.equals(mboOrgId)) {
		    		    hashT.remove(hashKey);
		    		    hashT.put(hashKey, classpecUseWith);
		    		   }
		    		  } else if(siteIdInLoop.equals("")) {
		    		   if((orgIdInLoop.equals(mboOrgId)) &&(!orgIdInHash.equals(mboOrgId) || !siteIdInHash.equals(mboSiteId))) {
		    		    hashT.remove(hashKey);
		    		    hashT.put(hashKey, classpecUseWith);
		    		   }
		    		  } else {
		    		   if(orgIdInLoop.equals(mboOrgId) && siteIdInLoop.equals(mboSiteId)) {
		    		    hashT.remove(hashKey);
		    		    hashT.put(hashKey, classpecUseWith);
		    		   }
		    		  }
		    	  }
		    } else {
		    	 // The first row for a key is stored without any test.
		    	 hashT.put(hashKey, classpecUseWith);
		    }
		}
	 
	/**
	 * Writes classSpecSet rows into sortedVec in use-with order. When no row lost a key contest,
	 * every use-with row is used without the hashtable check.
	 */
	private void putHashToVector(Vector sortedVec, Hashtable hashT, MboSetRemote classSpecSet, MboSetRemote classSpecUseWithSet) throws MXException, RemoteException {
		int size = hashT.size();
		int count = classSpecUseWithSet.count();
		// When the table holds fewer entries than there are use-with rows, some rows lost to a
		// better org/site match. Only the winning row per key is used then. Example: 5 rows but 3
		// keys means 2 rows are skipped.
		boolean doCheck = count > size;
		
		MboRemote classSpecUseWith = null;
		MboRemote classSpec = null;
		for (int i = 0; i < count; i++) {
			classSpecUseWith = classSpecUseWithSet.getMbo(i);
			if (doCheck) {
				String hashKey = classSpecUseWith.getString("assetattrid") + classSpecUseWith.getString("section");
				MboRemote useWithInHash = (Mbo) hashT.get(hashKey);
				// Rows are compared by classspecusewithid, so only the exact row chosen by
				// storeToHashTable passes.
				if (useWithInHash == null || useWithInHash.getLong("classspecusewithid") != classSpecUseWith.getLong("classspecusewithid")) {
					continue;
				}
			}
			int innerCount = classSpecSet.count();
			// Output follows the use-with set's "sequence asc" order, not the order of
			// classSpecSet.
			for (int j = 0; j < innerCount; j++) {
				classSpec = classSpecSet.getMbo(j);
				// Only the first classSpecSet row with the same classspecid is added for each
				// use-with row.
				if (classSpec.getLong("classspecid") == classSpecUseWith.getLong("classspecid")) {
					sortedVec.addElement(classSpec);
					break;
				}
			}
		}
	}
	
	/**
	 * Copies attribute, class, section, unit and classspecid from the cache entry onto the new
	 * spec. With a use-with entry, it also sets the display sequence, the mandatory flag and each
	 * default value that is not null.
	 */
	public void addDetailInfor(SpecificationMboRemote smr, MboRemote wo, ClassSpecInfo csi, ClassSpecUseWithInfo csuwi) throws MXException, RemoteException {
			final String METHOD = "generateSpecSet(addDetailInfor)" + smr.getString("assetAttrID");
			PmCciLogHelper.debugEntry(CLASS,METHOD,"");
			smr.setValue("assetattrid", csi.getAssetAttrID(), 11L);
			smr.setValue("classstructureid", csi.getClassStructureID(),11L);
			smr.setValue("section", csi.getSection(),11L);
			smr.setValue("measureunitid", csi.getMeasureUnitID(),11L);
			smr.setValue("classspecid", csi.getClassSpecID(), MboConstants.NOACCESSCHECK);
			if (csuwi != null) {
				smr.setValue("displaysequence", csuwi.getSequence().doubleValue(),11L);
				smr.setValue("mandatory", csuwi.getMandatory().booleanValue(),11L);
				
				if (!csuwi.isDefaultAlnValueNull()) {
				    smr.setValue("alnvalue", csuwi.getDefaultAlnValue(), 11L);
				}
				if (!csuwi.isDefaultNumValueNull()) {
				    smr.setValue("numvalue", csuwi.getDefaultNumValue().doubleValue(),10L);
				}
				if (!csuwi.isDefaultTableValueNull()) {
				    smr.setValue("tablevalue", csuwi.getDefaultTableValue(),11L);
				}
			}
			PmCciLogHelper.debugExit(CLASS,METHOD,"");
		}
	
	/**
	 * Returns at once when there are no specs or no cached class specs for this class. For each
	 * spec not already deleted, a cached spec is deleted and removed unless its class is global or
	 * it is tied to this CI's customer or that customer's parent. The customer record is loaded
	 * the first time it is needed.
	 */
	protected void filterByCustomer(MboSetRemote newSpecSet, CCITraversalCache tc) throws RemoteException, MXException{
	   final String METHOD = "filterByCustomer";
	   PmCciLogHelper.debugEntry(CLASS,METHOD,"");
	   if (newSpecSet == null || newSpecSet.isEmpty()) {
	    PmCciLogHelper.debugExit(CLASS,METHOD,"No CI specs to process.");
	    return;
	   }
	   HashMap<String, HashMap<String, ClassSpecInfo>> classSpecsHashMaps = tc.getClassSpecs();
	   HashMap<String, ClassSpecInfo> classSpecsHashMap = classSpecsHashMaps.get(this.getString("classstructureid"));
	   
	   if (classSpecsHashMap == null || classSpecsHashMap.isEmpty()) {
	    PmCciLogHelper.debugExit(CLASS,METHOD,"No cached class specs to process.");
	    return;
	   }
	   // Loaded only when a spec needs a customer check
	   MboRemote customer = null;
	   int i = 0;
	   MboRemote currSpec = null;
	   // i advances only for kept or skipped specs, or when the removal leaves the same spec at
	   // position i.
	   while ((currSpec = newSpecSet.getMbo(i)) != null) {
	    if (currSpec.toBeDeleted()) {
	     i++;
	     PmCciLogHelper.debugNote(CLASS,METHOD,"Skipping spec because it is already marked to be deleted: " 
	       + currSpec.getString("assetattrid"));
	     continue;
	    }
	    // Specs missing from the cache are kept as they are.
	    ClassSpecInfo csi = classSpecsHashMap.get(currSpec.getString("assetattrid")+currSpec.getString("section"));
	    if (csi != null) {
	     // A global spec is kept when its class is global. Otherwise it must match the customer,
	     // like a customer-specific spec.
	     if (csi.getPluspIsGlobal()) {
	      String originalClass = csi.getClassStructureID();
	      PmCciLogHelper.debugNote(CLASS,METHOD, "ClassSpec " + currSpec.getString("assetattrid") + " is global. Check classification " + originalClass);
	      if (originalClass != null) {
	       if (tc.isClassGlobal(originalClass)) {
	        i++;
	        PmCciLogHelper.debugNote(CLASS,METHOD,"Keeping spec because it is global: " + currSpec.getString("assetattrid"));
	        continue;
	       }
	       
	       if (customer == null && !this.isNull("pluspcustomer")) {
	        customer = getCustomerMbo(this.getString("pluspcustomer"));
	        PmCciLogHelper.debugNote(CLASS, METHOD, "Customer for CI " + this.getString("cinum") + " is " + this.getString("pluspcustomer"));
	       }
	       
	       if( isAppropriateForCustomerOrParent(this.getString("pluspcustomer"),customer, tc.getCustomers(originalClass)) ) {
	        i++;
	        PmCciLogHelper.debugNote(CLASS, METHOD, "Keeping spec because it is appropriate for customer: " + currSpec.getString("assetattrid"));
	        continue;
	       }
	      }
	     } else {
	       if (customer == null && !this.isNull("pluspcustomer")) {
	        customer = getCustomerMbo(this.getString("pluspcustomer"));
	        PmCciLogHelper.debugNote(CLASS,METHOD,"Customer for CI " + this.getString("cinum") + " is " + this.getString("pluspcustomer"));
	       }
	       PmCciLogHelper.debugNote(CLASS,METHOD,"ClassSpec " + currSpec.getString("assetattrid") + " is customer specific. Check customers.");
	       if( isAppropriateForCustomerOrParent(this.getString("pluspcustomer"),customer, csi.getCustomers()) ) {
	        i++;
	        PmCciLogHelper.debugNote(CLASS,METHOD,"Keeping spec because it is appropriate for customer: " + currSpec.getString("assetattrid"));
	        continue;
	       }
	     }
	     PmCciLogHelper.debugNote(CLASS,METHOD,"Removing spec: " + currSpec.getString("assetattrid"));
	     // deleteAndRemove takes the spec out of the set, so the next spec normally moves into
	     // position i and is examined next.
	     newSpecSet.deleteAndRemove(i);
	     // Only advance if the removed spec is still at this position
	     if (currSpec == newSpecSet.getMbo(i)) {
	      i++;
	     }
	    } else {
	     i++;
	     PmCciLogHelper.debugNote(CLASS, METHOD, "Keeping spec because it is not found in cache: " + currSpec.getString("assetattrid"));
	    }
	   }
	   PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}
	
  
	/**
	 * Returns false when the CI has no customer or the list is empty. Otherwise it returns true
	 * when the customer, or the parent from its customer record, is in the list. Example: customer
	 * C1 with parent P1 and the list [P1] returns true. Without a customer record, only the name
	 * is compared.
	 */
	protected boolean isAppropriateForCustomerOrParent(String customerName, MboRemote customer, List<String> associatedCustomers) throws RemoteException, MXException {
		final String METHOD = "isAppropriateForCustomerOrParent";
	    PmCciLogHelper.debugEntry(CLASS,METHOD,"customerName" + customerName);
	    
	    boolean appropriate = false;

	    // With no customer on the CI, or no customers listed, the spec is not appropriate and is
	    // removed.
	    if (customerName == null || customerName.equals("") || associatedCustomers == null || associatedCustomers.isEmpty()) {
	    	PmCciLogHelper.debugExit(CLASS,METHOD,"return " + appropriate);
	    	return appropriate;
	    }

	    String customerValue = customerName;
	    String parentValue = "";
	    if (customer != null) {
	    	customerValue = customer.getString("customer");
	    	parentValue = customer.getString("parent");
	    }
	    
	    Iterator it = associatedCustomers.iterator();
	    while (it.hasNext() && !appropriate){
	    	String cust = (String) it.next();
	    	// A match on the customer's parent also counts.
	    	if (customerValue.equals(cust) || parentValue.equals(cust)) {
	    		appropriate = true;
	    	}
	    }

	    PmCciLogHelper.debugExit(CLASS,METHOD,"return " + appropriate);
	    return appropriate;
	}
	
	/**
	 * Returns the first PLUSPCUSTOMER row with that customer value, or null when none matches. The
	 * set name includes the customer value, so each customer gets its own named set.
	 */
	MboRemote getCustomerMbo(String customer) throws RemoteException, MXException
	{
		final String METHOD = "getCustomerMbo";
	    PmCciLogHelper.debugEntry(CLASS,METHOD,customer);
	    
	    SqlFormat sqlf = new SqlFormat(getUserInfo(), "customer=:1");
	    sqlf.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", customer);
	    MboSetRemote customerSet = getMboSet("$PLUSPCUSTOMER" + customer, "PLUSPCUSTOMER", sqlf.format());
	    MboRemote customerMbo = customerSet.getMbo(0);
	    
	    PmCciLogHelper.debugExit(CLASS,METHOD,"");
	    
	    return customerMbo;  
	}
	
	/**
	 * Runs without a recon task name, so the link-rule metadata is looked up for null.
	 */
	@Deprecated
	public boolean createGenericAsset() throws RemoteException,MXException {
		return createGenericAsset(null);
	}

	/**
	 * Both validations are turned on, and the link-rule metadata comes from the named recon task.
	 */
	public boolean createGenericAsset(String reconTaskName) throws RemoteException, MXException {
		final String METHOD = "createGenericAsset";
	    PmCciLogHelper.debugEntry(CLASS,METHOD,"");
	    
		boolean createGeneric = createGenericAsset(true, true, TAMITAssetCILinkReconTaskUtil.getLinkRuleMetaLoader(reconTaskName, this.getUserInfo()));
		
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		
		return createGeneric;
	}
	
	/**
	 * Returns false when the CI is already linked, the checks fail, or no insert site can be
	 * found. Otherwise it creates, fills and saves a generic asset in its own set, then links this
	 * CI to it and returns true. If linking throws, the saved asset is deleted again and the
	 * exception is rethrown.
	 */
	public boolean createGenericAsset(boolean isValidateDupDisGuid, boolean isValidateLinkRule, LinkValidatorMetaLoader linkRuleMetaLoader) 
			throws RemoteException, MXException {
		final String METHOD = "createGenericAsset(boolean isValidate)";
	    PmCciLogHelper.debugEntry(CLASS,METHOD,"isValidateDupDisGuid=" + isValidateDupDisGuid + ", isValidateLinkRule=" + isValidateLinkRule);
	    
		if (!isNull("assetnum")) {
			PmCciLogHelper.debugNote(CLASS,METHOD,"CI " + this.getString("cinum") + " is already linked to asset " + this.getString("assetnum"));
			return false;
		}
		
		// With both checks off the asset is always created. Otherwise at least one check must
		// pass.
		if (!isValidateDupDisGuid && !isValidateLinkRule 
				|| hasInfoForDuplicateCheck(isValidateDupDisGuid, isValidateLinkRule, linkRuleMetaLoader)) {
			
		   // The asset set comes from the server rather than from a relation of this CI, so the
		   // asset is saved on its own, before this CI is saved.
		   MboSet assetSet = (MboSet) this.getMboServer().getMboSet("ASSET", this.getUserInfo());
		
		   
		   String insertSite = getString("ASSETLOCSITEID");  		   
		   // The asset's site falls back to the user's default insert site. With neither there is
		   // no asset and the method returns false.
		   if (insertSite == null || insertSite.isEmpty()  ){
			   insertSite = getProfile().getInsertSite();
			   if (insertSite == null || insertSite.isEmpty()) {
				   PmCciLogHelper.errorNote(CLASS,
						   METHOD,
						   "Default Insert site for user " + this.getUserInfo().getLoginUserName() + " is empty. Go to user profile and set the default insert site.");
				   assetSet.close();
				   return false;
			   }
		   }
		   // The org is derived from the chosen site.
		   String insertOrg = MXServer.getMXServer().getMaximoDD().getOrgId(insertSite);
		   assetSet.setInsertSite(insertSite);
		   assetSet.setInsertOrg(insertOrg);
		   
		   // This local variable hides the linkAsset field, which keeps whatever save() left in
		   // it.
		   MboRemote linkAsset = assetSet.add();
		   ((Mbo)linkAsset).getMboValue("assetnum").autoKey();
		
		   // The description and the long description are set only when the message lookups return
		   // text.
		   String genericStr = getMessage("tloamasset", "GenericName");
		   if (genericStr != null && !genericStr.isEmpty()) {
			   linkAsset.setValue("description", genericStr);
		   }
		   
		   String genericDescStr = getMessage("ccici", "descAssetGeneric");
		   if (genericDescStr != null && !genericDescStr.isEmpty()) {
			 linkAsset.setValue("description_longdescription", genericDescStr, 11L);
		   }
		   linkAsset.setValue("CLASSSTRUCTUREID", Util.getGenericAssetClassID());
		  
		   // The CI specs are copied onto the new asset as attributes before the asset is saved.
		   TAMITAssetCISyncUtil.copyCISpecToAssetAttributes(this, (AssetRemote)linkAsset, true);
		
		   // The asset is saved before the CI is linked, so linking can refer to the stored
		   // assetnum.
		   assetSet.save();
		   
		   try { 
               // Site and org are taken from the asset's insert values only when the CI has none.
               if (isNull("ASSETLOCSITEID")){
            	   this.setValue("ASSETLOCSITEID", insertSite, 11L);
                   this.setValue("ASSETLOCORGID", insertOrg, 11L);
               }
        
			   this.setValue("ASSETNUM", linkAsset.getString("ASSETNUM"), 3L);
			   // When save() runs later, a modified non-null rule name is kept, and the link
			   // method becomes User Interface or Reconciliation.
			   this.setValue("CCILINKRULENAME", CCICI.linkRuleCreateGeneric);
			   this.actionOnAssetNumFld(linkAsset);
		   } catch (MXException ie) {
	           // Remove the generic asset that was already saved
	           SqlFormat sf = new SqlFormat("assetnum=:1 and siteid=:2");
	           sf.setObject(1, "asset", "assetnum", linkAsset.getString("assetnum"));
	           sf.setObject(2, "asset", "siteid", linkAsset.getString("siteid"));
	
	           String where = sf.format();
	    
	           MboSetRemote assetSet2 = getMboSet("$assets", "ASSET", where);
	    
	           MboRemote asset = assetSet2.getMbo(0);
	           if (asset != null) {
	               asset.delete(MboConstants.NOACCESSCHECK);
	               assetSet2.save();
	           }
	    
	           throw ie;
	       } finally {
	           // The asset set is closed on both success and failure.
	           assetSet.close();
	       }
		
		   PmCciLogHelper.debugExit(CLASS,METHOD,"");
		
		   return true;
		} else {
			PmCciLogHelper.debugNote(CLASS,METHOD,"CI " + this.getString("cinum") + " did not have enough information, therefore no generic Asset  was created");
			return false;
		}
	}
	
	/**
	 * The checks run in order. Both off returns true. The duplicate check passes when the first
	 * actual CI has a ccidisguid. After that, the link-rule check decides, or the result is false
	 * when it is off. Example: duplicate check on, no guid and link-rule check off returns false.
	 */
	protected boolean hasInfoForDuplicateCheck(boolean isValidateDupDisGuid, boolean isValidateLinkRule, LinkValidatorMetaLoader linkRuleMetaLoader) 
			throws RemoteException, MXException {
		final String METHOD = "hasInfoForDuplicateCheck";
		if (!isValidateDupDisGuid && !isValidateLinkRule) {
	        if (PmCciLogHelper.isDebugEnabled()) {
	            PmCciLogHelper.debugNote(CLASS, METHOD, "createGeneric, there is No validation before create a generic");
	        }
	        return true;
		} 
		if (isValidateDupDisGuid && hasActCIDisGUID()) {
			
			if (PmCciLogHelper.isDebugEnabled()) {
	            PmCciLogHelper.debugNote(CLASS, METHOD, "createGeneric validation pass for cinum "+getString("cinum")+". It has an actci with a DISGUID");
			}
			return true;
		}
		if (!isValidateLinkRule) {
			return false;
		} else {
			return TAMITAssetCILinkReconTaskUtil.validateMboInfoForLinkRules(this, linkRuleMetaLoader);
		}
	}

    /**
     * Looks only at the first ACTUALCI row and returns true when its CCIDISGUID is not null.
     */
    protected boolean hasActCIDisGUID() throws RemoteException, MXException {
		final String METHOD = "hasActCIDisGUID";
	    PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		
		MboSetRemote actCISet = this.getMboSet("ACTUALCI");
		if (actCISet != null && !actCISet.isEmpty()) {
			CCIActCIRemote actualCI = (CCIActCIRemote)actCISet.getMbo(0);
			if (actualCI != null && !actualCI.isNull("CCIDISGUID")) {
				PmCciLogHelper.debugExit(CLASS,METHOD," CInum " + getString("cinum") + " has ACTCI and it has a DISGUID");
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Delegates to clearChangeStatusCacheForCIs. The method is synchronized on this record.
	 */
	public synchronized void clearStatusChangeFields() throws RemoteException, MXException {
		final String METHOD = "clearStatusChangeFields";
		String cinum = this.getString("cinum");
		PmCciLogHelper.debugEntry(CLASS,METHOD,cinum);
		clearChangeStatusCacheForCIs();
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}
	
	@SuppressWarnings("unchecked")
	public String getDefaultStatus() throws MXException, RemoteException {
		final String METHOD = "getDefaultStatus";
		if (PmCciLogHelper.isDebugEnabled()) {
		    PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		}
		
		String answer = null;
		
		try {
			// Looked up by name so there is no compile-time dependency on the lifecycle handler
			Class pmCfgStatusHandlerClass = 
					Class.forName("psdi.pmcfg.app.cilifecycle.PmCfgStatusHandler");

			// Class.forName throws rather than returning null, so a missing handler class ends up
			// in the catch block and the answer stays null.
			if (pmCfgStatusHandlerClass != null) {
				StatusHandler handler = getStatusHandler();
				
				if (pmCfgStatusHandlerClass.isAssignableFrom(handler.getClass())) {
					if (PmCciLogHelper.isDebugEnabled()) {
						 PmCciLogHelper.debugNote(CLASS,METHOD,"isAssignableFrom returned true");
					}
					Method aMethod = 
						pmCfgStatusHandlerClass.getMethod(
						"getDefaultStatus",
						(Class [])null);
					// The method is looked up with no parameter types and invoked with no
					// arguments.
					Object result = aMethod.invoke(handler, (Object[])null);
					if (result instanceof String){
						answer = (String)result;
					}
				} else {
					if (PmCciLogHelper.isDebugEnabled()) {
						PmCciLogHelper.debugNote(CLASS,METHOD,"isAssignableFrom returned false");
					}
				}
			} else {
			    if (PmCciLogHelper.isDebugEnabled()) {
					PmCciLogHelper.debugNote(CLASS,METHOD,"Cannot load " + 
					"psdi.pmcfg.app.cilifecycle.PmCfgStatusHandler class.");
			    }
			    
			}
		} catch (Throwable t) {
			PmCciLogHelper.logException(CLASS, METHOD, t);
			t.printStackTrace();
		}
			
		if (PmCciLogHelper.isDebugEnabled()) {
		    PmCciLogHelper.debugExit(CLASS,METHOD,String.valueOf(answer));
		}
			
		return answer;
	}
	
	/**
	 * Tries the normal three-argument changeStatus first. If it throws ci/InvalidStatus, directly
	 * or as the nested detail, the status is forced: STATUS and STATUSDATE are set and a history
	 * row is added. Any other exception is rethrown unchanged.
	 */
	public void changeStatusBypassingChecks(String targetStatus, String memo)
	throws MXException, RemoteException {
		final String METHOD = "changeStatusBypassingChecks";
		if (PmCciLogHelper.isDebugEnabled()) {
		    PmCciLogHelper.debugEntry(CLASS,METHOD, "cinum:" + getString("CINUM") + " targetStatus:" + targetStatus + " memo:" + memo);
		}
		
		boolean normalMethodWorked=false;
		boolean forceStatusChange = false;
		
		Date asOfDate = MXServer.getMXServer().getDate();
		
		MXException[] mxeExceptions = null;
		MXException mxeFromChangeStatus = null;
		
		try {
			changeStatus(targetStatus, asOfDate, memo);
			if (PmCciLogHelper.isDebugEnabled()) {
			    PmCciLogHelper.debugNote(CLASS,METHOD,"Normal return from changeStatus - no need to override status processing");
			}
			normalMethodWorked = true;
			
		} catch (MXException mxe) {
			if (PmCciLogHelper.isDebugEnabled()) {
			    PmCciLogHelper.debugNote(CLASS,METHOD,
					    "Caught MXException from from changeStatus: errorGroup:" 
					    + mxe.getErrorGroup() 
					    + " errorKey:"
					    + mxe.getErrorKey());
			}
			// Only one level of nesting is examined, through detail.
			Throwable t = mxe.detail;
			if (t != null && (t instanceof MXException)) {
				MXException nested= (MXException) t;
                if (PmCciLogHelper.isDebugEnabled()) {
				    PmCciLogHelper.debugNote(CLASS,METHOD,
					    	"Nested MXException from from changeStatus: errorGroup:" 
					    + nested.getErrorGroup() 
					    + " errorKey:"
					    + nested.getErrorKey());
                }
				mxeExceptions = new MXException[] {mxe, nested};
			} else {
				mxeExceptions = new MXException[] {mxe};
			}
			mxeFromChangeStatus = mxe;
			// Both the outer and the nested exception are checked. Only the ci/InvalidStatus error
			// allows a forced change; any other error is rethrown.
			for (int i=0; i < mxeExceptions.length; i++) {
				MXException anMXException = mxeExceptions[i];
				if (INVALID_STATUS_ERROR_KEY.equals(anMXException.getErrorKey())
						&& INVALID_STATUS_ERROR_GROUP.equals(anMXException.getErrorGroup())){
					if (PmCciLogHelper.isDebugEnabled()) {
					    PmCciLogHelper.debugNote(
										CLASS,
										METHOD,	
										"MXException indicate invalid state transition. Will force status change.");
					}
					forceStatusChange=true;
				} 
			}
			if (forceStatusChange==false) { 
				if (PmCciLogHelper.isDebugEnabled()){
				    PmCciLogHelper.debugNote(
						CLASS,
						METHOD,	
						"MXException indicates error other than invalid state transition. Will not force status change.");
				}
			} 
		}
		if (normalMethodWorked == false) {
			if (forceStatusChange == false){
				throw mxeFromChangeStatus;
			}
			// The forced path writes status, status date and a history row directly, skipping the
			// normal transition rules.
			setValue("STATUS", targetStatus, MboConstants.NOACCESSCHECK);
			setValue("STATUSDATE", asOfDate, MboConstants.NOACCESSCHECK);
		
			// The history row is added to this CI's status history set.
			MboSetRemote ms = this.getStatusHistory();
			
			// Cut the memo to the column length
			if (memo != null && memo.trim().length() > 0) {
				int memoLength = 0;
				MboValueInfoStatic mvis = ms.getMboValueInfoStatic("memo");
				if (mvis != null){
					memoLength = mvis.getLength();
				}
				// A memo length of 0 means the column length is unknown, so the memo is left as it
				// is. Example: with a length of 50, a 60-character memo keeps its first 50
				// characters.
				if (memoLength > 0 && memo.length() > memoLength ){
					memo = memo.substring(0, memoLength);
				}
			}

			// The new row records the forced status, the date, the user and the memo, which may be
			// null.
			MboRemote newsmbo = ms.add();
			newsmbo.setValue("CINUM", this.getString("CINUM"), 11L);
			newsmbo.setValue("STATUS", targetStatus, 11L);
			newsmbo.setValue("CHANGEDATE", asOfDate, 11L);
			newsmbo.setValue("CHANGEBY", this.getUserInfo().getUserName(), 11L);
			newsmbo.setValue("MEMO", memo, 11L);

			this.setModified(true);
			
		}
		if (PmCciLogHelper.isDebugEnabled()) {
		    PmCciLogHelper.debugExit(CLASS, METHOD, "");
		}
	}
	
	/**
	 * Returns true when SADDRESSCODE holds a value; the address record itself is not read.
	 */
	public boolean hasServiceAddress() throws MXException, RemoteException
	{
		return !this.isNull("SADDRESSCODE");
	}
	
	/**
	 * Does nothing with its arguments beyond logging entry and exit, and isGISDataReadonly below
	 * returns true.
	 */
	public void saveGISData(String address, String lat, String lng) throws MXException, RemoteException
	{
		final String METHOD = "saveGISData";
	    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
	    PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	public boolean isGISDataReadonly() throws MXException, RemoteException
	{
		return true;
	}
	
	/**
	 * Returns null when no service address is found through SERVICEADDRESS.
	 */
	public Double getLatitudeY() throws MXException, RemoteException
	{
		final String METHOD = "getLongitudeX";
	    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		Double y = null;
		ServiceAddressRemote srvad = getServiceAddress();
		if (srvad != null)
		{
			y = srvad.getLatitudeY();
		}
	    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		return y;
	}
	
	/**
	 * Returns null when no service address is found through SERVICEADDRESS.
	 */
	public Double getLongitudeX() throws MXException, RemoteException
	{
		final String METHOD = "getLongitudeX";
	    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		Double x = null;
		ServiceAddressRemote srvad = getServiceAddress();
		if (srvad != null)
		{
			x = srvad.getLongitudeX();
		}
	    PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return x;
	}
	
	/**
	 * Returns null when this CI has no service address.
	 */
	public String getAddressString() throws MXException, RemoteException
	{
		final String METHOD = "getAddressString";
	    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		String str = null;
		ServiceAddressRemote srvad = getServiceAddress();
		if (srvad != null)
		{
			str = srvad.getAddressString();
		}
	    PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return str;
	}
	
	// Collects the CIs reached by a topology search from this CI
	private MboSetRemote getMultiSAMboSet() throws MXException, RemoteException
	{
		final String METHOD = "getMultiSAMboSet";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		// The topology action appends the visited cinum values to this list during the search.
		List<String> visitedNodes = Collections.synchronizedList(new LinkedList<String>());
		String topoMaxNodes = MXServer.getMXServer().getConfig().getProperty("pmgui.citopology.maxnodes");
		int maxNodes=0;
		// Missing properties leave maxNodes and depth at 0. The map query limit can only lower
		// maxNodes, never raise it.
		if (topoMaxNodes != null) {
		 // Example: pmgui.citopology.maxnodes 200 with mxe.map.queryLimit 100 gives maxNodes 100,
		 // while a queryLimit of 300 leaves it at 200.
		 maxNodes = Integer.parseInt(topoMaxNodes);
		}

		String mapMaxNodes = MXServer.getMXServer().getConfig().getProperty("mxe.map.queryLimit");
		if (mapMaxNodes != null) {
		 int mapMax = Integer.parseInt(mapMaxNodes);
		 if (mapMax < maxNodes) {
		  maxNodes = mapMax;
		 }
		}

		String initdepth = MXServer.getMXServer().getConfig().getProperty("pmgui.citopology.init");
		int depth = 0;
		if (initdepth != null) {
		 depth = Integer.parseInt(initdepth);
		}
		PmCciLogHelper.debugNote(CLASS,METHOD, "maxNodes=" + maxNodes + " depth=" + depth);
		CIBreadthFirstSearch cisearch = new CIBreadthFirstSearch(maxNodes);
		MXException searchWarning = null;
		CCISABusinessFilter busFilter = new CCISABusinessFilter();
		CCISABusinessTopologyAction ciAction = new CCISABusinessTopologyAction(cisearch, busFilter, visitedNodes);
		// The search starts at this CI, uses the business filter, and goes up to depth levels.
		cisearch.start (this, busFilter, ciAction, depth); 
		// A search error becomes a warning on the returned set instead of an exception.
		if (ciAction.hasError()) {
		 searchWarning = ciAction.getWarning();
		}
		PmCciLogHelper.debugNote(CLASS,METHOD, "After search visitedNodes.size()=" + visitedNodes.size());
		MboSetRemote ciMboSet = null;
		// When the search visits nothing, the set still contains this CI.
		if (visitedNodes.size() == 0) {
			PmCciLogHelper.debugNote(CLASS,METHOD,"cinum=" 
					 + this.getString("cinum") 
					 + " vissitedNodes empty");
		 visitedNodes.add(this.getString("cinum"));
		}
		// Each cinum is formatted as a quoted literal and the results are joined with commas.
		// Example: 'A','B' gives cinum in ('A','B').
		SqlFormat sqf = new SqlFormat(this, ":1");
		StringBuffer cinumstr = null;
		for (int i=0; i<visitedNodes.size(); i++) {
		 String cinum = visitedNodes.get(i);
		 if (cinum != null) {
			  sqf.setObject(1,"CI","cinum",cinum);
			  if (cinumstr == null) {
				  cinumstr = new StringBuffer(sqf.format());
			  }
			  else{				  	
				  cinumstr.append(",");
				  cinumstr.append(sqf.format());
			  }
		 }
		}
		// All cinum values go into one IN list, and the set is fetched through the server, not
		// through a relation of this CI.
		sqf = new SqlFormat(this, "cinum in (" + cinumstr.toString() + ")");
		String whereClause = sqf.format();
		PmCciLogHelper.debugNote(CLASS,METHOD,"whereclause=" + whereClause);
		ciMboSet = (MboSetRemote) MXServer.getMXServer().getMboSet("CI", this.getUserInfo());
		ciMboSet.setWhere(whereClause);
		ciMboSet.reset();
		if (searchWarning != null) {
			ciMboSet.addWarning(searchWarning);
		}
		PmCciLogHelper.debugExit(CLASS,METHOD,"ciMboSet.count()=" + ciMboSet.count());
		return ciMboSet;
	}
	
	@Override
	public MboRemote getSAMboFromAssetLoc() throws MXException, RemoteException {
		final String METHOD = "getSAMboFromAssetLoc";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"cinum=" + this.getString("cinum") + " assetnum=" + this.getString("assetnum") + " cilocation=" + this.getString("cilocation"));
		ServiceAddressRemote sa = null;
		// The service address comes from the linked asset first and from the CI location second.
		AssetRemote assetMbo = (AssetRemote) this.getMboSet("ASSET").getMbo(0);
		if (assetMbo != null) {
		 sa = (ServiceAddressRemote) assetMbo.getServiceAddress();
		} else {
		 LocationRemote locMbo = (LocationRemote) getMboSet("CILOCATION").getMbo(0);
		 if (locMbo != null) {
		  sa = (ServiceAddressRemote) locMbo.getServiceAddress();
		 }
		}
		if (sa == null) {
		 PmCciLogHelper.debugNote(CLASS,METHOD,"return null");
		} else {
		 PmCciLogHelper.debugNote(CLASS,METHOD,"return addresscode=" 
		  + sa.getString("addresscode"));
		}
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		return sa;
	}
	
	/**
	 * Returns the set that holds the address found by getSAMboFromAssetLoc, or null.
	 */
	private MboSetRemote getSAMboSet() throws MXException, RemoteException {
		final String METHOD = "getSAMboSet";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"cinum" + this.getString("cinum") + " assetnum=" + this.getString("assetnum") + " cilocation= " + this.getString("cilocation"));
		ServiceAddressSetRemote saSet = null;
		ServiceAddressRemote sa = (ServiceAddressRemote) getSAMboFromAssetLoc();
		if (sa != null) {
		 saSet = (ServiceAddressSetRemote) sa.getThisMboSet();
		}
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		return saSet;
	}
	
	@Override
	public MboSetRemote getMboSet(String name) throws MXException, RemoteException {
	 // This relationship name is served by the topology search instead of the data dictionary.
	 if ("CCIMULTISA".equals(name)) {
		return getMultiSAMboSet();
	 }
	 return super.getMboSet(name);
	}

	@Override
	public ServiceAddressRemote getServiceAddress()	throws MXException, RemoteException {
		final String METHOD = "getServiceAddress";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		ServiceAddressRemote sa = null;
		MboSetRemote saSet = this.getMboSet("SERVICEADDRESS");
		if (saSet != null) {
				sa = (ServiceAddressRemote) saSet.getMbo(0);
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return sa;
	}

	@Override
	public Boolean hasCoords() throws MXException, RemoteException {
		final String METHOD = "getServiceAddress";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		Boolean hasit = null;
		ServiceAddressRemote mbo = getServiceAddress();
		if (mbo != null) {
		 hasit = mbo.hasCoords();
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return hasit;
	}

	/**
	 * Copies placement from the asset: site and org only when assetlocsiteid is empty, and
	 * cilocation in every case. A primary person comes from the asset's PRIMARYASSETUSERCUST set
	 * when the CI has neither a person group nor a person.
	 */
	public void actionOnAssetNumFld(MboRemote asset) throws RemoteException, MXException {
		final String METHOD = "actionOnAssetNumFld";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");
		if (asset == null) {
			return;
		}

	   if (this.isNull("assetlocsiteid")) {
		 this.setValue("assetlocsiteid", asset.getString("siteid"),11L);
		 this.setValue("assetlocorgid", asset.getString("orgid"),11L);
       }
	   // cilocation is overwritten even when the asset has no location, which empties it and
	   // leaves it editable. Example: an asset at location L1 sets cilocation to L1 and locks it.
	   this.setValue("cilocation", asset.getString("location"),11L);
		// cilocation is locked when it came from the asset's location.
		if (!asset.isNull("location")) {
			this.setFieldFlag("cilocation", MboConstants.READONLY, true);
		}

		// A primary user is taken from the asset only when the CI has neither a person group nor a
		// person.
		if (this.isNull("ccipersongroup") && this.isNull("personid")) {
			 MboSetRemote usercustSet = asset.getMboSet("PRIMARYASSETUSERCUST");
			 if (!usercustSet.isEmpty()) {
				 this.setValue("personid", usercustSet.getMbo(0).getString("personid"),11L);
			 }
		}

		PmCciLogHelper.debugExit(CLASS,METHOD,"");
	}
}
