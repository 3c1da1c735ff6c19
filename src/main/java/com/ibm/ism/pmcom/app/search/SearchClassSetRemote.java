/*
 * Remote type for search-class sets; verifyChildRelations casts the CHILDSEARCHCLASS relationship
 * to it before walking the children by index.
 */
package com.ibm.ism.pmcom.app.search;

import psdi.mbo.MboSetRemote;

/**
 * MboSet definition for MBO SEARCHCLASS
 */
public interface SearchClassSetRemote extends MboSetRemote {
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
