/*
 * Adjusts outbound integration rows before they are sent. For PMSCOFFERING rows it tidies the long
 * description into an override value and shortens it when a system property asks for that. For
 * PMSCCATALOGOFFMAP rows it returns 3 when the related catalog row is missing or not ACTIVE. Rows
 * that pass, and rows of any other object, continue to the superclass rules.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MaxPropCache;
import psdi.util.MXException;

public class MoutOfferingProcess extends MicSetOut {
	
	public MoutOfferingProcess() throws MXException, RemoteException {
		super();
	}

	/**
	 * Cleans up the offering long description and skips catalog offering map
	 * rows whose catalog is missing or not active.
	 */
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,
			Map<String, Object> ovrdColValueMap) throws MXException, RemoteException {
		INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");
		
		if (mbo.getName().equalsIgnoreCase("PMSCOFFERING")) {
			String ld = mbo.getString("DESCRIPTION_LONGDESCRIPTION");
			if (ld != null) {
				ld = ld.trim();
				// replaceAll makes a single regex pass, so three spaces shrink to two rather than
				// one, for example "a   b" becomes "a  b".
				ld = ld.replaceAll("  ", " ");
				ld = ld.replaceAll(", ", ",");
				MaxPropCache propCache = (MaxPropCache) MXServer.getMXServer()
						.getFromMaximoCache("MAXPROP");
				String propname = "PMSC_SSC_TRUNC_LD";
				// Truncation applies only when PMSC_SSC_TRUNC_LD exists and equals exactly "1". A
				// 250-character text then becomes its first 200 characters plus "...", 203 in all.
				if (propCache.propertyExistsInCache(propname)) {
					String propValue = propCache.getProperty(propname);

					if (propValue != null && propValue.equals("1")) {
						int len = ld.length();
						if (len > 200) {
							len = 200;
							ld = ld.substring(0, len)+"...";
						}
					}
				}
				// The cleaned text goes into the override map and not onto the record, so only the
				// outbound message carries it.
				ovrdColValueMap.put("DESCRIPTION_LONGDESCRIPTION", ld);
			}
		}

		if (mbo.getName().equalsIgnoreCase("PMSCCATALOGOFFMAP")) {
			MboSetRemote mbr = mbo.getMboSet("PMSCCATALOG");
			if (mbr.getMbo(0) == null) {
				INTEGRATIONLOGGER.debug("no catalog record for offerings - "
						+ mbo.getString("offeringnum"));
				// Returning 3 here ends the check before the superclass rules run.
				return 3;
			}
			String status = mbr.getMbo(0).getString("status");
			String catstatus = MXServer.getMXServer().getMaximoDD()
					.getTranslator().toInternalString("ITEMSTATUS", status);
			if (!catstatus.equals("ACTIVE")) {
				INTEGRATIONLOGGER.debug("catalog status not active");
				return 3;
			}
		}
		
		
		INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}

}
