package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Table domain for a process name; the lookup lists WFPROCESS rows whose objectname is SR.
 */
public class PMSCFldProcessName extends MAXTableDomain {

	public static final String COPYRIGHT =
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";
	
    private static final Class CLASSNAME = PMSCFldProcessName.class;
    private final ScLogger log = ScLogger.getInstance
	(ScLogger.Type.OFFERING_LOGGER);

	public PMSCFldProcessName(MboValue mbv) {
		// Passing null for criteriaName gives the same setup; that argument is never read.
		this(mbv, null);
	}	
	
	public PMSCFldProcessName(MboValue mbv, String criteriaName)
	{
		super(mbv);
		final String METHOD = "PMSCFldProcessName";
		log.debugEntry(CLASSNAME,METHOD);
		String thisAttr = this.getMboValue().getAttributeName();
		// The relationship binds the current attribute by name, so the same class works for any
		// attribute it is attached to.
		setRelationship("WFPROCESS", "processname = :"+thisAttr);
        setListCriteria("objectname = 'SR'");		
        String[] target = new String[] {thisAttr};
        String[] source = new String[] {"processname"};
        // The lookup copies processname back into the attribute this domain is bound to.
        setLookupKeyMapInOrder(target, source);
        log.debugExit(CLASSNAME,METHOD);
	}



	/**
	 * Method : action<br>
	 * Operation: Sets the default lm workflow flag of the offering depending on
	 * whether a process name is entered.<br>
	 * 
	 * @return none
	 * @exception MXException,RemoteException
	 */
    public void action() throws MXException, RemoteException 
    {  
        final String METHOD = "action";
        log.debugEntry(CLASSNAME,METHOD);
        Offering offering = (Offering)(getMboValue().getMbo()); 
	    
	    /*
	     * If Process Name is not null, set default lm workflow field to false
	     * Else set to true as they have deleted the process name
	     */ 
	    if(!(this.getMboValue().isNull())) {
            log.debugNote(CLASSNAME,METHOD,"setting default lm workflow to false");
            // 11L lets this go through even when defaultlmwf is read-only.
            offering.setValue("defaultlmwf", false, 11L);    
        }
        else {
            log.debugNote(CLASSNAME,METHOD,"setting default lm workflow to true");
            offering.setValue("defaultlmwf", true, 11L);    
	    }
	        
        log.debugExit(CLASSNAME,METHOD);
	}                  	
}
