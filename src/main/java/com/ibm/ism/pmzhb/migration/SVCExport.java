/*
 * Prepares each record for outbound integration export by adding override column values picked by
 * the record's object name, then makes sure CONTENTUID holds a UUID. checkBusinessRules fills
 * ovrdColValueMap and hands it to the superclass, which receives the overrides. When a new UUID is
 * generated, writeBackContentUID loads the same row into a separate set by its unique ID and saves
 * it there.
 */
package com.ibm.ism.pmzhb.migration;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SVCExport extends MicSetOut
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public SVCExport() throws MXException, RemoteException 
	{
		super();
	}
	
	public int checkBusinessRules(MboRemote currentMbo, MosDetailInfo mosDetInfo, Map<String,Object> ovrdColValueMap) throws MXException, RemoteException 
	{
		String name = currentMbo.getName();
		INTEGRATIONLOGGER.debug("checkBusinessRules, processing Mbo " + name);
		// Only the listed object kinds add a type-specific override here; the CONTENTUID step
		// after the switch runs once the switch completes.
		switch(FixConfiguration.MboNames.toMboNames(name))
		{
			case PMZHBSSVCI:
				MboSetRemote svcdSet = currentMbo.getMboSet(SCMBO.R_PMZHBSSVCI.SERVICEDEFINITION.toString());
				// The SDNUM of the first related service definition is exported under the
				// instance's own SDNUM attribute; with no related definition, SDNUM is not
				// overridden and a warning is logged.
				if(svcdSet != null && svcdSet.getMbo(0) != null)
				{
					MboRemote svcd = svcdSet.getMbo(0);
					String sdnum = svcd.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
					ovrdColValueMap.put(SCMBO.A_PMZHBSSVCI.SDNUM.toString(), sdnum);
					INTEGRATIONLOGGER.debug("checkBusinessRules, Service Definition Id (SDNUM) = " + sdnum);
					svcdSet.close();
				}else{
					INTEGRATIONLOGGER.warn("checkBusinessRules, Service Definition not found, can not set attribute SDNUM.");
				}
				break;
			case PMZHBSMTPM:
			case PMZHBSMTOM:
				String parameterName = currentMbo.getString("PMZHBWTNOPIFNAME");
				// The lookup runs only when the record has no stored parameter name.
				if(StringUtil.isEmpty(parameterName))
				{
					//find PMZHBWTNOPIF for the MTPM/MTOM so we can set name.
					MboSetRemote wtnOps = MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWTNOPIF.PMZHBWTNOPIF.toString(), currentMbo.getUserInfo());
					// The interface row is fetched by exact ID match. The name is used only when
					// exactly one row matches; zero or several matches leave it empty, which
					// triggers the warning below.
					wtnOps.setQbe(WASMBO.A_PMZHBWTNOPIF.PMZHBWTNOPIFID.toString(), Long.toString(currentMbo.getLong("PMZHBWTNOPIFID")));
					wtnOps.setQbeExactMatch(true);
					wtnOps.reset();
					if(wtnOps.count() == 1)
					{
						parameterName = wtnOps.getMbo(0).getString(WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString());
						ovrdColValueMap.put("PMZHBWTNOPIFNAME", parameterName);
						INTEGRATIONLOGGER.debug("checkBusinessRules, found PMZHBWTNOPIFNAME " + parameterName);
					}
					wtnOps.close();
				}
				if(StringUtil.isEmpty(parameterName))
				{
					INTEGRATIONLOGGER.warn("checkBusinessRules, empty attribute PMZHBWTNOPIFNAME");
				}
				break;
			case PMZHBWTN:
			case PMZHBWTNOPUSE:
			case PMZHBWRREQ:
			case PMZHBWSAEXI:
			case PMZHBSMPTR:
				//Set the hierarchy path.
				if(!currentMbo.isNull("CLASSSTRUCTUREID"))
				{
					ovrdColValueMap.put("HIERARCHYPATH", currentMbo.getString("CLASSSTRUCTURE.HIERARCHYPATH"));
					INTEGRATIONLOGGER.debug("checkBusinessRules, HIERARCHYPATH=" + ovrdColValueMap.get("HIERARCHYPATH"));
				} else {
					INTEGRATIONLOGGER.debug("checkBusinessRules, CLASSSTRUCTUREID is null.");
				}
				break;
		}
		
		//Check contentuid is a real uuid.
		String contentUID = currentMbo.getString("CONTENTUID");
		// A null or all-digit value is treated as not yet being a UUID and is replaced. For
		// example, "12345" is swapped for a random UUID, while an existing UUID string is kept.
		if(contentUID == null || Pattern.matches("\\d*", contentUID))
		{
			//set the content UID such that the Mbo both gets exported and written back.
			contentUID = UUID.randomUUID().toString();
			INTEGRATIONLOGGER.debug("checkBusinessRules, setting CONTENTUID = " + contentUID);
			
			//While we are modifying this, make sure the new contentUID will be written back to the database.
			writeBackContentUID(currentMbo, contentUID);
		}
		// Either the existing or the newly generated UID is exported.
		ovrdColValueMap.put("CONTENTUID", contentUID);
	
		// The superclass is called last so that it sees every override placed in the map above.
		return super.checkBusinessRules(currentMbo, mosDetInfo, ovrdColValueMap); 
	}

	private void writeBackContentUID(MboRemote currentMbo, String contentUID) throws RemoteException, MXException
	{
		// The row is reloaded by its unique ID name and value, and the change is saved through
		// this separate set.
		MboSetRemote set = MboHelper.getMboSetFromMXServer(currentMbo.getName(), currentMbo.getUserInfo());
		set.setQbe(currentMbo.getUniqueIDName(), Long.toString(currentMbo.getUniqueIDValue()));
		set.setQbeExactMatch(true);
		// If no row matches, nothing is changed, but save and close still run.
		if(set.count() > 0)
		{
			set.getMbo(0).setValue("CONTENTUID", contentUID, 11L);
		}
		set.save();
		set.close();
	}
}
