/*
 * Named string values shared as flags and keys across the resource-monitoring code; each
 * constant's value is exactly its own name.
 */
package com.ibm.tivoli.prism.resourcemonitoring.utilities;

/**
 * Constants
 */
public class RMConstants {

	public static final String IBM_COPYRIGHT =
			"Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * These fields are static but not final, so an assignment anywhere changes the value every
	 * reader sees; compare them with equals, since strings built at run time need not be the same
	 * object.
	 */
	public static String NOT_REQUIRED 	  = "NOT_REQUIRED";
	public static String NOT_FOUND 		  = "NOT_FOUND";
	public static String TRUE             = "TRUE";
	public static String FALSE            = "FALSE";
	public static String GET_ALL_DATA     = "GET_ALL_DATA";
	public static String REALTIME         = "REALTIME";
	public static String HISTORICAL       = "HISTORICAL";
	public static String STRING           = "STRING";
	public static String SUM              = "SUM";
	public static String AVERAGE          = "AVERAGE";
	public static String SET              = "SET";
	public static String MULTISET         = "MULTISET";
	public static String ROOT              = "ROOT";
	public static String AGENT              = "AGENT";
	public static String ATTRIBUTE          = "ATTRIBUTE";

}
