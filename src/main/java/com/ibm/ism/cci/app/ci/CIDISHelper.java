package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.tamit.app.common.DISHelper;
import psdi.tamit.app.common.DISInfo;
import psdi.util.MXException;

/**
 * CIDISHelper
 * 
 * This class extends the default DISHelper to provide
 * CIDIS customization.
 */
public class CIDISHelper extends DISHelper {

	private static final Class<CIDISHelper> CLASS = CIDISHelper.class;

	/**
	 * Returns the id of the CI, used in the save prompt.
	 */
	public String getIDString(MboRemote mbo) throws MXException,
			RemoteException {
		return mbo.getString("cinum");
	}

	/**
	 * Returns the id of the actual CI this object was promoted from, used in
	 * the promotion error message.
	 */
	public String getPromotedIDString(MboRemote mbo) throws MXException,
			RemoteException {

		return mbo.getString("actcinum");
	}

	/**
	 * Returns the property key for the promotion prompt message
	 */
	protected String getPromptMsgKey() {
		return "ciSavePrompt";
	}

	/**
	 * Returns the property key for the save error message
	 */
	protected String getErrorMsgKey() {
		return "ciSaveError";
	}

	/**
	 * Returns the property key for the promoted error message
	 */
	protected String getPromotionErrorMsgKey() {
		return "ciPromotionError";
	}

	/**
	 * Determines whether this MBO is an MBO for which the helper should
	 * generate the GUID.
	 */
	protected boolean isTheRightMBO(MboRemote mbo) throws RemoteException {

		return (mbo.isBasedOn("CI"));
	}

	/**
	 * Returns the where clause selecting the CIs other than this one.
	 */
	protected String getDuplicateWhere(MboRemote mbo) throws MXException,
			RemoteException {
		// Excludes only this CI by cinum; with cinum "A" this selects every CI whose cinum is not
		// "A".
		String where = "cinum<>:1";
		SqlFormat sf = new SqlFormat(where);
		sf.setObject(1, "ci", "cinum", mbo.getString("cinum"));
		return sf.format();
	}

	/**
	 * Implementation delegates to super class but checks for the special case
	 * of a VIRTUALIZES relationship whose target CI is to be reconciled.
	 */
	public void generateDISGUID(MboRemote mbo, DISInfo disInfo)
			throws RemoteException, MXException {

		final String METHOD = "generateDISGUID";

		if (PmCciLogHelper.isDebugEnabled())
			PmCciLogHelper.debugEntry(CLASS, METHOD, String.valueOf(mbo));

		if (PmCciLogHelper.isDebugEnabled())
			PmCciLogHelper
					.debugNote(
							CLASS,
							METHOD,
							"Delegating to DISHelper.generateDISGUID() for the passed in mbo:"
									+ String.valueOf(mbo));
		// Captured before delegating so the regenerated value can be compared afterwards;
		// super.generateDISGUID may overwrite ccidisguid.
		String oldGuid = mbo.getString("ccidisguid");

		super.generateDISGUID(mbo, disInfo);

		String newGuid = mbo.getString("ccidisguid");

		// the guid can change even though the CIRELATION list is intact,
		// so compare the guid before and after the regeneration
		boolean guidChanged = true;
		// Null on both sides counts as unchanged; null against a value counts as changed, and two
		// values are compared with equals.
		if (oldGuid == null && newGuid == null) {
			guidChanged = false;
		} else if (oldGuid != null && newGuid == null) {
			guidChanged = true;
		} else if (oldGuid == null && newGuid != null) {
			guidChanged = true;
		} else if (oldGuid != null && newGuid != null) {
			if (oldGuid.equals(newGuid)) {
				guidChanged = false;
			} else {
				guidChanged = true;
			}

		}

		if (PmCciLogHelper.isDebugEnabled())
			PmCciLogHelper
					.debugNote(CLASS, METHOD,
							"Comparing ccidisguid before:" + oldGuid
									+ " after:" + newGuid + " guidChanged:"
									+ guidChanged);

		// now check linked target CIs
		List<MboRemote> needToReconcileList = new ArrayList<MboRemote>();

		String thisCINum = mbo.getString("cinum");
		if (thisCINum != null) {
			MboSetRemote msr = mbo.getMboSet("RELATEDCI");

			// only check when a CIRELATION has changed or the guid changed
			if (msr.toBeSaved() || guidChanged) {
				MboSetEnumeration e = new MboSetEnumeration(msr);
				while (e.hasMoreElements()) {
					MboRemote cirelation = (MboRemote) e.nextElement();

					String sourceCINum = cirelation.getString("sourceci");
					String targetCINum = cirelation.getString("targetci");
					String parentCINum = cirelation.getString("parentci");
					String relationNum = cirelation
							.getString("relationnum");

					if (PmCciLogHelper.isDebugEnabled())
						PmCciLogHelper.debugNote(CLASS, METHOD,
								"Checking CIRELATION targetci:"
										+ targetCINum + " sourceci:"
										+ sourceCINum + " relationnum:"
										+ relationNum + " parentci:"
										+ parentCINum + " toBeAdded:"
										+ cirelation.toBeAdded()
										+ " toBeDeleted:"
										+ cirelation.toBeDeleted());

					// Only VIRTUALIZES relations where this CI is the source qualify, and only
					// when the relation is being added or deleted or the guid changed.
					if ((cirelation.toBeAdded() || cirelation
							.toBeDeleted() || guidChanged)
							&& ("RELATION.VIRTUALIZES"
									.equals(relationNum)) // VIRTUALIZES
															// only
							&& (thisCINum.equals(sourceCINum))) {

						// Only the first CI of the TARGETCI set is used; an empty set yields null
						// and the relation is skipped.
						MboRemote targetCI = cirelation
								.getMboSet("TARGETCI").getMbo(0);
						if (targetCI != null) {
							needToReconcileList.add(targetCI);

							if (PmCciLogHelper.isDebugEnabled())
								PmCciLogHelper.debugNote(CLASS, METHOD,
										"Adding targetCI:" + targetCINum
												+ " to list to be reconciled.");
						}
					}
				}
			}
		}

		// now do each target cirelation for the source CI
		if (needToReconcileList.size() > 0) {

			// force generation of a DISGUID so we don't simply skip it
			boolean oldForceGen = disInfo.isForceGen();

			// Force generation so the target CIs are regenerated even when the helper would
			// otherwise skip them.
			try {
				disInfo.setForceGen(true);

				Iterator j = needToReconcileList.iterator();
				while (j.hasNext()) {
					MboRemote aTargetCI = (MboRemote) j.next();

					if (PmCciLogHelper.isDebugEnabled())
						PmCciLogHelper
								.debugNote(
										CLASS,
										METHOD,
										"Delegating to DISHelper.generateDISGUID() for the targetCI:"
												+ String.valueOf(aTargetCI));

					// an error on one target CI is logged and the remaining targets are still
					// done; it is not passed on, as the caller's save takes a duplicate question
					// or error for the CI being saved
					try {
						super.generateDISGUID(aTargetCI, disInfo);
					} catch (Throwable t) {
						PmCciLogHelper.logException(CLASS, METHOD, t);
					}
				}
			} finally {
				// Restores the caller's setting even after an error, because disInfo is shared
				// with the caller.
				disInfo.setForceGen(oldForceGen);
			}
		}
		if (PmCciLogHelper.isDebugEnabled())
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Checks if the relations of this mbo have changed
	 */
	protected boolean relationChanged(MboRemote mbo) throws MXException,
			RemoteException {

		final String METHOD = "relationChanged";

		if (PmCciLogHelper.isDebugEnabled())
			PmCciLogHelper.debugEntry(CLASS, METHOD, String.valueOf(mbo));

		// True when any relation in RELATEDCI is pending save, such as an add, delete or edit.
		boolean answer = mbo.getMboSet("RELATEDCI").toBeSaved();

		if (PmCciLogHelper.isDebugEnabled())
			PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));

		return answer;
	}

	/**
	 * Determines whether this CI has been linked to an actual CI.
	 */
	public boolean isLinked(MboRemote mbo) throws MXException, RemoteException {

		// A CI counts as linked only if actcinum is set, the ACTUALCI relationship finds a record,
		// and that actcinum is not in ccideletedactci.
		if (mbo.isNull("actcinum")) {
			return false; // not linked
		}

		// check ACTUALCI relationship
		MboSetRemote mbos = mbo.getMboSet("ACTUALCI");

		if (mbos.getMbo(0) == null) {
			return false; // not linked
		}

		// check to see if this is in the deleted list of actual CIs
		MboSetRemote acis = MXServer.getMXServer().getMboSet(
				"ccideletedactci", mbo.getUserInfo());
		SqlFormat sf = new SqlFormat("actcinum=:1");
		sf.setObject(1, "ccideletedactci", "actcinum",
				mbo.getString("actcinum"));

		try {
			acis.setWhere(sf.format());

			// Any matching row in the deleted list counts, so a deleted actual CI unlinks every CI
			// that points to it.
			if (acis.getMbo(0) != null) {
				// it is in deleted list, so we treat as not linked
				return false;
			}
		} finally {
			acis.close();
		}

		return true; // linked
	}
}
