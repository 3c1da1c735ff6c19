/*
 * Prepares outbound DOCINFO and DOCLINKS records before the framework's default business rule
 * check runs. For DOCLINKS it keeps only links owned by PMSCOFFERING or ITEM records and copies
 * the owner's itemnum into the pmscoffering field. For DOCINFO of URL type FILE it reads the file
 * from disk into the PMSC_DOCTRANSPORT override column, which PMSC_DocInfo_InProcess later writes
 * back to a file. Every record that is not skipped ends with the result of
 * super.checkBusinessRules.
 */
package com.ibm.ism.pmsc.migration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mos.MosDefinitionImpl;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * 
 * MosDefinitionImpl implementation extension class to support Outbound DOCINFO and DOCLINKS table flows.
 *
 */
public class PMSC_DocInfo_OutProcess extends MosDefinitionImpl implements MboConstants {

	public PMSC_DocInfo_OutProcess() throws MXException, RemoteException {
		super();
	}
	
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";
	
	/**
	 * Returns 3 for a DOCLINKS record with an unsupported owner table, without calling the base
	 * rules. Otherwise it returns whatever the base rules return after the fields and override map
	 * have been adjusted.
	 */
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,
            Map<String, Object> ovrdColValueMap)
            throws MXException, RemoteException 
            {
			
		if (INTEGRATIONLOGGER.isDebugEnabled()) {

			INTEGRATIONLOGGER.debug("Entering PMSC_DocInfo_OutProcess.checkBusinessRules");
		}
		
		String mboName = mbo.getName();
		
		//when this is a DOCLINKS, restrict to owners of type PMSCOFFERING or ITEM
		if (mboName.equalsIgnoreCase(PMSC_DocInfo_InProcess.DOCLINKS)) {
			// turn on addinfo
			mbo.setValue("addinfo", true, 11L);
			String ownerTable = mbo.getString("ownertable");
			if (INTEGRATIONLOGGER.isDebugEnabled()) {
				INTEGRATIONLOGGER.debug("DOCLINKS ownertable = "+ ownerTable);
			}
			
			// The match is exact and case-sensitive. Any other owner table, for example WORKORDER,
			// is logged and skipped.
			if (!(ownerTable.equals("PMSCOFFERING") || ownerTable.equals("ITEM"))){
				INTEGRATIONLOGGER.warn("PMSC_DocInfo_OutProcess only supports migration of DOCLINKS with ownertable of PMSCOFFERING or ITEM");
				INTEGRATIONLOGGER.warn("Excluding Doclink for "+ mbo.getString("document") +" to ownertable " + ownerTable);
				return 3;
			}else{
				
				//get ownerid item uniqueid by ownerid and pass itemnum value into PMSCOFFERING
				long ownerID = mbo.getLong("ownerid");
				// ownerid holds the owner's unique id, so the owner is looked up by that id rather
				// than by position. Its itemnum lets the inbound side resolve the owner again
				// through PMSCOFFERING.
				MboRemote ownerMbo = mbo.getMboSet("PMSC_OWNER").getMboForUniqueId(ownerID);
				
				String ownerUniqueIDName = ownerMbo.getString("itemnum");
				if (INTEGRATIONLOGGER.isDebugEnabled()) {
					INTEGRATIONLOGGER.debug("owner itemnum = "+ownerUniqueIDName);
				}
				mbo.setValue("pmscoffering", ownerUniqueIDName, 11L);
				
			}
		}else if (mboName.equalsIgnoreCase(PMSC_DocInfo_InProcess.DOCINFO)){
			
			// With DOCINFO, attach the file content when the urltype is FILE
			if (mbo.getString("URLTYPE").equalsIgnoreCase("FILE")){
				
				String urlName = mbo.getString("urlname");
				
				if (INTEGRATIONLOGGER.isDebugEnabled()) {
	    				INTEGRATIONLOGGER.debug("DOCINFO urlname = "+ urlName);
	    		}
				
				// With an empty or unreadable urlname, no content is attached, but the record
				// still goes on to the base rules.
				if (urlName != null && !urlName.equals("")){
					File file = new File(urlName);
				    if (file.canRead()){
				    	int length = (int) file.length();
				    	
					    FileInputStream fileInputStream = null;
					    try{
						    fileInputStream = new FileInputStream(file);
							// The buffer is sized from the file's length, so the whole content is
							// sent as one column value.
							byte [] data = new byte[length];
							fileInputStream.read(data);
							// The key matches the element that the inbound class reads with
							// getCurrentDataAsBytes.
							ovrdColValueMap.put("PMSC_DOCTRANSPORT", data);
							fileInputStream.close();
					    }catch(Exception e){
					    	// A read failure is only logged. The record is still passed on without
					    	// file content.
					    	INTEGRATIONLOGGER.error("Unable to attach file content for DOCINFO urlname = " + urlName, e);
					    }finally{
					    	if (fileInputStream != null){
					    		try{
					    			fileInputStream.close();
					    		}catch(IOException ioe){
					    			INTEGRATIONLOGGER.warn("Unable to close DOCINFO file " + urlName);
					    		}
					    	}
					    }
				    }
				}
			}
		}

		if (INTEGRATIONLOGGER.isDebugEnabled()) {

			INTEGRATIONLOGGER.debug("Exiting PMSC_DocInfo_OutProcess.checkBusinessRules");
		}     
        
        return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}
		
}
