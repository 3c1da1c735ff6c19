package com.ibm.tsd.app.bulletinboard;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This is the mbo for a service notice scope entry of a bulletin board.
 * 
 * 
 */

public class PmtcoSrvNotice extends Mbo implements PmtcoSrvNoticeRemote
{

	static final String COPYRIGHT = "Sample Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private final static Class<PmtcoSrvNotice> CLASS = PmtcoSrvNotice.class;

	public PmtcoSrvNotice(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Runs on every new scope row; the row takes the owning bulletin board's id so it stays tied
	 * to that board. Assumes an owner exists.
	 */
	public void add() throws MXException, RemoteException
	{
		// The logged method name reads setValueFromLookup, so debug entries for add appear under
		// that name.
		final String METHOD = "setValueFromLookup";
		comLogger.debugEntry(CLASS, METHOD);

		super.add();
		MboRemote owner = getOwner();

		// Set bulletinboardid
		setValue("bulletinboardid", owner.getString("bulletinboardid"), 11L);

		comLogger.debugExit(CLASS, METHOD);

	}

	/**
	 * A row with no scope value at all is marked for deletion rather than saved. The duplicate
	 * check runs after super.save and only for rows that remain.
	 */
	protected void save() throws MXException, RemoteException
	{
		final String METHOD = "save";
		comLogger.debugEntry(CLASS, METHOD);

		// Delete the Mbo if all the attributes have NULL value
		if (!toBeDeleted() && isNull("cinum") && isNull("assetnum") && isNull("location")
				&& isNull("customer") && isNull("classstructureid"))
		{
			delete();
		}
		super.save();
		if (!toBeDeleted())
			checkForDuplicateSrvNoticeScope();

		comLogger.debugExit(CLASS, METHOD);

	}

	/**
	 * This method check for duplicate scope values
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void checkForDuplicateSrvNoticeScope() throws MXException, RemoteException
	{
		final String METHOD = "checkForDuplicateSrvNoticeScope";
		comLogger.debugEntry(CLASS, METHOD);

		MboSetRemote thisSet = getThisMboSet();
		for (int ii = 0; ii < thisSet.getSize(); ii++)
		{
			MboRemote mbo = thisSet.getMbo(ii);
			if ((this != mbo) && (!mbo.toBeDeleted()))
			{
				boolean compare = compareAttrValue("cinum", mbo);
				if (compare)
					compare = compareAttrValue("assetnum", mbo);
				if (compare)
					compare = compareAttrValue("location", mbo);
				if (compare)
					compare = compareAttrValue("customer", mbo);
				if (compare)
					compare = compareAttrValue("classstructureid", mbo);

				// Check if any Mbo has the combination
				if (compare)
				{
					throw new MXApplicationException("ticket", "pmtcoDuplicateSrvNoticeScope");
				}
			}
		}

		comLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * This method compares the value of passed attribute in the current Mbo with
	 * the given Mbo.
	 * 
	 * @param attrName
	 *            - Name of the attribute to be compared.
	 * @param mbo
	 *            - Source MBO.
	 * @return - boolean - true if the value matches. false otherwise.
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected boolean compareAttrValue(String attrName, MboRemote mbo) throws MXException,
			RemoteException
	{
		final String METHOD = "compareAttrValue";
		comLogger.debugEntry(CLASS, METHOD);

		String attrValue = getString(attrName);
		String mboAttrValue = mbo.getString(attrName);

		// Comparison results
		if ((attrValue == null) && (mboAttrValue == null))
			return true;
		else if ((attrValue != null) && (mboAttrValue != null))
		{
			if (attrName.equals("assetnum"))
				return (attrValue.equals(mboAttrValue) && compareAttrValue("assetsiteid", mbo));
			else if (attrName.equals("location"))
				return (attrValue.equals(mboAttrValue) && compareAttrValue("locsiteid", mbo));
			else
				return (attrValue.equals(mboAttrValue));
		}
		else
			return false;

	}

}
