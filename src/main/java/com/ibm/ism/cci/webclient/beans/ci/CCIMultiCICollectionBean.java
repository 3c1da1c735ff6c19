package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>
 * Change the Collection of several CIs at once.
 * </p>
 * <p> 
 * Add a group of CIs to an existing collection. 
 * If there are any problems adding a CI, the exception
 * is added as a warning to the client session.
 * </p>
 */
public class CCIMultiCICollectionBean extends DataBean
{
	//--------------------------------------------------------------------------
	// constants structures 
	//--------------------------------------------------------------------------
	private static final Class CLASS = CCIMultiCICollectionBean.class;

	//--------------------------------------------------------------------------
	// Variables 
	//--------------------------------------------------------------------------
	private Translate translator = null;

	//--------------------------------------------------------------------------
	// Management Methods 
	//--------------------------------------------------------------------------
	private void assertNotDecommissioned(CCICIRemote ci, String cinum)
			throws MXException, java.rmi.RemoteException
	{
		// The translator is looked up once and cached for later calls.
		if (translator == null)
		{
			// Status values are translated to internal values so the comparison works with any
			// external synonym of DECOMMISSIONED.
			translator = MXServer.getMXServer().getMaximoDD().getTranslator();
		}
		//--------------------------------------------------------------------------
		// get internal vaue of status and compare to "DECOMMISSIONED"
		//--------------------------------------------------------------------------
		String status = translator.toInternalString("CISTATUS", ci.getString("status"));

		//--------------------------------------------------------------------------
		// if it is decommissioned, throw MXApplicationException with "DecommissionedCI"
		//--------------------------------------------------------------------------
		if ("DECOMMISSIONED".equals(status))
		{
			Object [] param = {cinum};
			// With bidirectional text enabled, the CI number is wrapped for correct display
			// direction in the message.
			if (BidiUtils.isBidiEnabled()) 
			{
				String langCode = ci.getUserInfo().getLangCode();
				param[0] = BidiUtils.buildAndPush(ci.getName(), "cinum", cinum, langCode);
			}
			PmCciLogHelper.warnNote(CLASS, "assertNotDecommissioned", "CI is decommissioned can not add to collection. Cinum= " + cinum);
			throw new MXApplicationException("collection", "DecommissionedCI", param);
		}
	}

	/**
	 * Throws CIRecordExists when name is already among the collection's existing CI numbers; the
	 * match is exact and case-sensitive.
	 */
	private void assertNotAlreadyInCollection(HashSet<String> existing, String name, String colname, String lang)
			throws MXException
	{
		boolean exists = false;
		Iterator<String> it = existing.iterator();
		// look for a match
		while (!exists && it.hasNext())
		{
			if (name.equals(it.next()))
			{
				exists = true;
			}
		}
		if (exists)
		{
			Object [] params = {name, colname};
			if (BidiUtils.isBidiEnabled()) 
			{
				params[0] = BidiUtils.buildAndPush("ci", "cinum", name, lang);
				params[1] = BidiUtils.buildAndPush("collection", "collectionnum", colname, lang);
			}
			PmCciLogHelper.warnNote(CLASS, "assertNotAlreadyInCollection", "CI is already a member of the collectionn. Cinum= " + name);
			throw new MXApplicationException("collection", "CIRecordExists", params);
		}

	}

	/**
	 * Returns when a non-blank collection number is given; otherwise always throws, naming the
	 * field by its custom label.
	 */
	private void assertCollectionSelected(String selectedCollection)
			throws MXException, java.rmi.RemoteException
	{
		// return if we got a valid value
		if (selectedCollection != null && !(selectedCollection.trim()).equals(""))
		{
			return;
		}
		// use a default label
		String label = "Collection";
		DBShortcut db = null;
		ResultSet rs = null;
		try
		{
			db = new DBShortcut();
			db.connect(MXServer.getMXServer().getSystemUserInfo().getConnectionKey());
			// get the custom label
			rs = db.executeQuery("select value from maxlabels where app='COLLECTION' and id='collectionsform'");
			if (rs != null)
			{
				if (rs.next())
				{
					label = rs.getString(1);
				}
				rs.close();
				rs = null;
			}
			db.close();
			db = null;
		}
		catch (SQLException sqlE)
		{
			PmCciLogHelper.warnNote(CLASS, "assertCollectionSelected", "Ignoring exception " + sqlE.getMessage());
		}
		catch (MXException mxE)
		{
			PmCciLogHelper.warnNote(CLASS, "assertCollectionSelected", "Ignoring exception " + mxE.getMessage());
		}
		catch (java.rmi.RemoteException rE)
		{
			PmCciLogHelper.warnNote(CLASS, "assertCollectionSelected", "Ignoring exception " + rE.getMessage());
		}
		finally
		{
			// handle cleanup
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException rclose)
				{
					PmCciLogHelper.warnNote(CLASS, "assertCollectionSelected", "Ignoring exception " + rclose.getMessage());
				}
			}
			if (db != null)
			{
				try
				{
					db.close();
				}
				catch (Exception dclose)
				{
					PmCciLogHelper.warnNote(CLASS, "assertCollectionSelected", "Ignoring exception " + dclose.getMessage());
				}
			}
		}
		Object [] params = {label};
		String langCode = clientSession.getMXSession().getUserInfo().getLangCode();
		if (BidiUtils.isBidiEnabled()) 
		{
			params[0] = BidiUtils.buildAndPush("", "", (String)params[0], langCode);
		}
		// Goes through the system "null" message, which reports the labelled field as required.
		throw new MXApplicationException("system", "null", params);
	}

	/**
	 * @see psdi.webclient.system.beans.DataBean#execute()
	 */
	public synchronized int execute()
			throws MXException, java.rmi.RemoteException
	{
		//----------------------------------------------------------------------
		// constants
		//----------------------------------------------------------------------
		final String METHOD = "execute";
		//----------------------------------------------------------------------
		// trace entry
		//----------------------------------------------------------------------
		PmCciLogHelper.debugEntry(CLASS, "execute", "");
		String selectedCollection = getString("collectionnum");
		String lang = "";
		// keep track of how many Cis were attempted to be added to the collection
		int addedCount = 0;

		//------------------------------------------------------------------ 
		// Check to see if a collection was selected 
		//------------------------------------------------------------------ 
		assertCollectionSelected(selectedCollection);

		// before adding this ci to the queried collection - get the current collection members
		SqlFormat sqlf = new SqlFormat("collectionnum=:1");
		// The collection number is bound as a parameter rather than concatenated into the where
		// clause.
		sqlf.setObject(1, "COLLECTDETAILS", "COLLECTIONNUM", selectedCollection);
		// get the members of the selected collection relative to the current Mbo
		MboSetRemote collectionMembers = getMbo().getMboSet("collectionDetailsMembers", "COLLECTDETAILS", sqlf.format());
		// save our existing members to a set so that we can check for duplicates before adding to the collection
		HashSet<String> existingMembers = new HashSet<String>();
		MboRemote mem = null;
		int x = 0;
		// add the members to the hashset
		while ((mem = collectionMembers.getMbo(x)) != null)
		{
			String ciVal = mem.getString("cinum");
			// Blank CI numbers are skipped so they can never match a selected CI.
			if (ciVal != null && !(ciVal.trim()).equals(""))
			{
				existingMembers.add(ciVal);
			}
			x++;
		}
		CCICIRemote Ci = null;
		// the cinum
		String cinum = null;
		boolean saveCollectionMembers = false;
		//-- check to see if any rows are selected 
		if (this.app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
		{
			Vector<MboRemote> selected;
			//---------------------------------------------------------------- 
			// use all selected rows 
			//---------------------------------------------------------------- 
			if (this.app.getResultsBean().hasRecordsForAction())
			{
				//-- only run if at least 1 row is selected 
				selected =this.app.getResultsBean().getSelection();
				// multiple rows can be selected so run through all of them 
				for (x = 0; x < selected.size(); x++)
				{
					// The language is taken from the first selected CI and used for all bidi
					// messages.
					Ci = (CCICIRemote) selected.elementAt(x);
					if (x == 0)
					{
						lang = Ci.getUserInfo().getLangCode();
						// Saving is turned on only if at least one row is processed, so an empty
						// selection saves nothing.
						saveCollectionMembers = true;
					}
					try
					{
						// the target ci, grab its cinum
						cinum = Ci.getString("cinum");
						//------------------------------------------------------------------ 
						// Check to see if ci is decommissioned
						//------------------------------------------------------------------ 
						assertNotDecommissioned(Ci, cinum);
						//------------------------------------------------------------------ 
						// Check to see if ci already exists in collection
						//------------------------------------------------------------------ 
						assertNotAlreadyInCollection(existingMembers, cinum, selectedCollection, lang);
						// existingMembers is not updated with new additions, so duplicates within
						// one selection are not caught here.
						MboRemote colMember = collectionMembers.add();
						// set the collectionnum and cinum
						colMember.setValue("collectionnum", selectedCollection);
						colMember.setValue("cinum", cinum);
						addedCount++;
					}
					catch (MXException mxe)
					{
						// A failure on one CI becomes a warning and the loop moves on, so one bad
						// row does not stop the rest.
						clientSession.addWarning(mxe);
					}
				}
			}
		}
		else
		{
			//---------------------------------------------------------------- 
			// use all rows of the results
			//---------------------------------------------------------------- 
			try
			{
				x = 0;
				Ci = (CCICIRemote) this.app.getResultsBean().getMbo(x);
				if (Ci != null)
				{
					saveCollectionMembers = true;
					lang = Ci.getUserInfo().getLangCode();
				}
				// getMbo returns null past the last row, which ends the loop.
				while (Ci != null)
				{
					try
					{
						// the target ci, grab its cinum
						cinum = Ci.getString("cinum");
						//------------------------------------------------------------------ 
						// Check to see if ci is decommissioned
						//------------------------------------------------------------------ 
						assertNotDecommissioned(Ci, cinum);
						//------------------------------------------------------------------ 
						// Check to see if ci already exists in collection
						//------------------------------------------------------------------ 
						assertNotAlreadyInCollection(existingMembers, cinum, selectedCollection, lang);
						MboRemote colMember = collectionMembers.add();
						if (colMember != null)
						{
							// set the collectionnum and cinum
							colMember.setValue("collectionnum", selectedCollection);
							colMember.setValue("cinum", cinum);
							addedCount++;
						}
					}
					catch (MXException any)
					{
						clientSession.addWarning(any);
					}
					x++;
					Ci = (CCICIRemote) this.app.getResultsBean().getMbo(x);
				}
			}
			catch (MXException mxe)
			{
				// An error while fetching rows ends the walk; the members already added are still
				// saved below.
				clientSession.addWarning(mxe);
			}
		}
		// save the new data
		try
		{
			if (saveCollectionMembers)
			{
				collectionMembers.save();
			}
			// addedCount counts rows that were added, not rows that failed the checks.
			String[] params = {"" + addedCount, selectedCollection};
			if (BidiUtils.isBidiEnabled()) 
			{
				params[1] = BidiUtils.buildAndPush("collection", "collectionnum", selectedCollection, lang);
			}
			clientSession.showMessageBox("ccipmp", "cisAddedToCollection", params);
		}
		catch (MXException any)
		{
			clientSession.addWarning(any);
		}
		// Warnings are shown without aborting, before the bean is saved and the results table
		// refreshed.
		clientSession.handleMXWarnings(false);
		save();
		this.app.getResultsBean().refreshTable();
		PmCciLogHelper.debugExit(CLASS, "execute", "");
		return 1;
	}

}
