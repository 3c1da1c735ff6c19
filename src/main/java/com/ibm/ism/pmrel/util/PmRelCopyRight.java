package com.ibm.ism.pmrel.util;

/**
 * This class is the license header, which can be reused across all developed
 * classes.
 * <p/>
 * 
 */
public final class PmRelCopyRight
{
	
  /** The license text */
  public static final String CCMDB_COPYRIGHT = 
    "\n\nLicensed Materials - Property of IBM\n" +
    "5725-E24\n" +
    "(C)Copyright IBM Corporation 2007, 2012.\n" +
    "All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication \n" +
    "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  
	/** Class constructor restricts instantiation of the class */
	private PmRelCopyRight()
	{
		
	}
}
