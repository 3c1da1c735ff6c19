package com.ibm.ism.pmcom.migration;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Outbound migration processor for job plans; adds classification paths and sends each plan
 * revision only once per processor.
 */
public class PMCOM_JOBPLAN_OutProcess extends MicSetOut {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private HashMap<String,List<Object>> newDeployMap = new HashMap<String,List<Object>>();
	public PMCOM_JOBPLAN_OutProcess() throws MXException, RemoteException {}

	private HashMap getNewDeployValues() throws RemoteException{
		return newDeployMap ;
	}

	private void putNewDeployValues(String key, Object value) throws RemoteException{
		if (newDeployMap.containsKey(key)){
			List<Object> oldVal = newDeployMap.get(key);
			if (oldVal != null && !oldVal.isEmpty()) {
				//Add the new object
				 oldVal.add(value);
			}
			newDeployMap.put(key,oldVal);
		}else{
			List<Object> valList = new ArrayList<Object>();
			valList.add(value);
			newDeployMap.put(key, valList);
		}
	}
	
	// Only add CLASSSTRUCTURE.HIERARCHYPATH to HIERARCHYPATH if CLASSSTRUCTUREID is not null
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap) throws MXException, RemoteException {
		if (INTEGRATIONLOGGER.isDebugEnabled())
			INTEGRATIONLOGGER.debug("Entering PMCOM_JOBPLAN_OutProcess.checkBusinessRules");
		String mboName = mbo.getName();
		if (mboName.equals("JOBTASK")) {
			// Flag 38 is set on the task and on PREDECESSORTASKS before export; the meaning of 38
			// comes from the framework's flag constants.
			mbo.setFlag(38L, true);
			mbo.setFieldFlag("PREDECESSORTASKS", 38L, true);
			if (INTEGRATIONLOGGER.isDebugEnabled())	INTEGRATIONLOGGER.debug("Checking CLASSSTRUCTUREID in " + mboName.toString());
			if (!mbo.isNull("CLASSSTRUCTUREID")) {
				if (INTEGRATIONLOGGER.isDebugEnabled())	INTEGRATIONLOGGER.debug("CLASSSTRUCTUREID exists - adding CLASSSTRUCTURE.HIERARCHYPATH to HIERARCHYPATH element");
				// HIERARCHYPATH is only overridden when a classification exists, so unclassified
				// rows keep the default value.
				ovrdColValueMap.put("HIERARCHYPATH", mbo.getString("CLASSSTRUCTURE.HIERARCHYPATH"));
			}
		} else if (mboName.equals("JOBPLAN") || mboName.equals("JOBTASKSPEC")) {
			if (INTEGRATIONLOGGER.isDebugEnabled())	INTEGRATIONLOGGER.debug("Checking CLASSSTRUCTUREID in " + mboName.toString());
			if (!mbo.isNull("CLASSSTRUCTUREID")) {
				if (INTEGRATIONLOGGER.isDebugEnabled())	INTEGRATIONLOGGER.debug("CLASSSTRUCTUREID exists - adding CLASSSTRUCTURE.HIERARCHYPATH to HIERARCHYPATH element");
				ovrdColValueMap.put("HIERARCHYPATH", mbo.getString("CLASSSTRUCTURE.HIERARCHYPATH"));
			}
		}
		if (mboName.equalsIgnoreCase("JOBPLAN")) {
			String jpnum = mbo.getString("JPNUM");
			String revnum = mbo.getString("PLUSCREVNUM");
			// Same "null" text convention and key layout as the inbound side, so keys match across
			// both processors.
			String org = "null";
			String site = "null";
			if (!mbo.isNull("ORGID")) {
				org = mbo.getString("ORGID");
				if (!mbo.isNull("SITEID")) {
					site = mbo.getString("SITEID");
				}
			}
			HashMap map = getNewDeployValues();
			if (map != null && map.containsKey("JOBPLAN")) {
				if (INTEGRATIONLOGGER.isDebugEnabled()){
		            Iterator itr = map.entrySet().iterator();
		            while(itr.hasNext()){
		                Map.Entry<String, ArrayList> mapEntry=(Map.Entry)itr.next();
		                String mapID = mapEntry.getKey();
		                ArrayList mapValue= mapEntry.getValue();
		                INTEGRATIONLOGGER.debug("Map key: "+mapID+" Value: "+mapValue.toString());
		            }
				}
				ArrayList list = (ArrayList)map.get("JOBPLAN");
				if (list != null) {
					String str = jpnum+"$%$"+revnum+"$%$"+org+"$%$"+site;
					if (list.contains(str)){
						if (INTEGRATIONLOGGER.isDebugEnabled()){
							INTEGRATIONLOGGER.debug("Skipping Jobplan mbo " + jpnum+" revision "+revnum);
						}
						// Returning 3 leaves a plan revision out when it has already been exported
						// by this processor.
						return 3;
					}							
				}
			}
			String jp = jpnum+"$%$"+revnum+"$%$"+org+"$%$"+site;
			// Recorded after the check, so only the first occurrence is exported.
			putNewDeployValues(mboName,jp);
		}
		if (INTEGRATIONLOGGER.isDebugEnabled())
			INTEGRATIONLOGGER.debug("Leaving PMCOM_JOBPLAN_OutProcess.checkBusinessRules");
		return super.checkBusinessRules(mbo,mosDetInfo,ovrdColValueMap);
	}

}
