package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.PmRelCopyRight;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * This is a class that represents a set of rows from the associatecis table as a PRE Mobject set. This is needed to store the release number,the planned target change number and the multiid on the associateci row. This is needed to tie the planned targets to the correct change. 
 * 
 */
@SuppressWarnings("serial")
public class PmRelCIAssocSet extends MboSet implements PmRelCIAssocSetRemote {

	/**
	 * Keep this value fixed so serialized sets stay compatible.
	 */
	private static final long serialVersionUID = 1518891818058346260L;

	/**
	 * Contains the copyright for this code
	 */
	public static final String IBM_COPYRIGHT = PmRelCopyRight.CCMDB_COPYRIGHT;
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		// The framework calls this for every row the set loads or adds, so each row of this set is
		// a PmRelCIAssoc.
		return new PmRelCIAssoc(ms);
	}

	/**
	 * Constructor for the MboSet
	 * @param ms
	 * @throws RemoteException
	 */
	public PmRelCIAssocSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}
}
