/*
 * Models an actual CI record that keeps its cinum field in step with the CI record linked to it,
 * cascades deletes and undeletes to its dependent sets, and promotes itself to an authorized CI or
 * updates that CI. Promotion and update build a CCITraversalCache, a CCIPromotionTraversableScope
 * and a CCIPromotionTraversalAction over the same synchronization options, cache and in-process
 * set, then walk this record and its related actual CIs. The walk uses TraversalManager or the
 * breadth-first loop in performUpdateActions. Traversal errors are not thrown but added as
 * warnings on this record's set, and the action's results become the returned list. Helpers copy
 * specification attributes, copy or remove customer associations, and check classifications
 * against a customer.
 */
package com.ibm.ism.cci.app.actualci;

import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.app.ci.CCICISetRemote;
import com.ibm.ism.cci.app.ci.CIDISHelper;
import com.ibm.ism.cci.app.namerules.CCILinkCICache;
import com.ibm.ism.cci.app.namerules.CCILinkResults;
import com.ibm.ism.cci.app.namerules.CCINmrLinkUtil;
import com.ibm.ism.cci.migration.CIClassifHelper;
import com.ibm.ism.cci.util.CCIPromotionTraversableScope;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.TraversalManager;
import com.ibm.ism.pmcom.traversal.TraversalState;
import com.ibm.tivoli.namereconciliation.guid.Guid;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import psdi.app.actualci.ActCI;
import psdi.app.actualci.ActCISpec;
import psdi.app.actualci.ActCISpecSetRemote;
import psdi.app.actualci.CITemplateSetRemote;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.ci.CISpec;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCommonCustAssocMboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.CCILinker;
import psdi.tamit.app.common.DISHelper;
import psdi.tamit.app.common.DISService;
import psdi.util.BidiUtils;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Actual CI business object: adds CI linkage, cascading deletes, promotion and customer handling
 * on top of the base ActCI behaviour.
 */
public class CCIActCI extends ActCI implements CCIActCIRemote, CCICIConstants {

	private static final long serialVersionUID = 1658025718740973998L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Passed as the source class to every PmCciLogHelper call in this class.
	 */
	private static final Class<CCIActCI> CLASS = CCIActCI.class; // to pass to
																// the log files;

	public CCIActCI(MboSet actciset) throws RemoteException {
		super(actciset);
	}

	/**
	 * Fills the cinum field from the linked CI and copies changedate into lastmodifieddate, both
	 * without access checks. A RemoteException from either step is logged and swallowed rather
	 * than rethrown; an MXException still propagates to the caller.
	 */
	public void init() throws MXException {
		final String METHOD = "init";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		try {

			// Populate CINUM if CI exists for this Actual CI.
			// The CINUM field allows the application to search for the
			// associated CI without using
			// a subquery.
			setCINum();

			// Carry the change date over as the last modified date
			if (!isNull("changedate"))
				setValue("lastmodifieddate", getDate("changedate"), MboConstants.NOACCESSCHECK);
		} catch (RemoteException e) {
			PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
			PmCciLogHelper.logException(CLASS, METHOD, e);
		}
	}

	/**
	 * True when findCIForActCI finds at least one CI through this record's CI relationship. The
	 * lookup runs as a separate query on each call, so the answer reflects the database rather
	 * than a cached child set.
	 */
	public boolean isLinkedToCI() throws MXException, RemoteException {
		MboSetRemote msr = findCIForActCI(this);
		if (!msr.isEmpty()) {
			return true;
		}

		return false;
	}

	/**
	 * Marks this record deleted first, then deletes every row of the RELATEDACTCI, ACTCISPEC,
	 * OMPCIRLN, BOOKMARK and PLUSPCUSTASSOC sets. Any set that is null or empty is skipped. The
	 * dependent deletes use NOACCESSCHECK, so they do not depend on the caller's rights on those
	 * sets.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "delete";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		super.delete(accessModifier);
		MboSetRemote mboset = this.getMboSet("RELATEDACTCI");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting Actual CI relationships");
			mboset.deleteAll(MboConstants.NOACCESSCHECK);
		}

		mboset = this.getMboSet("ACTCISPEC");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting classification attributes");
			mboset.deleteAll(MboConstants.NOACCESSCHECK);
		}

		mboset = this.getMboSet("OMPCIRLN");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting OMP relationships");
			mboset.deleteAll(MboConstants.NOACCESSCHECK);
		}

		mboset = this.getMboSet("BOOKMARK");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting bookmarks");
			mboset.deleteAll(MboConstants.NOACCESSCHECK);
		}

		mboset = this.getMboSet("PLUSPCUSTASSOC");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting customer relationships");
			mboset.deleteAll(MboConstants.NOACCESSCHECK);
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Same cascade as delete, except that relationship rows are removed selectively against
	 * actCISet, the caller's set of actual CIs. A relationship where this record is the source is
	 * kept when its target is found in actCISet. It is deleted when this record is its target,
	 * when the other end cannot be resolved, or when the other end is not in actCISet.
	 */
	public void customDelete(long accessModifier, CCIActCISetRemote actCISet) throws MXException, RemoteException {
		final String METHOD = "customDelete";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		super.delete(accessModifier);

		MboSetRemote mboset = this.getMboSet("RELATEDACTCI");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting Actual CI relationships");
			MboRemote mbo;
			// getMbo returns null one past the last row, which ends the loop; there is no separate
			// count.
			for (int i = 0; (mbo = mboset.getMbo(i)) != null; i++) {

				CCIActCI childActCI = null;
				boolean targetActCI = true;

				// When sourceci is not this record, this record is the target, so the other end is
				// read through SOURCEACTCI and targetActCI stays true. Otherwise this record is
				// the source, the other end comes from TARGETACTCI, and targetActCI becomes false.
				if (!mbo.getString("sourceci").equals(this.getString("actcinum"))) {
					childActCI = (CCIActCI) mbo.getMboSet("SOURCEACTCI").getMbo(0);
				} else {
					childActCI = (CCIActCI) mbo.getMboSet("TARGETACTCI").getMbo(0);
					targetActCI = false;
				}

				// restrict the set to the related Actual CI
				if (childActCI != null) {
					// The caller's set is re-queried in place with the other end's actcinum, so
					// after the loop actCISet keeps the where clause of the last related actual CI
					// that was resolved.
					SqlFormat sqlf = new SqlFormat(this.getUserInfo(), "actcinum=:1");
					sqlf.setObject(1, "ACTCI", "actcinum", childActCI.getString("actcinum"));
					actCISet.setWhere(sqlf.format());
				}

				// The childActCI null test comes first, so isEmpty is never evaluated against a
				// where clause left over from an earlier row. Rows already marked for deletion are
				// not deleted twice.
				if (!mbo.toBeDeleted() && (childActCI == null || actCISet.isEmpty() || targetActCI)) {
					mbo.delete(MboConstants.NOACCESSCHECK);
				}
			}
		}

		mboset = this.getMboSet("ACTCISPEC");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting classification attributes");
			mboset.deleteAll(MboConstants.NOACCESSCHECK);
		}

		mboset = this.getMboSet("OMPCIRLN");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting OMP relationships");
			mboset.deleteAll(MboConstants.NOACCESSCHECK);
		}

		mboset = this.getMboSet("BOOKMARK");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting bookmarks");
			mboset.deleteAll(MboConstants.NOACCESSCHECK);
		}

		mboset = this.getMboSet("PLUSPCUSTASSOC");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting customer relationships");
			mboset.deleteAll(MboConstants.NOACCESSCHECK);
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Reverses delete on this record and on the RELATEDACTCI, ACTCISPEC, OMPCIRLN and
	 * PLUSPCUSTASSOC sets. The BOOKMARK rows removed by delete are not restored here.
	 */
	public void undelete(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "undelete";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		super.undelete();
		MboSetRemote mboset = this.getMboSet("RELATEDACTCI");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Un-Deleting Actual CI relationships");
			mboset.undeleteAll();
		}

		mboset = this.getMboSet("ACTCISPEC");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Un-Deleting classification attributes");
			mboset.undeleteAll();
		}

		mboset = this.getMboSet("OMPCIRLN");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Un-Deleting OMP relationships");
			mboset.undeleteAll();
		}

		mboset = this.getMboSet("PLUSPCUSTASSOC");

		if (mboset != null && !mboset.isEmpty()) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "Un-Deleting customer associations");
			mboset.undeleteAll();
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Always returns false; use createAuthorizedCI instead.
	 * 
	 * @return false
	 * @throws RemoteException
	 *             , MXException
	 */
	public boolean isDualClassPromotionEnabled() throws MXException, RemoteException {
		return false;
	}

	/**
	 * Shortest promotion entry point: runs without the name-rule check for an existing CI and with
	 * allowDupDISGuids false.
	 */
	public ArrayList<CCIPromotionResults> createAuthorizedCI(String authCIClassID, String authTopCIClassId,
			boolean copyAttributes, boolean updateExistingCI) throws RemoteException, MXException {
		return createAuthorizedCI(authCIClassID, authTopCIClassId, copyAttributes, false, updateExistingCI, false);
	}

	/**
	 * Keeps the five-argument signature working by passing allowDupDISGuids as false.
	 */
	@Deprecated
	public ArrayList<CCIPromotionResults> createAuthorizedCI(String authCIClassID, String authTopCIClassId,
			boolean copyAttributes, boolean checkForExistingCI, boolean updateExistingCI) throws RemoteException,
			MXException {

		return createAuthorizedCI(authCIClassID, authTopCIClassId, copyAttributes, checkForExistingCI,
				updateExistingCI, false);
	}

	/**
	 * Promotes this actual CI under authTopCIClassId and returns one result per promoted or linked
	 * actual CI. It returns null when the classification is not allowed for the primary customer.
	 * An unlinked record is first linked by GUID, then by key, then optionally by name rules.
	 * After that the traversal runs and any link found is merged into the results. GUID conflicts
	 * and class mismatches are thrown as MXApplicationException; traversal errors become warnings
	 * instead.
	 */
	public ArrayList<CCIPromotionResults> createAuthorizedCI(String authCIClassID, String authTopCIClassId,
			boolean copyAttributes, boolean checkForExistingCI, boolean updateExistingCI, boolean allowDupDISGuids)
			throws RemoteException, MXException {
		final String METHOD = "createAuthorizedCI";
		boolean debug = PmCciLogHelper.isDebugEnabled();

		if (debug)
			PmCciLogHelper.debugEntry(CLASS, METHOD, "authCIClassID=" + authCIClassID + ",authTopCIClassId="
					+ authTopCIClassId + ",copyAttributes=" + copyAttributes + ",checkForExistingCI="
					+ checkForExistingCI + ",updateExistingCI=" + updateExistingCI);

		ArrayList<CCIPromotionResults> results = null;
		ConcurrentHashMap<String, CCILinkResults> linkResults = null;

		// first, see if there is already a CI linked to this ActCI
		CCILinker.LinkResult guidLinkResult = null;
		String guidLinkedCINum = null;
		String actcinum = this.getString("actcinum");

		// Options start at flags 8 and 16 (value 24). For example, copyAttributes true and
		// updateExistingCI true give 24 | 0x20 | 1 | 2 | 4 = 63, and 0x10000000 is added on top
		// only when DISHelper allows the promotion.
		long synchronizationOptions = 24L;
		if (copyAttributes)
			synchronizationOptions = synchronizationOptions | 0x20L;
		if (updateExistingCI) {
			synchronizationOptions = synchronizationOptions | 1L | 2L | 4L;
		}

		if (DISHelper.isPromotionAllow(allowDupDISGuids))
			synchronizationOptions = synchronizationOptions | 0x10000000L;

		// synchronized set of relationships already in process
		final Set<String> inProcessSet = Collections.synchronizedSet(new HashSet<String>());

		// inProcessSet is shared with the promotion action, and its synchronized wrapper makes
		// each single add or lookup thread-safe. The one cache built for the top class is handed
		// to both the scope and the action so they work from the same class data.
		CCITraversalCache tc = CCITraversalCache.generateCache(authTopCIClassId, 3L);
		CCIPromotionTraversableScope pts = new CCIPromotionTraversableScope(true, synchronizationOptions, tc);
		boolean isClassAppropriateForCustomer = true;
		// Evaluated once here; the GUID branch below sets it to true after writing this record's
		// actcinum onto an existing CI, which then skips the key-based linking.
		boolean isLinkedToCI = this.isLinkedToCI();

		// Unlinked Actual CIs may only be promoted to classifications allowed
		// for the primary customer
		if (!isLinkedToCI) {
			// Only an unlinked record is checked against its primary customer; a record that
			// already has a CI is promoted without this check.
			isClassAppropriateForCustomer = pts.isClassificationAllowed(this, this, authTopCIClassId, getUserInfo());
		}

		if (isClassAppropriateForCustomer) {
			if (!isLinkedToCI) {
				boolean newActCIGUID = false;
				//
				// Attempt to link Actual CI before we promote based on
				// ccidisguid value
				//

				String actciDisGuid = this.getString("ccidisguid");

				// If ActCI does not already have a GUID value
				// attempt to generate one via the registerByMbo method.
				if (actciDisGuid == null || actciDisGuid.trim().length() == 0) {
					// With a blank ccidisguid, a GUID is registered through the DIS service.
					// newActCIGUID becomes true even if registration returns null, in which case
					// the GUID lookup below is skipped.
					DISService dis = DISService.getDISService(this.getUserInfo());
					Guid guid = dis.registerByMbo(this, false);

					if (guid != null)
						actciDisGuid = guid.toString();

					newActCIGUID = true;
				}

				// The CI with the same GUID is looked up in a standalone set, and only its first
				// match is used.
				if (actciDisGuid != null && actciDisGuid.trim().length() > 0) {
					MboSetRemote guidCIs = MXServer.getMXServer().getMboSet("CI", this.getUserInfo());
					SqlFormat sf = new SqlFormat("ccidisguid=:1");
					sf.setObject(1, "ci", "ccidisguid", actciDisGuid);
					guidCIs.setWhere(sf.format());

					MboRemote guidCI = guidCIs.getMbo(0);

					if (guidCI != null) {
						CIDISHelper disHelper = new CIDISHelper();

						// A GUID the record already had, found on a CI that the helper reports as
						// linked, stops promotion with ciPromotionLinkError. With a freshly
						// registered GUID this check is skipped.
						if (!newActCIGUID && disHelper.isLinked(guidCI)) {

							String actciStr = disHelper.getPromotedIDString(this);
							String ciStr = disHelper.getIDString(guidCI);
							Object[] params = new Object[] { actciStr, ciStr };

							// Bidi wrapping only changes the message parameters; if it fails, the
							// error is logged and the unwrapped strings go into the exception.
							if (BidiUtils.isBidiEnabled()) {
								try {
									params[0] = BidiUtils.buildAndPush("", "", (String) params[0],
											this.getUserInfo().getLangCode());
									params[1] = BidiUtils.buildAndPush("", "", (String) params[1],
											this.getUserInfo().getLangCode());
								} catch (RemoteException e) {
									PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
									PmCciLogHelper.logException(CLASS, METHOD, e);
									e.printStackTrace();
								}
							}
							PmCciLogHelper.debugExit(CLASS, METHOD, "");
							throw new MXApplicationException("ccidisguids", "ciPromotionLinkError", params);
						}

						// Make sure that the destination classification allows
						// this ActCI
						CCILinkCICache cache = new CCILinkCICache(
								guidCI.getString("classstructureid"), new ArrayList<MXException>());
						// The cache built from the GUID CI's classification lists the actual CI
						// classifications that may link to it. When this record's classstructureid
						// is not in that list, promotion stops with ciPromotionLinkClassError, or
						// with ciPromotionLinkClassError2 when the GUID was just registered.
						List<String> compatibleActCIClasses = cache
								.getClassStructuresToLink();

						if (!compatibleActCIClasses.contains(this
								.getString("classstructureid"))) {
							String actciStr = disHelper.getPromotedIDString(this);
							String ciStr = disHelper.getIDString(guidCI);
							String ciClassificationId = cache.getClassificationid();
							String actciClassificationId = CIClassifHelper
									.getClassificationId(
											this.getString("classstructureid"),
											this.getUserInfo());
							Object[] params = new Object[] { actciStr, ciStr,
									actciClassificationId, ciClassificationId };

							if (BidiUtils.isBidiEnabled()) {
								try {
									params[0] = BidiUtils.buildAndPush("","", (String) params[0],this.getUserInfo().getLangCode());
									params[1] = BidiUtils.buildAndPush("","", (String) params[1],this.getUserInfo().getLangCode());
									params[2] = BidiUtils.buildAndPush("","", (String) params[2],this.getUserInfo().getLangCode());
									params[3] = BidiUtils.buildAndPush("","", (String) params[3],this.getUserInfo().getLangCode());
								} catch (RemoteException e) {
									PmCciLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
									PmCciLogHelper.logException(CLASS, METHOD, e);
									e.printStackTrace();
								}
							}
							PmCciLogHelper.debugExit(CLASS, METHOD, "");
							if (!newActCIGUID) {
								throw new MXApplicationException("ccidisguids","ciPromotionLinkClassError",	params);
							} else {
								throw new MXApplicationException("ccidisguids","ciPromotionLinkClassError2",params);
							}
						}

						// Only a GUID that already existed links here: this record's actcinum is
						// written onto the CI and saved at once. guidLinkedCINum then carries that
						// cinum into the results.
						if (!newActCIGUID) {
							guidCI.setValue("actcinum", this.getString("actcinum"));
							guidCIs.save();
							isLinkedToCI = true;
							guidLinkedCINum = guidCI.getString("cinum");
						}

					}
				}
				if(!isLinkedToCI){

					// Key-based linking saves any link it finds. A null result for this actcinum
					// is treated as already linked, and only logged in debug mode.
					CCILinker guidLinker = new CCILinker(this.getUserInfo());
					guidLinker.setSaveLinks(true);
					guidLinker.findCIsForActualCIsByKey(actcinum);
					// Store the LinkResult
					guidLinkResult = guidLinker.getResultByActCI(actcinum);
					if (guidLinkResult != null){
						guidLinkedCINum = guidLinkResult.getCinum();
						// A non-blank cinum from the linker becomes guidLinkedCINum. Without one,
						// name-rule linking runs only when checkForExistingCI is true, and its
						// results are kept in linkResults for the merge below.
						if (guidLinkedCINum != null && !guidLinkedCINum.equals("")) {
							PmCciLogHelper.infoNote(CLASS, METHOD,"AssetCILinker linked ActCI " + actcinum + " with CI " + guidLinkedCINum);
						} else if (checkForExistingCI) {

							CCINmrLinkUtil linkUtility = new CCINmrLinkUtil();
							ArrayList<CCIActCIRemote> inputActCI = new ArrayList<CCIActCIRemote>();
							inputActCI.add(this);
							linkResults = linkUtility.linkActualCIsForPromotion(
									inputActCI,
									0L);

						}
					}else {
						if (debug) {
							PmCciLogHelper.debugNote(CLASS, METHOD,"AssetCILinker detected ActCI "+ actcinum + " was already linked to a CI.");
						}
					}
				}
			}
			// The action receives the same options, cache and in-process set as the scope, and the
			// traversal starts at this record under its actcinum.
			final CCIPromotionTraversalAction promoAction = new CCIPromotionTraversalAction(authTopCIClassId,
					synchronizationOptions, tc, inProcessSet);
			List<TraversalState> errList = TraversalManager.getInstance().Traverse(actcinum, this, pts, promoAction,
					1);
			// Each failed state contributes its main exception and every ignored error as a
			// warning on this record's set, so promotion returns results instead of throwing them.
			if (!errList.isEmpty()) {
				for (TraversalState err : errList) {
					if (err.exception != null)
						addToMboSetWarnings(err.exception, METHOD);

					for (Iterator<Throwable> it = err.ignoredErrors.iterator(); it.hasNext();)
						addToMboSetWarnings(it.next(), METHOD);
				}
			}

			Map<String, CIRelationHelper> failedRelations = promoAction.getFailedRelations();

			if (!failedRelations.isEmpty()) {
				// The summary warning takes the failure count as text and this actcinum; for
				// example, 3 failed relations give parameters {"3", actcinum}.
				String params[] = new String[] { failedRelations.size() + "", actcinum };
				if (BidiUtils.isBidiEnabled()) {
					params[1] = BidiUtils.buildAndPush(getName(), "actcinum", params[1], getUserInfo()
							.getLangCode());
				}
				this.getThisMboSet().addWarning(
						new MXApplicationException("cciactualci", "failedCIRelationsSummary", params));

				if (debug)
					PmCciLogHelper.debugNote(CLASS, METHOD,
							"Failed to create " + params[0]
									+ " CI relationships during the promotion of Actual CI: " + this.getString("actcinum"));
			}

			// The action's results are copied into a new list, so the linked entries added below
			// go into this method's list only.
			results = new ArrayList<CCIPromotionResults>(promoAction.getResults());

			// A key or GUID link marks the matching result as linked, or adds a linked result when
			// the traversal produced none for this Actual CI.
			if (guidLinkedCINum != null && !guidLinkedCINum.equals("")) {
				// With no traversal results, a single linked entry is added for this actcinum and
				// the linked cinum.
				if (results.isEmpty()) {
					results.add(new CCIPromotionResults(actcinum, guidLinkedCINum,
							null, false, true));
				} else {
					// Only the first result whose actcinum matches is flagged as linked; if none
					// matches, a linked entry is appended.
					boolean foundResult = false;
					for (Iterator it = results.iterator(); !foundResult && it.hasNext();) {

						CCIPromotionResults pr = (CCIPromotionResults) it.next();

						if (actcinum.equals(pr.getActCINum())) {
							pr.setLinked(true);
							foundResult = true;
						}
					}
					if (!foundResult) {
						results.add(new CCIPromotionResults(actcinum, guidLinkedCINum,
								null, false, true));
					}
				}

			} else if (linkResults != null) {
				// Add in any applicable NMR links
				Set<Map.Entry<String, CCILinkResults>> entrySet = linkResults.entrySet();
				// Name-rule links are merged only when neither GUID nor key linking gave a cinum.
				// Each entry that is linked and has a cinum either flags the matching result or
				// adds a new linked entry.
				Iterator<Map.Entry<String, CCILinkResults>> it = entrySet.iterator();

				while (it.hasNext()) {
					Map.Entry<String, CCILinkResults> me = it.next();
					String currActCINum = me.getKey();
					CCILinkResults linkResult = me.getValue();

					if (debug)
						PmCciLogHelper.debugNote(CLASS, METHOD, "LinkResult for actci " + currActCINum
								+ ": isLinked: " + linkResult.isLinked() + " CINum: " + linkResult.getCiNum());

					if (linkResult != null && linkResult.isLinked() && linkResult.getCiNum() != null) {
						boolean foundResult = false;

						for (Iterator it2 = results.iterator(); !foundResult && it2.hasNext();) {
							CCIPromotionResults pr = (CCIPromotionResults) it2.next();

							if (currActCINum.equals(pr.getActCINum())) {
								pr.setLinked(true);
								if (debug)
									PmCciLogHelper.debugNote(CLASS, METHOD,
											"Updating existing result for ActCI: " + currActCINum);
								foundResult = true;
							}
						}

						if (!foundResult) {
							results.add(new CCIPromotionResults(currActCINum,
									linkResult.getCiNum(), null, false, true));
							if (debug)
								PmCciLogHelper.debugNote(CLASS, METHOD, "Adding result for ActCI: "
										+ currActCINum);
						}
					}
				}
			}
		} else {
			// When the classification is not allowed, only a warning is logged and results stays
			// null, so the caller gets null rather than an empty list.
			PmCciLogHelper.warnNote(CLASS, METHOD, "Skipping because the CI classification "
					+ authTopCIClassId
					+ " is not appropriate for the primary customer "
					+ this.getString("pluspcustomer"));
		}
		// The logged size is -1 when results is null.
		PmCciLogHelper.debugExit(CLASS, METHOD, "return results.size()="
				+ (results == null ? -1 : results.size()));
		return results;
	}

	/**
	 * Records a traversal problem as a warning on this record's set instead of throwing it. An
	 * MXException is added as it is. Any other Throwable is wrapped in createCIError with this
	 * actcinum and its message, falling back to toString when the message is null.
	 */
	private void addToMboSetWarnings(Throwable t, String method) throws MXException, RemoteException {
		MboSetRemote thisMboSet = this.getThisMboSet();
		PmCciLogHelper.debugNote(CLASS, method,
				"Error occurred during the promotion or synchronization of Actual CI "
						+ this.getString("actcinum"));
		MXException caughtException = null;

		if (t instanceof MXException) {
			caughtException = (MXException) t;
			thisMboSet.addWarning(caughtException);
		} else {
			String msg = t.getMessage();

			if (msg == null)
				msg = t.toString();

			String[] params = new String[] { this.getString("actcinum"), msg };

			if (BidiUtils.isBidiEnabled()) {
				String langCode = this.getUserInfo().getLangCode();

				params[0] = BidiUtils.buildAndPush(getName(), "actcinum", params[0], langCode);
				params[1] = BidiUtils.buildAndPush("", "", params[1], langCode);
			}
			caughtException = new MXApplicationException("cciactualci", "createCIError", params);
			thisMboSet.addWarning(caughtException);
		}
	}

	/**
	 * Re-synchronizes the CI already linked to this record and returns the action's results. It
	 * throws nociexists when no CI is linked, and uses only the first CI found. The CI's own
	 * classification serves as the top class for the cache, the scope and the action.
	 */
	public ArrayList<CCIPromotionResults> updateAuthorizedCI(long synchronizationOptions) throws RemoteException,
			MXException {

		final String METHOD = "updateAuthorizedCI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "synchronizationOptions=" + synchronizationOptions);

		MboSetRemote ciSet = findCIForActCI(this);

		if (ciSet.isEmpty()) {
			Object[] params = new Object[] { this.getString("actcinum") };

			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(getName(), "actcinum", (String) params[0],
						getUserInfo().getLangCode());
			}
			throw new MXApplicationException("cciactualci", "nociexists", params);
		}

		CCICIRemote ci = (CCICIRemote) ciSet.getMbo(0);
		String ciclassid = ci.getString("classstructureid");
		BitFlag synchronizationOption = new BitFlag(synchronizationOptions);

		// When flag 8, 16 or 4 is set, a CI template whose CI class and top class both equal the
		// CI's classification must exist, or cannotupdaterelatedcis is thrown. For example,
		// options of 1 skip the check, while 24 requires the template.
		if (synchronizationOption.isFlagSet(8L)
				|| synchronizationOption.isFlagSet(16L)
				|| synchronizationOption.isFlagSet(4L)) {

			MboSetRemote ciTemplates = findCITemplate(ciclassid, ciclassid);

			if (ciTemplates.isEmpty()) {
				Object[] params = new Object[] { this.getString("actcinum") };

				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(getName(), "actcinum",
							(String) params[0], getUserInfo().getLangCode());
				}
				throw new MXApplicationException("cciactualci", "cannotupdaterelatedcis", params);
			}
		}

		CCITraversalCache tc = CCITraversalCache.generateCache(ciclassid, 3L);
		Set<String> inProcessSet = Collections.synchronizedSet(new HashSet<String>());
		CCIPromotionTraversableScope pts = new CCIPromotionTraversableScope(true, synchronizationOptions,
				tc);
		final CCIPromotionTraversalAction promoAction = new CCIPromotionTraversalAction(ciclassid,
				synchronizationOptions, tc, inProcessSet);
		List<TraversalState> errList = TraversalManager.getInstance().Traverse(this.getString("actcinum"),
				this, pts, promoAction, 1);
		// Traversal errors are turned into warnings on this record's set exactly as in
		// createAuthorizedCI.
		if (!errList.isEmpty()) {
			MboSetRemote thisMboSet = this.getThisMboSet();
			for (TraversalState err : errList) {
				if (err.exception != null) {
					addToMboSetWarnings(err.exception, METHOD);
					if (PmCciLogHelper.isDebugEnabled())
						PmCciLogHelper.debugNote(CLASS, METHOD, "set warning on " + thisMboSet.getName()
								+ " for exception: " + err.exception.getMessage());
				}
				for (Iterator<Throwable> it = err.ignoredErrors.iterator(); it.hasNext();)
					addToMboSetWarnings(it.next(), METHOD);
			}
		}

		Map<String, CIRelationHelper> failedRelations = promoAction.getFailedRelations();

		// A summary warning with the failure count and this actcinum is added when any CI relation
		// could not be created.
		if (!failedRelations.isEmpty()) {
			String params[] = new String[] { failedRelations.size() + "",
					this.getString("actcinum") };
			if (BidiUtils.isBidiEnabled()) {
				params[1] = BidiUtils.buildAndPush(getName(), "actcinum", params[1], getUserInfo()
						.getLangCode());
			}
			this.getThisMboSet().addWarning(
					new MXApplicationException("cciactualci", "failedCIRelationsSummary", params));
			PmCciLogHelper.debugNote(CLASS, METHOD, "Failed to create " + params[0]
					+ " CI relationships.");
		}

		ArrayList<CCIPromotionResults> results = new ArrayList<CCIPromotionResults>(
				promoAction.getResults());

		PmCciLogHelper.debugExit(CLASS, METHOD, "return results.size()=" + results.size());

		return results;
	}

	/**
	 * Same update, but for a CI and traversal cache supplied by the caller, with no lookup of the
	 * linked CI. The walk runs through performUpdateActions, starting from a state whose start
	 * node and current node are both this record.
	 */
	public ArrayList<CCIPromotionResults> updateAuthorizedCI(CCICIRemote toBeUpdated,
			long synchronizationOptions, CCITraversalCache tc) throws RemoteException, MXException {
		final String METHOD = "updateAuthorizedCI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, synchronizationOptions + " "
				+ toBeUpdated.getString("cinum"));

		CCICIRemote ci = toBeUpdated;
		String ciclassid = ci.getString("classstructureid");
		BitFlag synchronizationOption = new BitFlag(synchronizationOptions);

		if (synchronizationOption.isFlagSet(8L)
				|| synchronizationOption.isFlagSet(16L)
				|| synchronizationOption.isFlagSet(4L)) {

			MboSetRemote ciTemplates = findCITemplate(ciclassid, ciclassid);

			if (ciTemplates.isEmpty()) {
				Object[] params = new Object[] { this.getString("actcinum") };

				if (BidiUtils.isBidiEnabled()) {
					params[0] = BidiUtils.buildAndPush(getName(), "actcinum",
							(String) params[0], getUserInfo().getLangCode());
				}
				throw new MXApplicationException("cciactualci", "cannotupdaterelatedcis", params);
			}
		}

		// A fresh in-process set is created for each call; only the cache is shared with the
		// caller.
		Set<String> inProcessSet = Collections.synchronizedSet(new HashSet<String>());

		CCIPromotionTraversableScope pts = new CCIPromotionTraversableScope(true, synchronizationOptions,
				tc);
		final CCIPromotionTraversalAction promoAction = new CCIPromotionTraversalAction(ciclassid,
				synchronizationOptions, tc, inProcessSet);
		TraversalState state = new TraversalState();
		state.setTraversalStateStartNode(this);
		state.setTraversalStateNode(this);
		UserInfo userInfo = this.getUserInfo();
		List<TraversalState> errList = performUpdateActions(userInfo, state, promoAction, pts);

		if (!errList.isEmpty()) {
			for (TraversalState err : errList) {
				if (err.exception != null)
					addToMboSetWarnings(err.exception, METHOD);

				for (Iterator<Throwable> it = err.ignoredErrors.iterator(); it.hasNext();)
					addToMboSetWarnings(it.next(), METHOD);
			}
		}

		Map<String, CIRelationHelper> failedRelations = promoAction.getFailedRelations();

		if (!failedRelations.isEmpty()) {
			String params[] = new String[] { failedRelations.size() + "",
					this.getString("actcinum") };
			if (BidiUtils.isBidiEnabled()) {
				params[1] = BidiUtils.buildAndPush(getName(), "actcinum", params[1], getUserInfo()
						.getLangCode());
			}
			this.getThisMboSet().addWarning(
					new MXApplicationException("cciactualci", "failedCIRelationsSummary", params));
			PmCciLogHelper.debugNote(CLASS, METHOD, "Failed to create " + params[0]
					+ " CI relationships.");
		}

		ArrayList<CCIPromotionResults> results = new ArrayList<CCIPromotionResults>(
				promoAction.getResults());
		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return results;
	}

	/**
	 * Returns the node's unique id value, used as the de-duplication key for the update walk. If
	 * reading it throws, including for a null node, it falls back to actcinum. It returns null
	 * when that read also fails or the node is null.
	 */
	private String getNodesUniqueName(MboRemote aNode) {
		String uN = null;
		try {
			uN = aNode.getString(aNode.getUniqueIDName());
		} catch (Exception any) {
			try {
				if (aNode != null)
					uN = aNode.getString("actcinum");
			} catch (Exception nested) {
			}
		}
		return uN;
	}

	/**
	 * Breadth-first walk: nodes are taken from the front of the queue, and nodesAddedForProcessing
	 * stops a node from being queued twice, which also breaks cycles. For example, with A linking
	 * to B and C and B linking back to A, A is processed, B and C are queued, and A is not queued
	 * again. A Throwable on one node is recorded and the walk goes on; postTraverseAction runs
	 * once at the end.
	 */
	private List<TraversalState> performUpdateActions(UserInfo userInfo, TraversalState start,
			CCIPromotionTraversalAction action, CCIPromotionTraversableScope scope) {
		final String METHOD = "performUpdateActions";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		List<TraversalState> nodesToProcess = new ArrayList<TraversalState>();
		List<TraversalState> errorList = new ArrayList<TraversalState>();
		List<String> nodesAddedForProcessing = new ArrayList<String>();
		TraversalState node = null;

		nodesToProcess.add(start);
		nodesAddedForProcessing.add(getNodesUniqueName(start.startNode));
		while (!nodesToProcess.isEmpty()) {
			try {
				node = nodesToProcess.remove(0);
				// The getNextItems method will build the list of nextNodes
				// that need to be traversed
				scope.getNextItems(node, userInfo);
				for (Iterator<MboRemote> nextNodeIterator = node.nextNodes.iterator(); nextNodeIterator
						.hasNext();) {
					MboRemote nextMbo = nextNodeIterator.next();
					String nextMboID = getNodesUniqueName(nextMbo);
					PmCciLogHelper.debugNote(CLASS, METHOD, "checking next node, " + nextMboID);
					// A neighbour whose id cannot be read (null) is never queued; new states keep
					// the original start node.
					if (nextMboID != null && !nodesAddedForProcessing.contains(nextMboID)) {
						PmCciLogHelper.debugNote(CLASS, METHOD, "adding node for processing : "
								+ nextMboID);
						TraversalState another = new TraversalState();
						another.setTraversalStateStartNode(start.startNode);
						another.setTraversalStateNode(nextMbo);
						nodesToProcess.add(another);
						nodesAddedForProcessing.add(nextMboID);
					}
				}
				PmCciLogHelper.debugNote(CLASS, METHOD, "processing node : "
						+ node.currentNode.getString("ACTCINUM"));
				// Neighbours are queued before the node itself is processed, so a failure in
				// processState still leaves them in the queue.
				action.processState(node, userInfo);
				// Nodes that processed but logged ignored errors are returned as well, so the
				// caller can turn those errors into warnings.
				if (!node.getIgnoredErrors().isEmpty())
					errorList.add(node);
			} catch (Throwable any) {
				// If the failure happens before a node is taken from the queue, a blank state is
				// created to carry the exception.
				if (node == null)
					node = new TraversalState();
				PmCciLogHelper.debugNote(CLASS, METHOD, "caught throwable: " + any.getMessage());
				node.exception = any;
				errorList.add(node);
			}
		}
		try {
			PmCciLogHelper.debugNote(CLASS, METHOD, "calling postTraverseAction");
			// A failure in the final post-traverse step is returned as its own error state instead
			// of being thrown.
			action.postTraverseAction(userInfo);
		} catch (Throwable a) {
			PmCciLogHelper.debugNote(CLASS, METHOD, "caught Throwable in postTraversAction:" + a.getMessage());
			TraversalState ats = new TraversalState();
			ats.exception = a;
			errorList.add(ats);
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "Returning errorList of size " + errorList.size());
		return errorList;
	}

	// Synchronization is not supported here; always returns null.
	public ArrayList<CCIPromotionResults> syncAuthorizedCI(String authCIClassID,
			String authTopCIClassId, long synchronizationOptions,
			Hashtable<String, Boolean> synchronizedAuthorizedCIs) throws RemoteException,
			MXException {
		// Both syncAuthorizedCI overloads ignore their arguments and return null.
		return null;
	}

	public ArrayList<CCIPromotionResults> syncAuthorizedCI(String authCIClassID,
			String authTopCIClassId, long synchronizationOptions,
			Hashtable<String, Boolean> synchronizedAuthorizedCIs, CCIActCIRemote topLevelActCI)
			throws RemoteException, MXException {
		return null;
	}

	/**
	 * Returns the first ACTCISPEC row for this record's actciid and the given attribute, or null
	 * when there is none. The relation name includes the attribute id, so each attribute gets its
	 * own child set instead of sharing one.
	 */
	public SpecificationMboRemote getSpecificationAttribute(String assetAttrID)
			throws MXException, RemoteException {
		final String METHOD = "getSpecificationAttribute";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		SpecificationMboRemote specification = null;

		String actCIID = getString("actciid");

		SqlFormat sqlf2 = new SqlFormat(this.getUserInfo(), "refobjectid=:1 and assetattrid=:2");
		sqlf2.setObject(1, "ACTCISPEC", "REFOBJECTID", actCIID);
		sqlf2.setObject(2, "ASSETATTRIBUTE", "ASSETATTRID", assetAttrID);

		PmCciLogHelper.debugNote(CLASS, METHOD, "whereclause: " + sqlf2.format());

		ActCISpecSetRemote actCISpecSet = (ActCISpecSetRemote) this.getMboSet("$ACTCISPEC" + assetAttrID,
				"ACTCISPEC", sqlf2.format());

		if (!actCISpecSet.isEmpty()) {
			specification = (SpecificationMboRemote) actCISpecSet.getMbo(0);
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return specification;
	}

	/**
	 * Returns a standalone ACTCIRELATION set, obtained from the server rather than as a child set,
	 * holding the rows where this record is the source.
	 */
	public MboSetRemote getSourceRelations() throws RemoteException, MXException {
		final String METHOD = "getSourceRelations";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		// where clause
		SqlFormat sqlf2 = new SqlFormat(this.getUserInfo(), "sourceci=:1");
		sqlf2.setObject(1, "ACTCI", "actcinum", this.getString("actcinum"));

		MboSetRemote sourceRelations = MXServer.getMXServer().getMboSet("ACTCIRELATION", this.getUserInfo());
		sourceRelations.setWhere(sqlf2.format());

		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return sourceRelations;
	}

	/**
	 * Returns a standalone ACTCIRELATION set holding the rows where this record is the target.
	 */
	public MboSetRemote getTargetRelations() throws RemoteException, MXException {
		final String METHOD = "getTargetRelations";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		// where clause
		SqlFormat sqlf2 = new SqlFormat(this.getUserInfo(), "targetci=:1");
		sqlf2.setObject(1, "ACTCI", "actcinum", this.getString("actcinum"));

		MboSetRemote targetRelations = MXServer.getMXServer().getMboSet("ACTCIRELATION", this.getUserInfo());
		targetRelations.setWhere(sqlf2.format());
		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return targetRelations;
	}

	/**
	 * Copies specification values from the actual CI's attributes onto the matching authorized CI
	 * attributes, matched by assetattrid, and returns true if any value changed. If two actual CI
	 * rows share an attribute id, the later one wins in the map.
	 */
	public boolean copyAttributes(MboRemote actualCI, MboRemote authorizedCI, boolean overwriteAttributes)
			throws MXException, RemoteException {

		final String METHOD = "copyAttributes";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "overwriteAttributes=" + overwriteAttributes);

		boolean updatedCI = false;

		MboSetRemote ciSpecSet = authorizedCI.getMboSet("CISPECCLASS");
		MboSetRemote actCISpecSet = actualCI.getMboSet("ACTCISPECCLASS");

		HashMap<String, ActCISpec> actCISpecMap = new HashMap<String, ActCISpec>();
		ActCISpec currActCISpec = null;

		for (int i = 0; (currActCISpec = (ActCISpec) actCISpecSet.getMbo(i)) != null; i++) {
			actCISpecMap.put(currActCISpec.getString("assetattrID"), currActCISpec);
		}

		CISpec ciSpec = null;

		for (int i = 0; (ciSpec = (CISpec) ciSpecSet.getMbo(i)) != null; i++) {

			ActCISpec actCISpec = actCISpecMap.get(ciSpec.getString("assetattrID"));

			// The actual value must be non-blank and the data types must match. The CI value must
			// also be replaceable: overwrite was requested, or it is blank, or it equals the class
			// default. For example, with overwrite false, a CI numvalue equal to its default of 0
			// is replaced by an actual value of 5.
			if (actCISpec != null && !attributeIsBlank(actCISpec)
					&& (overwriteAttributes || attributeIsBlank(ciSpec) || attributeIsDefault(ciSpec))
					&& actCISpec.getDataType().equals(ciSpec.getDataType())) {

				// Only NUMERIC and ALN values are copied; other data types pass the test above but
				// are left unchanged. A value that already matches is not written again, so
				// updatedCI stays false.
				if (actCISpec.getDataType().equals("NUMERIC")) {
					if (attributeIsBlank(ciSpec) || actCISpec.getDouble("numvalue") != ciSpec.getDouble("numvalue")) {
						PmCciLogHelper.debugNote(CLASS, METHOD, "Overwriting numeric attribute: "
								+ ciSpec.getString("assetattrid") + " value: " + actCISpec.getDouble("numvalue"));

						ciSpec.setValue("numvalue", actCISpec.getDouble("numvalue"));
						updatedCI = true;
					}
				} else if (actCISpec.getDataType().equals("ALN")) {
					if (actCISpec.getString("alnvalue") != null
							&& !actCISpec.getString("alnvalue").equals(ciSpec.getString("alnvalue"))) {
						PmCciLogHelper.debugNote(CLASS, METHOD, "Overwriting aln attribute: "
								+ ciSpec.getString("assetattrid") + " value: " + actCISpec.getString("alnvalue"));

						ciSpec.setValue("alnvalue", actCISpec.getString("alnvalue"));
						updatedCI = true;
					}
				}
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return updatedCI;
	}

	/**
	 * True when the CI attribute's value equals the default on the CLASSSPECUSEWITH row for its
	 * classspecid and refobjectname. It is false when there is no class spec record or no such
	 * row. Non-numeric types are compared as ALN values, and a null on either side gives false.
	 */
	private boolean attributeIsDefault(SpecificationMbo ciSpec) throws MXException, RemoteException {
		final String METHOD = "attributeIsDefault";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "ciSpec: " + ciSpec);

		boolean isDefault = false;
		MboRemote classSpec = ciSpec.getClassSpecRecord();

		PmCciLogHelper.debugNote(CLASS, METHOD, "classSpec: " + classSpec);

		if (classSpec != null) {
			SqlFormat sqf = new SqlFormat(this.getUserInfo(), "classspecid = :1 and objectname=:2");
			sqf.setObject(1, "CLASSSPEC", "CLASSSPECID", ciSpec.getString("classspecid"));
			sqf.setObject(2, "MAXOBJECT", "OBJECTNAME", ciSpec.getString("refobjectname"));

			PmCciLogHelper.debugNote(CLASS, METHOD, "SQL String: " + sqf.format());

			// The child set name includes refobjectname, so lookups for different objects do not
			// share one set.
			MboSetRemote classSpecUseWithSet = classSpec.getMboSet("$_getClassSpecUSeWith"
					+ ciSpec.getString("refobjectname"), "CLASSSPECUSEWITH", sqf.format());
			MboRemote classSpecUseWith = classSpecUseWithSet.getMbo(0);
			if (classSpecUseWith != null) {
				if (ciSpec.getDataType().equals("NUMERIC")) {
					double numValue = ciSpec.getDouble("numvalue");
					double defaultNumValue = classSpecUseWith.getDouble("defaultnumvalue");

					isDefault = numValue == defaultNumValue;
				} else {
					String alnValue = ciSpec.getString("alnvalue");
					String defaultAlnValue = classSpecUseWith.getString("defaultalnvalue");
					if (alnValue != null && defaultAlnValue != null)
						isDefault = alnValue.equals(defaultAlnValue);
				}
			}
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "isDefault: " + isDefault);

		return isDefault;
	}

	/**
	 * Blank means numvalue, alnvalue and tablevalue are all null; a single populated column makes
	 * the attribute non-blank.
	 */
	private boolean attributeIsBlank(SpecificationMbo ciSpec) throws MXException, RemoteException {
		return ciSpec.isNull("numvalue") && ciSpec.isNull("alnvalue") && ciSpec.isNull("tablevalue");
	}

	/**
	 * Returns a standalone set of CI templates matching both classifications. The child set is
	 * built only to obtain its complete where clause, which is then run as a single-table query on
	 * a set from the server. Both callers pass the same classification for both arguments.
	 */
	private CITemplateSetRemote findCITemplate(String authTopCIClassId, String ciClass) throws MXException,
			RemoteException {
		final String METHOD = "findCITemplate";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "authTopCIClassId=" + authTopCIClassId + ", ciClass=" + ciClass);
		PmCciLogHelper.debugNote(CLASS, METHOD, "Finding CI Templates for authTopCIClass: " + authTopCIClassId
				+ " ciClass: " + ciClass);

		// where clause
		SqlFormat sqlf = new SqlFormat(this.getUserInfo(), "ciclassid=:1 and topciclassid=:2");
		sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", ciClass);
		sqlf.setObject(2, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", authTopCIClassId);

		CITemplateSetRemote ciTemplates = (CITemplateSetRemote) this.getMboSet("$CITEMPLATE1", "CITEMPLATE",
				sqlf.format());

		String rbWhere = ciTemplates.getCompleteWhere();
		PmCciLogHelper.debugNote(CLASS, METHOD, "SQL Query: " + rbWhere);

		ciTemplates = (CITemplateSetRemote) MXServer.getMXServer().getMboSet("CITEMPLATE",
				ciTemplates.getUserInfo());
		// Run the single table query.
		ciTemplates.setWhere(rbWhere);

		PmCciLogHelper.debugNote(CLASS, METHOD, "Count of matching CI Templates: " + ciTemplates.count());
		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return ciTemplates;
	}

	public CCICISetRemote findCIForActCI(MboRemote actCI) throws MXException, RemoteException {
		final String METHOD = "findCIForActCI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, actCI.getString("actcinum"));

		// Take the where clause of the CI relationship and run our own
		// query against the CI table.
		CCICISetRemote relCISet = (CCICISetRemote) actCI.getMboSet("CI");

		// The relationship's complete where clause is reused in a set obtained from the server, so
		// the caller gets a standalone CI set rather than this record's child set.
		String rbWhere = relCISet.getCompleteWhere();
		PmCciLogHelper.debugNote(CLASS, METHOD, "SQL Query: " + rbWhere);

		relCISet = (CCICISetRemote) MXServer.getMXServer().getMboSet("CI", relCISet.getUserInfo());
		// Run the single table query.
		relCISet.setWhere(rbWhere);

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return relCISet;
	}

	/*
	 * This method creates customer relationships on 'child' if they exist on
	 * 'parent'
	 */
	protected String copyCustomers(MboRemote parent, MboRemote child) throws RemoteException, MXException {
		// Recreates the parent's customer associations on the child and returns the primary
		// customer copied, or null. Null is also returned at once when the parent has no
		// PLUSPCUSTOMER. Both association sets are standalone queries built from the
		// relationships' where clauses. Associations already marked for deletion are skipped.
		final String METHOD = "copyCustomers";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		// Nothing to copy when the parent has no primary customer
		if (parent.isNull("PLUSPCUSTOMER")) {
			PmCciLogHelper.debugExit(CLASS, METHOD, null);
			return null;
		}

		boolean addedCustomer = false; // keep track of whether we've added a
										// customer, so we know when to save
		// Customers are copied to the child by recreating the parent's
		// PLUSPCUSTASSOC records on the child
		String primaryCustomer = null; // used to set the primary customer on the
										// child
		String numField = "cinum"; // used for debugging purposes
		if (child.isBasedOn("ACTCI")) {
			numField = "actcinum";
		}

		MboSetRemote parentSet = parent.getMboSet("PLUSPCUSTASSOC");
		// Query the associations directly instead of through the relationship set
		String rbWhere = parentSet.getCompleteWhere();
		parentSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", parentSet.getUserInfo());
		parentSet.setWhere(rbWhere);
		MboSetEnumeration mse = new MboSetEnumeration(parentSet);

		MboSetRemote childSet = child.getMboSet("PLUSPCUSTASSOC");
		// Query the associations directly instead of through the relationship set
		rbWhere = childSet.getCompleteWhere();
		childSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", childSet.getUserInfo());
		childSet.setWhere(rbWhere);

		while (mse.hasMoreElements()) {
			MboRemote currCustAssoc = mse.nextMbo();
			if (!currCustAssoc.toBeDeleted()) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Copying customer "
						+ currCustAssoc.getString("customer") + " to " + child.getName() + " "
						+ child.getString(numField));

				MboRemote newCustAssoc = ((PlusPCommonCustAssocMboSetRemote) childSet)
						.tryToAddCustomer(currCustAssoc);

				// tryToAddCustomer returning null stops the copy with ErrorAddingCustomer.
				// Associations added before that point stay unsaved, because the save happens only
				// after the loop.
				if (newCustAssoc == null) {
					Object[] params = new Object[] { currCustAssoc.getString("customer"),
							child.getName(), child.getString(numField) };
					String langCode = child.getUserInfo().getLangCode();
					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(currCustAssoc.getName(), "customer",
								(String) params[0], langCode);
						params[1] = BidiUtils.buildAndPush("", "", (String) params[1], langCode);
						params[2] = BidiUtils.buildAndPush(child.getName(), numField, (String) params[2], langCode);
					}

					PmCciLogHelper.errorNote(CLASS, METHOD, "Could not associate customer "
							+ currCustAssoc.getString("customer") + " with " + child.getName()
							+ " " + child.getString(numField));
					throw new MXApplicationException("cciactualci", "ErrorAddingCustomer", params);
				}

				// Each new association is pointed at the child through its unique id and object
				// name.
				newCustAssoc.setValue("ownerid", child.getUniqueIDValue());
				newCustAssoc.setValue("ownertable", child.getName());

				// The primary flag moves with the association, and the child's PLUSPCUSTOMER is
				// set to that customer.
				if (currCustAssoc.getBoolean("isprimary")) {
					primaryCustomer = currCustAssoc.getString("customer");
					PmCciLogHelper.debugNote(CLASS, METHOD,
							"Setting primary customer to " + primaryCustomer);

					newCustAssoc.setValue("isprimary", true);
					child.setValue("PLUSPCUSTOMER", primaryCustomer, 11L);
				}
				addedCustomer = true;
			}
		} 
		if (addedCustomer) {
			((PlusPCommonCustAssocMboSetRemote) childSet).save();
			// The child set is saved only if at least one association was added; an actual CI
			// child also has its own set saved.
			if (child.isBasedOn("ACTCI")) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Saving ActCISet for Actual CI "
						+ child.getString("ACTCINUM"));
				child.getThisMboSet().save();
			}
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, primaryCustomer);

		return primaryCustomer;
	}

	/**
	 * This method checks to see if the classification is allowed for the
	 * 'customer', either because it is global or through the PLUSPCUSTASSOC
	 * relationship of the classification to the customer or its parent.
	 * 
	 * @param customer
	 *            The customer's name
	 * @param classstructure
	 *            The classification to be checked for relations to 'customer'.
	 * @return boolean true if the classification is allowed for 'customer',
	 *         false otherwise.
	 */
	public boolean isClassificationAllowed(String customer, MboRemote classstructure) throws RemoteException, MXException {
		// Walks through the outcomes below. A non-global classification with a blank customer is
		// never allowed. A customer that cannot be found is checked on its own, and when that
		// fails an exception is thrown instead of returning false.
		final String METHOD = "isClassificationAllowed";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "customer=" + customer);

		boolean authorized = false;

		if (classstructure != null) {
			if (classstructure.getBoolean("pluspisglobal")) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Global classification is allowed for all customers.");
				authorized = true;
			} else {
				if (customer == null || customer.equals("")) {
					// Can only check global classifications
				} else {
					// check customer: either the singular customer, or also its parent
					UserInfo userInfo = this.getUserInfo();
					// The association relationship's complete where clause is re-run in a
					// standalone set with a customer condition appended.
					MboSetRemote customerAssocSet = classstructure.getMboSet("PLUSPCUSTASSOC");
					String rbWhere = customerAssocSet.getCompleteWhere();
					customerAssocSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", userInfo);
					
					MboRemote customerMbo = this.getCustomerMbo(customer);
					if (customerMbo != null) {
						// A customer without a parent must be associated directly. For one with a
						// parent, an association with either the customer or its parent is enough.
						if (customerMbo.isNull("parent")) {
							SqlFormat sqlf = new SqlFormat(userInfo, " and customer=:1");
							sqlf.setObject(1, "PLUSPCUSTASSOC", "CUSTOMER", customer);
							customerAssocSet.setWhere(rbWhere + sqlf.format()); // append custom where clause							
							PmCciLogHelper.debugNote(CLASS, METHOD, "Checking to see if classstructureid " + classstructure.getString("CLASSSTRUCTUREID")
									+ " is appropriate for customer " + customer + ". SQL: " + rbWhere + sqlf.format());
						}
						else {
							String parent = customerMbo.getString("parent");
							SqlFormat sqlf = new SqlFormat(userInfo, " and (customer=:1 or customer=:2)");
							sqlf.setObject(1, "PLUSPCUSTASSOC", "CUSTOMER", customer);
							sqlf.setObject(2, "PLUSPCUSTASSOC", "CUSTOMER", parent);
							customerAssocSet.setWhere(rbWhere + sqlf.format()); // append custom where clause							
							PmCciLogHelper.debugNote(CLASS, METHOD, "Checking to see if classstructureid " + classstructure.getString("CLASSSTRUCTUREID")
									+ " is appropriate for customer " + customer + " or its parent customer "
									+ parent + ". SQL: " + rbWhere + sqlf.format());
						}
						if (!customerAssocSet.isEmpty())
							authorized = true;
					}
					else {
						// The customer record was not found, so only a direct association can
						// allow the class; without one, cantCheckClass is thrown with this
						// actcinum and the customer.
						SqlFormat sqlf = new SqlFormat(userInfo, " and customer=:1");
						sqlf.setObject(1, "PLUSPCUSTASSOC", "CUSTOMER", customer);
						customerAssocSet.setWhere(rbWhere + sqlf.format()); // append custom where clause						
						PmCciLogHelper.debugNote(CLASS, METHOD, "Checking to see if classstructureid " + classstructure.getString("CLASSSTRUCTUREID")
								+ " is appropriate for primary customer " + customer + ". SQL: " + rbWhere + sqlf.format());
						
						if (customerAssocSet.isEmpty()) {
							PmCciLogHelper.debugNote(CLASS, METHOD,
									"Unable to get information about customer " + customer + " to see if classstructureid " + classstructure.getString("CLASSSTRUCTUREID")
									+ " is appropriate for its parent while promoting ActCI " + this.getString("actcinum"));
							String[] params = new String[] {this.getString("actcinum"), customer};
							if (BidiUtils.isBidiEnabled()) {
								String langCode = this.getUserInfo().getLangCode();
								params[0] = BidiUtils.buildAndPush(this.getName(), "actcinum", params[0], langCode);
								params[1] = BidiUtils.buildAndPush(this.getName(), "pluspcustomer", params[1], langCode);
							}
							throw new MXApplicationException("cciactualci", "cantCheckClass", params);
						}
						else
							authorized = true;
					}
				}				
			}
		}		
		PmCciLogHelper.debugExit(CLASS, METHOD, "return " + authorized);
		return authorized;
	}

	/**
	 * Deletes and saves all PLUSPCUSTASSOC rows owned by the actual CI and by the CI. The primary
	 * customer arguments only decide whether each owner is cleared, and rows for every customer of
	 * that owner are removed. The second query reuses the first set when it exists.
	 */
	protected void removeCustomerAssociations(MboRemote actCI, String primaryCustomer, MboRemote ci,
			String primaryCICustomer) throws RemoteException, MXException {
		final String METHOD = "removeCustomerAssociations";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "primaryCustomer=" + primaryCustomer + ",primaryCICustomer="
				+ primaryCICustomer);

		MboSetRemote customerSet = null;

		if (primaryCustomer != null && actCI != null) {
			customerSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", actCI.getUserInfo());
			// where clause
			SqlFormat sqlf = new SqlFormat(this.getUserInfo(), "ownertable=:1 and ownerid=:2");
			sqlf.setObject(1, "PLUSPCUSTASSOC", "OWNERTABLE", actCI.getName());
			sqlf.setObject(2, "PLUSPCUSTASSOC", "OWNERID", actCI.getString("actciid"));
			customerSet.setWhere(sqlf.format());

			if (!customerSet.isEmpty()) {
				PmCciLogHelper.debugNote(CLASS, METHOD,
						"Removing " + customerSet.count() + " customer associations from ActCI.");
				customerSet.deleteAll();
				customerSet.save();
			}
		}

		// The CI's associations are matched by ci's name and ciid, replacing the where clause used
		// for the actual CI.
		if (primaryCICustomer != null && ci != null) {
			if (customerSet == null)
				customerSet = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", ci.getUserInfo());

			SqlFormat sqlf = new SqlFormat(this.getUserInfo(), "ownertable=:1 and ownerid=:2");
			sqlf.setObject(1, "PLUSPCUSTASSOC", "OWNERTABLE", ci.getName());
			sqlf.setObject(2, "PLUSPCUSTASSOC", "OWNERID", ci.getString("ciid"));
			customerSet.setWhere(sqlf.format());

			if (!customerSet.isEmpty()) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Removing " + customerSet.count()
						+ " customer associations from CI.");
				customerSet.deleteAll();
				customerSet.save();
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Sets the actcinum on the related CI
	 */
	protected void save() throws MXException, RemoteException {
		// A non-blank cinum that differs from the CI on the relationship clears actcinum on that
		// CI. This record's actcinum is then written onto the CI named by cinum, and the same
		// happens when no CI is related yet. Clearing a previously set cinum blanks actcinum on
		// the related CI.
		final String METHOD = "save";
		PmCciLogHelper.debugEntry(CLASS, METHOD, this.getString("cinum"));
		String cinum = this.getString("cinum");
		MboValue cinumMbv = getMboValue("cinum");
		if (cinum != null && cinum.length() > 0) {
			boolean mismatch = false;
			boolean notlinked = false;
			MboSetRemote cis = this.getMboSet("CI");
			if (cis != null && !cis.isEmpty()) {
				MboRemote ci = cis.getMbo(0);
				if (!ci.getString("cinum").equals(cinum)) {
					mismatch = true;
					// Set null on the CI not currently associated
					PmCciLogHelper.debugNote(CLASS, METHOD, "Setting actcinum to null on CI "
							+ ci.getString("cinum"));
					ci.setValueNull("actcinum", 11L);
				}
			} else {
				notlinked = true;
			}
			// The CI named by cinum is read through a separately named child set, because the CI
			// relationship set points at the old CI.
			if (mismatch || notlinked) {
				SqlFormat sqlf = new SqlFormat(this.getUserInfo(), "cinum=:1");
				sqlf.setObject(1, "CI", "CINUM", cinum);
				MboSetRemote ciset = this.getMboSet("$CI1", "CI", sqlf.format());
				if (ciset != null && !ciset.isEmpty()) {
					MboRemote ci = ciset.getMbo(0);
					PmCciLogHelper.debugNote(CLASS, METHOD, "Setting actcinum to "
							+ this.getString("actcinum") + " on CI " + ci.getString("cinum"));
					ci.setValue("actcinum", this.getString("actcinum"), 11L);
				}
			}
		} else if (!cinumMbv.getPreviousValue().isNull()) {

			// Need to null out the ActCI on the CI
			MboSetRemote cis = this.getMboSet("CI");
			if (cis != null && !cis.isEmpty()) {
				MboRemote ci = cis.getMbo(0);
				PmCciLogHelper.debugNote(CLASS, METHOD, "Setting actcinum to null on CI "
						+ ci.getString("cinum"));
				ci.setValue("actcinum", "", 11L);
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Returns the first PLUSPCUSTOMER row whose customer matches, or null when there is none.
	 */
	protected MboRemote getCustomerMbo(String customer) throws RemoteException, MXException {
		final String METHOD = "getCustomerMbo";
		PmCciLogHelper.debugEntry(CLASS, METHOD, customer);

		MboSetRemote customerSet = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", this.getUserInfo());
		SqlFormat sqlf = new SqlFormat(this.getUserInfo(), "customer=:1");
		sqlf.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", customer);
		customerSet.setWhere(sqlf.format());

		MboRemote customerMbo = customerSet.getMbo(0);

		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return customerMbo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ism.cci.app.actualci.CCIActCIRemote#getLinkedCI()
	 */
	public MboSetRemote getLinkedCI() throws RemoteException, MXException {
		return this.getMboSet("CI");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ism.cci.app.actualci.CCIActCIRemote#getLinkedCINum()
	 */
	public String getLinkedCINum() throws RemoteException, MXException {
		// With cinum null, the CI is found in a temporary set by actcinum, and that set is cleared
		// afterwards. With cinum set, the stored cinum is returned only when the CI relationship
		// finds a row, so a cinum pointing at no CI gives null.
		final String METHOD = "getLinkedCINum";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		String ciNum = null;

		if (this.isNull("CINUM")) {
			// Look up the CI in a separate set
			PmCciLogHelper.debugNote(CLASS, METHOD,
					"starting a new transaction for the CI lookup");
			MboSetRemote tempci = MXServer.getMXServer().getMboSet("CI", this.getUserInfo());

			// where clause
			SqlFormat sqlf = new SqlFormat(this.getUserInfo(), "actcinum=:1");
			sqlf.setObject(1, "ACTCI", "ACTCINUM", this.getString("ACTCINUM"));
	
			tempci.setWhere(sqlf.format());

			if (!tempci.isEmpty()) {
				CCICIRemote ci = (CCICIRemote) tempci.getMbo(0);
				ciNum = ci.getString("cinum");
			}

			tempci.clear();
		} else {
			MboSetRemote msr = this.getMboSet("CI");

			if (!msr.isEmpty()) {
				ciNum = this.getString("CINUM");
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, ciNum);
		return ciNum;
	}

	/**
	 * Sets the cinum field for the Actual CI to the related CI num.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setCINum() throws MXException, RemoteException {
		// init relies on this: the linked cinum is written, or cinum is cleared when no CI is
		// found, using access modifier 11.
		final String METHOD = "setCINum";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		String ciNum = getLinkedCINum();

		if (ciNum == null)
			setValueNull("cinum", 11L);
		else
			setValue("cinum", ciNum, 11L);

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
}
