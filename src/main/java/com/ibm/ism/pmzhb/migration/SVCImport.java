package com.ibm.ism.pmzhb.migration;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.iface.mic.StatefulMicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Inbound object integration processing that fixes ids, class references and
 * statuses of imported PMZHB objects.
 */
public class SVCImport extends StatefulMicSetIn{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private Map<String,Map<Long,Long>> idMap;
	private Map<String,ArrayList<MboRemote>> mboList;

	// Service Instances
	private static final String[] SVCIstates = {"DRAFT","DESIGN","APPROVED","SCHEDULED","TRANSITION","OPERATION","MAINTENANCE",
		"DECOMMISSIONING","DECOMMISSIONED", "CANCELED"};

	// Service Definitions
	private static final String[] SVCDstates = {"DESIGN"};

	// Maintenance Plans
	private static final String[] MPLNstates = {"APPROVED"};

	// Upkeeps
	private static final String[] UPKGstates = {"DESIGN", "WAPPR", "APPROVED"};

	
	/**
	 * SVCImport Constructor
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public SVCImport() throws MXException, RemoteException {
		super();
		INTEGRATIONLOGGER.debug("SVCImport constructor.");
	}

	/**
	 * Resets the collected id map and source mbo list.
	 */
	@Override
	public int checkBusinessRules() throws MXException, RemoteException {
		INTEGRATIONLOGGER.debug("SVCImport.checkBusinessRules() is initializing.");
		if (idMap==null){
			// Both maps are rebuilt per message, so ids collected for one message never leak into
			// the next. Their size is based on the number of fix entries.
			idMap = new HashMap<String, Map<Long,Long>>(FixConfiguration.idsToBeFixed.length);
		}else {
			idMap.clear();
		}
		
		if (mboList==null){
			mboList = new HashMap<String, ArrayList<MboRemote>>(FixConfiguration.idsToBeFixed.length);
		}else {
			mboList.clear();
		}
		return super.checkBusinessRules();
	}

	/**
	 * PMZHBSSVCD uses the default key comparison; all other objects are matched by CONTENTUID.
	 */
	@Override
	public boolean compareMboKeyValues(MboSetRemote mboSet, MosDetailInfo mdi,
			String[] keys) throws MXException, RemoteException {
		INTEGRATIONLOGGER.debug("Entering compareMboKeyValues " + mboSet.getName());

		// toMboNames is assumed to handle every set name reaching this class.
		switch (FixConfiguration.MboNames.toMboNames(mboSet.getName())) {
		case PMZHBSSVCD:
			return super.compareMboKeyValues(mboSet, mdi, keys);
		default:
			String key = "CONTENTUID";
			// The mbo found by CONTENTUID is stored in the inherited field, which
			// setAdditionalData then uses.
			String value = struc.getCurrentObject().getCurrentData(key);
			mbo = mboSet.findByIntegrationKey(new String[]{key}, new String[]{value});
			INTEGRATIONLOGGER.debug("Leaving compareMboKeyValues return " + (mbo != null ? "Y" : "N"));
			return (mbo != null);
		}
	}

	/**
	 * Called for each mbo created or found during import. Collects old and new ids
	 * and source mbos for later fixing, and resolves table specific references.
	 */
	@Override
	public void setAdditionalData(MboSetRemote MboSet, String tableName) throws MXException, RemoteException  {

		INTEGRATIONLOGGER.debug("Entering SVCImport.setAdditionalData(...) for table name=" + tableName);
		super.setAdditionalData(MboSet, tableName);

		for (String fixInfo []:FixConfiguration.idsToBeFixed){
			// Entries from PMZHBWTOPO:PMZHBWATUD:TOPOLOGY_ID on are not handled here
			if (Arrays.deepEquals(fixInfo, new String[]{"PMZHBWTOPO", "PMZHBWATUD", "TOPOLOGY_ID"})){
				// idsToBeFixed is ordered: this entry and all entries after it are skipped, so new
				// entries must be placed before it to be collected here. postProcess stops at the
				// same entry, and both loops must keep the same cut-off.
				break;
			}

			final String targetTableName = fixInfo[0];
			final String sourceTableName = fixInfo[1];
			final String sourceField = fixInfo[2];

			// One table can be both target and source in different entries, so both checks run for
			// every entry.
			if (tableName.equals(targetTableName)) {
				setIdMap(targetTableName);
			}

			if (tableName.equals(sourceTableName)) {
				setSourceMboList(sourceTableName, sourceField);
			}
		}

		switch (FixConfiguration.MboNames.toMboNames(tableName)) {

		case PMZHBSMPLN:
			INTEGRATIONLOGGER.debug("SVCImport.setAdditionalData(...) case PMZHBSMPLN.");
			changeStatus(mbo, MPLNstates);
			break;

		case PMZHBSMPLT:
			INTEGRATIONLOGGER.debug("SVCImport.setAdditionalData(...) case PMZHBSMPLT.");
			// Resolve PMZHBSMPLT.PMZHBWTNOPID by owner and operation number
			lookupAndFixId(
					WASMBO.PMZHBWTNOP.PMZHBWTNOP.toString(), 
					new String[]{WASMBO.A_PMZHBWTNOP.OPOWNER.toString(), WASMBO.A_PMZHBWTNOP.OPNUM.toString()}, 
					new String[]{mbo.getString(SCMBO.A_PMZHBSMPLT.OPOWNER.toString()), mbo.getString(SCMBO.A_PMZHBSMPLT.OPNUM.toString())}, 
					mbo, 
					SCMBO.A_PMZHBSMPLT.PMZHBWTNOPID.toString());
			break;

		case PMZHBSMTPM:
			INTEGRATIONLOGGER.debug("SVCImport.setAdditionalData(...) case PMZHBSMTPM.");
			INTEGRATIONLOGGER.debug(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString() + "=" + mbo.getString("PMZHBWTNOPIFNAME"));
			// The owner is expected to be a PMZHBSMPLT, whose operation id was resolved when that
			// row was processed, before its children.
			INTEGRATIONLOGGER.debug(WASMBO.A_PMZHBWTNOPIF.OPERATION_ID.toString() + "=" + Long.toString(mbo.getOwner().getLong(SCMBO.A_PMZHBSMPLT.PMZHBWTNOPID.toString())));
			INTEGRATIONLOGGER.debug(WASMBO.A_PMZHBWTNOPIF.IS_INPUT.toString() + "=" + "1");
			lookupAndFixId(
					WASMBO.PMZHBWTNOPIF.PMZHBWTNOPIF.toString(),
					new String[]{WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString(), WASMBO.A_PMZHBWTNOPIF.OPERATION_ID.toString(), WASMBO.A_PMZHBWTNOPIF.IS_INPUT.toString() },
					new String[]{mbo.getString("PMZHBWTNOPIFNAME"), Long.toString(mbo.getOwner().getLong(SCMBO.A_PMZHBSMPLT.PMZHBWTNOPID.toString())), "1" },
					mbo,
					"PMZHBWTNOPIFID");
			break;

		case PMZHBSMTOM:
			INTEGRATIONLOGGER.debug("SVCImport.setAdditionalData(...) case PMZHBSMTOM.");
			// Resolve PMZHBSMTOM.PMZHBWTNOPIFID from the output parameter of the owner's operation
			lookupAndFixId(
					WASMBO.PMZHBWTNOPIF.PMZHBWTNOPIF.toString(),
					new String[]{WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString(), WASMBO.A_PMZHBWTNOPIF.OPERATION_ID.toString(), WASMBO.A_PMZHBWTNOPIF.IS_INPUT.toString() },
					new String[]{mbo.getString("PMZHBWTNOPIFNAME"), Long.toString(mbo.getOwner().getLong(SCMBO.A_PMZHBSMPLT.PMZHBWTNOPID.toString())), "0" },
					mbo,
					"PMZHBWTNOPIFID");
			break;

		case PMZHBWTN:
		case PMZHBWTNOPUSE:
		case PMZHBWRREQ:
		case PMZHBWSAEXI:
		case PMZHBSMPTR:
			INTEGRATIONLOGGER.debug("SVCImport.setAdditionalData(...) calling setClassStructureId().");
			setClassStructureId();
			break;

		case PMZHBWRREQSPEC:
		case PMZHBWTNSPEC:
			INTEGRATIONLOGGER.debug("SVCImport.setAdditionalData(...) calling setClassSpecId(...).");
			setClassSpecId(tableName);
			break;

		case PMZHBUPKG:
			// Mark upkg as imported
			INTEGRATIONLOGGER.debug("SVCImport.setAdditionalData(...) for table name=PMZHBUPKG calling, set is imported=true ...");
			restrictedFieldSetValue(mbo, SUMBO.A_PMZHBUPKG.IS_IMPORTED.toString(), true);
			break;

		default:
			break;
		}
		INTEGRATIONLOGGER.debug("Leaving SVCImport.setAdditionalData(...)");
	}

	/**
	 * Call when importing row having PK field
	 * @param targetTableName
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void setIdMap(String targetTableName) throws RemoteException, MXException {
		if (idMap.get(targetTableName)==null){
			idMap.put(targetTableName, new HashMap<Long,Long>());
		}

		String uniqueIDName = mbo.getUniqueIDName();
		String tmpId = struc.getCurrentData(uniqueIDName);
		// Long.parseLong throws NumberFormatException on non-numeric data. Only the first mapping
		// for an old id is kept, so later duplicates within one message do not override it.
		Long oldId = tmpId != null? Long.valueOf(Long.parseLong(tmpId)) : null;
		if (oldId!=null && !idMap.get(targetTableName).containsKey(oldId)) {
			Long newId = mbo.getUniqueIDValue();
			idMap.get(targetTableName).put(oldId, newId);
			INTEGRATIONLOGGER.debug("SVCImport.setIdMap(...) target "
					+ uniqueIDName + ", oldId " + oldId + ", newId " + newId);
		}

	}

	/**
	 * Call when importing row having unique key field
	 * @param sourceTableName
	 * @param sourceField
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void setSourceMboList(String sourceTableName, String sourceField)
			throws MXException, RemoteException {
		// Only when sourceTableName is not empty and field is not empty, add the mbo into list
		if(sourceTableName == null || sourceField == null){
			INTEGRATIONLOGGER.warn("SVCImport.setSourceMboList(...) sourceTableName or sourceField is null.");
			return;
		}

		if (mboList.get(sourceTableName)==null){
			mboList.put(sourceTableName,new ArrayList<MboRemote>());
		}

		// List containment prevents the same mbo from being queued twice when several entries
		// share a source table.
		if (!mboList.get(sourceTableName).contains(mbo)){						
			mboList.get(sourceTableName).add(mbo);
		}

		// Keep the old id in the source field until postProcess replaces it
		String tmpId = struc.getCurrentData(sourceField);
		Long oldId = tmpId != null? Long.valueOf(Long.parseLong(tmpId)) : null;						
		// The old id is written now and replaced by postProcess once every target id is known; a
		// source whose old id has no mapping is set to null there.
		restrictedFieldSetValue(mbo, sourceField, oldId);

		INTEGRATIONLOGGER.debug("SVCImport.setSourceMboList(...) source "
				+ sourceTableName + ":" + sourceField + ", oldId " + oldId);
	}

	/**
	 * Grab the PK ID of class specification by matching class structure and attribute
	 * @param tableName
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void setClassSpecId(String tableName) throws RemoteException,
	MXException {
		String classStructId = mbo.getString("CLASSSTRUCTUREID");
		String assetAttrId = mbo.getString("ASSETATTRID");
		Long classSpecId = null;

		MboSetRemote clsSet = MboHelper.getMboSetFromMXServer("CLASSSPEC", mbo.getUserInfo());
		clsSet.setQbe(new String[]{"CLASSSTRUCTUREID", "ASSETATTRID"}, new String[]{classStructId, assetAttrId});
		clsSet.setQbeExactMatch(true);
		clsSet.reset();
		// A missing or ambiguous class spec leaves CLASSSPECID null instead of failing the import.
		if (clsSet.count() == 1){
			classSpecId = clsSet.getMbo(0).getUniqueIDValue();
		}
		clsSet.close();
		INTEGRATIONLOGGER.debug("SVCImport.setClassSpecId(...) setting " + tableName + ", CLASSSTRUCTUREID " + classStructId + ", ASSETATTRID " + assetAttrId + ", CLASSSPECID " + classSpecId);
		restrictedFieldSetValue(mbo, "CLASSSPECID", classSpecId);
	}

	/**
	 * Grab the class structure ID from hierarchy path
	 * @param hierarchyPath
	 * @return class structure ID, or null if no class structure is found
	 * @throws MXException
	 * @throws RemoteException
	 */
	private String getClassStructureId(final String hierarchyPath) throws MXException, RemoteException {
		final AssetCatalogServiceRemote assetCatalogSvc = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
		MboRemote classStructure = assetCatalogSvc.getClassStructureFromPath(getUserInfo(), hierarchyPath);
		return classStructure == null ? null : classStructure.getString("CLASSSTRUCTUREID");
	}

	/**
	 * Given hierarchy path, set class structure Id
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected void setClassStructureId() throws MXException, RemoteException {
		String hierarchyPath = struc.getCurrentData("HIERARCHYPATH");
		INTEGRATIONLOGGER.debug("SVCImport.setClassStructureId() input HIERARCHYPATH=" + hierarchyPath);
		// An empty path leaves CLASSSTRUCTUREID unchanged; a path that is given but not found
		// rejects the message.
		if (!StringUtil.isEmpty(hierarchyPath)) {
			String classStructureId = getClassStructureId(hierarchyPath);
			if (classStructureId == null) {
				throw new MXApplicationException("iface", "invalid_hierarchypath", new String[] { hierarchyPath });
			}
			INTEGRATIONLOGGER.debug("SVCImport.setClassStructureId() setting CLASSSTRUCTUREID=" + classStructureId);
			restrictedFieldSetValue(mbo, "CLASSSTRUCTUREID", classStructureId);
		}
	}

	/**
	 * Skips the validation error check.
	 */
	public void checkValidateErrors() throws MXException, RemoteException {
	}

	/**
	 * Fixes ids and sets the status of the primary mbo, unless the action is Delete.
	 */
	public void checkAdditionalRules() throws MXException, RemoteException {

		INTEGRATIONLOGGER.debug("Entering SVCImport.checkAdditionalRules()");

		// A Delete action skips id fixing and status changes entirely.
		if (!struc.isActionNull() && struc.getAction().equals("Delete")) {
			return;
		}

		switch (FixConfiguration.MboNames.toMboNames(primaryMbo.getThisMboSet().getName())) {

		case PMZHBSSVCD:
			INTEGRATIONLOGGER.debug("SVCImport.checkAdditionalRules() case PMZHBSSVCD.");
			// postProcess runs before the status change so references are correct when status
			// rules check them.
			postProcess();
			final boolean ro = primaryMbo.getBoolean(SCMBO.A_PMZHBSSVCD.RO.toString());
			// The RO flag is turned off only for the status change and then restored to its
			// incoming value.
			if (ro) {
				// Unset RO flag
				restrictedFieldSetValue(primaryMbo, SCMBO.A_PMZHBSSVCD.RO.toString(), false);
			}
			changeStatus(primaryMbo, SVCDstates);
			if (ro) {
				// Reset RO flag
				restrictedFieldSetValue(primaryMbo, SCMBO.A_PMZHBSSVCD.RO.toString(), true);
			}
			break;

		case PMZHBUPKG:
			INTEGRATIONLOGGER.debug("SVCImport.checkAdditionalRules() case PMZHBUPKG.");
			postProcess();
			changeStatus(primaryMbo, UPKGstates);
			break;

		case PMZHBWTNOP:
			INTEGRATIONLOGGER.debug("SVCImport.checkAdditionalRules() case PMZHBWTNOP.");
			break;

		case PMZHBSSVCI:
			INTEGRATIONLOGGER.debug("SVCImport.checkAdditionalRules() case PMZHBSSVCI.");
			postProcess();
			// Find service definition
			lookupAndFixId(
					SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(),
					new String[]{SCMBO.A_PMZHBSSVCD.SDNUM.toString(), SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString() },
					new String[]{primaryMbo.getString(SCMBO.A_PMZHBSSVCI.SDNUM.toString()), Long.toString(primaryMbo.getLong(SCMBO.A_PMZHBSSVCI.DEFINITIONREVISION.toString()))},
					primaryMbo,
					SCMBO.A_PMZHBSSVCI.SERVICEDEFINITIONID.toString());
			// The topology id is read through the service definition that lookupAndFixId just set,
			// so the order matters. The first SERVICETOPOLOGY row of the instance receives it as
			// TEMPLATE_ID.
			final long topoTempId = primaryMbo.getLong(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString() + "."
					+ SCMBO.R_PMZHBSSVCD.SERVICETOPOLOGY.toString() + "."
					+ WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());
			INTEGRATIONLOGGER.debug("SVCImport.checkAdditionalRules() PMZHBWTOPO.TEMPLATE_ID=" + topoTempId);
			restrictedFieldSetValue(primaryMbo.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString()).getMbo(0), WASMBO.A_PMZHBWTOPO.TEMPLATE_ID.toString(), topoTempId);
			changeStatus(primaryMbo, SVCIstates);
			break;

		default:
			INTEGRATIONLOGGER.debug("SVCImport.checkAdditionalRules() default case.");
			postProcess();
			break;
		}	

		INTEGRATIONLOGGER.debug("Leaving SVCImport.checkAdditionalRules()");
	}

	/**
	 * Replaces the old ids stored in the collected source mbos with the new ids
	 * of their target mbos.
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void postProcess() throws RemoteException, MXException {

		// Use old PK to find mbo and update PK to be correct one
		for (String fixInfo[]:FixConfiguration.idsToBeFixed){
			// Entries from PMZHBWTOPO:PMZHBWATUD:TOPOLOGY_ID on are not handled here
			if (Arrays.deepEquals(fixInfo, new String[]{"PMZHBWTOPO", "PMZHBWATUD", "TOPOLOGY_ID"})){
				break;
			}

			final String targetTableName = fixInfo[0];
			final String sourceTable = fixInfo[1];						
			final String sourceField = fixInfo[2];	
			INTEGRATIONLOGGER.debug("SVCImport.postProcess() " + sourceTable + ":" + sourceField + " -> " + targetTableName);

			ArrayList<MboRemote> sourceMbos =mboList.get(sourceTable);
			if (sourceMbos == null){
				INTEGRATIONLOGGER.debug("SVCImport.postProcess() no sourceMbos found for " + sourceTable);
				continue;
			}
			Map<Long,Long> targetIds = idMap.get(targetTableName);
			if (targetIds == null){
				INTEGRATIONLOGGER.debug("SVCImport.postProcess() no targetIds found for " + targetTableName);
				continue;
			}
						
			for (MboRemote sourceMbo : sourceMbos) {

				// A null source field looks up the null key, which HashMap allows, and gives null
				// back.
				final Long oldId = sourceMbo.isNull(sourceField) ? null
						: Long.valueOf(sourceMbo.getLong(sourceField));
				final Long newId = targetIds.get(oldId);

				INTEGRATIONLOGGER.debug("SVCImport.postProcess() unique id "
						+ sourceMbo.getUniqueIDValue() + ", oldId " + oldId
						+ ", newId " + newId);

				// Upkeep items point to different target tables through OBJECTID, so an item is
				// only rewritten when its OBJECTNAME matches the target table of this entry.
				// Without this check, an id from another table could be mapped.
				if (sourceTable.equals(SUMBO.PMZHBUPKGITEM.PMZHBUPKGITEM.toString())
						&& sourceField.equals(SUMBO.A_PMZHBUPKGITEM.OBJECTID.toString())
						&& !targetTableName.equalsIgnoreCase(sourceMbo.getString(SUMBO.A_PMZHBUPKGITEM.OBJECTNAME.toString()))) {

					INTEGRATIONLOGGER.debug("SVCImport.postProcess() "
									+ "skip processing for relationship (target table="
									+ targetTableName
									+ ", source table="
									+ sourceTable
									+ ", source field="
									+ sourceField
									+ ") because target mbo is not referred by this relation which points to="
									+ sourceMbo.getString(SUMBO.A_PMZHBUPKGITEM.OBJECTNAME.toString()));
					continue;
				}
				
				restrictedFieldSetValue(sourceMbo, sourceField, newId);
			}
		}
	}

	/**
	 * Lookup and fix mbo id
	 * @param lookupMbo
	 * @param lookupKeys
	 * @param values
	 * @param fixMbo
	 * @param fixAttr
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void lookupAndFixId(final String lookupMbo, final String[] lookupKeys, final String[] values, final MboRemote fixMbo, final String fixAttr)
			throws RemoteException, MXException {
		Long id = null;

		MboSetRemote lookupSet = MboHelper.getMboSetFromMXServer(lookupMbo, fixMbo.getUserInfo());
		lookupSet.setQbe(lookupKeys, values);
		lookupSet.setQbeExactMatch(true);
		lookupSet.reset();
		// Zero matches or more than one leave the target attribute null.
		if (lookupSet.count() == 1) {
			id = lookupSet.getMbo(0).getUniqueIDValue();
		} else {
			INTEGRATIONLOGGER.warn("SVCImport.lookupAndFixId(...) found " + lookupSet.count() + " matches, expected exactly one.");
		}
		lookupSet.close();

		INTEGRATIONLOGGER.debug("SVCImport.lookupAndFixId(...) Mbo " + lookupMbo + ", keys: " + Arrays.deepToString(lookupKeys) + ", values: " + Arrays.deepToString(values) + " returns " + id);
		restrictedFieldSetValue(fixMbo, fixAttr, id);
	}

	/**
	 * Update fields with security flag cleared and set back flag when setting value complete
	 * @param m target mbo
	 * @param attr target attribute
	 * @param value new value
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void restrictedFieldSetValue(MboRemote m, String attr, Object value) throws RemoteException, MXException {
		// Field flag 64 is cleared here and set back at the end so that the write below can touch
		// a restricted attribute; if a setValue throws, the flag stays cleared.
		m.setFieldFlag(attr, 64L, false);		
		if (value != null) {
			switch (m.getMboValueInfoStatic(attr).getTypeAsInt()) {
			// Type codes 6 and 7 take a Long, 12 takes a Boolean, and 0, 1, 2 and 14 take a
			// String; a value of any other Java type for these codes fails with
			// ClassCastException.
			case 6:
			case 7:
				// The access modifier 11 is passed on every write in this method, including the
				// null case.
				m.setValue(attr, ((Long) value).longValue(), 11L);
				break;
			case 12:
				m.setValue(attr, ((Boolean) value).booleanValue(),
						11L);
				break;
			case 0:
			case 1:
			case 2:
			case 14:
				// Only set value when it is changed
				if (!value.equals(m.getString(attr))) {
					m.setValue(attr, (String) value,
							11L);
				}
				break;
			// Unknown attribute types are logged and left unchanged, but the flag is still
			// restored below.
			default:
				INTEGRATIONLOGGER.warn("SVCImport.restrictedFieldSetValue(...) unsupported type for attribute " + attr);
				break;
			}
		} else {						
			// A null value always clears the attribute, whatever its type.
			m.setValueNull(attr, 11L);
		}
		// Set the flag back
		m.setFieldFlag(attr, 64L, true);
	}

	/**
	 * Changes status if a status is set in current data and differs from the old status,
	 * going through the given temporary states until the new status is allowed.
	 * @param setMbo Mbo with the status attribute.
	 * @param states temporary statuses to set in order
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void changeStatus(MboRemote setMbo, final String[] states) throws RemoteException, MXException {

		if (!struc.isInCurrentData("STATUS")) {
			INTEGRATIONLOGGER.warn("SVCImport.changeStatus(...) no status found in XML.");
			return;
		}

		String newStatus = struc.getCurrentData("STATUS");
		String memo = struc.getCurrentData("NP_STATUSMEMO");
		String oldStatus = setMbo.getString("STATUS");

		// A missing old status never counts as equal, so the change always goes ahead.
		if (oldStatus != null && oldStatus.equals(newStatus)) {
			INTEGRATIONLOGGER.debug("SVCImport.changeStatus(...) no status change needed.");
			return;
		}

		// Stop as soon as the new status can be set
		for (String tmpStatus:states){

			// Each pass first asks whether the final status is already allowed; only when
			// canChangeStatus throws MXApplicationException is the next temporary status applied.
			// With SVCIstates and a current status that blocks the target, it may pass through
			// DRAFT, DESIGN, APPROVED and so on in that order.
			boolean done = true;

			try {
				((StatefulMboRemote) setMbo).canChangeStatus(newStatus);			
			} catch (MXApplicationException e){
				done = false;
			}

			// Other MXException types are not caught, so they end the whole status change.
			if (done) break;

			INTEGRATIONLOGGER.debug("SVCImport.changeStatus(...) setting temporary status " + tmpStatus);
			super.changeStatus(setMbo, tmpStatus, "migration");			
		}

		// Set desired final status and memo
		super.changeStatus(setMbo, newStatus, memo);
	}

}
