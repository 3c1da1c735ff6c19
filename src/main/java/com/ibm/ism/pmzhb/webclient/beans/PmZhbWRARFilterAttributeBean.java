package com.ibm.ism.pmzhb.webclient.beans;

import psdi.webclient.beans.assetcat.SelectValueAttributeBean;

/**
 * Adds no behaviour of its own; it only gives SelectValueAttributeBean a name of this package.
 */
public class PmZhbWRARFilterAttributeBean extends SelectValueAttributeBean {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
			+ "5724-W78\n" + "(C) Copyright Sample Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
}
