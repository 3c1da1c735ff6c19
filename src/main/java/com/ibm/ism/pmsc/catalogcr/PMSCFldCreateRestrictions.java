/*
 * Keeps a user group's row-level data restrictions in step with the checkbox field
 * PMSCCREATEDATARESTRICT on the owning record. When the field's value is set, action() scans the
 * record's GROUPOBJRESTRICT set for ten restriction rows. Each row is keyed by group, object, app
 * and condition. The ten are offering rows for PMSCOFFCAT, PMSCCRDET and SRMSSCTR, and catalog
 * rows for PMSCOFFCAT and SRMSSCTR, each with a hidden and a qualified variant. If the box is
 * checked, every key without a live row gets a new row, appended to the same set and filled by
 * createRestriction. If it is unchecked, every live row found is deleted.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PMSCFldCreateRestrictions extends MboValueAdapter {

	public static final String COPYRIGHT = "Example Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Software Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	/**
	 * Passed as the first argument of every log call so entries name this class.
	 */
	private static final Class CLASSNAME = PMSCFldCreateRestrictions.class;
	private final ScLogger log = ScLogger.getInstance (ScLogger.Type.CATALOG_LOGGER);
	/**
	 * Constructor for PMSCFldCreateRestrictions.
	 */
	public PMSCFldCreateRestrictions(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException,RemoteException
	{
		super.initValue();
		// After the superclass has initialised the value, flag 512L is switched on for this field
		// value each time it is initialised.
		getMboValue().setFlag(512L, true);
	}
	
	public void action() throws MXException, RemoteException {
		// The condition codes below serve twice: to match existing rows in the scan and to fill
		// CONDITIONNUM on new rows. The same offering and catalog codes are reused for every app.
		final String METHOD = "action";
		
		// set of security restrictions
		MboRemote offeringHiddenRestriction = null;
		final String OFFERINGHIDDEN = "PMSCOFFHSTAT";
		MboRemote offeringQualifiedRestriction = null;
		final String OFFERINGQUALIFIED = "PMSCOFFQSTAT";
		MboRemote catalogHiddenRestriction = null;
		final String CATALOGHIDDEN = "PMSCCATHSTAT";
		MboRemote catalogQualifiedRestriction = null;
		final String CATALOGQUALIFIED = "PMSCCATQSTAT";
		MboRemote cartQualifiedRestriction = null;
		MboRemote cartHiddenRestriction = null;
		MboRemote sscHiddenRestriction = null;
		MboRemote sscQualifiedRestriction = null;
		MboRemote sscCatalogHiddenRestriction = null;
		MboRemote sscCatalogQualifiedRestriction = null;
		
		// GROUPNAME OBJECTNAME  APP--  COND--     RESTRICT
		// ACMENAME PMSCOFFERING PMSCOFFCAT PMSCOFFQSTAT QUALIFIED
		// ACMENAME PMSCOFFERING PMSCOFFCAT PMSCOFFHSTAT HIDDEN
		// ACMENAME PMSCCATALOG PMSCOFFCAT PMSCCATQSTAT QUALIFIED
		// ACMENAME PMSCCATALOG PMSCOFFCAT PMSCCATHSTAT HIDDEN
		// ACMENAME PMSCOFFERING PMSCCRDET PMSCOFFQSTAT QUALIFIED
		// ACMENAME PMSCOFFERING PMSCCRDET PMSCOFFHSTAT HIDDEN
		
		super.action();
		// Logging starts only after the superclass action has run, so a failure there leaves no
		// entry note.
		log.debugEntry(CLASSNAME, METHOD);
	    
		MboRemote mbo = this.getMboValue().getMbo();
		// Read from the owning record after the value has been set, so this is the checkbox state
		// being applied.
		boolean checked = mbo.getBoolean("PMSCCREATEDATARESTRICT");
		String group = mbo.getString("GROUPNAME");
		// The same set is both searched and later appended to, so new rows sit beside the existing
		// ones and are saved with the owning record.
		MboSetRemote securityRestSet = mbo.getMboSet("GROUPOBJRESTRICT");
		
		MboSetEnumeration mse = new MboSetEnumeration(securityRestSet);
		while(mse.hasMoreElements()){
			// Each row goes through the else-if chain, and at most one branch claims it. Rows
			// already marked for deletion are skipped, so a pending deletion counts as missing and
			// is recreated when the box is checked. If two live rows share a key, the later one in
			// the set overwrites the earlier.
			MboRemote mboremote = (MboRemote) mse.nextMbo();
			
			// All four comparisons use String.equals, so matching is exact and case-sensitive, and
			// a row of another group never fills a slot.
			if(mboremote.getString("GROUPNAME").equals(group) &&
				mboremote.getString("OBJECTNAME").equals("PMSCOFFERING") &&
				mboremote.getString("APP").equals("PMSCOFFCAT") &&
				mboremote.getString("CONDITIONNUM").equals(OFFERINGHIDDEN)){
				
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found offering  offcat hidden");
					offeringHiddenRestriction = mboremote;
				}
					
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					 mboremote.getString("OBJECTNAME").equals("PMSCOFFERING") &&
					 mboremote.getString("APP").equals("PMSCOFFCAT") &&
					 mboremote.getString("CONDITIONNUM").equals(OFFERINGQUALIFIED)){
				
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found offering offcat qualified");
					offeringQualifiedRestriction = mboremote;
				}
					
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					 mboremote.getString("OBJECTNAME").equals("PMSCCATALOG") &&
					 mboremote.getString("APP").equals("PMSCOFFCAT") &&
					 mboremote.getString("CONDITIONNUM").equals(CATALOGHIDDEN)){
									
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found catalog offcat hidden");
					catalogHiddenRestriction = mboremote;
				}
						
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					 mboremote.getString("OBJECTNAME").equals("PMSCCATALOG") &&
					 mboremote.getString("APP").equals("PMSCOFFCAT") &&
					 mboremote.getString("CONDITIONNUM").equals(CATALOGQUALIFIED)){
												
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found catalog offcat qualified");
					catalogQualifiedRestriction = mboremote;
				}
					
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					 mboremote.getString("OBJECTNAME").equals("PMSCOFFERING") &&
					 mboremote.getString("APP").equals("PMSCCRDET") &&
					 mboremote.getString("CONDITIONNUM").equals(OFFERINGHIDDEN)){
								
				// PMSCCRDET rows exist only for the offering object; no catalog rows are searched
				// or created for this app.
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found offering cart hidden");
					cartHiddenRestriction = mboremote;
				}
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					 mboremote.getString("OBJECTNAME").equals("PMSCOFFERING") &&
					 mboremote.getString("APP").equals("PMSCCRDET") &&
					 mboremote.getString("CONDITIONNUM").equals(OFFERINGQUALIFIED)){
								
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found offering cart qualified ");
					cartQualifiedRestriction = mboremote;
				}
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					 mboremote.getString("OBJECTNAME").equals("PMSCOFFERING") &&
					 mboremote.getString("APP").equals("SRMSSCTR") &&
					 mboremote.getString("CONDITIONNUM").equals(OFFERINGHIDDEN)){
			
				// SRMSSCTR is the one app besides PMSCOFFCAT that gets both offering and catalog
				// rows, four slots in total.
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found offering ssctr hidden ");
					sscHiddenRestriction = mboremote;
				}
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					mboremote.getString("OBJECTNAME").equals("PMSCOFFERING") &&
					mboremote.getString("APP").equals("SRMSSCTR") &&
					mboremote.getString("CONDITIONNUM").equals(OFFERINGQUALIFIED)){
			
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found offering ssctr qualified ");
					sscQualifiedRestriction = mboremote;
				}
							}else if(mboremote.getString("GROUPNAME").equals(group) &&
			mboremote.getString("OBJECTNAME").equals("PMSCCATALOG") &&
			mboremote.getString("APP").equals("SRMSSCTR") &&
	mboremote.getString("CONDITIONNUM").equals(CATALOGHIDDEN)){

if(!mboremote.toBeDeleted()){
log.debugNote(CLASSNAME, METHOD, "found catalog ssctr hidden ");
sscCatalogHiddenRestriction = mboremote;
}
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
			mboremote.getString("OBJECTNAME").equals("PMSCCATALOG") &&
			mboremote.getString("APP").equals("SRMSSCTR") &&
mboremote.getString("CONDITIONNUM").equals(CATALOGQUALIFIED)){

if(!mboremote.toBeDeleted()){
log.debugNote(CLASSNAME, METHOD, "found catalog ssctr qualified ");
sscCatalogQualifiedRestriction = mboremote;
}}
			// if they are all found, leave
			if(offeringHiddenRestriction!= null && cartHiddenRestriction != null && 
				offeringQualifiedRestriction != null && cartQualifiedRestriction != null && 
				catalogHiddenRestriction!= null && catalogQualifiedRestriction != null &&
				sscHiddenRestriction != null && sscQualifiedRestriction != null &&
				sscCatalogHiddenRestriction != null && sscCatalogQualifiedRestriction != null){
				
				break;
			}

		
		}
		// the checkbox is checked - if any of the restrictions don't exist, then create them
		if(checked){
			//checkbox checked
			
			if(offeringHiddenRestriction == null || offeringHiddenRestriction.toBeDeleted()){
				
				// The row is appended before the translator call because the new row is the
				// context passed to toExternalDefaultValue. That call turns the internal value
				// HIDDEN of the RESTRICTLEVEL domain into the external value that is stored in
				// RESTRICTION.
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCOFFERING",  "PMSCOFFCAT",
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "HIDDEN", newRestrict),
						OFFERINGHIDDEN);
			}

			if(catalogHiddenRestriction == null || catalogHiddenRestriction.toBeDeleted()){
				
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCCATALOG",  "PMSCOFFCAT",
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "HIDDEN", newRestrict),
						CATALOGHIDDEN);
			}

			if(offeringQualifiedRestriction == null || offeringQualifiedRestriction.toBeDeleted()){
				
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCOFFERING",  "PMSCOFFCAT",
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "QUALIFIED", newRestrict),
						OFFERINGQUALIFIED);
			}

			if(catalogQualifiedRestriction == null || catalogQualifiedRestriction.toBeDeleted()){
				
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCCATALOG",  "PMSCOFFCAT",
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "QUALIFIED", newRestrict),
						CATALOGQUALIFIED);
			}

			// Cart rows reuse the offering condition codes and differ from the PMSCOFFCAT rows
			// only in APP.
			if(cartHiddenRestriction == null || cartHiddenRestriction.toBeDeleted()){
				
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCOFFERING",  "PMSCCRDET",
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "HIDDEN", newRestrict),
						OFFERINGHIDDEN);
			}

			if(cartQualifiedRestriction == null || cartQualifiedRestriction.toBeDeleted()){
				
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCOFFERING",  "PMSCCRDET",
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "QUALIFIED", newRestrict),
						OFFERINGQUALIFIED);
			}
			// In this SRMSSCTR group the qualified row is appended before the hidden one. The
			// order only decides where rows land in the set.
			if(sscQualifiedRestriction == null || sscQualifiedRestriction.toBeDeleted()){

				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction ssc Qualified");
				createRestriction(newRestrict, group, "PMSCOFFERING", "SRMSSCTR",
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "QUALIFIED",newRestrict),
									OFFERINGQUALIFIED);
										}

if(sscHiddenRestriction == null || sscHiddenRestriction.toBeDeleted()){

MboRemote newRestrict = securityRestSet.addAtEnd();
log.debugNote(CLASSNAME, METHOD, "creating restriction ssc Hidden");
createRestriction(newRestrict, group, "PMSCOFFERING", "SRMSSCTR",
		(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "HIDDEN",newRestrict),
					OFFERINGHIDDEN);
						}

if(sscCatalogQualifiedRestriction == null || sscCatalogQualifiedRestriction.toBeDeleted()){

MboRemote newRestrict = securityRestSet.addAtEnd();
log.debugNote(CLASSNAME, METHOD, "creating restriction ssc Catalog Qualified");
createRestriction(newRestrict, group, "PMSCCATALOG", "SRMSSCTR",
		(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "QUALIFIED",newRestrict),
					CATALOGQUALIFIED);
						}

if(sscCatalogHiddenRestriction == null || sscCatalogHiddenRestriction.toBeDeleted()){

MboRemote newRestrict = securityRestSet.addAtEnd();
log.debugNote(CLASSNAME, METHOD, "creating restriction ssc Catalog Hidden");
createRestriction(newRestrict, group, "PMSCCATALOG", "SRMSSCTR",
		(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "HIDDEN",newRestrict),
					CATALOGHIDDEN);}
			
			
		}else{
			// checkbox unchecked
			if(offeringHiddenRestriction != null){
				// With the box unchecked, only rows found live in the scan are deleted, each with
				// delete(11L). Rows of other groups, apps or conditions in the same set are left
				// alone.
				log.debugNote(CLASSNAME, METHOD, "deleting offering hidden offcat");
				offeringHiddenRestriction.delete(11L);
			}
			if(catalogHiddenRestriction != null){
				log.debugNote(CLASSNAME, METHOD, "deleting catalog hiddent offcat");
				catalogHiddenRestriction.delete(11L);
			}
			if(offeringQualifiedRestriction != null){
				log.debugNote(CLASSNAME, METHOD, "deleting offering qualified offcat");
				offeringQualifiedRestriction.delete(11L);
			}
			if(catalogQualifiedRestriction != null){
				log.debugNote(CLASSNAME, METHOD, "deleting catalog qualified offcat");
				catalogQualifiedRestriction.delete(11L);
			}
			if(cartHiddenRestriction != null) {
				log.debugNote(CLASSNAME, METHOD, "deleting cart hidden");
				cartHiddenRestriction.delete(11L);
			}
			if(cartQualifiedRestriction != null) {
				log.debugNote(CLASSNAME, METHOD, "deleting cart qualified");
				cartQualifiedRestriction.delete(11L);
			}
			if(sscQualifiedRestriction != null) {
				log.debugNote(CLASSNAME, METHOD, "deleting ssc qualified");
				sscQualifiedRestriction.delete(11L);
			}
			if(sscHiddenRestriction != null){
				log.debugNote(CLASSNAME, METHOD, "deleting ssc hidden");
				sscHiddenRestriction.delete(11L);
			}

			if(sscCatalogQualifiedRestriction != null) {
				log.debugNote(CLASSNAME, METHOD, "deleting ssc catalog qualified");
				sscCatalogQualifiedRestriction.delete(11L);
			}
			if(sscCatalogHiddenRestriction != null){
				log.debugNote(CLASSNAME, METHOD, "deleting ssc catalog hidden");
				sscCatalogHiddenRestriction.delete(11L);
			}
				
		}
		// Reached only when no call above threw. An exception skips this exit note.
		log.debugExit(CLASSNAME, METHOD);
	}
	
	/**
	 * Fills a row that addAtEnd has just added. It clears ATTRIBUTENAME and sets REEVALUATE and
	 * PLUSPCUSTRESTR true. TYPE gets the external value of ROW in the RESTRICTTYPE domain. Then it
	 * writes the four key columns and the level passed in as type, which the caller has already
	 * translated. Every setValue here carries the same 11L flag.
	 */
	private void createRestriction(MboRemote restriction, String group, 
									String object, String app, 
									String type, String condition)
			throws MXException, RemoteException{
		
		final String METHOD = "createRestriction";
		// The entry note records group, object, app and level but not the condition code.
		log.debugEntry(CLASSNAME, METHOD, group, object, app, type);
		
		restriction.setValueNull("ATTRIBUTENAME", 11L);
		restriction.setValue("REEVALUATE", true, 11L);
		restriction.setValue("TYPE", 
				(String) getTranslator().toExternalDefaultValue("RESTRICTTYPE", "ROW", restriction), 
				11L);
        restriction.setValue("PLUSPCUSTRESTR", true, 11L);
		restriction.setValue("GROUPNAME", group, 11L);
		restriction.setValue("OBJECTNAME", object, 11L);
		restriction.setValue("APP", app, 11L);
		// The key columns written here are the same four that action() compares, so a later scan
		// finds this row in its slot.
		restriction.setValue("CONDITIONNUM",condition, 11L);
		restriction.setValue("RESTRICTION", type, 11L);
		
		log.debugExit(CLASSNAME, METHOD);
	}
	
}
