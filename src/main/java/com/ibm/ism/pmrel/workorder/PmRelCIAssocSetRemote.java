package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.PmRelCopyRight;

import psdi.mbo.MboSetRemote;

/**
 * 
 * This is a class that represents a set of rows from the associatecis table as a PRE Mobject set. This is needed to store the release number,the planned target change number and the multiid on the associateci row. This is needed to tie the planned targets to the correct change. 
 * 
 */
public interface PmRelCIAssocSetRemote extends MboSetRemote {
	/**
	 * Contains the copyright for this code
	 */
	public static final String IBM_COPYRIGHT = PmRelCopyRight.CCMDB_COPYRIGHT;                                                
}
