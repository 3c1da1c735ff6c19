/*
 * Field logic for a search class's relation number whose only behaviour is building its lookup
 * list, which it hands to SearchUtility along with the record and its parent search class.
 */
package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSearchClassRelationNum extends MboValueAdapter {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\n" +
	    "All Rights Reserved\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public FldSearchClassRelationNum(MboValue mbv) throws MXException,
            RemoteException {
        super(mbv);

    }
    
    public MboSetRemote getList() throws MXException, RemoteException {
        // Writes a trace line to standard output on each lookup.
        System.out.println("In FldSearchClassRelationNum.getList() method.");
        // Get the current Mbo
        SearchClassRemote thisMbo = (SearchClassRemote) getMboValue().getMbo();
        
        // Stays null for a root record, which has no parentsearchclassid, so in that case the
        // utility receives a null parent.
        SearchClassRemote parent = null;
        // Do not need to look for parent if this is the root record
        if (!thisMbo.isNull(CISearchConstants.SEARCHCLASS_PARENTSEARCHCLASSID_ATTR)) {
            parent = thisMbo.getParentSearchClass(); 
        }
        
        // Run search utility to get the relation rules
        return SearchUtility.getRelationRules(parent, thisMbo);
    }

}
