package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Checks the isparenttarget flag against the relation rules when a parent exists.
 */
public class FldSearchClassIsParentTarget extends MboValueAdapter {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\n" +
	    "All Rights Reserved\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public FldSearchClassIsParentTarget(MboValue mbv) {
        super(mbv);
    }
    
    public void validate() throws MXException, RemoteException
    {
        super.validate();

        // Get the current Mbo
        SearchClassRemote thisMbo = (SearchClassRemote) getMboValue().getMbo();
        
        // The null check comes after the Mbo is read; a null value skips validation.
        if (getMboValue().isNull()) {
            return;
        }

    	// Skip the Search Criteria validation if this is a top level item
        if (thisMbo.isNull(CISearchConstants.SEARCHCLASS_PARENTSEARCHCLASSID_ATTR)) {
            return;
        }
        
        SearchClassRemote parent = thisMbo.getParentSearchClass();
        // Relation rules only need to be verified if a class structure is set on the parent or this record
        if (!parent.isNull(CISearchConstants.SEARCHCLASS_CLASSSTUCTUREID_ATTR) || !thisMbo.isNull(CISearchConstants.SEARCHCLASS_CLASSSTUCTUREID_ATTR)) {
            thisMbo.validateRelationRules(parent);
        }
    }
    
}
