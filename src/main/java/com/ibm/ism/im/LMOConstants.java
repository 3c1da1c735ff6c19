/*
 * Shared string keys for the action classes that implement this interface and inherit them
 * unqualified. The operation names pick an OMP's preferred integration module, the namespace
 * qualifies that lookup, and OMP names the service fetched from the server.
 */
package com.ibm.ism.im;

/**
 * A collection of constants.
 */
public interface LMOConstants {
	public static final String SOURCEMBO = "SOURCEMBO";
	public static final String TARGETMBOSET = "TARGETMBOSET";
	/**
	 * Operation name passed to getPreferredIM by the import action; the next four serve the other
	 * actions.
	 */
	public static final String IMPORTSOFTWAREIMAGE = "IMPORTSOFTWAREIMAGE";
	public static final String DISTRIBUTESOFTWAREIMAGE = "DISTRIBUTESOFTWAREIMAGE";
	public static final String GETDISTRIBUTIONSTATUS = "GETDISTRIBUTIONSTATUS";
	public static final String INVOKEOPERATION = "INVOKEOPERATION";
	public static final String GETINVOKESTATUS = "GETINVOKESTATUS";
	public static final String DCMINSERT = "DCMINSERT";
	public static final String DCMSELECT = "DCMSELECT";
	public static final String DCMUPDATE = "DCMUPDATE";
	public static final String DCMDELETE = "DCMDELETE";
	public static final String TESTCONNECTION = "TESTCONNECTION";
	/**
	 * Namespace argument of every getPreferredIM call in these actions.
	 */
	public static final String TPMIMLMONAMESPACE = "COM.IBM.ISM";
	/**
	 * Name looked up on MXServer and cast to OmpServiceRemote.
	 */
	public static final String OMP = "OMP";
	public static final String GUID = "OMPGUID";
	public static final String HOSTNAME = "HOSTNAME";
	public static final String MANUFACTURER = "MANUFACTURER";
	public static final String PRODUCTNAME = "PRODUCTNAME";
	public static final String PMRELNPOMPCISET = "PMRELNPOMPCISET";
}
