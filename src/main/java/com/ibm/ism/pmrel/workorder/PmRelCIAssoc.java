package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.PmRelCopyRight;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * This is a class that represents a row from the associatecis table as a PRE Mobject. This is needed to store the release number,the planned target change number and the multiid on the associateci row. This is needed to tie the planned targets to the correct change. 
 * 
 */
@SuppressWarnings("serial")
public class PmRelCIAssoc extends Mbo implements PmRelCIAssocRemote {

	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 3788895561013650677L;

	/**
	 * Contains the copyright for this code
	 */
	public static final String IBM_COPYRIGHT = PmRelCopyRight.CCMDB_COPYRIGHT;
	
	/**
	 * Constructor for the Mbo
	 * @param ms
	 * @throws RemoteException
	 */
	public PmRelCIAssoc(MboSet ms)
			throws RemoteException {
		// No behaviour is added to the base Mbo; instances are created by PmRelCIAssocSet for each
		// row.
		super(ms);
		
	}

}
