/*
 * Remote interface for the resolution rule record set; it adds no methods to MboSetRemote and only
 * carries the license notice constant.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import psdi.mbo.MboSetRemote;

public interface AttributeUniquenessResolutionRuleMboSetRemote extends MboSetRemote
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
}
