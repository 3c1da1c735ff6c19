/*
 * Field domain that offers event records of scenario type 0 as the lookup list for an attribute,
 * and copies the chosen record's situation name back into the owning record. The constructor fixes
 * the relationship, the list filter and the key map before any lookup runs. Validation is empty,
 * and action defers to the base domain.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldEventName extends MAXTableDomain {
	
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" + 
		"(C) Copyright IBM Corp. 2010\n" + 
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
		
	private static final Class CLASS =  FldEventName.class;
	private static final String LOGGER = "maximo.application.pmzhb";

    public FldEventName(MboValue mbv) throws MXException, RemoteException  {
        super(mbv);
        final String METHOD = "FldEventName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
                
        String ListCriteria = null;
        
        // The relationship gets an empty where clause, so it would reach all event rows; the list
        // criteria below narrow the list.
        setRelationship(PDMBO.PMZHBPEVT.PMZHBPEVT.toString() , "");        
        setListCriteria(PDMBO.A_PMZHBPEVT.SCENARIOTYPEID + "=" + "0");
        
        LogHelper.debugNote(LOGGER,CLASS,METHOD,"ListCriteria: "+ListCriteria);

        String [] targetKeys = new String [] {
        	PDMBO.A_PMZHBPEVT.SITUATIONNAME.toString()};
            
        String [] sourceKeys = new String [] {
            	PDMBO.A_PMZHBPEVT.SITUATIONNAME.toString()};
        
        // Copies the situation name of the selected event into the attribute of the same name on
        // the owning record.
        setLookupKeyMapInOrder(targetKeys, sourceKeys);
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");        
    }

    
    /**
     * The empty body means an entered name is never checked against the event table.
     */
    @Override
    public void validate() throws MXException, RemoteException {
    }
    
    @Override
    public void action() throws MXException, RemoteException {
        super.action();
    }
}
