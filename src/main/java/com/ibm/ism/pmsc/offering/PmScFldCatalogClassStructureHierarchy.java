/*
 * Field logic that, when the field is initialised, builds a JSON description of every catalog an
 * offering is mapped to, including that catalog's class hierarchy, and writes it into
 * CATALOGCLASSSTRUCTURE. initValue reads the PMSCCATALOGOFFMAP rows for the offering's itemnum and
 * walks CLASSHIERARCHY for each row. It reuses the map returned by the owning OfferingSet's
 * getCatalogClasses, keyed by classstructureid, so a hierarchy that has already been built is not
 * queried again.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PmScFldCatalogClassStructureHierarchy extends MboValueAdapter {	

	public static final String COPYRIGHT =
    	"IBM Confidential OCO Source Material\n" +
    	"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
    	"The source code for this program is not published or otherwise divested\n" +
    	"of its trade secrets, irrespective of what has been deposited with the\n" +
    	"U.S. Copyright Office.";
	


	private static final Class<PmScFldCatalogClassStructureHierarchy> CLASSNAME = PmScFldCatalogClassStructureHierarchy.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	public PmScFldCatalogClassStructureHierarchy(MboValue mbv) throws MXException
	{
		super(mbv);			


	}


	/**
	 * Builds the catalog class hierarchy of the offering as JSON and
	 * stores it in CATALOGCLASSSTRUCTURE.
	 * @throws MXException
	 * @throws RemoteException
	 */	
	public void initValue() throws MXException, RemoteException 
	{
		final String METHOD = "initValue";
		log.debugEntry(CLASSNAME, METHOD);

		Mbo OffMbo = this.getMboValue().getMbo();

		String itemnum = OffMbo.getString("itemnum");
		log.debugNote(CLASSNAME, METHOD, "offering = "+itemnum );

		HashMap catalogclasses;

		// Interactive mode for the user session is switched off before the queries run and is not
		// switched back on in this method.
		OffMbo.getUserInfo().setInteractive(false);

		// The cast requires the owning set to be an OfferingSet. A null map turns off the caching
		// below, so every mapping then queries its own hierarchy.
		catalogclasses = ((OfferingSet)OffMbo.getThisMboSet()).getCatalogClasses();

		String jsondata="";
		//Get a list of Offering class mappings
		SqlFormat sqlFormat = new SqlFormat(OffMbo,"offeringnum=:1");
		//add the keys and values
		sqlFormat.setObject(1,"PMSCCATALOGOFFMAP", "offeringnum", itemnum);
		// Appending itemnum makes the relationship name unique per offering, so each offering gets
		// its own mapping set. SqlFormat fills :1 with the itemnum, formatted for the offeringnum
		// column.
		MboSetRemote catalogSet = OffMbo.getMboSet("$PMSCSSCOFFMP" + itemnum,"PMSCCATALOGOFFMAP",sqlFormat.format());
		MboRemote catOffMbo;
		JSONObject pmscCatalogOffMapObj = new JSONObject();

		JSONArray pmscCatalogOffMapArray = new JSONArray();

		// getMbo(i) returns null past the last row, which ends the loop. With no mapping rows,
		// nothing is written.
		for(int i = 0; (catOffMbo = catalogSet.getMbo(i)) != null; i++) {
			String catalog = catOffMbo.getString("itemnum");
			String catalog_itemsetid = catOffMbo.getString("itemsetid");
			JSONArray classStructureArray = new JSONArray();
			JSONObject classStructureObj = new JSONObject();

			String csid = catOffMbo.getString("classstructureid");
			log.debugNote(CLASSNAME, METHOD, "csid = "+csid );

			// On a cache hit, the stored JSONArray is reused as CS, so the same array object can
			// appear under several catalogs.
			if(catalogclasses != null && catalogclasses.containsKey(csid))//need to avoid processing this same class data again from the database
			{
				log.debugExit(CLASSNAME, METHOD, "used previous classstructureid");
				
				classStructureObj.put("CS", catalogclasses.get(csid));
				classStructureObj.put("ITEMNUM", catalog);
				// ITEMSETID is added only when the mapping row has a non-empty itemsetid.
				if(catalog_itemsetid != null && !catalog_itemsetid.equals(""))
				{
					classStructureObj.put("ITEMSETID", catalog_itemsetid);
				}
					
				pmscCatalogOffMapArray.add(classStructureObj);
				
			} else {
				
				int j = 0;
				MboRemote classStructMbo;

				// On a cache miss, each row of CLASSHIERARCHY becomes one node in the CS array.
				MboSetRemote classStructSet = catOffMbo.getMboSet("CLASSHIERARCHY");

				for(j = 0; (classStructMbo = classStructSet.getMbo(j)) != null; j++)
				{
					JSONObject xclassStructureObj = new JSONObject();//need a different one for each node in the tree
					xclassStructureObj.put("CSID", classStructMbo.getString("classstructureid"));
					xclassStructureObj.put("CSUID", classStructMbo.getString("classstructureuid"));
					String desc = classStructMbo.getString("description");
					// D falls back to classificationid when the description is empty. For example,
					// a node with no description and classificationid PUMP gets D and CLID both
					// set to PUMP.
					if(desc!=null && desc.length()>0) {
						xclassStructureObj.put("D", desc);
					} else {
						xclassStructureObj.put("D", classStructMbo.getString("classificationid"));	
					}
					
					String parent = classStructMbo.getString("parent");
					// P is left out when parent is empty, so top-level nodes carry no P key.
					if(parent!=null && parent.length()>0) {
						xclassStructureObj.put("P", parent);
					} 
					xclassStructureObj.put("CLID", classStructMbo.getString("classificationid"));
					classStructureArray.add(xclassStructureObj);
				}
				
				
				
				// An empty hierarchy adds no entry and is not cached, so the same csid is queried
				// again for the next mapping that uses it.
				if(!classStructureArray.isEmpty()) {
					classStructureObj.put("CS", classStructureArray);
					classStructureObj.put("ITEMNUM", catalog);
					if(catalog_itemsetid != null && !catalog_itemsetid.equals(""))
					{					
						classStructureObj.put("ITEMSETID", catalog_itemsetid);
					}	
					
					if(catalogclasses != null) {
						catalogclasses.put(csid, classStructureArray);
					}
					
				}
				
				// classStructureObj stays empty when the hierarchy had no rows, so empty entries
				// never reach CATOFFMAP.
				if(!classStructureObj.isEmpty()) {
					pmscCatalogOffMapArray.add(classStructureObj);
				}
				
			}

		}

		//Add the array to the object and then convert to a string
		if(!pmscCatalogOffMapArray.isEmpty()) {
			// The field is set only when at least one mapping produced an entry; otherwise
			// CATALOGCLASSSTRUCTURE keeps its earlier value. The result has the shape {IMAGENAME,
			// CATOFFMAP: [{CS: [{CSID, CSUID, D, P, CLID}], ITEMNUM, ITEMSETID}]}.
			pmscCatalogOffMapObj.put("IMAGENAME", "getonserver");
			pmscCatalogOffMapObj.put("CATOFFMAP", pmscCatalogOffMapArray);
			jsondata =  pmscCatalogOffMapObj.toString();

			OffMbo.setValue("CATALOGCLASSSTRUCTURE", jsondata, 11L);

		}

		log.debugExit(CLASSNAME, METHOD, "LD final = "+jsondata);
	}
}
