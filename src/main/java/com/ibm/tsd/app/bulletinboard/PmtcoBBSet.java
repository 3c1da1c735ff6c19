package com.ibm.tsd.app.bulletinboard;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.bulletinboard.BBSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Bulletin board set that leaves out service notices.
 */
@SuppressWarnings("serial")
public class PmtcoBBSet extends BBSet implements PmtcoBBSetRemote {
	/**
	 * The set creates PmtcoBB records, and its valid message filter leaves out boards shown as
	 * service notices.
	 */
	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class<PmtcoBBSet> clas = PmtcoBBSet.class;

	public PmtcoBBSet(final MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Create PMTCOBB MboRemote object for this MboSet
	 * 
	 * @param ms
	 *            handle to the MboSet
	 * @return new PMTCOBB object
	 * @exception MXException
	 *                standard MAXIMO exception
	 * @exception RemoteException
	 *                RMI exception
	 */
	@Override
	protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
		// Every record in this set is a PmtcoBB, so duplicate and delete also handle service
		// notices.
		return new PmtcoBB(ms);
	}

	/**
	 * Append bulletin board 'Bells' in BBSET. This functions filter the
	 * bulletin board showing as'Service Notice'
	 * 
	 * 
	 */
	@Override
	public String getValidMesssagesWhereClause() throws MXException, RemoteException {
		final String METHOD = "getValidMesssagesWhereClause";
		comLogger.debugEntry(clas, METHOD);
		// The base filter is kept and one condition is added to it, so all base restrictions still
		// apply.
		final StringBuffer sqlBB = new StringBuffer(super.getValidMesssagesWhereClause());
		// Rows whose PMTCOSHOWAS is SERVICENOTICE are dropped; a null PMTCOSHOWAS also fails NOT
		// IN under SQL rules.
		sqlBB.append(" and PMTCOSHOWAS not in ( 'SERVICENOTICE' )");
		comLogger.debugExit(clas, METHOD);
		return sqlBB.toString();
	}

}
