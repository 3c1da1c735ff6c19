/*
 * Holds one service request's ticket specifications spread across numbered flat columns:
 * ALNSPECn/ALNVALUEn, NUMSPECn/NUMVALUEn and TABLESPECn/TABLEVALUEn, where each spec column stores
 * a ticketspecid. The number of columns in each group is not fixed; it is counted from
 * MAXATTRIBUTE rows for PMSCCRSPECV, or found by probing column names until one does not exist.
 * add() fills the columns from the owning SR, getValue/setNewValue and attributeFind translate an
 * asset attribute id into the matching value column, and copyToTicketSpec writes the values back
 * to TICKETSPEC and saves. The validation and prepopulation methods run automation scripts with
 * this object in their context and read each script's OUTLOG property as the result.
 * validateAttributes turns those results into one error string.
 */
package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSetRemote;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;
import com.ibm.tivoli.maximo.script.ScriptEngineContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import psdi.app.ticket.SR;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.TicketSpecRemote;
import psdi.app.ticket.TicketSpecSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Cart Spec MBO.
 * 
 * Specifications filled out in a shopping cart are held in this object
 * and are validated by this object's APPADDTOCARTVALIDATION method.
 * 
 * Specifications [ticketspec] are held in this object in the form of ALNSPEC, NUMSPEC and TABLESPEC
 * columns and are copied back into the ticketspec object by copyToTicketSpec.
 * 
 */
@SuppressWarnings({"serial", "rawtypes"})
public class PmScCRSpec extends Mbo implements PmScCRSpecRemote {

    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +  //$NON-NLS-1$
	    "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" + //$NON-NLS-1$
	    "The source code for this program is not published or otherwise divested\n" + // $NON-NLS-1$
	    "of its trade secrets, irrespective of what has been deposited with the\n" + //$NON-NLS-1$
    "U.S. Copyright Office."; //$NON-NLS-1$
    
    // Passed as the first argument of every log call so entries are tagged with this class.
    private static final Class<PmScCRSpec> CLASSNAME = PmScCRSpec.class;
    
    
    // Our own implementation of logger for the Services Catalog.
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
    
    /**
     * hold on to the objects for maxtable attributes, keyed by column number.
     */
    private HashMap<String, MboRemote> maxTable = new HashMap<String, MboRemote> ();

    
    /**
     * Keep track of CRs with specifications.
     */
    private boolean hasSpecifications = false;

    //
    // This is the collection for Validation errors of the entire CR.
    //
    private StringBuffer errors = null;

    // Only hands the owning set to Mbo; the spec columns stay empty until add() copies them from
    // an SR owner.
    public PmScCRSpec(MboSet ms) throws MXException, RemoteException {
	super(ms);
	
    
    }

    // Runs when a new row is added. If the owner is an SR, it copies the SR keys, then walks the
    // SR's ticket specs in displaysequence order and places each one in the next free column of
    // its datatype group. Example: with ALNSPEC1..ALNSPEC3 defined, the first three ALN specs fill
    // columns 1 to 3. A fourth ALN spec matches none of the branches and is not placed anywhere.
    public void add() throws MXException, RemoteException {
    	String METHOD="add";
    	log.debugEntry(CLASSNAME,METHOD);
    //Check number of spec number_of_alnspecs, number_of_numspecs, to see if this is related to this ci
    //if sr exists
      int alnCurrent = 1;
      int numCurrent = 1;
      int tableCurrent = 1;
      
      
    	MboRemote sr = this.getOwner();
    	// The instanceof test also rejects null, so a row with no SR owner keeps empty columns and
    	// hasSpecifications stays false.
    	if ((sr!= null) && (sr instanceof SR)) {
    	  // The same set is reused for three counts, and each setWhere is followed by reset so
    	  // that count() runs against the new clause. Each count caps its group, so a spec is
    	  // never written to a column the view does not define.
    	  MboSetRemote maxattrSet = this.getMboSet("$MAXATTRIBUTE", "MAXATTRIBUTE");
    	  maxattrSet.setWhere("objectname='PMSCCRSPECV' and  attributename like 'ALNSPEC%'");
        maxattrSet.reset();
        int number_of_alnspecs = maxattrSet.count();
        maxattrSet.setWhere("objectname='PMSCCRSPECV' and  attributename like 'NUMSPEC%'");
        maxattrSet.reset();
        int number_of_numspecs = maxattrSet.count();
        maxattrSet.setWhere("objectname='PMSCCRSPECV' and  attributename like 'TABLESPEC%'");
        maxattrSet.reset();
        int number_of_tablespecs = maxattrSet.count();
    	  
    	  
    		// Copying ticketid is what later lets the TICKETSPEC relationship, getValue and
    		// setNewValue find this request's spec rows.
    		this.setValue("ticketid",sr.getString("TICKETID"),11L);
    		this.setValue("classstructureid", sr.getString("classstructureid"));
    		this.setValue("itemnum", sr.getString("pmscitemnum"),MboConstants.NOACCESSCHECK);
    		this.setValue("pmscitemsetid", sr.getString("pmscitemsetid"),MboConstants.NOACCESSCHECK);
    		//copy ticketspec alnspec, numspec, tablespec from ticket,
        TicketSpecSetRemote ticketSpecSet=(TicketSpecSetRemote)sr.getMboSet("SRSPECCLASS");
        // The order has to be set before the set is first read by isEmpty and the enumeration.
        // Otherwise the column number each spec lands in would not follow displaysequence.
        if (ticketSpecSet != null) {
           ticketSpecSet.setOrderBy("displaysequence asc");
           // Set from whether any spec rows exist, even if none of them fits a column.
           hasSpecifications = !ticketSpecSet.isEmpty();
            
            MboSetEnumeration iter = new MboSetEnumeration(ticketSpecSet);
            if (iter != null) {
            	while (iter.hasMoreElements()) {
            		TicketSpecRemote spec = (TicketSpecRemote)iter.nextMbo();
                if (spec != null) {
                  MboSetRemote assetAttrSet = spec.getMboSet("ASSETATTRIBUTE");
                
                  if (assetAttrSet != null) {
                  	MboRemote assetAttr = null;
                  	
	                  // With exactly one ASSETATTRIBUTE row, that row is used directly. With any
	                  // other count, the loop below picks one by comparing organisation ids.
	                  int assetattrcount =assetAttrSet.count();
	                  //if only one - no bother. //there are cases when there is more than one attr returned from the relationship
	                  //when this happens we can only discover which is the right one by looking at orgid
	                  if (assetattrcount != 1) {
	                  	// Candidates are checked in set order, and the first one whose
	                  	// PMSCITEMDIALOG row has a null orgid or the same orgid is kept. If no
	                  	// candidate breaks the loop, assetAttr is left on the last one examined.
	                  	// If the count is zero, the loop never runs and assetAttr stays null.
	                  	// Example: candidates with orgid A and B and a dialog orgid of B; A fails
	                  	// the test, B matches, and B is used.
	                  	for (int i = 0; i<assetattrcount; i++ ) {
	                  		assetAttr = assetAttrSet.getMbo(i);
	                  		String asset_org = assetAttr.getString("orgid");
	                  		SqlFormat sqlFormat = new SqlFormat("itemnum = :2 and itemsetid = :3 and assetattrid = :1");
	                      sqlFormat.setObject(1, "PMSCITEMDIALOG", "assetattrid", assetAttr.getString("assetattrid"));
	                      sqlFormat.setObject(2, "PMSCITEMDIALOG", "itemnum",     sr.getString("pmscitemnum"));
	                  		sqlFormat.setObject(3, "PMSCITEMDIALOG", "itemsetid",   sr.getString("pmscitemsetid"));
	                  		
	                  		// getMbo(0) may return null here; such a row is not matched.
	                  		MboRemote pmscitemDialog = sr.getMboSet("$PMSCITEMSPEC" + assetAttr.getString("assetattrid"), "PMSCITEMDIALOG", sqlFormat.format()).getMbo(0);
	                  		// A candidate with no dialog row is skipped for matching, but it still
	                  		// remains in assetAttr if the loop ends here.
	                  		if (pmscitemDialog == null) { continue; }
                        String itemspec_org = pmscitemDialog.getString("orgid");
                        if ((itemspec_org == null) || ((itemspec_org != null) && (asset_org != null) && itemspec_org.equals(asset_org)) ) {
                        	//this has to be the one if there is no org difference
                        break;	
                        }
	                  	}
	                    
	                  }
                  
                  else {
                  	assetAttr=assetAttrSet.getMbo(0);
                  }                  
                  if (assetAttr != null) {
                  
                  
                    String attrDesc = assetAttr.getString("description");
                    // If the attribute has no description, its id is used as the label.
                    if (assetAttr.isNull("description")) { attrDesc = assetAttr.getString("assetattrid"); }
                    
                    //Datatypes are all internal values - ALN NUMERIC etc and need to be translated to compare
                    //Get value will return an empty string rather than null when it doesn't exist yet
                    if (!assetAttr.isNull("datatype")) {
                    	// The stored datatype is converted to its internal DATATYPE value so the
                    	// comparisons with ALN, NUMERIC and MAXTABLE below hold.
                    	String attrType = this.getTranslator().toInternalString("DATATYPE",assetAttr.getString("datatype"));
                  
	                    if ((alnCurrent <= number_of_alnspecs) && (attrType.equalsIgnoreCase("ALN")) ){
	                        // The stored ticketspecid is the key that copyToTicketSpec and
	                        // attributeFind later match against.
	                        this.setValue("alnspec"+alnCurrent, spec.getLong("ticketspecid"));
	                        this.setValue("alndesc"+alnCurrent, attrDesc);
	                        if (!assetAttr.isNull("domainid")) {
	                        	this.setValue("alndomain"+alnCurrent, assetAttr.getString("domainid"));
	  
	                        }
		                      // The value is copied only when the spec has one, so a new row keeps
		                      // a null value column for specs that are not yet filled.
		                      if (!spec.isNull("alnvalue")) {
	                        	this.setValue("alnvalue"+alnCurrent, spec.getString("alnvalue"),11L);
	                      
	                      }
	                      
		                      if (!spec.isNull("measureunitid")) {
	                        	// ALN units go to measureunitaN and numeric units to
	                        	// measureunitnN, so the two groups keep separate unit columns.
	                        	this.setValue("measureunita"+alnCurrent, spec.getString("measureunitid"));
	                      
	                      
	                      }
	                      
		                    alnCurrent++;
	
	                    } else if ((numCurrent  <= number_of_numspecs) && (attrType.equalsIgnoreCase("NUMERIC")) ){
	                        this.setValue("numspec"+numCurrent, spec.getLong("ticketspecid"));
	                        this.setValue("numdesc"+numCurrent, attrDesc);
	                        if (!assetAttr.isNull("domainid")) {
	                        	this.setValue("numdomain"+numCurrent, assetAttr.getString("domainid"));
	  
	                        }
	                            
		                      if (!spec.isNull("numvalue")) {
	                        	this.setValue("numvalue"+numCurrent, spec.getDouble("numvalue"),11L);
	                      
	                      }
	                      
		                      if (!spec.isNull("measureunitid")) {
	                        	this.setValue("measureunitn"+numCurrent, spec.getString("measureunitid"));
	                      
	                      }
	                       
		                      numCurrent++; 
	
	                    } else if ((tableCurrent <= number_of_tablespecs) && (attrType.equalsIgnoreCase("MAXTABLE")) ) {
	                        // Table specs carry only the id, the label and the value; no domain or
	                        // measure unit is copied for them.
	                        this.setValue("tablespec"+tableCurrent, spec.getLong("ticketspecid"));
	                        this.setValue("tabledesc"+tableCurrent, attrDesc);
	                          if (!spec.isNull("tablevalue")) {
	                            this.setValue("tablevalue"+tableCurrent, spec.getString("tablevalue"),11L);
                            }
	                        
		                      tableCurrent++;
	
	                    }
                    }
                    
                } else { //assetAttr == null
                  // Reached when there are no candidate rows, or when the single row could not be
                  // fetched.
                  log.errorNote(CLASSNAME, METHOD, "The relationship between TICKETSPEC and ASSETATTRIBUTE returned an empty set");
                }
                  } else { //assetAttrSet == null
                  	log.errorNote(CLASSNAME, METHOD, "The relationship between TICKETSPEC and ASSETATTRIBUTE returned a null set");
                  }
                } 
            } 
            } //(iter != null)  
        } 
        
    	log.debugExit(CLASSNAME,METHOD);
        
    	}
    }

    // Reports the flag that add() set on this instance. It stays false if add() did not run here
    // or the owner was not an SR.
    public boolean hasSpecifications() throws RemoteException {
    	String METHOD = "hasSpecifications";
    	log.debugEntry(CLASSNAME,METHOD);
    	log.debugExit(CLASSNAME,METHOD,hasSpecifications);
        return hasSpecifications;
    }

    
    
    //Copies all values to Ticketspec
    public void copyToTicketSpec() throws MXException, RemoteException {
      // Writes each column value back into the TICKETSPEC rows of this ticket, then saves that
      // set. For each spec, indexes 1 to 99 are scanned; at each index the ALN column is tried,
      // then NUM, then TABLE, each only within its group's count, and the first match wins.
      // Example: ticketspecid 42 held in NUMSPEC2; at i=1 nothing matches, and at i=2 ALNSPEC2
      // fails and NUMSPEC2 matches, so numvalue2 is copied.
      String METHOD = "copyToTicketSpec";
      log.debugEntry(CLASSNAME,METHOD);
      
          TicketSpecSetRemote ticketSpecSet=(TicketSpecSetRemote)this.getMboSet("TICKETSPEC");
          MboSetRemote maxattrSet = this.getMboSet("$MAXATTRIBUTE", "MAXATTRIBUTE");
          maxattrSet.setWhere("objectname='PMSCCRSPECV' and  attributename like 'ALNSPEC%'");
          maxattrSet.reset();
          int number_of_alnspecs = maxattrSet.count();
          maxattrSet.setWhere("objectname='PMSCCRSPECV' and  attributename like 'NUMSPEC%'");
          maxattrSet.reset();
          int number_of_numspecs = maxattrSet.count();
          maxattrSet.setWhere("objectname='PMSCCRSPECV' and  attributename like 'TABLESPEC%'");
          maxattrSet.reset();
          int number_of_tablespecs = maxattrSet.count();  
    	
          // A row that was never linked to a ticket copies nothing and saves nothing.
          if ( (ticketSpecSet != null) && (!this.isNull("ticketid"))) {
              ticketSpecSet.setOrderBy("displaysequence asc");
              MboSetEnumeration iter = new MboSetEnumeration(ticketSpecSet);
              while (iter != null && iter.hasMoreElements()) {
                  TicketSpecRemote iTicketSpec = (TicketSpecRemote)iter.nextMbo();  
                  if (iTicketSpec != null) {
                  // add() stored the id with getLong, but both sides of the comparison here are
                  // read with getInt.
                  int ticketspecid = iTicketSpec.getInt("ticketspecid");
                 
                 //finds the right spec column in either tablespec, numspec or alnspec and copies its value
                 for (int i = 1; i<100; i++ ) {
                      if ( (i <= number_of_alnspecs) && (ticketspecid == this.getInt("alnspec"+i))) {
                        iTicketSpec.setValue("alnvalue", this.getString("alnvalue"+i));
                        
                        break;
                      } else if ( (i <= number_of_numspecs) && (ticketspecid == this.getInt("numspec"+i))) {
                      	String tempStr = this.getString("numvalue"+i);
                      	// A blank numvalue column is not written, so it cannot overwrite the
                      	// spec's existing numvalue.
                      	if ( (null != tempStr) && (0 < tempStr.length()) ) { iTicketSpec.setValue("numvalue", this.getDouble("numvalue"+i)); }
                                              break;
                      } else if ( (i <= number_of_tablespecs) && (ticketspecid == this.getInt("tablespec"+i))) {
                        iTicketSpec.setValue("tablevalue", this.getString("tablevalue"+i));
                        
                        break;
                      }
                  }
                  }
              }
              // The save runs once after the loop, whether or not any spec matched.
              ticketSpecSet.save();
       }
    log.debugExit(CLASSNAME,METHOD);
    }
    
    // Returns the domain object cached for this key by setMaxTableDomainObject, or null if none
    // was stored. The key is compared as an exact string, so "1" and "01" are different keys.
    public MboRemote getMaxTableDomainObject (String columnNumber) throws MXException, RemoteException {
    	String METHOD = "getMaxTableDomainObject";
    	log.debugEntry(CLASSNAME,METHOD,columnNumber);
       	MboRemote mbo = maxTable.get(columnNumber);
    	
    	
    	if (mbo != null) {
        log.debugExit(CLASSNAME,METHOD,mbo);
    	}
      else {
        log.debugExit(CLASSNAME,METHOD);
    	}
    	return mbo;
    }
    
    // Adds to or replaces the entry in the per-instance cache that getMaxTableDomainObject reads.
    public void setMaxTableDomainObject (String columnNumber, MboRemote passedDomain) throws MXException, RemoteException {
    	String METHOD = "setMaxTableDomainObject";
    	log.debugEntry(CLASSNAME,METHOD);
    	maxTable.put(columnNumber, passedDomain);
    	log.debugExit(CLASSNAME,METHOD);
    }
    
    // Validates one value column by running the item dialog's validation script. It returns the
    // script's OUTLOG text, an error string that starts with "0", or "noscript" when no script
    // runs. The column number is the suffix after the value prefix. Example: "TABLEVALUE3" becomes
    // "tablevalue3", so the number is "3" and the spec column is TABLESPEC3. Any other name uses
    // only its last character, so "ALNDESC12" gives "2".
    public String appValidate(String dataAttribute, String newValue) throws MXException,RemoteException {
    	String METHOD = "appValidate";
    	log.debugEntry(CLASSNAME,METHOD,dataAttribute, newValue);
    	
    	String dataAttribute_lc = dataAttribute.toLowerCase();
    	String columnNumber;
    	if (dataAttribute_lc.startsWith("alnvalue")) {
    		columnNumber =dataAttribute_lc.substring("alnvalue".length());
    	}
    	else if (dataAttribute_lc.startsWith("tablevalue")) {      
      		columnNumber =dataAttribute_lc.substring("tablevalue".length());
    	}		
    	else if (dataAttribute_lc.startsWith("numvalue")) {
      
    		columnNumber =dataAttribute_lc.substring("numvalue".length());
    	}
    	else {
    		columnNumber =dataAttribute_lc.charAt(dataAttribute_lc.length()-1)+"";
    	}
    
    
      
        String specColumn;
        // The prefix test accepts all-upper or all-lower case only. A mixed-case name such as
        // "Numvalue1", or any unrecognised prefix, is treated as ALN.
        if ((dataAttribute.startsWith("NUM")) || (dataAttribute.startsWith("num"))) { specColumn = "NUMSPEC" + columnNumber;  }
        else if ((dataAttribute.startsWith("TABLE")) || (dataAttribute.startsWith("table"))) { specColumn = "TABLESPEC" + columnNumber;   }
        
        else { specColumn = "ALNSPEC" + columnNumber; }
    	
 
    	
    	// Despite its name, this holds the ticketspecid stored in the spec column; that id selects
    	// the TICKETSPEC row below.
    	String ticketid = this.getString(specColumn);
    	// Returned by every path that ends without running a script.
    	String returnString = "noscript";
    	
        
    	
  
    		//get ticketspec
    	SqlFormat where = new SqlFormat(this, "ticketspecid = :1 ");
    	where.setObject(1, "TICKETSPEC", "ticketspecid", ticketid);  	
    	TicketSpecRemote ticketSpec = (TicketSpecRemote)this.getMboSet("$specid" + ticketid, "TICKETSPEC", where.format()).getMbo(0);
    	if (ticketSpec == null) {
    		log.debugExit(CLASSNAME,METHOD,returnString);
    		return returnString;
    	}
    		MboRemote cart = null;
    		// If the SR relationship is empty, cart stays null and is passed to the scripts as
    		// null.
    		MboRemote srMbo = this.getMboSet("SR").getMbo(0);
    		// The DRAFTPMSCCR cart is chosen when the SR has a source; otherwise the PMSCCR cart.
    		if ((srMbo != null) &&  !srMbo.isNull("source")) {
    			cart = (MboRemote) srMbo.getMboSet("DRAFTPMSCCR").getMbo(0);
    		}  else if (srMbo != null){
    			cart = (MboRemote) srMbo.getMboSet("PMSCCR").getMbo(0);
    		}
    		
        OfferingSetRemote offSet = (OfferingSetRemote)this.getMboSet("PMSCOFFERING");
    		OfferingRemote offering = (OfferingRemote) offSet.getMbo(0);

    		
    		
    		if (offering == null) {
    			log.debugExit(CLASSNAME,METHOD,returnString);
    			return returnString;
    		}
    		String itemnum = offering.getString("ITEMNUM");
  
    		// Finds the dialog row for this spec's asset attribute and the offering's item. The
    		// relationship name includes the item and the attribute name so each pair keeps its
    		// own set.
    		SqlFormat itemdialogClause = new SqlFormat(offering,
				"assetattrid=:1 and itemnum=:2");
        itemdialogClause.setObject(1, "PMSCITEMDIALOG", "assetattrid", ticketSpec.getString("assetattrid"));
        itemdialogClause.setObject(2, "PMSCITEMDIALOG", "itemnum",     itemnum);
    	
        MboSetRemote itemDialogSet=offering.getMboSet("$ITEMDLG"+itemnum+dataAttribute,"PMSCITEMDIALOG",itemdialogClause.format());
    	
    	
    	if (itemDialogSet != null) {
    		MboRemote pmscitemdialog;
    		if ((pmscitemdialog = itemDialogSet.getMbo(0))!=null)  {
      		String validationattr = pmscitemdialog.getString("validationattr");
         
      		// An empty value on a non-mandatory attribute skips the script. A mandatory attribute
      		// is validated even when empty.
      		if (((newValue == null) || (newValue.equals(""))) && pmscitemdialog.getInt("mandatory") == 0) {
      			log.debugExit(CLASSNAME,METHOD,"empty value");
      			return returnString;
      		}
      		// validationattr holds the automation script name that the driver factory looks up and
      		// runs.
      		if ( (validationattr != null) && (validationattr.length() > 0) ) {
  		    	//run a validation script and return its output
  	
  		    	String outLog = null;
  		    	// These entries are handed to the script through its context map; passing this
  		    	// object as offeringAttributes and scriptHome lets the script read other columns.
  		    	Map<String, Object> context = new HashMap<String, Object>();
  		    	context.put("attribute", dataAttribute);
  		    	context.put("newValue", newValue);
  		    	context.put("offeringAttributes", this);
  		    	context.put("offering", offering);
  		    	context.put("cart", cart);
  		    	context.put("scriptHome", this);
  		    	ScriptEngineContext scrThreadContext = ScriptEngineContext.getCurrentContext();
  		    	// Only a context created by this call is destroyed in finally, so a context the
  		    	// caller already had survives.
  		    	boolean contextOwner = false;
  		    	try {
  		        // Need to create the context for scripts called synchronously if one doesn't exist
  		        if (scrThreadContext == null) {
  		            contextOwner = true;
  		            scrThreadContext = ScriptEngineContext.createCurrentContext();
  		        }
  		        // Run the automation script
  		        ScriptDriverFactory.getInstance().getScriptDriver(validationattr).runScript(validationattr, context);
  		        // Get the return string
  		        outLog = (String) scrThreadContext.getProperty(ScriptEngineContext.OUTLOG);
  		        
  	              	   
  		        // The result is whatever the script left under OUTLOG on the thread context.
  		        returnString = outLog;
  		        log.debugNote(CLASSNAME,METHOD,"Automation script " + validationattr + " returned output = " + returnString);
  		        log.debugExit(CLASSNAME,METHOD,returnString);
  		        return returnString;
  		    	}
  		    	catch (Exception e) {
  		    		  // The failure string is "0pmsccrspec#invalidAttribute#", then the script
  		    		  // name, a newline and the exception text. The leading "0" is how
  		    		  // validateAttributes recognises failures, and the finally block still runs
  		    		  // after this return.
  		    		  log.debugNote(CLASSNAME,METHOD, e.toString());
  		    		  try {
  		        log.debugExit(CLASSNAME,METHOD,"0pmsccrspec#invalidAttribute#"+validationattr+":"+e.toString());
  		            
  		            
  		            return("0pmsccrspec#invalidAttribute#"+validationattr+"\n"+e.toString());
  		            
  		        }   catch (Exception e1) {
  		        // Logs the first exception, e, not e1.
  		        log.debugNote(CLASSNAME,METHOD, e.toString());
  		        } 
  		    	}
  		        // Clean up the context if we own it
  		        finally {
  		        if (contextOwner) {
  		            ScriptEngineContext.destroyCurrentContext();
  		            
  		        }
  		        }
  		      
    		}
    		}
    		
    	}
    	
   
      log.debugExit(CLASSNAME,METHOD,returnString);
    	return returnString;
    	
    	
    }
    
    // Runs the offering's prepopulation script with this object, the offering and the cart in its
    // context. There are no attribute or newValue entries here. Returns "noscript" when there is
    // no offering, the script's OUTLOG on success, or a "0pmsccrspec#invalidAttribute#" error
    // string if finding or running the script throws.
    public String appPrepopulate(
		) throws MXException,RemoteException {
    	String METHOD = "appPrepopulate";
    	log.debugEntry(CLASSNAME,METHOD);
    	String returnString = "noscript";
    	
    		MboRemote cart = null;
    		MboRemote srMbo = this.getMboSet("SR").getMbo(0);
    		if ((srMbo != null) &&  !srMbo.isNull("source")) {
    			cart = (MboRemote) srMbo.getMboSet("DRAFTPMSCCR").getMbo(0);
    		}  else if (srMbo != null){
    			cart = (MboRemote) srMbo.getMboSet("PMSCCR").getMbo(0);
    		}
    		
        OfferingSetRemote offSet = (OfferingSetRemote)this.getMboSet("PMSCOFFERING");
    		OfferingRemote offering = (OfferingRemote) offSet.getMbo(0);
        // If there is no offering associated with this ticket ID then get out of here.
        if (offering == null) return returnString;
    		
    		  //run the offering's prepopulation script
	        String prePopulation = offering.getString("prepopulationScript");
    		
	        String outLog = null;
	        Map<String, Object> context = new HashMap<String, Object>();
	        context.put("offeringAttributes", this);
	        context.put("offering", offering);
	        context.put("cart", cart);
	        context.put("scriptHome", this);
	        ScriptEngineContext scrThreadContext = ScriptEngineContext.getCurrentContext();
	        // As in appValidate, a thread context is destroyed only if this call created it.
	        boolean contextOwner = false;
	        try {
	            // Need to create the context for scripts called synchronously if one doesn't exist
	            if (scrThreadContext == null) {
	                contextOwner = true;
	                scrThreadContext = ScriptEngineContext.createCurrentContext();
	            }
	            // Run the automation script
	            ScriptDriverFactory.getInstance().getScriptDriver(prePopulation).runScript(prePopulation, context);
	            // Get the return string
	            outLog = (String) scrThreadContext.getProperty(ScriptEngineContext.OUTLOG);
	            
                   
            returnString = outLog;
            log.debugNote(CLASSNAME,METHOD,"Automation script " + prePopulation + " returned output = " + returnString);
            log.debugExit(CLASSNAME,METHOD,returnString);
            return returnString;
	        }
	        catch (Exception e) {
	        	  log.debugNote(CLASSNAME,METHOD, e.toString());
	        	  try {
            
	            log.debugExit(CLASSNAME,METHOD,"0pmsccrspec#invalidAttribute#"+prePopulation);
            
            
            // Uses the same "0"-prefixed failure format as appValidate, with the script name taken
            // from prepopulationScript.
            return("0pmsccrspec#invalidAttribute#"+prePopulation+"\n"+e.toString());
            
	        } catch (Exception e1) {
	        	log.debugNote(CLASSNAME,METHOD, e.toString());
	        }
	        }
	            
		        // Clean up the context if we own it
		        finally {
	            if (contextOwner) {
	                ScriptEngineContext.destroyCurrentContext();
	            }
	        }
	        

		
    	
    	log.debugExit(CLASSNAME,METHOD,returnString);
    	return returnString;
    }
    
    // Collects every failure message for an offering into a list. An empty list means nothing
    // failed. First, each PMSCOFFDIALOG row that names a validation script is checked against this
    // row's current value. Then the offering's add-to-cart script runs. Per-attribute failures are
    // stored as "$attribute$message"; exceptions and add-to-cart failures are stored as returned.
    public ArrayList<String> appAddtoCartValidation(
			OfferingRemote offering, MboRemote srMbo, boolean findAll) throws MXException,RemoteException {
    	//run the validation script of each attribute, then the offering's add to cart script
    	String METHOD = "appAddtoCartValidation";
    	log.debugEntry(CLASSNAME,METHOD, offering);
    	ArrayList<String> output = new ArrayList<String>();
    	String returnString = "noscript";
    	StringBuffer errors = new StringBuffer();
    	
    	
          
    	MboRemote cart = null;
		  // A null srMbo is replaced by the first row of this record's SR relationship, which then
		  // decides the cart.
		  if (srMbo == null ) {
		    srMbo = this.getMboSet("SR").getMbo(0);
		  }
    	if ((srMbo != null) &&  !srMbo.isNull("source")) {
    		cart = (MboRemote) srMbo.getMboSet("DRAFTPMSCCR").getMbo(0);
    	}  else if (srMbo != null){
    		cart = (MboRemote) srMbo.getMboSet("PMSCCR").getMbo(0);
    	}
       
        MboSetRemote pmscOffDialogSet = offering.getMboSet("PMSCOFFDIALOG");
         
          
        // Walks the dialog rows by index until getMbo returns null, which means past the end of
        // the set.
        for (int b = 0; pmscOffDialogSet.getMbo(b) != null; b++) {
          MboRemote attributes = pmscOffDialogSet.getMbo(b);
          String offeringattr = attributes.getString("offeringattr");
          String validationattr = attributes.getString("validationattr");
          if ( (validationattr != null) && (validationattr.length() > 0) ) {
            // getValue maps the attribute id to its value column. It sits outside the try below,
            // so an unknown attribute throws MXApplicationException out of this whole method.
            String newValue = this.getValue(offeringattr);
            // Validate values - don't pass through empty values.
            if (newValue.trim().length() > 0) {
              String outLog = null;

                Map<String, Object> context = new HashMap<String, Object>();
                context.put("attribute", offeringattr);
                context.put("newValue", newValue);
                context.put("offeringAttributes", this);
                context.put("offering", offering);
                context.put("cart", cart);
                context.put("scriptHome", this);
                ScriptEngineContext scrThreadContext = ScriptEngineContext.getCurrentContext();
                boolean contextOwner = false;
                try {
                  if (scrThreadContext == null) {
                  	contextOwner = true;
                    scrThreadContext = ScriptEngineContext.createCurrentContext();
                  }
                // Run the automation script
                	ScriptDriverFactory.getInstance().getScriptDriver(validationattr).runScript(validationattr, context);
                	outLog = (String) scrThreadContext.getProperty(ScriptEngineContext.OUTLOG);
                	returnString = outLog;
                	log.debugNote(CLASSNAME,METHOD,"Automation script " + validationattr + " returned output = " + returnString);
                	log.debugExit(CLASSNAME,METHOD,returnString);
                	// A result counts as a failure when it starts with "0" or its first five
                	// characters equal "FALSE" in any case. Example: "0 FALSE too long" loses the
                	// "0" to give "FALSE too long", then loses "FALSE" to give "too long", stored
                	// as "$ATTR$too long". Any other output, such as "1", adds nothing.
                	if ( (returnString.startsWith("0")) || (returnString.length( ) >= 5  && (returnString.substring(0, 5).equalsIgnoreCase("FALSE")) ) ) {
                    		if (returnString.startsWith("0")) {
                    			returnString = returnString.substring(1).trim();
                    		}			
                    		if (returnString.length( ) >= 5  && (returnString.substring(0, 5).equalsIgnoreCase("FALSE")) ) {
                    			returnString = returnString.substring(5).trim();
                    		}
                    		output.add("$"+offeringattr+"$"+returnString);                    		
                    		log.debugExit(CLASSNAME,METHOD,errors.toString());
                    		
                    	}
                } catch (Exception e) {
                		log.debugNote(CLASSNAME,METHOD, e.toString());	  
                		try {
                		  log.debugExit(CLASSNAME,METHOD,"0pmsccrspec#invalidAttribute#"+validationattr+":"+e.toString());
                		  // Script exceptions are stored without the "$attribute$" prefix and with
                		  // a leading "0", so validateAttributes treats them as errors.
                		  output.add("0pmsccrspec#invalidAttribute#"+validationattr+"\n"+e.toString());
                  } catch (Exception e1) {
                	  log.debugNote(CLASSNAME,METHOD, e.toString());
                  }
                } finally {
                		// Clean up the context if we own it
                		if (contextOwner) {
                  	ScriptEngineContext.destroyCurrentContext();
                		}     	
                }
            } // it's not blank
          } // it's got a script in ! 
        }  // iterate through all attributes
          
            // add to cart Validation
  	    String addtoCartValidationScript = offering.getString("addtocartscript");
  	    // An empty script name skips the add-to-cart step; the list then holds only the
  	    // per-attribute results.
  	    if (addtoCartValidationScript.length() > 0) {
  	    		
  	    	String outLog = null;
  	    	Map<String, Object> context = new HashMap<String, Object>();
  	    	context.put("offeringAttributes", this);
  	    	context.put("offering", offering);
  	    	context.put("cart", cart);
  	    	context.put("scriptHome", this);
  	    	ScriptEngineContext scrThreadContext = ScriptEngineContext.getCurrentContext();
  	    	boolean contextOwner = false;
  	    	try {
  	        // Need to create the context for scripts called synchronously if one doesn't exist
  	        if (scrThreadContext == null) {
  	            contextOwner = true;
  	            scrThreadContext = ScriptEngineContext.createCurrentContext();
  	        }
  	        // Run the automation script
  	        ScriptDriverFactory.getInstance().getScriptDriver(addtoCartValidationScript).runScript(addtoCartValidationScript, context);
  	        // Get the return string
  	        outLog = (String) scrThreadContext.getProperty(ScriptEngineContext.OUTLOG);
  	        // Anything other than the success tag "1" is reported
  	        if (!outLog.startsWith("1")) {
  	            // The message is added unchanged, so a leading "0" is still there for
  	            // validateAttributes to detect.
  	            output.add(outLog);
  	        }
	        	log.debugNote(CLASSNAME,METHOD,"Automation script " + addtoCartValidationScript + " returned output = " + returnString);
	        	log.debugExit(CLASSNAME,METHOD,returnString);
  	    	}
  	    	catch (Exception e) {
  	    		  log.debugNote(CLASSNAME,METHOD, e.toString());
  	    		  try 
  	    		  {
  	        log.debugExit(CLASSNAME,METHOD,"0pmsccrspec#invalidAttribute#"+addtoCartValidationScript+":"+e.toString());
  	            // This error entry uses ":" between the script name and the exception, where the
  	            // per-attribute errors use a newline.
  	            output.add("0pmsccrspec#invalidAttribute#"+addtoCartValidationScript+":"+e.toString());

  	        }catch (Exception e1) {
  	        	log.debugNote(CLASSNAME,METHOD, e.toString());
  	        }
  	    	}
  	    
  	finally {
  		// Clean up the context if we own it
  		if (contextOwner) {
  	    	ScriptEngineContext.destroyCurrentContext();
  		}     	
        	}   	
  	    }    	
	    log.debugExit(CLASSNAME,METHOD,"returnString = " + returnString + ", errors = " + errors.toString());
	    return output;
    }
    
     
    
    // Reads a spec value by asset attribute id. It finds this ticket's TICKETSPEC row for the
    // attribute, then uses attributeFind to get the value column holding that spec. If there is no
    // spec row or no matching column, attributeName is read as a column name. Example: attribute
    // COLOR with ticketspecid 57 stored in TABLESPEC2 returns tablevalue2. Any failure is rethrown
    // as pmsccrspec/invalidAttribute.
    public String getValue(String attributeName) throws MXException,RemoteException {
    	String METHOD = "getValue";
      log.debugEntry(CLASSNAME,METHOD,attributeName);
    	String ticketid = this.getString("ticketid");
    	SqlFormat where = new SqlFormat(this, "ticketid = :1 and assetattrid = :2 ");
    	where.setObject(1, "TICKETSPEC", "ticketid", ticketid);
    	where.setObject(2, "TICKETSPEC", "assetattrid", attributeName);
    	
    	// The relationship name includes the attribute, so each attribute keeps its own TICKETSPEC
    	// set.
    	TicketSpecRemote ticketSpec = (TicketSpecRemote)this.getMboSet("$specattr" + attributeName, "TICKETSPEC", where.format()).getMbo(0);
    	try {
    		if (ticketSpec != null) {
        	  int ticketspecid = ticketSpec.getInt("ticketspecid");
        	  String newAttributeName = attributeFind(attributeName, ticketspecid);
        	  if (newAttributeName != null) {
        	  
        	    log.debugExit(CLASSNAME,METHOD,super.getString(newAttributeName));
        	    return super.getString(newAttributeName);
        	  } else {
        	  
        	    log.debugExit(CLASSNAME,METHOD,super.getString(attributeName)); 
        	    return super.getString(attributeName);
        	  }
    		} else {
    		
          log.debugExit(CLASSNAME,METHOD,super.getString(attributeName));
      	  return super.getString(attributeName);
      	}
    	} catch (Exception e) {// already canned error if columns don't exist
    		log.debugNote(CLASSNAME,METHOD, e.toString());
    		throw new MXApplicationException("pmsccrspec","invalidAttribute");
    	}
    }
    
    // The write counterpart of getValue, using the same TICKETSPEC lookup and the same
    // attributeFind mapping. Any exception is replaced by pmsccrspec/invalidAttribute, and the
    // original is not logged.
    public void setNewValue(String attributeName, String val) throws MXException,RemoteException {
    	String METHOD = "setNewValue";
    	log.debugEntry(CLASSNAME,METHOD,attributeName, val);
    	String ticketid = this.getString("ticketid");
    	SqlFormat where = new SqlFormat(this, "ticketid = :1 and assetattrid = :2 ");
    	where.setObject(1, "TICKETSPEC", "ticketid", ticketid);
    	where.setObject(2, "TICKETSPEC", "assetattrid", attributeName);
    	
    	TicketSpecRemote ticketSpec = (TicketSpecRemote)this.getMboSet("$specattr" + attributeName, "TICKETSPEC", where.format()).getMbo(0);
    	try {
    	  if (ticketSpec != null) {
    		  int ticketspecid = ticketSpec.getInt("ticketspecid");
    		  String newAttributeName = attributeFind(attributeName, ticketspecid);
    		  if (newAttributeName != null) {
    			  // NOACCESSCHECK applies only when the value goes through the ticket spec mapping.
    			  // A plain attribute name with no spec row gets a default setValue.
    			  super.setValue(newAttributeName, val, MboConstants.NOACCESSCHECK);
    		  } else {
    		    super.setValue(attributeName, val, MboConstants.NOACCESSCHECK);
    	      }
    	  } else {
    		  super.setValue(attributeName, val);
    	    }
    	} catch (Exception e) {// already canned error if columns don't exist
    		// Unlike getValue, the caught exception is dropped without a log entry.
    		throw new MXApplicationException("pmsccrspec","invalidAttribute");
    	}
    	log.debugExit(CLASSNAME,METHOD);
    }
    
    
    // Finds the value column whose spec column holds ticketspecid. It probes alnspec1, alnspec2
    // and so on until reading a column throws, which is taken to mean the column does not exist;
    // then it does the same for tablespec and numspec. The search order is ALN, TABLE, NUM, and
    // the first match is returned; null means no match. Example: alnspec1 to alnspec3 do not match
    // and alnspec4 does not exist, so the search moves on to tablespec1. attrID is used only for
    // logging.
    public String attributeFind(String attrID, int ticketspecid) throws MXException,RemoteException {
    	String METHOD = "attributeFind";
    	log.debugEntry(CLASSNAME,METHOD,attrID, Integer.valueOf(ticketspecid));
    	boolean foundAll = false;
		int col = 1;
		String colSpec;
		long colCheck = 0;
		
		//search all alnspec, tablespec and numspec for the ticketspecid in the right column
		//when this is found return the right value column for setValue/getValue
		while (!foundAll)  {
			colSpec = "alnspec"+col;
            try {
				colCheck = this.getLong(colSpec);
				// The comparison is on the int value of the spec column.
				if (this.getMboValue(colSpec).getInt() == ticketspecid) {
					log.debugExit(CLASSNAME,METHOD,"alnvalue"+col);
					 return ("alnvalue"+col);
					
				}
				col = col + 1;
				
			}catch (Exception e) {
				// Any exception ends this group's probe, not only a missing column.
				foundAll = true;
			}
		}
		foundAll = false;
		col = 1;
		colCheck = 0;
		
		while (!foundAll)  {
			colSpec = "tablespec"+col;
            try {
				colCheck = this.getLong(colSpec);
				if (this.getMboValue(colSpec).getInt() == ticketspecid) {
					log.debugExit(CLASSNAME,METHOD,"tablevalue"+col);
					 return ("tablevalue"+col);
					
				}
				col = col + 1;
				
			}catch (Exception e) {
				foundAll = true;
			}
		}
		foundAll = false;
		col = 1;
		colCheck = 0;
		
		
		while (!foundAll)  {
			colSpec = "numspec"+col;
            try {
				colCheck = this.getLong(colSpec);
				if (this.getMboValue(colSpec).getInt() == ticketspecid) {
					log.debugExit(CLASSNAME,METHOD,"numvalue"+col);
					 return ("numvalue"+col);
					
				}
				col = col + 1;
				
			}catch (Exception e) {
				foundAll = true;
			}
		}
		log.debugExit(CLASSNAME,METHOD,null);
		return null;
		
    	
    }
    
    // Copies every alnspecN, numspecN and tablespecN id from copySpecMbo into this row, group by
    // group, until this row has no such column. Only the spec id columns are copied; values,
    // labels and domains are not. An exception from either row's read or write also ends that
    // group early.
    public void copySpecAttributes(PmScCRSpecRemote copySpecMbo) throws MXException, RemoteException {
    	boolean foundAll = false;
		int col = 1;
		String colSpec;
		long colCheck = 0;
		while (!foundAll)  {
			colSpec = "alnspec"+col;
            try {
				colCheck = this.getLong(colSpec);
				this.setValue(colSpec, copySpecMbo.getString(colSpec),11L);
				
			}catch (Exception e) {
				foundAll = true;
			}
			// Runs after the catch as well, but the loop ends there because foundAll is already
			// true.
			col = col + 1;
		}
		foundAll = false;
		col = 1;
		while (!foundAll)  {
			colSpec = "numspec"+col;
            try {
				colCheck = this.getLong(colSpec);
				this.setValue(colSpec, copySpecMbo.getString(colSpec),11L);
				
			}catch (Exception e) {
				foundAll = true;
			}
			col = col + 1;
		}
		foundAll = false;
		col = 1;
		while (!foundAll)  {
			colSpec = "tablespec"+col;
            try {
				colCheck = this.getLong(colSpec);
				this.setValue(colSpec, copySpecMbo.getString(colSpec),11L);
				
			}catch (Exception e) {
				foundAll = true;
			}
			col = col + 1;
		}
    	
    }
    
    
    // Builds one error string for a request. It resets the errors field, takes the offering from
    // the SR's PMSCOFFERING relationship and runs appAddtoCartValidation. Entries with a leading
    // "0" lose that character and some separators. If findAll is false, the method returns right
    // after the first such entry. All entries are joined with no separator.
    public String validateAttributes(SRRemote sr, boolean findAll) throws MXException,RemoteException {
    	String METHOD = "validateAttributes";
      log.debugEntry(CLASSNAME,METHOD);
    	errors = new StringBuffer();
    	OfferingRemote offering = (OfferingRemote)(sr.getMboSet("PMSCOFFERING").getMbo(0));
		  MboRemote srMbo=sr;
    	ArrayList<String> validatedArray = this.appAddtoCartValidation(offering, srMbo, findAll);
    	for (String validated : validatedArray) {
    		log.debugNote(CLASSNAME,METHOD, "crSpec.appAddtoCartValidation for "+offering+" returned "+validated);
    		if (validated.startsWith("0")) {
    			String error = validated.substring(1);
    			// Example: "0x\r\n('a',b)\r\n" becomes "x\r\n('a',b)\r\n", then "xa',b)\r\n", then
    			// "xa b)\r\n", and finally "xa b".
    			error = error.replace("\r\n('","");
    			error = error.replace("',"," ");
    			error = error.replace(")\r\n","");
    			errors.append(error);
    			if (!findAll) {
    				return errors.toString();
    			}
    		}
			else {
				// Entries such as "$attr$msg" are appended unchanged and never cause an early
				// return, even when findAll is false.
				errors.append(validated);
			}
    	}
    	log.debugExit(CLASSNAME,METHOD);
    	return errors.toString();
    }
  	
	
}
