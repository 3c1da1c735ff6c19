/*
 * Keeps a group's four app-independent row restrictions on offerings and catalogs in step with the
 * checkbox field PMSCSSCDATARESTRICT. It follows the same scan-then-create-or-delete path as the
 * sibling class, but it has only four slots. A row is matched only when its APP is empty, and
 * createRestriction never writes APP. When the field's value is set, action() looks for live
 * matching rows in GROUPOBJRESTRICT. It then appends the missing rows or deletes the found ones,
 * depending on the checkbox.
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

public class PMSCFldCreateSSCRestrictions extends MboValueAdapter {

	public static final String COPYRIGHT = "Example Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Software Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	/**
	 * Passed to every log call so entries name this class.
	 */
	private static final Class CLASSNAME = PMSCFldCreateSSCRestrictions.class;
	private final ScLogger log = ScLogger.getInstance (ScLogger.Type.CATALOG_LOGGER);
	/**
	 * Constructor for PMSCFldCreateSSCRestrictions.
	 */
	public PMSCFldCreateSSCRestrictions(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException,RemoteException
	{
		super.initValue();
		// Same flag 512L set on the field value after superclass initialisation as in the sibling
		// class.
		getMboValue().setFlag(512L, true);
	}
	
	public void action() throws MXException, RemoteException {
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
		
		// PMSCOFFERING -- --  PMSCOFFHSTAT HIDDEN
		// PMSCOFFERING -- --  PMSCOFFQSTAT QUALIFIED
		// PMSCCATALOG -- --   PMSCCATHSTAT HIDDEN
		// PMSCCATALOG -- --   PMSCCATQSTAT QUALIFIED
		
		super.action();
		log.debugEntry(CLASSNAME, METHOD);
	    
		MboRemote mbo = this.getMboValue().getMbo();
		// This checkbox is separate from PMSCCREATEDATARESTRICT, so the two sets of restrictions
		// are switched independently even though both live in GROUPOBJRESTRICT.
		boolean checked = mbo.getBoolean("PMSCSSCDATARESTRICT");
		String group = mbo.getString("GROUPNAME");
		MboSetRemote securityRestSet = mbo.getMboSet("GROUPOBJRESTRICT");
		
		MboSetEnumeration mse = new MboSetEnumeration(securityRestSet);
		while(mse.hasMoreElements()){
			// A row fills a slot only when its group, object and condition match and its APP reads
			// as empty. Rows for named apps such as PMSCOFFCAT are never touched here. Rows
			// pending deletion are ignored, so they count as missing.
			MboRemote mboremote = (MboRemote) mse.nextMbo();
			
			if(mboremote.getString("GROUPNAME").equals(group) &&
				mboremote.getString("OBJECTNAME").equals("PMSCOFFERING") &&
				(mboremote.getString("APP").equals("") || mboremote.getString("APP") == null) &&
				mboremote.getString("CONDITIONNUM").equals(OFFERINGHIDDEN)){
				
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found offering hidden");
					offeringHiddenRestriction = mboremote;
				}
					
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					 mboremote.getString("OBJECTNAME").equals("PMSCOFFERING") &&
					 (mboremote.getString("APP").equals("") || mboremote.getString("APP") == null) &&
					 mboremote.getString("CONDITIONNUM").equals(OFFERINGQUALIFIED)){
				
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found offering  qualified");
					offeringQualifiedRestriction = mboremote;
				}
					
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					 mboremote.getString("OBJECTNAME").equals("PMSCCATALOG") &&
					 (mboremote.getString("APP").equals("") || mboremote.getString("APP") == null) &&
					 mboremote.getString("CONDITIONNUM").equals(CATALOGHIDDEN)){
									
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found catalog hidden");
					catalogHiddenRestriction = mboremote;
				}
						
			}else if(mboremote.getString("GROUPNAME").equals(group) &&
					 mboremote.getString("OBJECTNAME").equals("PMSCCATALOG") &&
					 (mboremote.getString("APP").equals("") || mboremote.getString("APP") == null) &&
					 mboremote.getString("CONDITIONNUM").equals(CATALOGQUALIFIED)){
												
				if(!mboremote.toBeDeleted()){
					log.debugNote(CLASSNAME, METHOD, "found catalog qualified");
					catalogQualifiedRestriction = mboremote;
				}
					
			}
			// if they are all found, leave
			if(offeringHiddenRestriction!= null && offeringQualifiedRestriction != null && 
				catalogHiddenRestriction!= null && catalogQualifiedRestriction != null){
				
				break;
			}

		
		}
		// the checkbox is checked - if any of the restrictions don't exist, then create them
		if(checked){
			//checkbox checked
			
			if(offeringHiddenRestriction == null || offeringHiddenRestriction.toBeDeleted()){
				
				// The row is appended first because it is the context for translating the internal
				// RESTRICTLEVEL value HIDDEN into the stored external value.
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCOFFERING", 
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "HIDDEN", newRestrict),
						OFFERINGHIDDEN);
			}

			if(catalogHiddenRestriction == null || catalogHiddenRestriction.toBeDeleted()){
				
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCCATALOG", 
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "HIDDEN", newRestrict),
						CATALOGHIDDEN);
			}

			if(offeringQualifiedRestriction == null || offeringQualifiedRestriction.toBeDeleted()){
				
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCOFFERING", 
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "QUALIFIED", newRestrict),
						OFFERINGQUALIFIED);
			}

			if(catalogQualifiedRestriction == null || catalogQualifiedRestriction.toBeDeleted()){
				
				MboRemote newRestrict = securityRestSet.addAtEnd();
				log.debugNote(CLASSNAME, METHOD, "creating restriction");
				createRestriction(newRestrict, group, "PMSCCATALOG", 
						(String) getTranslator().toExternalDefaultValue("RESTRICTLEVEL", "QUALIFIED", newRestrict),
						CATALOGQUALIFIED);
			}
			
			
			
		}else{
			// checkbox unchecked
			if(offeringHiddenRestriction != null){
				log.debugNote(CLASSNAME, METHOD, "deleting offering hidden ");
				offeringHiddenRestriction.delete(11L);
			}
			if(catalogHiddenRestriction != null){
				log.debugNote(CLASSNAME, METHOD, "deleting catalog hiddent ");
				catalogHiddenRestriction.delete(11L);
			}
			if(offeringQualifiedRestriction != null){
				log.debugNote(CLASSNAME, METHOD, "deleting offering qualified ");
				offeringQualifiedRestriction.delete(11L);
			}
			if(catalogQualifiedRestriction != null){
				log.debugNote(CLASSNAME, METHOD, "deleting catalog qualified ");
				catalogQualifiedRestriction.delete(11L);
			}
				
		}
	}
	
	/**
	 * Fills a newly appended row like the sibling's helper but takes no app. APP keeps whatever
	 * value addAtEnd gave the row, which is how these rows stay separate from the app-specific
	 * ones. Each setValue uses the 11L flag, and the level in type arrives already translated.
	 */
	private void createRestriction(MboRemote restriction, String group, 
									String object,  
									String type, String condition)
			throws MXException, RemoteException{
		
		final String METHOD = "createRestriction";
		log.debugEntry(CLASSNAME, METHOD, group, object, type);
		
		restriction.setValueNull("ATTRIBUTENAME", 11L);
		restriction.setValue("REEVALUATE", true, 11L);
		// TYPE is set to the external value of ROW in the RESTRICTTYPE domain, translated with
		// this row as context.
		restriction.setValue("TYPE", 
				(String) getTranslator().toExternalDefaultValue("RESTRICTTYPE", "ROW", restriction), 
				11L);
        restriction.setValue("PLUSPCUSTRESTR", true, 11L);
		restriction.setValue("GROUPNAME", group, 11L);
		restriction.setValue("OBJECTNAME", object, 11L);
		// CONDITIONNUM and OBJECTNAME are two of the columns the scan in action() compares, so a
		// later scan finds this row in its slot.
		restriction.setValue("CONDITIONNUM",condition, 11L);
		restriction.setValue("RESTRICTION", type, 11L);
		
		log.debugExit(CLASSNAME, METHOD);
	}
	
}
