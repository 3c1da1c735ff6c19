/*
 * Status field for a search class, checked against the CISTATUS synonym domain, with the added
 * rule that an ACTCI search class may not carry a status.
 */
package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSearchClassStatus extends SynonymDomain {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\n" +
	    "All Rights Reserved\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public FldSearchClassStatus(MboValue mbv) throws MXException,
            RemoteException {
        super(mbv);
        
        setDomainId("CISTATUS");
    }
    
    public void validate() throws MXException, RemoteException {
        // We want to make sure the status field is null if the OBJECT is ACTCI
        super.validate();
        
        // A null status always passes, which is how ACTCI records meet this rule.
        if (getMboValue().isNull()) {
            return;
        }
        
        // Get the current Mbo
        MboRemote thisMbo = getMboValue().getMbo();
        
        String objectName = thisMbo.getString(CISearchConstants.SEARCHCLASS_OBJECTNAME_ATTR);
        
        // Reads the object name from the same record, so the result depends on which value was set
        // first: setting ACTCI as the object name clears the status, while entering a status on an
        // ACTCI record fails here.
        if ("ACTCI".equals(objectName) && !thisMbo.isNull(CISearchConstants.SEARCHCLASS_STATUS_ATTR)) {
            throw new MXApplicationException("cisearch", "StatusNotNull",new String[]{});
        }
        
    }

}
