/*
 * Remote view of the search-specification record set; it adds no operations beyond the standard
 * set interface, only a constant string.
 */
package com.ibm.ism.pmcom.app.search;

import psdi.mbo.MboSetRemote;

public interface SearchSpecSetRemote extends MboSetRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n5724-W78\n(C) Copyright Acme Systems 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
}
