/*
 * Keeps a configuration item (CI) and its linked asset consistent by copying location, site and
 * organization, the specification rows that the two share by attribute ID, and a small table of
 * asset columns that a CI spec row mirrors. The copy direction comes from getSyncOption, which
 * compares the generic flags of both records when the call is non-interactive or comes from the
 * sync dialog, and otherwise reads the PLUSPLINKASSETCI system variable. syncCIAsset then calls
 * copyAttributes, syncCIAssetSpec (matching rows by ASSETATTRID and SECTION, then copyCIAssetSpec
 * and copySpecValue) and the static-attribute helpers, which run only when the system variable in
 * the pair's last column is on. Other entry points react to a single saved or newly added spec
 * row, and synchronizeAssetCI runs the whole sync in bulk, saving one CI at a time and skipping
 * linked assets the user is not authorized to see.
 */
package psdi.tamit.app.common;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetSetRemote;
import psdi.app.asset.AssetSpecRemote;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.ci.CIRemote;
import psdi.app.ci.CISetRemote;
import psdi.app.ci.CISpecRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCopyCustomers;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.tamit.app.asset.TLOAMAsset;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * All members are static, so the public no-argument constructor is never needed to use the
 * helpers.
 */
public class TAMITAssetCISyncUtil {

	/**
	 * Statically declare the CLASS and COPYRIGHT constant
	 */
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class<TAMITAssetCISyncUtil> CLASS = TAMITAssetCISyncUtil.class;

	/**
	 * syncCIAsset compares the option string with these two values using case-sensitive equals, so
	 * an option string in any other form matches neither and nothing is copied.
	 */
	public static final String COPYCI2ASSET = "COPYCI2ASSET";
	public static final String COPYASSET2CI = "COPYASSET2CI";
	// Maxvar name for synchronizing Asset and CI SerialNum
	public static final String MAXVARNAMESYNCSERIALNUM = "CCISYNCSERIALNUM";
	/**
	 * Each row holds the asset column, the ASSETATTRID of the CI spec row that mirrors it, the CI
	 * spec column that stores the value, and the system variable that enables syncing that pair.
	 * Loops run over every row, and the row's index is passed around as assetStaticAttrID.
	 */
	private static final String[][] CISPECAssetAttributePairs = {
			{ "SERIALNUM", "COMPUTERSYSTEM_SERIALNUMBER", "ALNVALUE", MAXVARNAMESYNCSERIALNUM } };

	public TAMITAssetCISyncUtil() {
	}

	/**
	 * 
	 * SynchronizeCIAsset
	 * 
	 * @param ci
	 * @param asset
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void syncCIAsset(final CIRemote ci, final AssetRemote asset) throws MXException, RemoteException {
		// Works out the sync option first and passes it to the three-argument overload. That
		// overload would compute the same option itself if it received null, so the two routes
		// give the same result.
		final String METHOD = "syncCIAsset(CIRemote ci, AssetRemote asset)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		TAMITAssetCISyncUtil.syncCIAsset(ci, asset, TAMITAssetCISyncUtil.getSyncOption(ci, asset));
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * 
	 * SynchronizeCIAsset with SyncOption. If the option is null or empty, it
	 * is determined from the CI and the asset.
	 * 
	 * @param ci
	 * @param asset
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void syncCIAsset(final CIRemote ci, final AssetRemote asset, String syncOption)
			throws MXException, RemoteException {
		final String METHOD = "syncCIAsset(CIRemote ci, AssetRemote asset, String syncOption)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		// Returns early when either record is missing. No copy is attempted and no option is
		// looked up.
		if (ci == null || asset == null) {
			return;
		}

		// A caller can pass null or an empty string to let the CI/asset pair decide the direction.
		// The order is generic flags first, then the system variable.
		if (syncOption == null || syncOption.isEmpty()) {
			syncOption = TAMITAssetCISyncUtil.getSyncOption(ci, asset);
		}
		if (tamitLogHelper.isDebugEnabled()) {
			tamitLogHelper.debugNote(CLASS, METHOD,
					"SyncOption=" + syncOption + ", cinum=" + ci.getString("cinum") + ", assetnum="
							+ asset.getString("assetnum"));
		}
		// In the CI-to-asset direction, copyAttributes only writes non-null source values, so a
		// blank CI location, site or organization leaves the asset's value in place rather than
		// clearing it. The three-argument syncCIAssetSpec call below takes syncStaticAttr as true,
		// so a CI spec row named in the pair table is written to the matching asset column.
		if (syncOption.equals(TAMITAssetCISyncUtil.COPYCI2ASSET)) {
			// copy CI location, site, org to asset
			TAMITAssetCISyncUtil.copyAttributes(ci, asset, "CILOCATION", "LOCATION");
			TAMITAssetCISyncUtil.copyAttributes(ci, asset, "ASSETLOCSITEID", "SITEID");
			TAMITAssetCISyncUtil.copyAttributes(ci, asset, "ASSETLOCORGID", "ORGID");
			// copy CISpec to AssetSpec if CISpec Attribute exists in Asset
			// copy "SERIALNUM", "COMPUTERSYSTEM_SERIALNUMBER" if option is on
			TAMITAssetCISyncUtil.syncCIAssetSpec(ci, asset, true);
		} else if (syncOption.equals(TAMITAssetCISyncUtil.COPYASSET2CI)) {
			// copy asset location, site, org to ci
			TAMITAssetCISyncUtil.copyAttributes(asset, ci, "LOCATION", "CILOCATION");
			TAMITAssetCISyncUtil.copyAttributes(asset, ci, "SITEID", "ASSETLOCSITEID");
			TAMITAssetCISyncUtil.copyAttributes(asset, ci, "ORGID", "ASSETLOCORGID");
			// copy AssetSpec to CISpec if AssetSpec Attribute exists in CI
			TAMITAssetCISyncUtil.syncCIAssetSpec(asset, ci, true);
			// The asset-to-CI direction needs this extra step because the serial number lives as a
			// column on the asset, not as an asset spec row. The spec sync above therefore cannot
			// carry it to the CI spec row.
			TAMITAssetCISyncUtil.copyAssetAttributesToCISpec(asset, ci, true);
		} else {
			// Reached when the option is neither constant, for example when the system variable is
			// empty. The failure is only logged and neither record changes.
			if (tamitLogHelper.isErrorEnabled()) {
				tamitLogHelper.errorNote(CLASS, METHOD,
						"MAXVARS CCILINKASSETCI doesn't exist. Can't not sync asset " + asset.getString("assetnum")
								+ " site " + asset.getString("siteid") + " and CI " + ci.getString("ciNum") + ".");
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * 
	 * initialize spec record for the new CI / Asset
	 * 
	 * @param source
	 * @param target
	 * @param overrideNull
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void syncCIAssetSpec(MboRemote source, MboRemote target, boolean overrideNull)
			throws MXException, RemoteException {
		// Defaults syncStaticAttr to true, so rows listed in the pair table go to the asset's
		// columns when the source is a CI.
		TAMITAssetCISyncUtil.syncCIAssetSpec(source, target, overrideNull, true);
	}

	/**
	 * 
	 * initialize spec record for the new CI / Asset
	 * 
	 * @param source
	 * @param target
	 * @param overrideNull; true, a null source
	 *            value clears the target value
	 * @param syncStaticAttr
	 *            ; true, sync static attributes "SERIALNUM",
	 *            "COMPUTERSYSTEM_SERIALNUMBER"; false, do not sync serial number
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void syncCIAssetSpec(MboRemote source, MboRemote target, boolean overrideNull,
			boolean syncStaticAttr) throws MXException, RemoteException {
		final String METHOD = "syncCIAssetSpec(MboRemote source, MboRemote target, boolean overrideNull, boolean syncStaticAttr) ";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		if (source == null || target == null) {
			tamitLogHelper.debugExit(CLASS, METHOD, "src or target is null");
			return;
		}
		String srcSpecName = null;
		// Any source that is not a CI is read through the asset spec relationship.
		if (source instanceof CIRemote) {
			srcSpecName = "CISPECCLASS";
		} else {
			srcSpecName = "ASSETSPECCLASS";
		}
		MboSetRemote srcSpecSet = source.getMboSet(srcSpecName);
		MboRemote srcSpec = null;
		// Walks the source spec set by index until getMbo returns null. Each source row is synced
		// to at most one matching target row, and a source row with no counterpart is left unused.
		for (int ii = 0; (srcSpec = srcSpecSet.getMbo(ii)) != null; ii++) {
			TAMITAssetCISyncUtil.syncCIAssetSpec((SpecificationMbo) srcSpec, source, target, overrideNull,
					syncStaticAttr);
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Handles a single spec row being saved. It finds the owning CI or asset, looks up the linked
	 * counterpart, and syncs just that row with null-clearing and static attributes enabled. It
	 * returns true only when a target row or a static asset column was handled.
	 */
	public static boolean syncCIAssetSpec(SpecificationMbo saveSpecMbo) throws MXException, RemoteException {
		final String METHOD = "syncCIAssetSpec(SpecificationMbo saveSpecMbo) ";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		if (saveSpecMbo == null) {
			return false;
		}
		if (tamitLogHelper.isDebugEnabled()) {
			tamitLogHelper.debugNote(CLASS, METHOD, " AttributeID - " + saveSpecMbo.getString("assetattrid"));
		}

		// The owner can be missing, or can be a record that is neither a CI nor an asset when the
		// spec set was opened on its own. In that case the parent is reloaded through the spec
		// row's CI or ASSET relationship.
		MboRemote saveMbo = saveSpecMbo.getOwner();
		if (saveMbo == null || (!(saveMbo instanceof CIRemote) && !(saveMbo instanceof AssetRemote))) {
			saveMbo = getParentMbo(saveSpecMbo);
			if (saveMbo == null) {
				tamitLogHelper.debugNote(CLASS, METHOD, "SaveSpec, ParentMbo is null - No Sync");
				return false;
			}
		}

		MboRemote targetMbo = null;
		if (saveMbo instanceof CIRemote) {
			// getLinkedAsset returns null for an unauthorized asset. For an interactive user in
			// the CI applications it throws instead, so a save there stops with that message.
			targetMbo = getLinkedAsset((CIRemote) saveMbo);
		} else if (saveMbo instanceof AssetRemote) {
			targetMbo = ((TLOAMAsset) saveMbo).getLinkedCI();
		} else {
			if (tamitLogHelper.isDebugEnabled()) {
				tamitLogHelper.debugExit(CLASS, METHOD,
						"The Owner of CISpec/AssetSpec is not CI/Asset - Not supported");
			}
		}

		// A CI without a linked asset, or an asset without a linked CI, has nothing to sync.
		if (targetMbo == null) {
			tamitLogHelper.debugExit(CLASS, METHOD, "TargetMbo is null");
			return false;
		}

		boolean sync = TAMITAssetCISyncUtil.syncCIAssetSpec(saveSpecMbo, saveMbo, targetMbo, true, true);
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return sync;
	}

	/**
	 * 
	 * @param saveSpecMbo
	 * @param saveMbo
	 * @param targetMbo
	 * @param overrideNull
	 * @param syncAssetStaticAttr
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static boolean syncCIAssetSpec(SpecificationMbo saveSpecMbo, MboRemote saveMbo, MboRemote targetMbo,
			boolean overrideNull, boolean syncAssetStaticAttr) throws MXException, RemoteException {
		final String METHOD = "syncCIAssetSpec(SpecificationMbo saveSpecMbo, MboRemote saveMbo, MboRemote targetMbo, boolean overrideNull)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// CISpec records of static asset attributes are copied directly to
		// the asset attribute
		if (syncAssetStaticAttr && saveSpecMbo instanceof CISpecRemote) {
			if (!saveSpecMbo.isNull("ASSETATTRID")) {
				for (int ii = 0; ii < CISPECAssetAttributePairs.length; ii++) {
					if (saveSpecMbo.getString("ASSETATTRID").equals(CISPECAssetAttributePairs[ii][1])) {
						TAMITAssetCISyncUtil.copyCISpecToAssetAttributes((CISpecRemote) saveSpecMbo,
								(AssetRemote) targetMbo, ii, overrideNull);
						tamitLogHelper.debugExit(CLASS, METHOD, "");
						return true;
					}
				}
			}
		}

		String targetSpecName = null;
		// The target's type picks its spec relationship. Any target that is not an asset is
		// treated as a CI.
		if (targetMbo instanceof AssetRemote) {
			targetSpecName = "ASSETSPECCLASS";
		} else {
			targetSpecName = "CISPECCLASS";
		}
		MboSetRemote targetSpecSet = targetMbo.getMboSet(targetSpecName);
		MboRemote targetSpec = null;
		for (int ii = 0; (targetSpec = targetSpecSet.getMbo(ii)) != null; ii++) {
			if (tamitLogHelper.isDebugEnabled()) {
				tamitLogHelper.debugNote(CLASS, METHOD,
						"SaveSpec = " + saveSpecMbo.getString("ASSETATTRID") + ", TargetSpec = "
								+ targetSpec.getString("ASSETATTRID") + ", SaveSection = "
								+ saveSpecMbo.getString("SECTION") + ", TargetSection = "
								+ targetSpec.getString("SECTION"));
			}
			// Two rows match when ASSETATTRID is set on both and equal ignoring case, and when
			// SECTION is either set on both and equal ignoring case, or null on both. For example,
			// source "RAM" with no section matches target "ram" with no section, but not target
			// "RAM" with section "A". The && operators bind tighter than ||, which groups the two
			// section cases.
			if (!targetSpec.isNull("ASSETATTRID") && !saveSpecMbo.isNull("ASSETATTRID")
					&& saveSpecMbo.getString("ASSETATTRID").equalsIgnoreCase(targetSpec.getString("ASSETATTRID"))
					&& (!targetSpec.isNull("SECTION") && !saveSpecMbo.isNull("SECTION")
							&& saveSpecMbo.getString("SECTION").equalsIgnoreCase(targetSpec.getString("SECTION"))
							|| targetSpec.isNull("SECTION") && saveSpecMbo.isNull("SECTION"))) {
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD, "Copying Spec record");
				}
				// Only the first matching target row receives the values. The loop ends there and
				// returns true.
				TAMITAssetCISyncUtil.copyCIAssetSpec(saveSpecMbo, (SpecificationMbo) targetSpec, overrideNull);
				tamitLogHelper.debugExit(CLASS, METHOD, "");
				return true;
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return false;
	}

	/**
	 * Copies the value columns in a fixed order: alnvalue, numvalue, tablevalue, then
	 * measureunitid. It returns true when any value column in the source was non-null. Once a
	 * value has been copied, later columns clear stale target values even if overrideNull is
	 * false. For example, with overrideNull false, a source alnvalue of "X", a null source
	 * numvalue and a target numvalue of 5, alnvalue is copied, copied becomes true, and the target
	 * numvalue is set to null.
	 */
	public static boolean copyCIAssetSpec(SpecificationMbo srcSpec, SpecificationMbo targetSpec, boolean overrideNull)
			throws MXException, RemoteException {
		final String METHOD = "copyCIAssetSpec(SpecificationMbo srcSpec, SpecificationMbo targetSpec, boolean overrideNull)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		boolean copied = false, overrideNumData;
		copied = TAMITAssetCISyncUtil.copySpecValue("alnvalue", srcSpec, targetSpec, overrideNull);
		// These branches reduce to overrideNull || copied. When nothing has been copied yet and
		// overrideNull is false, a null source numvalue leaves the target's number alone.
		if (!overrideNull) {
			if (copied) {
				overrideNumData = true;
			} else {
				overrideNumData = overrideNull;
			}
		} else {
			overrideNumData = overrideNull;
		}
		if (TAMITAssetCISyncUtil.copySpecValue("numvalue", srcSpec, targetSpec, overrideNumData)) {
			copied = true;
		}
		// Uses the same rule as for numvalue, but copied now also counts a non-null source
		// numvalue.
		boolean overrideTableData = overrideNull;
		if (!overrideNull) {
			if (copied) {
				overrideTableData = true;
			}
		}
		if (TAMITAssetCISyncUtil.copySpecValue("tablevalue", srcSpec, targetSpec, overrideTableData)) {
			copied = true;
		}

		// The unit of measure follows the value columns. Its own copy result is ignored, so a unit
		// alone never makes the method return true.
		boolean overrideMeasurementUnit = overrideNull;
		if (!overrideNull) {
			if (copied) {
				overrideMeasurementUnit = true;
			}
		}
		TAMITAssetCISyncUtil.copySpecValue("measureunitid", srcSpec, targetSpec, overrideMeasurementUnit);
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return copied;
	}

	public static boolean copySpecValue(String specAttrColName, SpecificationMbo srcSpec, SpecificationMbo targetSpec,
			boolean overrideNull) throws MXException, RemoteException {
		final String METHOD = "copySpecValue";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		// Returns true whenever the source column is non-null, even if the target already held the
		// same value and nothing was written. Callers read true as "the source had a value". A
		// null source returns false whether or not the target was cleared.
		if (!srcSpec.isNull(specAttrColName)) {
			// NUMVALUE is compared as a double, so two strings that format the same number
			// differently do not trigger a write. Other columns are compared as strings,
			// case-sensitively.
			if (specAttrColName.equalsIgnoreCase("NUMVALUE")) {
				if (srcSpec.getDouble(specAttrColName) != targetSpec.getDouble(specAttrColName)) {
					targetSpec.setValue(specAttrColName, srcSpec.getDouble(specAttrColName), 11L);
					if (tamitLogHelper.isDebugEnabled()) {
						tamitLogHelper.debugNote(CLASS, METHOD,
								"Copy SpecAttr " + srcSpec.getString("assetattrid") + " to targetSpec");
					}
				}
			} else {
				if (!srcSpec.getString(specAttrColName).equals(targetSpec.getString(specAttrColName))) {
					targetSpec.setValue(specAttrColName, srcSpec.getString(specAttrColName), 11L);
					if (tamitLogHelper.isDebugEnabled()) {
						tamitLogHelper.debugNote(CLASS, METHOD,
								"Copy SpecAttr " + srcSpec.getString("assetattrid") + " to targetSpec");
					}
				}
			}
			tamitLogHelper.debugExit(CLASS, METHOD, "");
			return true;
		} else {
			// A null source clears a non-null target only when overrideNull is set. Otherwise the
			// target keeps its value.
			if (!targetSpec.isNull(specAttrColName)) {
				if (overrideNull) {
					targetSpec.setValueNull(specAttrColName, 11L);
					if (tamitLogHelper.isDebugEnabled()) {
						tamitLogHelper.debugNote(CLASS, METHOD,
								"Set Target SpecAttr " + srcSpec.getString("assetattrid") + " to Null");
					}
				}
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return false;
	}

	/**
	 * 
	 * SynchronizeAssetSerialNum - copy asset attributes SERIALNUM and
	 * COMPUTERSYSTEM_SERIALNUMBER to the corresponding CISpec record if exist
	 * 
	 * @param asset
	 * @throws MXException
	 * @throws RemoteException
	 * @param assetStaticAttrID
	 *            - index of assetStatic Attribute in CISPECAssetAttributePairs
	 */
	public static void copyAssetAttributesToCISpec(AssetRemote asset, int assetStaticAttrID)
			throws MXException, RemoteException {
		final String METHOD = "copyAssetAttributesToCISpec(AssetRemote asset, int assetStaticAttrID)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		// The cast requires the asset to be a TLOAMAsset, which supplies getLinkedCI. Any other
		// AssetRemote implementation fails with a ClassCastException.
		final TLOAMAsset assetMbo = (TLOAMAsset) asset;
		final CIRemote ci = assetMbo.getLinkedCI();
		// An asset with no linked CI leaves nothing to update, so the method returns here.
		if (ci == null) {
			return;
		}
		// Always clears the CI spec value when the asset column is null, because overrideNull is
		// passed as true.
		TAMITAssetCISyncUtil.copyAssetAttributesToCISpec(asset, ci, assetStaticAttrID, true);
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * 
	 * SynchronizeAssetSerialNum - copy asset attributes SERIALNUM and
	 * COMPUTERSYSTEM_SERIALNUMBER to the corresponding CI record if exist
	 * 
	 * @param asset
	 * @param ci
	 * @param assetStaticAttrID
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void copyAssetAttributesToCISpec(AssetRemote asset, CIRemote ci, int assetStaticAttrID,
			boolean overrideNull) throws MXException, RemoteException {
		final String METHOD = "copyAssetAttributesToCISpec(AssetRemote asset, CIRemote ci, int assetStaticAttrID)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// Returns quietly when the CI has no spec rows, so no spec row is created for the serial
		// number.
		MboSetRemote ciSpecSet = ci.getMboSet("CISPECCLASS");
		if (ciSpecSet == null || ciSpecSet.isEmpty()) {
			return;
		}

		MboRemote ciSpec = null;
		// Copies into the first CI spec row whose ASSETATTRID matches this pair, ignoring case,
		// then stops. Later duplicate rows stay unchanged.
		for (int ii = 0; (ciSpec = ciSpecSet.getMbo(ii)) != null; ii++) {
			if (!ciSpec.isNull("ASSETATTRID") && ciSpec.getString("ASSETATTRID")
					.equalsIgnoreCase(TAMITAssetCISyncUtil.CISPECAssetAttributePairs[assetStaticAttrID][1])) {
				TAMITAssetCISyncUtil.copyAssetAttributesToCISpec((CISpecRemote) ciSpec, asset, assetStaticAttrID,
						overrideNull);
				break;
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * 
	 * SynchronizeAssetSerialNum - copy asset attributes SERIALNUM and
	 * COMPUTERSYSTEM_SERIALNUMBER to the corresponding CI record if exist
	 * 
	 * @param asset
	 * @param ci
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void copyAssetAttributesToCISpec(AssetRemote asset, CIRemote ci, boolean overrideNull)
			throws MXException, RemoteException {
		final String METHOD = "copyAssetAttributesToCISpec(AssetRemote asset, CIRemote ci)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		MboSetRemote ciSpecSet = ci.getMboSet("CISPECCLASS");
		if (ciSpecSet == null || ciSpecSet.isEmpty()) {
			return;
		}
		MboRemote ciSpec = null;
		// The found counter is never reset, so the scan stops once matches have been counted for
		// as many rows as the pair table holds. With the single current row, that is the first
		// matching spec row.
		int found = 0;
		for (int ii = 0; (ciSpec = ciSpecSet.getMbo(ii)) != null; ii++) {
			for (int jj = 0; jj < TAMITAssetCISyncUtil.CISPECAssetAttributePairs.length; jj++) {
				if (!ciSpec.isNull("ASSETATTRID") && ciSpec.getString("ASSETATTRID")
						.equalsIgnoreCase(TAMITAssetCISyncUtil.CISPECAssetAttributePairs[jj][1])) {
					TAMITAssetCISyncUtil.copyAssetAttributesToCISpec((CISpecRemote) ciSpec, asset, jj, overrideNull);
					found++;
				}
			}
			if (found == TAMITAssetCISyncUtil.CISPECAssetAttributePairs.length) {
				break;
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	public static boolean copyAssetAttributesToCISpec(CISpecRemote ciSpec, AssetRemote asset, int assetStaticAttrID,
			boolean overrideNull) throws MXException, RemoteException {
		final String METHOD = "copyAssetAttributesToCISpec(CISpecRemote ciSpec, AssetRemote asset, int assetStaticAttrID)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		// Reads the asset column, the CI spec attribute ID and the CI spec value column from the
		// row given by assetStaticAttrID. An index outside the table throws
		// ArrayIndexOutOfBoundsException.
		final String assetAttributeName = TAMITAssetCISyncUtil.CISPECAssetAttributePairs[assetStaticAttrID][0];
		final String ciSpecName = TAMITAssetCISyncUtil.CISPECAssetAttributePairs[assetStaticAttrID][1];
		final String ciSpecValueName = TAMITAssetCISyncUtil.CISPECAssetAttributePairs[assetStaticAttrID][2];

		// The pair's own system variable, CCISYNCSERIALNUM for the serial-number row, has to be
		// on. When it is off, the method returns false and neither record is touched.
		MaxVarServiceRemote maxvarServiceRemote = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		boolean syncSitelessOption = maxvarServiceRemote.getBoolean(
				TAMITAssetCISyncUtil.CISPECAssetAttributePairs[assetStaticAttrID][3], "");
		if (!syncSitelessOption) {
			tamitLogHelper.debugNote(CLASS, METHOD, "Sync Option for Attribute " + assetAttributeName
					+ " is turn off - No synchonization");
			return false;
		}

		if (ciSpec.getString("ASSETATTRID").equalsIgnoreCase(ciSpecName)) {
			// There are three outcomes. A non-null asset value that differs from the CI spec value
			// is written to the CI spec. A null asset value clears the spec only when overrideNull
			// is set. A null asset value with overrideNull unset changes nothing. Equal non-null
			// values also return false without writing.
			if (!asset.isNull(assetAttributeName)
					&& !asset.getString(assetAttributeName).equals(ciSpec.getString(ciSpecValueName))) {
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD, "set CISpec - " + ciSpecValueName + " value="
							+ asset.getString(assetAttributeName) + " assetAttrName=" + assetAttributeName);
				}
				ciSpec.setValue(ciSpecValueName, asset.getString(assetAttributeName));
				return true;
			} else if (overrideNull && asset.isNull(assetAttributeName)) {
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD, "set CISpec - " + ciSpecValueName + " value=Null");
				}
				ciSpec.setValueNull(ciSpecValueName);
				return true;
			} else if (!overrideNull && asset.isNull(assetAttributeName)) {
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD,
							"CISpec - " + ciSpecValueName + " src is null, not override");
				}
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return false;
	}

	/**
	 * 
	 * @param ciSpec
	 * @param asset
	 * @param assetStaticAttrID
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static boolean copyCISpecToAssetAttributes(CISpecRemote ciSpec, AssetRemote asset, int assetStaticAttrID,
			boolean overrideNull) throws MXException, RemoteException {
		final String METHOD = "copyCISpecToAssetAttributes(CISpecRemote ciSpec, AssetRemote asset, int assetStaticAttrID)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		final String assetAttributeName = TAMITAssetCISyncUtil.CISPECAssetAttributePairs[assetStaticAttrID][0];
		final String ciSpecName = TAMITAssetCISyncUtil.CISPECAssetAttributePairs[assetStaticAttrID][1];
		final String ciSpecValueName = TAMITAssetCISyncUtil.CISPECAssetAttributePairs[assetStaticAttrID][2];

		// Applies the same system-variable gate as the asset-to-CI direction, so one switch turns
		// a pair off both ways.
		MaxVarServiceRemote maxvarServiceRemote = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		boolean syncSitelessOption = maxvarServiceRemote.getBoolean(
				TAMITAssetCISyncUtil.CISPECAssetAttributePairs[assetStaticAttrID][3], "");
		if (!syncSitelessOption) {
			tamitLogHelper.debugNote(CLASS, METHOD, "Sync Option for Attribute " + assetAttributeName
					+ " is turn off - No synchonization");
			return false;
		}

		// Checks ASSETATTRID for null before comparing it, so CI spec rows without an attribute ID
		// are skipped instead of raising an error.
		if (!ciSpec.isNull("ASSETATTRID") && ciSpec.getString("ASSETATTRID").equalsIgnoreCase(ciSpecName)) {
			if (!ciSpec.isNull(ciSpecValueName)
					&& !ciSpec.getString(ciSpecValueName).equals(asset.getString(assetAttributeName))) {
				String ciSpecValue = ciSpec.getString(ciSpecValueName);
				// The CI spec value is cut to the asset column's declared length. For example,
				// with a 64-character column and a 70-character value, the first 64 characters are
				// written and a warning is logged when warnings are enabled.
				int assetFldMaxLength = asset.getMboValueData(assetAttributeName).getLength();
				if (ciSpecValue.length() > assetFldMaxLength) {
					ciSpecValue = ciSpecValue.substring(0, assetFldMaxLength);
					if (tamitLogHelper.isWarnEnabled()) {
						// The CI is looked up only to name it in the warning. When the spec row
						// has no owner, it is reloaded through the CI relationship.
						MboRemote ci = ciSpec.getOwner();
						if (ci == null) {
							ci = getParentMbo(ciSpec);
						}
						String ciNum = ci.getString("cinum");
						if (ciNum != null && !ciNum.isEmpty()) {
							tamitLogHelper.warnNote(CLASS, METHOD,
									"CI specification attribute " + ciSpecValueName + " of CI " + ciNum
											+ " is longer than Asset attribute. The value is truncated to fix asset attribute length.");
						}
					}
				}
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD,
							"set assetAttributeName - " + assetAttributeName + " value=" + ciSpecValue);
				}
				asset.setValue(assetAttributeName, ciSpecValue);
				return true;
			} else if (overrideNull && ciSpec.isNull(ciSpecValueName)) {
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD, "set assetAttributeName - " + assetAttributeName + " value=null");
				}
				asset.setValueNull(assetAttributeName);
				return true;
			} else if (!overrideNull && ciSpec.isNull(ciSpecValueName)) {
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD,
							"assetAttributeName - " + assetAttributeName + " value is not copied, src is null");
				}
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return false;
	}

	/**
	 * 
	 * @param ci
	 * @param asset
	 * @param overrideNull
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void copyCISpecToAssetAttributes(CIRemote ci, AssetRemote asset, boolean overrideNull)
			throws MXException, RemoteException {
		final String METHOD = "copyCISpecToAssetAttributes(CIRemote ci, AssetRemote asset)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		if (ci == null || asset == null) {
			return;
		}

		// Reads the CISPEC relationship. The loop returns after the first spec row that matches
		// any pair, so each call copies at most one static attribute.
		MboSetRemote ciSpecSet = ci.getMboSet("CISPEC");
		MboRemote ciSpec = null;
		for (int ii = 0; (ciSpec = ciSpecSet.getMbo(ii)) != null; ii++) {
			for (int jj = 0; jj < TAMITAssetCISyncUtil.CISPECAssetAttributePairs.length; jj++) {
				if (ciSpec.getString("ASSETATTRID").equals(TAMITAssetCISyncUtil.CISPECAssetAttributePairs[jj][1])) {
					TAMITAssetCISyncUtil.copyCISpecToAssetAttributes((CISpecRemote) ciSpec, asset, jj, overrideNull);
					if (tamitLogHelper.isDebugEnabled()) {
						tamitLogHelper.debugExit(CLASS, METHOD,
								"copied " + TAMITAssetCISyncUtil.CISPECAssetAttributePairs[jj][1]);
					}
					return;
				}
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Synchronize button is click from UI dialog
	 * 
	 * @param ci
	 * @param asset
	 * @param fromSyncDialog
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getSyncOption(MboRemote ci, MboRemote asset, boolean fromSyncDialog)
			throws MXException, RemoteException {
		// If the user push Synchronize button from UI dialog, automatically
		// overwrite it.
		if (fromSyncDialog
				|| (!ci.getUserInfo().isInteractive() && !asset.getUserInfo().isInteractive())) {
			// Runs when the user pressed the sync dialog button, or when neither record belongs to
			// an interactive session. A generic CI with a non-generic asset gives COPYASSET2CI,
			// and the reverse gives COPYCI2ASSET. When both flags are equal, the system variable
			// decides, and interactive calls outside the dialog always use it.
			boolean isCIGeneric = Util.isGeneric(ci);
			boolean isAssetGeneric = Util.isGeneric(asset);

			if (isCIGeneric && !isAssetGeneric) {
				return TAMITAssetCISyncUtil.COPYASSET2CI;
			} else if (!isCIGeneric && isAssetGeneric) {
				return TAMITAssetCISyncUtil.COPYCI2ASSET;
			}
		}
		return TAMITAssetCISyncUtil.getMaxVarLinkOption();
	}

	/**
	 * 
	 * @param ci
	 * @param asset
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getSyncOption(MboRemote ci, MboRemote asset) throws MXException, RemoteException {
		// Passes false for fromSyncDialog, so interactive sessions fall through to the
		// PLUSPLINKASSETCI setting.
		return TAMITAssetCISyncUtil.getSyncOption(ci, asset, false);
	}

	/**
	 * Get PLUSPLINKASSETCI Maxvar value
	 * 
	 * COPYCI2ASSET COPYASSET2CI
	 * 
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getMaxVarLinkOption() throws MXException, RemoteException {
		MaxVarServiceRemote maxvarServiceRemote = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		// Expected to hold COPYCI2ASSET or COPYASSET2CI. syncCIAsset treats any other value,
		// including an empty one, as an error and copies nothing.
		return maxvarServiceRemote.getString("PLUSPLINKASSETCI", "");
	}

	public static boolean getMaxVarSyncSerialNumOption() throws MXException, RemoteException {
		MaxVarServiceRemote maxvarServiceRemote = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		// This is the same system variable named in the last column of the serial-number pair,
		// which the static-attribute copies also read directly.
		return maxvarServiceRemote.getBoolean(TAMITAssetCISyncUtil.MAXVARNAMESYNCSERIALNUM, "");
	}

	public static boolean getMaxVarSyncOption() throws MXException, RemoteException {
		MaxVarServiceRemote maxvarServiceRemote = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		// This switch gates only the bulk synchronizeAssetCI run.
		return maxvarServiceRemote.getBoolean("PLUSPSYNCASSETCI", "");
	}

	/**
	 * 
	 * copy an attribute value from src to target
	 * 
	 * @param src
	 * @param target
	 * @param srcAttrName
	 * @param targetAttrName
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void copyAttributes(MboRemote src, MboRemote target, String srcAttrName, String targetAttrName)
			throws MXException, RemoteException {
		final String METHOD = "copyAttributes(MboRemote src, MboRemote target, String srcAttrName, String targetAttrName)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		if (src == null || target == null) {
			return;
		}

		// Copies only a non-null source value that differs from the target, so an unchanged target
		// is not marked modified. Unlike the spec copies, a null source never clears the target.
		String srcAttr = src.getString(srcAttrName);
		String targetAttr = target.getString(targetAttrName);
		if (!src.isNull(srcAttrName)) {
			if (!srcAttr.equals(targetAttr)) {
				target.setValue(targetAttrName, src.getString(srcAttrName), 11L);
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD,
							" set targetAttrName=" + targetAttrName + " value=" + src.getString(srcAttrName)
									+ " sourceAttrName=" + src.getString(srcAttrName));
				}
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

	public static boolean syncCIAssetForNewSpec(SpecificationMbo newSpecMbo) throws MXException, RemoteException {
		final String METHOD = "syncCIAssetForNewSpec(SpecificationMbo newSpecMbo)";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		// Handles a newly added spec row. It finds the owner, requires its link column, loads the
		// linked counterpart and looks for a row with the same ASSETATTRID. Whichever side already
		// has a value is copied to the other, and null-clearing is off in both directions.
		MboRemote mainMbo = newSpecMbo.getOwner();
		if (mainMbo == null || (!(mainMbo instanceof CIRemote) && !(mainMbo instanceof AssetRemote))) {
			mainMbo = getParentMbo(newSpecMbo);
			if (mainMbo == null) {
				tamitLogHelper.debugNote(CLASS, METHOD, "Main Mbo is null - No Sync");
				return false;
			}
		}

		if (mainMbo instanceof CIRemote) {
			// The link column is checked before the linked record is loaded, so a record without a
			// link returns false cheaply.
			if (mainMbo.isNull("assetnum")) {
				tamitLogHelper.debugNote(CLASS, METHOD, "No linked Asset found");
				return false;
			}
		} else if (mainMbo instanceof AssetRemote) {
			if (mainMbo.isNull("cinum")) {
				tamitLogHelper.debugNote(CLASS, METHOD, "No linked CI found");
				return false;
			}
		}

		String targetSpecName = null;
		MboRemote linkedMbo = null;
		if (mainMbo instanceof CIRemote) {
			targetSpecName = "ASSETSPECCLASS";
			linkedMbo = getLinkedAsset((CIRemote) mainMbo);
		} else if (mainMbo instanceof AssetRemote) {
			targetSpecName = "CISPECCLASS";
			linkedMbo = ((TLOAMAsset) mainMbo).getLinkedCI();
		} else {
			if (tamitLogHelper.isDebugEnabled()) {
				tamitLogHelper.debugNote(CLASS, METHOD, "No - Sync - Owner of Spec Record is not CI or Asset.");
				return false;
			}
		}

		if (linkedMbo == null) {
			tamitLogHelper.debugNote(CLASS, METHOD, "linkedMbo is null");
			return false;
		}

		MboSetRemote linkSpecSet = linkedMbo.getMboSet(targetSpecName);
		if (linkSpecSet == null) {
			tamitLogHelper.debugNote(CLASS, METHOD, "targetSpec set is null");
			return false;
		}

		MboRemote linkSpec = null;
		boolean copiedFromLinkObject = false;
		for (int ii = 0; (linkSpec = linkSpecSet.getMbo(ii)) != null; ii++) {
			// Matches on ASSETATTRID only, ignoring case, and ignores SECTION, unlike the
			// save-time match in syncCIAssetSpec.
			if (!newSpecMbo.isNull("ASSETATTRID") && !newSpecMbo.isNull("ASSETATTRID") && newSpecMbo
					.getString("ASSETATTRID").equalsIgnoreCase(linkSpec.getString("ASSETATTRID"))) {
				boolean hasSpecValueLinkSpec = TAMITAssetCISyncUtil.hasSpecValue((SpecificationMbo) linkSpec);
				boolean hasSpecValueNewSpec = TAMITAssetCISyncUtil.hasSpecValue(newSpecMbo);
				// A value on the linked row wins over a default on the new row. When neither row
				// has a value, nothing is copied and false is returned. Either way, the first
				// matching row ends the method.
				if (hasSpecValueLinkSpec) {
					tamitLogHelper.debugNote(CLASS, METHOD, "Copy linkSpec to new SpecMBO");
					copiedFromLinkObject = TAMITAssetCISyncUtil.copyCIAssetSpec((SpecificationMbo) linkSpec,
							newSpecMbo, false);
				} else if (!hasSpecValueLinkSpec && hasSpecValueNewSpec) {
					tamitLogHelper.debugNote(CLASS, METHOD, "Copy new default value SpecMbo to linkSpec");
					copiedFromLinkObject = TAMITAssetCISyncUtil.copyCIAssetSpec(newSpecMbo, (SpecificationMbo) linkSpec,
							false);
				}
				tamitLogHelper.debugExit(CLASS, METHOD, "");
				return copiedFromLinkObject;
			}
		}

		// check AssetSpec Attribute value
		if (newSpecMbo instanceof CISpecRemote) {
			for (int jj = 0; jj < TAMITAssetCISyncUtil.CISPECAssetAttributePairs.length; jj++) {
				if (!newSpecMbo.isNull("ASSETATTRID") && !newSpecMbo.isNull("ASSETATTRID") && newSpecMbo
						.getString("ASSETATTRID").equalsIgnoreCase(TAMITAssetCISyncUtil.CISPECAssetAttributePairs[jj][1])) {
					boolean hasSpecValueLinkSpec = TAMITAssetCISyncUtil.hasSpecValue(newSpecMbo);
					String assetAttr = TAMITAssetCISyncUtil.CISPECAssetAttributePairs[jj][0];
					// An asset column counts as set only when it is non-null and non-empty. Here
					// hasSpecValueLinkSpec describes the new CI spec row.
					boolean hasAssetStatAttribute = !linkedMbo.isNull(assetAttr)
							&& !linkedMbo.getString(assetAttr).isEmpty();

					// A filled asset column is copied into the new CI spec row. Otherwise the new
					// row's default value is pushed to the asset column. In both cases
					// null-clearing is off and the pair's system variable must be on.
					if (hasAssetStatAttribute) {
						tamitLogHelper.debugNote(CLASS, METHOD, "Copy Asset Attributes to new SpecMBO");
						copiedFromLinkObject = TAMITAssetCISyncUtil.copyAssetAttributesToCISpec(
								(CISpecRemote) newSpecMbo, (AssetRemote) linkedMbo, jj, false);
					} else if (!hasAssetStatAttribute && hasSpecValueLinkSpec) {
						tamitLogHelper.debugNote(CLASS, METHOD, "Copy new default value SpecMbo to Asset Attributes");
						copiedFromLinkObject = TAMITAssetCISyncUtil.copyCISpecToAssetAttributes((CISpecRemote) newSpecMbo,
								(AssetRemote) linkedMbo, jj, false);
					}
					tamitLogHelper.debugExit(CLASS, METHOD, "");
					return copiedFromLinkObject;
				}
			}
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return false;
	}

	/**
	 * 
	 * Copy spec values from the linked Asset/CI to the changed Asset/CI
	 * without overriding with null values.
	 * 
	 * @param linkMbo
	 * @param changeSpecMbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static void initializeSpecValuesFromLinkMbo(MboRemote linkMbo, MboRemote changeSpecMbo)
			throws MXException, RemoteException {

		// Fills the changed record's spec rows from the linked record, with null-clearing and
		// static attributes both off, so nulls in the link never erase existing values. When the
		// changed record is a CI, its mirrored spec rows are then filled from the asset's columns.
		// That cast assumes the link is an asset.
		TAMITAssetCISyncUtil.syncCIAssetSpec(linkMbo, changeSpecMbo, false, false);
		if (changeSpecMbo instanceof CIRemote) {
			TAMITAssetCISyncUtil.copyAssetAttributesToCISpec((AssetRemote) linkMbo, (CIRemote) changeSpecMbo, false);
		}
	}

	/**
	 * Resolves the owner of a spec row through its CI or ASSET relationship and returns the first
	 * record. It returns null for an empty set or for any other spec type.
	 */
	public static MboRemote getParentMbo(SpecificationMboRemote specificationMbo) throws MXException, RemoteException {
		if (specificationMbo == null) {
			return null;
		}
		MboSetRemote set;
		if (specificationMbo instanceof CISpecRemote) {
			set = specificationMbo.getMboSet("CI");
			if ((set == null) || set.isEmpty()) {
				return null;
			} else {
				return set.getMbo(0);
			}
		} else if (specificationMbo instanceof AssetSpecRemote) {
			set = specificationMbo.getMboSet("ASSET");
			if ((set == null) || set.isEmpty()) {
				return null;
			} else {
				return set.getMbo(0);
			}
		}
		return null;
	}

	public static boolean hasSpecValue(SpecificationMbo specificationMbo) throws MXException, RemoteException {
		if (specificationMbo == null) {
			return false;
		}

		// A row has a value when alnvalue or tablevalue is non-empty, or when numvalue is
		// non-zero. A numvalue of 0.0 with nothing else returns false, and measureunitid is not
		// considered.
		if ((!specificationMbo.isNull("alnvalue") && !specificationMbo.getString("alnvalue").isEmpty())
				|| (!specificationMbo.isNull("numvalue")
						&& specificationMbo.getDouble("numvalue") != 0)
				|| (!specificationMbo.isNull("tablevalue")
						&& !specificationMbo.getString("tablevalue").isEmpty())) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * checks if the current user is authorized for CI
	 * 
	 * @param cinum
	 * @param userInfo
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAuthorizedCI(String cinum, UserInfo userInfo) throws MXException, RemoteException {

		// Authorization is decided by querying CI as the given user. The CI counts as authorized
		// when at least one row with that cinum is visible. The finally block closes the set on
		// every path, including the early false return.
		CISetRemote authCISet = (CISetRemote) MXServer.getMXServer().getMboSet("CI", userInfo);
		try {
			authCISet.setFlag(39L, true);
			// The cinum is bound through SqlFormat.setObject rather than joined into the where
			// clause as text.
			SqlFormat authAssetSql = new SqlFormat("cinum = :1");
			authAssetSql.setObject(1, "CI", "cinum", cinum);
			authCISet.setWhere(authAssetSql.format());
			authCISet.reset();
			if (authCISet.isEmpty()) {
				return false;
			}
		} finally {
			authCISet.close();
		}

		return true;
	}

	/**
	 * 
	 * checks if the current user is authorized for Asset
	 * 
	 * @param assetNum
	 * @param siteID
	 * @param userInfo
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAuthorizedAsset(String assetNum, String siteID, UserInfo userInfo)
			throws MXException, RemoteException {

		// Works like isAuthorizedCI, but the key is assetnum together with siteid, because asset
		// numbers are only unique within a site.
		AssetSetRemote authCISet = (AssetSetRemote) MXServer.getMXServer().getMboSet("ASSET", userInfo);
		try {
			authCISet.setFlag(39L, true);
			SqlFormat authAssetSql = new SqlFormat("assetnum = :1 and siteid = :2");
			authAssetSql.setObject(1, "ASSET", "assetnum", assetNum);
			authAssetSql.setObject(2, "ASSET", "siteID", siteID);
			authCISet.setWhere(authAssetSql.format());
			authCISet.reset();
			if (authCISet.isEmpty()) {
				return false;
			}
		} finally {
			authCISet.close();
		}

		return true;
	}

	/**
	 * @param ci
	 *            a CI
	 * @return The associated asset of a CI.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static AssetRemote getLinkedAsset(CIRemote ci) throws MXException, RemoteException {
		final String METHOD = "getLinkedAsset";
		if (ci == null) {
			return null;
		}

		// Takes the first record of the CI's ASSET relationship as the linked asset, then checks
		// authorization again as the CI's user on every call.
		AssetSetRemote assetSet = (AssetSetRemote) ci.getMboSet("ASSET");
		if (assetSet == null) {
			return null;
		}

		AssetRemote asset = (AssetRemote) assetSet.getMbo(0);

		if (asset != null) {
			if (!isAuthorizedAsset(asset.getString("assetnum"), asset.getString("siteid"),
					ci.getUserInfo())) {
				// when an unauthorized asset is linked to the CI, throw an
				// error message in the CI applications, else no syncing
				if (ci.getUserInfo().isInteractive()) {
					String app = ci.getThisMboSet().getApp();
					if (app != null && (app.equalsIgnoreCase("CI") || app.equalsIgnoreCase("PLUSPCI"))) {
						Object[] params = { ci.getString("cinum"), asset.getString("assetnum"),
								asset.getString("siteid") };
						// With bidirectional text enabled, each message argument is wrapped for
						// the user's language. If wrapping fails, the error is logged and the
						// remaining arguments stay as plain strings.
						if (BidiUtils.isBidiEnabled()) {
							try {
								params[0] = BidiUtils.buildAndPush(ci.getName(), "cinum", (String) params[0],
										ci.getUserInfo().getLangCode());
								params[1] = BidiUtils.buildAndPush(asset.getName(), "assetnum", (String) params[1],
										ci.getUserInfo().getLangCode());
								params[2] = BidiUtils.buildAndPush(asset.getName(), "siteid", (String) params[2],
										ci.getUserInfo().getLangCode());
							} catch (RemoteException e) {
								tamitLogHelper.errorNote(CLASS, METHOD, e.getLocalizedMessage());
								tamitLogHelper.logException(CLASS, METHOD, e);
								e.printStackTrace();
							}
						}
						tamitLogHelper.debugExit(CLASS, METHOD, "");
						throw new MXApplicationException("ccici", "NoSyncForBidLinkAsset", params);
					}
				}

				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD,
							"Linked Asset: " + asset.getString("assetnum") + " is not authorized for the current user.");
				}
				return null;
			}
		}

		return asset;
	}

	public static final String[][] getCISpecAssetAttributePairs() {
		// clone copies only the outer array. The row arrays returned are the same objects the
		// class uses.
		return TAMITAssetCISyncUtil.CISPECAssetAttributePairs.clone();
	}

	/**
	 * Sync CI and its associated Asset
	 */
	public static int synchronizeAssetCI(MboRemote syncDialogMbo) throws MXException, RemoteException {
		final String METHOD = "synchronizeAssetCI";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");

		// Syncs every CI that has a linked asset. It first collects the cinums and closes that
		// set, then reloads each CI into one reused set, syncs it, and saves it on its own. It
		// returns the number of CIs saved, and failures are counted separately and added as
		// warnings to the dialog's set.
		int synchronizedRecords = 0, synchronizedErrorRecords = 0;
		if (syncDialogMbo == null) {
			return synchronizedRecords;
		}

		// When PLUSPSYNCASSETCI is off, the method returns 0 without querying anything.
		if (!TAMITAssetCISyncUtil.getMaxVarSyncOption()) {
			// if the maxvar is not turned on, return
			return synchronizedRecords;
		}

		final UserInfo userInfo = syncDialogMbo.getUserInfo();
		final MboSetRemote allCIs = MXServer.getMXServer().getMboSet("CI", userInfo);
		if (allCIs == null) {
			return synchronizedRecords;
		}

		allCIs.setFlag(39L, true);
		allCIs.setWhere("assetnum is not null");
		allCIs.reset();
		// With no linked CIs, an interactive user gets CIAssetLinkNotFound after the set is
		// closed. A background run only logs the condition and continues with an empty list,
		// returning 0.
		if (allCIs.isEmpty()) {
			// throw Message to UI - No asset and CI link found
			if (userInfo.isInteractive()) {
				allCIs.close();
				throw new MXApplicationException("ccici", "CIAssetLinkNotFound");
			}
			// otherwise, log message
			else {
				if (tamitLogHelper.isInfoEnabled()) {
					tamitLogHelper.infoNote(CLASS, METHOD,
							"Synchonize all assets and CIs - No asset and CI link found.");
				}
			}
		}

		List<String/* cinum */> cinums = new ArrayList<String>();
		int ii = 0;
		MboRemote ciNumMBO = null;
		while ((ciNumMBO = allCIs.getMbo(ii)) != null) {
			// CIs with a null or empty cinum are skipped, because they could not be reloaded by
			// key below.
			if (ciNumMBO.isNull("cinum") || ciNumMBO.getString("cinum").isEmpty()) {
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD, " CINUM is null or empty.");
				}
			} else {
				cinums.add(ciNumMBO.getString("cinum"));
			}
			ii++;
		}
		allCIs.close();

		int logCount = 0;
		// A single CI set is re-filtered by cinum for each record. Because save is called per
		// record, CIs synced earlier stay saved even when a later one fails.
		final CISetRemote ciSet = (CISetRemote) MXServer.getMXServer().getMboSet("CI", userInfo);
		SqlFormat sql = new SqlFormat("cinum = :1");
		for (int nn = 0; nn < cinums.size(); nn++) {
			try {
				final String cinum = cinums.get(nn);
				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD, "Sync CI - " + cinum);
				}
				sql.setObject(1, "CI", "cinum", cinum);
				ciSet.setWhere(sql.format());
				ciSet.reset();
				final CIRemote ci = (CIRemote) ciSet.getMbo(0);

				// getLinkedAsset can throw for an interactive CI application user. The MXException
				// handler below catches that, counts it as an error and moves on to the next CI.
				final AssetRemote asset = TAMITAssetCISyncUtil.getLinkedAsset(ci);
				if (asset == null) {
					// linked asset not found
					if (tamitLogHelper.isDebugEnabled()) {
						tamitLogHelper.debugNote(CLASS, METHOD, "Linked Asset is null ");
					}
					continue;
				}

				// Authorization is checked against the dialog user's info, and assets that user
				// cannot see are skipped without counting as errors.
				if (!TAMITAssetCISyncUtil.isAuthorizedAsset(asset.getString("assetnum"), asset.getString("siteid"), userInfo)) {

					if (tamitLogHelper.isDebugEnabled()) {
						tamitLogHelper.debugNote(CLASS, METHOD,
								"Asset: " + asset.getString("assetnum") + " is not authorized for the current user.");
					}
					continue;
				}

				if (tamitLogHelper.isDebugEnabled()) {
					tamitLogHelper.debugNote(CLASS, METHOD, "copying: " + ++logCount + "/" + cinums.size());
				}

				if (tamitLogHelper.isDebugEnabled() && asset != null) {
					tamitLogHelper.debugNote(CLASS, METHOD, "Associated Asset - " + asset.getString("assetnum"));
				}

				// Passing true compares the generic flags first, even for interactive users, and
				// falls back to the system variable when they do not decide.
				String syncOption = TAMITAssetCISyncUtil.getSyncOption(ci, asset, true);
				// Customers are copied in the same direction as the other data. Any option other
				// than COPYCI2ASSET copies the asset's customers to the CI.
				if (syncOption != null && syncOption.equals(TAMITAssetCISyncUtil.COPYCI2ASSET)) {
					PlusPCustomerUtil.copyCustomers(ci, asset);
				} else {
					PlusPCustomerUtil.copyCustomers(asset, ci);
				}

				syncCIAsset(ci, asset, syncOption);
				((PlusPCopyCustomers) ci).setSyncAction(true);
				// The CI is flagged with setSyncAction(true) just before this save, and the save
				// commits the CI set's changes for this record only.
				ciSet.save();
				synchronizedRecords++;
			} catch (MXException exception) {
				// when exception is thrown, continue to synch other records
				exception.printStackTrace();
				tamitLogHelper.errorNote(CLASS, METHOD,
						"Error to synchronize CI: " + cinums.get(nn) + " " + exception.getLocalizedMessage());
				tamitLogHelper.logException(CLASS, METHOD, exception);

				synchronizedErrorRecords++;
				// Each failure is added as a warning on the dialog's set, so the caller can show
				// the errors after the loop finishes.
				syncDialogMbo.getThisMboSet().addWarning(exception);
			}
			ii++;
		}

		// The shared CI set is closed and cleaned up once all cinums have been processed.
		ciSet.close();
		ciSet.cleanup();
		if (tamitLogHelper.isDebugEnabled()) {
			tamitLogHelper.debugExit(CLASS, METHOD,
					"synchronizedRecords " + Integer.toString(synchronizedRecords));
		}
		return synchronizedRecords;

	}

}
