package com.ibm.tsd.app.bulletinboard;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * This class is used to associate locations,assets,CIs, servicenoticeplusp customers and classification 
 * to servicenotice.
 * 
 *
 */

public class PmtcoSrvNoticeSet extends MboSet implements PmtcoSrvNoticeSetRemote
{

	/**
	 * Each selected row from a lookup set becomes one new scope row in this set.
	 */
	static final String COPYRIGHT = "Sample Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private final static Class<PmtcoSrvNoticeSet> CLASS = PmtcoSrvNoticeSet.class;

	public PmtcoSrvNoticeSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Makes every row in this set a PmtcoSrvNotice, so its add, save and duplicate rules apply.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PmtcoSrvNotice(ms);
	}

	/**
	 * This method is used to associate locations,assets,CIs, servicenoticeplusp
	 * customers and classification to servicenotice.
	 * 
	 * @param dataSet
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void associateServiceNoticeScope(MboSetRemote dataSet) throws MXException,
			RemoteException
	{
		final String METHOD = "associateServiceNoticeScope";
		comLogger.debugEntry(CLASS, METHOD);
		// Get the selected data from the selected dataSet and associate it with
		// this set

		Vector dataVector = dataSet.getSelection();
		int size = dataVector.size();

		if (!dataVector.isEmpty())
		{
			for (int i = 0; i < size; i++)
			{
				MboRemote newSrvNoticeScope;

				MboRemote data = (MboRemote) dataVector.elementAt(i);
				// NOACCESSCHECK is passed to add, and also on the scope setValue calls below.
				newSrvNoticeScope = this.add(MboConstants.NOACCESSCHECK);
				// Set bulletinboardid
				newSrvNoticeScope.setValue("BULLETINBOARDID", getOwner().getString("BULLETINBOARDID"),
						11L);

				// Set the scope attributes based on the selected dataSet
				if (dataSet.getName().equalsIgnoreCase("locations"))
				{
					// Location and asset carry their siteid as well, since the duplicate check
					// compares site together with number.
					newSrvNoticeScope.setValue("location", data.getString("location"),
							MboConstants.NOACCESSCHECK);
					newSrvNoticeScope.setValue("locsiteid", data.getString("siteid"),
							MboConstants.NOACCESSCHECK);
				}
				else if (dataSet.getName().equalsIgnoreCase("asset"))
				{
					newSrvNoticeScope.setValue("assetnum", data.getString("assetnum"),
							MboConstants.NOACCESSCHECK);
					newSrvNoticeScope.setValue("assetsiteid", data.getString("siteid"),
							MboConstants.NOACCESSCHECK);
				}
				else if (dataSet.getName().equalsIgnoreCase("ci"))
				{
					newSrvNoticeScope.setValue("cinum", data.getString("cinum"), MboConstants.NOACCESSCHECK);
				}
				else if (dataSet.getName().equalsIgnoreCase("PLUSPCUSTOMER"))
				{
					newSrvNoticeScope.setValue("customer", data.getString("customer"),
							MboConstants.NOACCESSCHECK);
				}
				else if (dataSet.getName().equalsIgnoreCase("classstructure"))
				{
					// Classification values are set with 11L, the flag add also uses for the board
					// id, and not with NOACCESSCHECK.
					newSrvNoticeScope.setValue("classstructureid", data.getString("classstructureid"), 11L);
					newSrvNoticeScope.setValue("classificationid", data.getString("classificationid"), 11L);
				}
				
			}
		}
		
		comLogger.debugExit(CLASS, METHOD);

	}

}
