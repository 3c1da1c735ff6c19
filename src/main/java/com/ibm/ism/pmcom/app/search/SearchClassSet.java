/*
 * Set of search-class records whose factory method makes each row a SearchClass, which is what
 * lets callers in this package cast fetched records to SearchClassRemote.
 */
package com.ibm.ism.pmcom.app.search;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SearchClassSet extends MboSet implements SearchClassSetRemote {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\n" +
	    "All Rights Reserved\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    public SearchClassSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);

    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// The framework calls this for each record it loads into or adds to this set.
		return new SearchClass(ms);
    }
	
	
}
