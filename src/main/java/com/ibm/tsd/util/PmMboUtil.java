package com.ibm.tsd.util;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Static helpers for MBO lookups, merging and debug strings; the private constructor keeps it from
 * being instantiated.
 */
public final class PmMboUtil {

	private static TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	
	/**
	 * [EN] Private constructor to prevent class instantiation.
	 * <hr>
	 * [PT-BR] Construtor privado para evitar instânciações da classe.
	 */
	private PmMboUtil() {
	}
	
	/**
	 * Returns the internal synonym value of a specific field based on the external representation on the MBO
	 * 
	 * @param fieldName
	 * @param mbo
	 * @param translator
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String internalSynonymValue(String fieldName, MboRemote mbo, Translate translator) throws MXException, RemoteException {
		// The stored value is the external synonym; with a single domain ID it is translated to
		// its internal value.
		String externalValue = mbo.getString(fieldName);
		String[] domanIds = mbo.getDomainIDs(fieldName);
		// No domain IDs (null) means the field has no value list, so null is returned rather than
		// an exception.
		if (domanIds != null) {
			if (domanIds.length == 1) {
				return translator.toInternalString(domanIds[0], externalValue);	
			} else if (domanIds.length == 0) {
				throw new IllegalArgumentException(String.format("%s.%s does not have any domain id related to it", fieldName, mbo.getName()));
			} else {
				throw new IllegalArgumentException(String.format("%s.%s does not has more than one domain id related to it [%s]", fieldName, mbo.getName(), Arrays.asList(domanIds)));
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Merges the MBOs of several sets by unique ID, later sets winning; an ID marked for deletion
	 * in any set is left out of the result, whatever order the sets come in.
	 */
	public static List<MboRemote> mergeTxMboSets(MboSetRemote...mboSets) throws RemoteException, MXException {
		Map<Long, MboRemote> txMboMap = new HashMap<Long, MboRemote>();
		Map<Long, MboRemote> txDeletedMboMap = new HashMap<Long, MboRemote>();
		for(MboSetRemote mboSet: mboSets){
			MboRemote mbo = null;
			for(int i=0; (mbo=mboSet.getMbo(i)) != null; i++){
				Long mboId = mbo.getUniqueIDValue();
				if(mbo.toBeDeleted()){
					txDeletedMboMap.put(mboId, mbo);
					// Drops a copy added from an earlier set, so a later delete overrides an
					// earlier keep.
					if(txMboMap.remove(mboId) != null){
						// something to trace
					}
				} else if(!txDeletedMboMap.containsKey(mboId)) {
					txMboMap.put(mboId, mbo);
				}
			}
		}
		// HashMap order, so the result order is not that of the input sets.
		return new ArrayList<MboRemote>(txMboMap.values());
	}
	
	/**
	 * Builds a debug string such as "ASSET[AU], assetnum=1001" from the MBO name, its pending
	 * state flags and the listed field values.
	 */
	public static String getMboString(MboRemote mbo, String...fields) throws RemoteException, MXException {
		StringBuffer mboResult = new StringBuffer(mbo.getName());
		String status = "";
		if(mbo.toBeAdded()){
			status += "A";
		}
		if(mbo.toBeDeleted()){
			status += "D";
		}
		if(mbo.toBeSaved()){
			status += "S";
		}
		if(mbo.toBeUpdated()){
			status += "U";
		}
		if(mbo.toBeValidated()){
			status += "V";
		}
		// A single blank stands for "no pending flags" so the brackets are never empty.
		if(status.length() == 0) status = " ";
		mboResult.append("[").append(status).append("]");
		for(String fieldName: fields){
			mboResult.append(", ")
				.append(fieldName)
				.append("=")
				.append(mbo.getMboValueData(fieldName).getDataAsObject());
		}
		return mboResult.toString();
	}

	/**
	 *  Checks that an audit MBO (name starting with "A_") is defined in the data dictionary.
	 *  @param mboName
	 *  @return
	 *  @throws RemoteException
	 *  @throws MXException
	 */
	public static boolean checkMboAudit(String mboName) throws RemoteException, MXException {
		// Names that are null, shorter than two characters or without the "A_" prefix are not
		// checked and count as valid.
		boolean check = true;
		if (mboName != null && mboName.length() > 1 && mboName.substring(0, 2).equals("A_")) {
			MXServer server = MXServer.getMXServer();
			if (server.getMaximoDD().getMboSetInfo(mboName) == null) {
				comLogger.infoNote(PmMboUtil.class, "checkMboAudit", "MBO " + mboName + " does not exists !!");
				check = false;
			}
		}
		return check;		
	}

}
