package com.ibm.ism.util;

/**
 * Class for containing copyright text constants for the PMPCommon project.
 * 
 */
public final class PMPCopyRight {

	/**
	 * Common text of the copyright
	 */
	public static final String CCMDB_COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Vendor\n" +
		"5725-E24\n" +
		"(C)Copyright Acme Vendor 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";
	
	/**
	 * Common text of the copyright
	 */
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of Acme Vendor\n" +
		"5725-E24\n" +
		"(C)Copyright Acme Vendor 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";

	/**
	 * Same text as COPYRIGHT under its older name
	 */
	public static final String COPYRIGHT_2007 =
		"\n\nLicensed Materials - Property of Acme Vendor\n" +
		"5725-E24\n" +
		"(C)Copyright Acme Vendor 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.\n\n";


	/**
	 * The private constructor means the class is only a holder for the text constants and cannot
	 * be instantiated.
	 */
	private PMPCopyRight() {
		//This class should not be instantiated.
	}
}
