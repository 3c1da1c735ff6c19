package com.ibm.ism.pmsc.migration;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.app.item.Item;
import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * PMSC_OffAndCat_OutProcess custom MicSetOut class that overrides the checkBusinessRules method
 * to add override column values for offerings, catalogs, catalog offering maps and item specs.
 *
 */
public class PMSC_OffAndCat_OutProcess extends MicSetOut {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	public PMSC_OffAndCat_OutProcess() throws MXException, RemoteException {

	}

	/**
	 * Adds override values to each outbound record so the inbound side can rebuild it.
	 */
	public int checkBusinessRules(MboRemote mbo,
			MosDetailInfo mosDetInfo,
			Map<String,Object> ovrdColValueMap) throws MXException,
			RemoteException {
		
		String mboName = mbo.getName();
		
		if(mboName.equals("PMSCOFFERING") || mboName.equals("PMSCCATALOG")) {
			// Add the classification hierarchy path and the status rolldown flag
			
			if(!mbo.isNull("CLASSSTRUCTUREID")) {
				// Sends the hierarchy path through the CLASSSTRUCTURE relationship, since a
				// CLASSSTRUCTUREID means nothing on another system. It is skipped when the
				// classification is null.
				Object cpObjects = mbo.getString("CLASSSTRUCTURE.HIERARCHYPATH");
				ovrdColValueMap.put("HIERARCHYPATH", cpObjects);
			}
			
			// Sent as 1 or 0. The inbound changeStatus reads it as a boolean.
			int isrollDown = ((Item) mbo).isRollDown() ? 1 : 0 ;
			ovrdColValueMap.put("NP_STATUSROLLDOWN", isrollDown);
		    
		} else if(mboName.equals("PMSCCATALOGOFFMAP")){
			if(!mbo.isNull("CLASSSTRUCTUREID")) {
				 Object cpObjects = mbo.getString("CLASSSTRUCTURE.HIERARCHYPATH");
				 ovrdColValueMap.put("HIERARCHYPATH", cpObjects);
		    }
		} else if(mboName.equals("PMSCITEMSPEC")){
			// populate both itemnum and itemsetid for item specs.
			if(!mbo.isNull("ITEMNUM")){
				String itemNum = mbo.getString("ITEMNUM");
				ovrdColValueMap.put("ITEMNUM", itemNum);
			}
			
			if(!mbo.isNull("ITEMSETID")){
				String itemSetID = mbo.getString("ITEMSETID");
				ovrdColValueMap.put("ITEMSETID", itemSetID);
			}
		}
     
	    return (super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap));


	  }

  
}
