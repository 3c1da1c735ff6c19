package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.SpecAttributeExtendedInfoMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Dialog for managing extended attributes information (e.g. password awareness) for node
 * attributes.
 */
public class SetExtendedNodeAttrInfoDialog extends DataBean implements MboConstants {
	@SuppressWarnings("unused")
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/** Class Object. */
	private static final Class CLASS = SetExtendedNodeAttrInfoDialog.class;
	
	/** Logger name this class. */
	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

	/** Currently selected classstructure ID. */
	private String selectedClassstructureId = null;
	
	/** Holds information about all extended attribute entries that were processed. */
	private Map<String, AttrInfoChangeRecord> processedAttrInfo = null;
	
	/**
	 * Constructor.
	 */
	public SetExtendedNodeAttrInfoDialog() {
	}

	/**
	 * Process the changes:
	 * - update the ALN/NUM/TABLE values according to the encryption flag.
	 */
	public synchronized int execute() throws MXException, RemoteException {
		final String methodName = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// Parent application bean
		app.getAppBean().save();
		
		// Runs between two saves: the first save writes the flag changes, and the second writes
		// the values moved between the plain and encrypted fields.
		processExtendedAttrInfoChanges();
		
		// save data again, after GA node attribute values have been moved
		app.getAppBean().save();

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return 1;
	}

	/**
	 * Override this method to provide the dialog's mbo set. We extract the mbo set
	 * from the topology page mbo.
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		MboSetRemote mboSet = null;

		MboRemote topology = app.getAppBean().getMbo();
		String whereClause = 
			"CLASSSTRUCTUREID in (select " + WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID + 
			" from " + WASMBO.PMZHBWTN.PMZHBWTN +
			" where " + WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + topology.getUniqueIDValue() + ")";
		
		// Holds only classstructures used by nodes of the current topology; with none, the
		// selection stays as it was.
		mboSet = topology.getMboSet("USED_CLASSSTRUCTURES", "CLASSSTRUCTURE", whereClause);
		int classCount = (mboSet != null ? mboSet.count() : 0);
		
		if (classCount > 0)
		{
			// The first class is selected by default, so the attribute table has a class to show
			// before the user picks a row.
			MboRemote classstructure = mboSet.getMbo(0);
			selectedClassstructureId = classstructure.getString("CLASSSTRUCTUREID");
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, "" + classCount);
		return mboSet;
	}	

	/**
	 * Called on a row click: it stores the chosen class and reloads the attribute table, which
	 * reads its filter through getSelectedClassstructureId.
	 */
	public int selectrecord() throws MXException, RemoteException {
		final String methodName = "selectrecord";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		WebClientEvent event = clientSession.getCurrentEvent();
		int row = getRowIndexFromEvent(event);
		MboRemote classstructure = getMbo(row);

		selectedClassstructureId = classstructure.getString("CLASSSTRUCTUREID");

		// Refresh details
		DataBean attrTableBean = app.getDataBean("setExtendedNodeAttrInfo_attr_table");
		attrTableBean.reloadTable();

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return 1;
	}

	
	/**
	 * Can be null until the mbo set is built with at least one class or a row is chosen.
	 */
	public String getSelectedClassstructureId() {
		return selectedClassstructureId;
	}

	
	/**
	 * Add one extended attribute info entry to the list of processed entries.
	 *  
	 * @param attrInfo the MBO record.
	 * @throws RemoteException for communication errors.
	 * @throws MXException for Maximo handled errors.
	 */
	public void addProcessedAttrInfo(SpecAttributeExtendedInfoMboRemote attrInfo) throws RemoteException, MXException {
		// Created lazily, so it stays null when no attribute entry was ever added.
		if (this.processedAttrInfo == null) {
			this.processedAttrInfo = new HashMap<String, AttrInfoChangeRecord>();
		}
		
		AttrInfoChangeRecord cr = new AttrInfoChangeRecord();
		
		cr.classstructureId = attrInfo.getString(WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID.toString());
		cr.assetattrId = attrInfo.getString(WASMBO.A_PMZHBWSAEXI.ASSETATTRID.toString());
		
		// store old flags values.
		cr.oldPw = attrInfo.getBoolean(WASMBO.A_PMZHBWSAEXI.IS_PASSWORD.toString());
		// New flags start equal to the old ones; an entry with no later attrInfoChanged call is
		// left untouched by processExtendedAttrInfoChanges.
		cr.newPw = cr.oldPw;
		cr.oldChangeOnCreate = attrInfo.getBoolean(WASMBO.A_PMZHBWSAEXI.CHANGE_ON_CREATE.toString());
		cr.newChangeOnCreate = cr.oldChangeOnCreate;
		
		// Key "classstructureId.assetattrId"; adding the same pair again replaces the record and
		// resets its new flags to the stored values.
		String infoId = cr.classstructureId + "." + cr.assetattrId;
		processedAttrInfo.put(infoId, cr);
	}
	
	
	/**
	 * Process changes to IsPassword and ChangeOnCreate.
	 * @param classstructureId ID of the classstructure record of the entry.
	 * @param assetAttrId ID of the attribute affected by these changes.
	 * @param isPassword - true, if the attribute needs encryption.
	 * @param changeOnCreate new value of the change-on-create flag.
	 */
	public void attrInfoChanged(String classstructureId, String assetAttrId, boolean isPassword, 
			boolean changeOnCreate)
	{
		// Changes for pairs never passed to addProcessedAttrInfo are silently ignored.
		if((processedAttrInfo != null) && 
		   processedAttrInfo.containsKey(classstructureId + "." + assetAttrId))
		{
			processedAttrInfo.get(classstructureId + "." + assetAttrId).
			newPw = isPassword;
			
			processedAttrInfo.get(classstructureId + "." + assetAttrId).
			newChangeOnCreate = changeOnCreate;
		}		
	}
	
	/**
	 * Update the ALN/NUM/TABLE values and invalidate obsolete data in the opposite field.
	 * 
	 * @throws RemoteException for communication errors.
	 * @throws MXException for Maximo handled errors.
	 */
	private void processExtendedAttrInfoChanges() throws RemoteException, MXException {
		final String methodName = "processExtendedAttrInfoChanges";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// Nothing to process when no entry was added, because the map is still null.
		if (processedAttrInfo == null) {
			LogHelper.debugExit(LOGGER, CLASS, methodName, null);
			return;
		}
		for (String infoId: processedAttrInfo.keySet()) {
			LogHelper.debugNote(LOGGER, CLASS, "Processing info " + infoId, null);
			
			AttrInfoChangeRecord cr = processedAttrInfo.get(infoId);
			
			String debugStr = 
				"ClassstructureId: " + cr.classstructureId + 
				"; Assetattrid: " + cr.assetattrId + 
				"; oldPW: " + cr.oldPw + 
				"; newPW: " + cr.newPw + 
				"; oldChangeOnCreate: " + cr.oldChangeOnCreate + 
				"; newChangeOnCreate: " + cr.newChangeOnCreate;
			
			LogHelper.debugNote(LOGGER, CLASS, debugStr, null);
			
			// Has IsPassword field changed?
			if (cr.oldPw != cr.newPw) {
				if (cr.newPw) {
					storeValuesEncrypted(cr);
				} else {
					storeValuesUnencrypted(cr);
				}
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}



	/**
	 * Store unencrypted values from ALN etc. into encrypted CRYPTVALUE, removing the unencrypted
	 * values.
	 * 
	 * @param cr attribute related information. 
	 * @throws RemoteException for communication errors.
	 * @throws MXException for Maximo handled errors.
	 */
	private void storeValuesEncrypted(AttrInfoChangeRecord cr) throws RemoteException, MXException {
		final String methodName = "storeValuesEncrypted";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// fetch affected attribute records and process them
		MboSetRemote affectedNodeAttributes = getAffectedNodeAttributes(cr);
		// May be null when the asset attribute is not found; the equals calls below would then
		// throw on the first node attribute.
		String dataType = getAffectedAttributeType(cr);

		// count() is checked on every pass; setting values does not add or remove records from
		// this set.
		for (int i = 0; i < affectedNodeAttributes.count(); i++) {
			MboRemote attr = affectedNodeAttributes.getMbo(i);
			String value = null;

			// from one value, get the value and invalidate the unneeded one
			if (dataType.equals("ALN")) {
				value = attr.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
				attr.setValueNull(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), 
						MboConstants.NOACCESSCHECK);
			} else if (dataType.equals("NUMERIC")) {
				value = attr.getString(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString());
				attr.setValueNull(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), 
						MboConstants.NOACCESSCHECK);
			} else if (dataType.equals("MAXTABLE")) {
				value = attr.getString(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString());
				attr.setValueNull(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString(), 
						MboConstants.NOACCESSCHECK);
			}

			// write the obtained value into CRYPTVALUE, if one has been found.
			if (!StringUtil.isEmpty(value)) {
				attr.setValue(WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString(), value, 
						MboConstants.NOACCESSCHECK);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	
	/**
	 * Look up the internal data type of the affected asset attribute.
	 * 
	 * @param cr attribute related information.
	 * @return the internal data type, or null if the attribute was not found.
	 * @throws RemoteException for communication errors.
	 * @throws MXException for Maximo handled errors.
	 */
	private String getAffectedAttributeType(AttrInfoChangeRecord cr) throws RemoteException, MXException {
		final String methodName = "getAffectedAttributeType";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		
		String dataType = null;
		MboSetRemote attrSet = MboHelper.getMboSetFromMXServer("ASSETATTRIBUTE", app.getAppBean().getMbo());
		String keys[] = new String[] {"ASSETATTRID"}; 
		String values[] = new String[] {cr.assetattrId};
		
		MboRemote assetAttr = attrSet.findByIntegrationKey(keys, values);
		if (assetAttr != null) {
			String rawDataType = assetAttr.getString("DATATYPE");
			
			Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
			// DATATYPE holds a value that may be translated, so it is mapped to its internal form
			// before comparing with ALN, NUMERIC or MAXTABLE.
			dataType = translator.toInternalString("DATATYPE", rawDataType);
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, dataType);
		return dataType;
	}

	
	/**
	 * Move values from CRYPTVALUE to ALN, NUM or TABLE, removing the encrypted values. 
	 * @param cr attribute related information. 
	 * @throws RemoteException for communication errors.
	 * @throws MXException for Maximo handled errors.
	 */
	private void storeValuesUnencrypted(AttrInfoChangeRecord cr) throws RemoteException, MXException {
		final String methodName = "storeValuesUnencrypted";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// fetch affected attribute records and process them
		MboSetRemote affectedNodeAttributes = getAffectedNodeAttributes(cr);
		String dataType = getAffectedAttributeType(cr);

		for (int i = 0; i < affectedNodeAttributes.count(); i++) {
			MboRemote attr = affectedNodeAttributes.getMbo(i);

			// Read before the null is set below; reversing the order would lose the value.
			String value = attr.getString(WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString());

			// invalidate the CRYPTVALUE
			attr.setValueNull(WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString(), 
					MboConstants.NOACCESSCHECK); 

			// write only if a value was got.
			if (!StringUtil.isEmpty(value)) {
				// write the value into the proper field
				if (dataType.equals("ALN")) {
					attr.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), value, 
							MboConstants.NOACCESSCHECK);
				} else if (dataType.equals("NUMERIC")) {
					attr.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), value, 
							MboConstants.NOACCESSCHECK);
				} else if (dataType.equals("MAXTABLE")) {
					attr.setValue(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString(), value,
							MboConstants.NOACCESSCHECK);
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Retrieve node attribute data of nodes of the current topology affected by changes to
	 * GA classstructure records (current attribute, current GA class structure).
	 * @param cr attribute related information.
	 * @return the retrieved mbo set.
	 * @throws RemoteException for communication errors.
	 * @throws MXException for Maximo handled errors.
	 */
	private MboSetRemote getAffectedNodeAttributes(AttrInfoChangeRecord cr) 
	throws RemoteException, MXException {
		MboRemote topology = app.getAppBean().getMbo();
		// Quotes in the IDs are doubled so they stay inside the SQL literals; the topology ID is
		// numeric and is used as is.
		String whereClause = 
			WASMBO.A_PMZHBWTNSPEC.REFOBJECTID + " in (select " + 
			WASMBO.A_PMZHBWTN.PMZHBWTNID +  " from " + WASMBO.PMZHBWTN.PMZHBWTN +
			" where " + WASMBO.A_PMZHBWTN.TOPOLOGY_ID + " = " + topology.getUniqueIDValue() + ")" +
			" and " + WASMBO.A_PMZHBWTNSPEC.CLASSSTRUCTUREID + " = '" + String.valueOf(cr.classstructureId).replace("'", "''") + "'" +
			" and " + WASMBO.A_PMZHBWTNSPEC.ASSETATTRID + " = '" + String.valueOf(cr.assetattrId).replace("'", "''") + "'";

		// The set name includes both IDs, so each attribute pair gets its own named set rather
		// than reusing one with a different filter.
		return topology.getMboSet(
				WASMBO.PMZHBWTNSPEC.PMZHBWTNSPEC + cr.classstructureId + cr.assetattrId, 
				WASMBO.PMZHBWTNSPEC.PMZHBWTNSPEC.toString(), 
				whereClause);
	}

	
	
	/**
	 * Inner class: attribute information.
	 *
	 */
	private class AttrInfoChangeRecord {
		/** ID of the classstructure record of the entry. */
		public String classstructureId = null;
		
		/** ID of the attribute affected by these changes. */
		public String assetattrId = null;
		
		/** help value for tracking changes. */
		public boolean oldPw = false;
		
		/** help value for tracking changes. */
		public boolean newPw = false;
		
		/** help value for tracking changes. */
		public boolean oldChangeOnCreate = false;
		
		/** help value for tracking changes. */
		public boolean newChangeOnCreate = false;
	}
}
