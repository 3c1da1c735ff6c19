/*
 * Validates a host name field when it is set. It rejects a value that contains a space, is longer
 * than 25 characters, starts with a hyphen or holds any character other than a letter, digit,
 * underscore or hyphen. It then queries PMRDPHNPOOL for an exact, case-insensitive match and
 * raises duplicatekey if any row exists. The checks run in that order, so the first failing one
 * picks the message.
 */
package com.ibm.ism.pmrdp.app;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class FldHostName  extends MboValueAdapter {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private final static String CLASSNAME = "FldSpecificationTableValue";
	private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.service.shopping");
	private final ScLogger log = new ScLogger(myLogger);

	public FldHostName(MboValue mbv) throws MXException {
		super(mbv);
	}
	    
	public void validate()
	    
    throws MXException, RemoteException {
		boolean isDuplicate = false;
		MboRemote currnMbo = (MboRemote)getMboValue().getMbo();

	    MXServer mxserver = MXServer.getMXServer();
	    // Opened with the current record's user info; the finally block closes it on every path,
	    // including each thrown error.
	    MboSetRemote pmrdphnpoolSet = mxserver.getMboSet("PMRDPHNPOOL", currnMbo.getUserInfo());
	    try {
	    
	    String hostName = getMboValue("HOSTNAME").getString();
	    // Matches any one character outside the allowed set; find() stops at the first, so
	    // "web.01" fails at the dot.
	    String REGEX = "[^a-zA-Z0-9_-]";
	    
	    // The space test runs first so a space gets its own message, although the pattern would
	    // also reject it.
	    if (hostName.indexOf(' ') != -1)
	    {
	    	Object aobj[] = {hostName};
	    	throw new MXApplicationException("ctjzh", "CTJZH8002E", aobj);
	    }
	    
	    else if (hostName.length() > 25)
	    {
	    	Object aobj[] = {hostName};
	    	throw new MXApplicationException("ctjzh", "CTJZH8003E", aobj);
	    }
	    else if (hostName.indexOf('-') == 0)
	    {
	    	// A leading hyphen reports the same message as a disallowed character.
	    	Object aobj[] = {hostName};
	    	throw new MXApplicationException("ctjzh", "CTJZH8005E", aobj);
	    }
	    else {
	        Pattern p = Pattern.compile(REGEX);
	        Matcher m = p.matcher(hostName);
	        if(m.find()){
		    	Object aobj[] = {hostName};
		    	throw new MXApplicationException("ctjzh", "CTJZH8005E", aobj);	        
	        }
	    }
	    
	    
        // Exact but case-insensitive QBE: a new "WEB01" clashes with an existing "web01"; reset
        // runs the query.
        pmrdphnpoolSet.setQbe("HOSTNAME", hostName);
        pmrdphnpoolSet.setQbeExactMatch(true);
        pmrdphnpoolSet.setQbeCaseSensitive(false);
        pmrdphnpoolSet.reset();
        if (!pmrdphnpoolSet.isEmpty())
        	isDuplicate = true;	
	    
		
		if(isDuplicate)
        {
	          Object aobj[] = new Object[1];
	          aobj[0] = hostName;
	          throw new MXApplicationException("system", "duplicatekey", aobj);            
        }   

		
	    } finally {
	    	pmrdphnpoolSet.close();
	    }
	}
}
