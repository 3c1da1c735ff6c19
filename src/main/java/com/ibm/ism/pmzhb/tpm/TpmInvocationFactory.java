package com.ibm.ism.pmzhb.tpm;

import com.ibm.ism.pmzhb.tpm.im.TpmInvocationHelper;

/**
 * Factory class to return appropriate implementation of TPM invocation
 * service.  Decouples use of service, from implementation; the internal
 * implementation is currently always selected.
 */
public class TpmInvocationFactory {
    static final String IBM_COPYRIGHT =

    "Licensed Materials - Property of IBM\n" + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n "
    + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
	/** get TPM invocation **/
	public static TpmInvocation getTpmInvocation() {
		// The type is fixed, so the internal helper is always returned and the else branch is
		// never taken.
		TpmInvocation invocation = null;
		String type = "INTERNAL";
		
		if (type.equalsIgnoreCase("INTERNAL")) {
			invocation = new TpmInternalHelper();
		}
		else {
		    invocation = new TpmInvocationHelper();			
		}
		
		return invocation;
	}
}
