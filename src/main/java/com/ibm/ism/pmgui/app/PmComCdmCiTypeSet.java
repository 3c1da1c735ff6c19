/*
 * Holds CI types and, after each save, gives topology icons to classifications while none has one
 * yet. After the inherited save, it checks whether any CLASSSTRUCTURE row already has
 * pmcomtopoimg; if one does, it stops there. Otherwise it walks each classification with no image
 * that has a DISCLASSIFICATION or is used with CI or ACTCI, reloads it in its own set, lets
 * PmComClassStructure choose the icon and saves that set.
 */
package com.ibm.ism.pmgui.app;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;

import psdi.app.citype.CdmCiTypeSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * CDM CI type set that, after saving, assigns topology icons to the
 * classifications when none have been set yet.
 */
public class PmComCdmCiTypeSet extends CdmCiTypeSet implements
		PmComCdmCiTypeSetRemote {

	private static final long serialVersionUID = -1904715268267451975L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";
	private static final Class CLAZZ = PmComCdmCiTypeSet.class;

	public PmComCdmCiTypeSet(final MboServerInterface ms)
			throws RemoteException, MXException {
		super(ms);
	}

	/**
	 * Makes this set build PmComCdmCiType records, so each row gets that class's logged save.
	 */
	@Override
	protected Mbo getMboInstance(final MboSet ms) throws MXException,
			RemoteException {

		return new PmComCdmCiType(ms);
	}

	@Override
	public void save() throws MXException, RemoteException {

		final String METHOD = "save";
		PmUiwidgetsLogHelper.debugEntry(CLAZZ, METHOD, "Entering save");
		// A failure in the inherited save throws before any classification is read or changed.
		super.save();

		MboSetRemote classStructureMboSet = null;
		if (!isEmpty()) {
			final MboRemote mbo = getMbo(0);

			// check whether any classification has a topology image
			classStructureMboSet = MXServer.getMXServer().getMboSet(
					"CLASSSTRUCTURE", mbo.getUserInfo());
			// A single classification with an image counts as already seeded, so the loop below
			// runs only while the whole table has none.
			classStructureMboSet.setWhere("pmcomtopoimg is not null");

			if (!classStructureMboSet.isEmpty()) {
				PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
						"Some of the topology images have been loaded");
				// close the classStructureMboSet if it isn't used.
				classStructureMboSet.close();
			} else {
				// get the classifications
				PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
						"No topology images have been set");

				// close the classStructureMboSet previous to reusing it.
				classStructureMboSet.close();

				classStructureMboSet = MXServer.getMXServer().getMboSet(
						"CLASSSTRUCTURE",
						MXServer.getMXServer().getSystemUserInfo());

				// this set is only read; changes go through a separate set
				classStructureMboSet.setFlag(39L, true);

				// Selects classifications still lacking an image that either have a
				// DISCLASSIFICATION or have a CLASSUSEWITH row for ACTCI or CI; the loop tests
				// these conditions again on the reloaded row.
				classStructureMboSet
						.setWhere("pmcomtopoimg is null and ( (disclassification is not null) or (exists (select 1 from classusewith where classusewith.objectname in ('ACTCI','CI') and classstructureid=classstructure.classstructureid)))");

				PmUiwidgetsLogHelper.debugNote(CLAZZ, METHOD,
						"count of classifications: "
								+ classStructureMboSet.count());
				PmComClassStructure classStructureMbo = null;

				final MboSetEnumeration e = new MboSetEnumeration(
						classStructureMboSet);
				try {
				while (e.hasMoreElements()) {

					classStructureMbo = (PmComClassStructure) e.nextMbo();

					PmUiwidgetsLogHelper
							.debugNote(
									CLAZZ,
									METHOD,
									"getClassificationId: "
											+ classStructureMbo
													.getString("CLASSIFICATIONID"));

					// Each classification is changed and saved through its own one-row set, which
					// the finally block closes whether or not that save succeeds.
					final MboSetRemote singleClassStructureMboSet = MXServer
							.getMXServer().getMboSet(
									"CLASSSTRUCTURE",
									MXServer.getMXServer().getSystemUserInfo());
					try {

					// create single class structure mboset for alteration and
					// addition
					// of topology map icon and save these changes.
					SqlFormat sqlf = new SqlFormat(mbo.getUserInfo(),
							"classstructureid=:1");

					sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID",
							classStructureMbo.getString("CLASSSTRUCTUREID"));

					singleClassStructureMboSet.setWhere(sqlf.format());

					final PmComClassStructure aClassStructure = (PmComClassStructure) singleClassStructureMboSet
							.getMbo(0);

					final String disClassification = aClassStructure
							.getString("DISCLASSIFICATION");

					// calculate boolean for readability
					final boolean hasDisClassification = !(disClassification == null || disClassification
							.equals(""));

					// An empty DISCLASSIFICATION counts as missing; for example, a row with
					// DISCLASSIFICATION '' and no CI or ACTCI use gets no icon, yet its set is
					// still saved.
					if (hasDisClassification || aClassStructure.isCIorActCI()) {

						aClassStructure.setIconOnSave();

					}

					singleClassStructureMboSet.save();
					} finally {
						singleClassStructureMboSet.close();
					}

				}
				} finally {
					// Closing in finally releases the outer read-only set even when one
					// classification's save throws, which also ends the loop.
					classStructureMboSet.close();
				}

			}
		}
	}
}
