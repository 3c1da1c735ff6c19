/*
 * Extends the classification record so that saving it can assign a topology icon. After the
 * inherited save, isCIorActCI looks for CLASSUSEWITH rows naming CI or ACTCI, first in the
 * database and then in the record's related set. When one is found, setIconOnSave fills an empty
 * pmcomtopoimg from the PMCOMCLASSTOPOMAP entry whose classification id is the longest substring
 * of this one, and copies that entry's showintopo. PmComCdmCiTypeSet also calls setIconOnSave
 * directly.
 */
package com.ibm.ism.pmgui.app;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Classification that sets its topology icon on save when it is used with
 * CIs or actual CIs.
 */
public class PmComClassStructure extends ClassStructure implements
		PmComClassStructureRemote {

	private static final long serialVersionUID = -952953348716070633L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
	private static final Class CLAZZ = PmComClassStructure.class;

	public PmComClassStructure(final MboSet ms) throws MXException,
			RemoteException {
		super(ms);

		final String METHOD = "PmComClassStructure";
		PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
				"Entering PmComClassStructure");

	}

	/**
	 * returns true if this classification is related to a ci or an actci.
	 */
	public boolean isCIorActCI() throws RemoteException, MXException {

		final String METHOD = "isCIorActCI";
		PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD, "");

		boolean foundUseWith = false;
		final MXServer server = MXServer.getMXServer();

		// The database query runs first; the record's related CLASSUSEWITH rows are scanned only
		// when it matches no row, and a hit on either path makes the result true.
		final MboSetRemote classUseWithSet = server.getMboSet("CLASSUSEWITH",
				server.getSystemUserInfo());
		final SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(),
				"objectname in (:1,:2) and classstructureid = :3");

		formatter.setObject(1, "CLASSUSEWITH", "objectname", "ci");
		formatter.setObject(2, "CLASSUSEWITH", "objectname", "actci");
		formatter.setObject(3, "CLASSUSEWITH", "classstructureid",
				this.getString("classstructureid"));

		classUseWithSet.setWhere(formatter.format());
		PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD, "classUseWithSet.count()="
				+ classUseWithSet.count());

		// With zero matching rows, the related set's objectName values are compared to CI and
		// ACTCI ignoring case, and the first hit breaks the loop.
		if (classUseWithSet.count() == 0) {
			PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
					"Did not find classusewith records from database query: Check memory");
			final MboSetRemote memClassUseWithSet = this
					.getMboSet("CLASSUSEWITH");
			final int count = memClassUseWithSet.count();
			PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
					"memClassUseWithSet.count()" + memClassUseWithSet.count());
			for (int i = 0; i < count; i++) {
				final MboRemote memClassUseWith = memClassUseWithSet.getMbo(i);
				final String object = memClassUseWith.getString("objectName");

				PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD, "Object name="
						+ object);
				if (object.equalsIgnoreCase("CI")
						|| object.equalsIgnoreCase("ACTCI")) {
					PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
							"Found classusewith from memory");
					foundUseWith = true;
					break;
				}
			}

		} else {
			PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
					"Found classusewith records from database query");
			foundUseWith = true;
		}

		// The queried set is closed on both the found and the not-found path before the result is
		// returned.
		classUseWithSet.close();

		PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD, "foundUseWith: "
				+ foundUseWith);

		return foundUseWith;

	}

	/**
	 * Saves and sets the topology icon if the classification is used with
	 * CIs or actual CIs.
	 */
	@Override
	protected void save() throws MXException, RemoteException {
		final String METHOD = "save";
		PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
				"Entering PmComClassStructure.save");
		// The icon check runs after the inherited save and only when isCIorActCI returns true;
		// setIconOnSave then leaves an icon that is already set.
		super.save();

		final boolean foundUseWith = isCIorActCI();

		if (foundUseWith) {
			setIconOnSave();
		} else {
			PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
					"Did not find classusewith match both in database and memory");
		}
	}

	/**
	 * sets the icon for the current classification
	 */
	protected void setIconOnSave() throws MXException, RemoteException {

		final String METHOD = "setIconOnSave";
		PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
				"Entering PmComClassStructure.setIconOnSave");
		// A non-empty pmcomtopoimg is never overwritten, so the map is read only for
		// classifications without an icon.
		String icon = getString("pmcomtopoimg");
		PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD, "icon=" + icon);
		if (!(icon == null || "".equals(icon))) {
			PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD,
					"Icon is already set: Dont do anything ");
		} else {

			MboRemote bestMatch = null;

			// get the topology map entries
			MboSetRemote pmcomClassTopoMapSet = null;
			try {
				// The map set is read under this record's user info and is closed in the finally
				// block, including on the early return below.
				pmcomClassTopoMapSet = MXServer.getMXServer().getMboSet(
						"PMCOMCLASSTOPOMAP", this.getUserInfo());

				final int classSetTotal = pmcomClassTopoMapSet.count();
				PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD, "size="
						+ classSetTotal);

				// the longest map classification id contained in ours wins
				for (int j = 0; j < classSetTotal; j++) {
					final MboRemote pmcomClassTopoMap = pmcomClassTopoMapSet
							.getMbo(j);
					PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
							"classificationid="
									+ pmcomClassTopoMap
											.getString("classificationid"));
					PmUiwidgetsLogHelper
							.debugNote(CLAZZ, METHOD,
									"classStruct.getString(classificationid)="
											+ this.getString("classificationid"));

					final String classificationId = this
							.getString("classificationid");
					final String iconClassificationId = pmcomClassTopoMap
							.getString("classificationid");

					// An empty ID on this record ends the whole search without setting an icon; a map
					// entry with an empty ID is skipped. The finally block still closes the set.
					if ("".equals(classificationId) || classificationId == null) {
						return;

					}
					if ("".equals(iconClassificationId) || iconClassificationId == null) {
						continue;
					}

					// Matching is by substring, not prefix, and a longer id must be strictly
					// longer to win, so among equal lengths the first entry read is kept. Example:
					// for this id 'CI.ROUTER.CORE', the entries 'ROUTER' (6 chars) and 'CI.ROUTER'
					// (9 chars) both match, and 'CI.ROUTER' is chosen in either reading order.
					if (classificationId.contains(iconClassificationId)) {
						PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
								"classificationId.contains(iconClassificationId)");
						if (bestMatch != null) {
							if (iconClassificationId.length() > bestMatch
									.getString("classificationid").length()) {
								PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
										"iconClassificationId.length() is longer");
								bestMatch = pmcomClassTopoMap;
							}
						} else {
							PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
									"bestMatch is null");
							bestMatch = pmcomClassTopoMap;
						}
						PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
								"bestMatch is now="
										+ bestMatch
												.getString("classificationid"));
					}
				}

				// set the found icons to the class structure
				if (bestMatch != null) {

					PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
							"Found classification id");
					// With no matching entry, including when PMCOMCLASSTOPOMAP is empty, neither
					// pmcomtopoimg nor showintopo changes; a match copies the entry's name as the
					// icon.
					this.setValue("pmcomtopoimg",
							bestMatch.getString("name"), 11L);
					PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
							"SHOWINTOPO="
									+ bestMatch.getString("showintopo"));
					// showintopo becomes true only when the entry's value is Y in either case; any
					// other text, for example 'N' or 'yes', sets it false.
					if (bestMatch.getString("showintopo").equalsIgnoreCase("Y")) {
						this.setValue("showintopo", true, 11L);
					} else {
						this.setValue("showintopo", false, 11L);
					}
				}
			} finally {
				// The null check covers getMboSet throwing before the variable is assigned.
				if (pmcomClassTopoMapSet != null) {
					if (PmUiwidgetsLogHelper.isDebugEnabled()) {
						PmUiwidgetsLogHelper
								.debugNote(CLAZZ, METHOD,
										"closing pmcomClassTopoMapSet");
					}
					pmcomClassTopoMapSet.close();
				}
			}
		}
		PmUiwidgetsLogHelper.debugExit(CLAZZ, METHOD,
				"Exit PmComClassStructure.setIconOnSave");
	}

}
