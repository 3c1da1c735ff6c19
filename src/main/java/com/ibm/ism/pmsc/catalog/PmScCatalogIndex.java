/*
 * Rebuilds and queries the CATALOG search index. createCatalogIndex clears the index, then writes
 * entries for every catalog, each catalog's offers, one entry per catalog-offer pair and one per
 * offer attachment file, all through the IndexEngine bound to the first catalog record. Every
 * entry carries a "class" attribute naming its record type, and search uses that tag to keep only
 * offer hits. searchOffers is a thin wrapper returning just the offer item IDs.
 */
package com.ibm.ism.pmsc.catalog;

import com.ibm.ism.pmsc.common.IndexEngine;
import com.ibm.ism.pmsc.common.ScLogger;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmScCatalogIndex {

	
	
	public static final String COPYRIGHT = "Northwind Group Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT " +
		"Northwind Group 2007, 2012\nThe source code for this program is not published or " +
		"otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. " +
		"Copyright Office.";
	/**
	 * Attribute key under which each index entry records which record type produced it; search
	 * reads it back to sort hits.
	 */
	public static final String CLASS = "class"; 
	
	private static final Class CLASSNAME = PmScCatalogIndex.class;
	private static final String MBONAME_CATALOG = "catalog";
	private static final String MBONAME_OFFER = "PMSCOFFERING";
	private static final String INDEX_KEY = "CATALOG";
	private static final String INDEXED_ATTRIBUTES_OFFER[] = { "itemnum",
				"DESCRIPTION", "PRICE", "COMMODITY", "COMMODITYGROUP",
					"CLASSSTRUCTURE.DESCRIPTION_CLASS", "KEYWORDS" };
	private static final String STORED_ATRIBUTES_OFFER[] = { "itemid" };
	private static final String INDEXED_ATTRIBUTES_CATALOG[] = {"ITEMNUM", "DESCRIPTION"};
	private static final String STORED_ATRIBUTES_CATALOG[] = {"itemid"};
	/**
	 * Fields queried at search time: the offer fields, the catalog ITEMNUM, plus "contents" and
	 * "file".
	 */
	private static final String INDEXED_ATTRIBUTES_SEARCH[] = { "itemnum",
		"DESCRIPTION", "PRICE", "COMMODITY", "COMMODITYGROUP",
			"CLASSSTRUCTURE.DESCRIPTION_CLASS", "KEYWORDS", "contents", "ITEMNUM", "file" };
	
	static ScLogger comLogger = ScLogger
	.getInstance(ScLogger.Type.CATALOG_LOGGER);
	
	
	/**
	 * Rebuilds the whole CATALOG index and returns the number of entries written: one per catalog
	 * set result, per offer set result, per catalog-offer pair and per attachment file. An error
	 * reading the records is logged and thrown.
	 */
	public static long createCatalogIndex(MboSetRemote mboSet, String locale) throws MXException, RemoteException {
		final String METHOD = "createCatalogIndex";
		comLogger.debugEntry(CLASSNAME, METHOD);
		long count = 0;
		try {
			//clean old index
			comLogger.debugNote(CLASSNAME, METHOD, "reseting index repository CATALOG");
			IndexEngine engine = IndexEngine.getInstance(mboSet.getMbo());
			// The whole index is wiped first, so a failure partway through leaves it only partly
			// rebuilt.
			engine.clean();
			//indexing catalogs
			Map<String,String> catalogName = new HashMap<String,String>();
			catalogName.put(CLASS, MBONAME_CATALOG);
			Map<String,String> offerName = new HashMap<String,String>();
			offerName.put(CLASS, MBONAME_OFFER);
			comLogger.debugNote(CLASSNAME, METHOD, "indexing " + mboSet.count() + "catalogs " );
			count += engine.createForMboSet(mboSet, INDEXED_ATTRIBUTES_CATALOG, STORED_ATRIBUTES_CATALOG, null, catalogName);
			MboRemote mboCatalog = null;
			//get all offers from all catalog
			for (int i=0; (mboCatalog = mboSet.getMbo(i)) != null ; i++ ) {
				String catalog = mboCatalog.getString("ITEMNUM");
				MboSetRemote mboSetOffer = mboCatalog.getMboSet(MBONAME_OFFER);
				// Reset before counting and indexing, so the offers of this catalog are read from
				// the relationship again.
				mboSetOffer.reset();
				comLogger.debugNote(CLASSNAME, METHOD, "indexing " + mboSetOffer.count() + "offers for catalog = " + catalog );
				// Example: two catalogs, the first with three offers of one attachment each and
				// the second with none, gives 2 + 3 + 3 pairs + 3 files = 11.
				count += engine.createForMboSet(mboSetOffer, INDEXED_ATTRIBUTES_OFFER, STORED_ATRIBUTES_OFFER, null, offerName);
				comLogger.debugNote(CLASSNAME, METHOD, "found " + mboSetOffer.count() + " offers for catalog = " + catalog);
				MboRemote mboOffer = null;
				//index into catalog association for each offers
				for (int j =0; (mboOffer = mboSetOffer.getMbo(j)) != null ; j++) {
					String offer = mboOffer.getString("itemnum");
					Map<String,String> indexMap = new HashMap<String,String>();
					indexMap.put("itemnum", offer);
					comLogger.debugNote(CLASSNAME, METHOD, "indexing catalog " + catalog + " with offer " + offer);
					// No indexed fields here; the entry stores the catalog itemid and carries the
					// offer's itemnum, tying the catalog to that offer.
					engine.createForMbo(mboCatalog, null, STORED_ATRIBUTES_CATALOG, indexMap, catalogName);
					count++;
					String id = mboOffer.getString("itemid");
					//indexing related docinfo records
					Map<String,String> attributes = new HashMap<String, String>();
					attributes.put("itemid", id);
					attributes.put(CLASS, MBONAME_OFFER);
                    MboSetRemote attachs = mboOffer.getMboSet("DOCLINKS");
                    // Relation name is switched so each attachment row exposes the URLNAME used as
                    // the file path below.
                    attachs.setRelationName("DOCINFO");
					int attachscount = attachs.count();
					if (attachscount > 0) {
						comLogger.debugNote(CLASSNAME, METHOD, "found " + attachs.count() + " attachmests for offer = " + offer);
						for (int k = 0; k < attachscount; k++) {
							MboRemote info = attachs.getMbo(k);
							String url = info.getString("URLNAME");
							comLogger.debugNote(CLASSNAME, METHOD, "indexing file " + url + " for offer = " + offer);
							// URLNAME is treated as a local file path handed to the index engine.
							engine.createFile(new File(url), attributes);
							count ++;
						}
					}
					
				}
			}
		} catch (Exception ex) {
			comLogger.errorNote(CLASSNAME, METHOD, "error to index offers" + ex.getMessage());
			// The error is logged and rethrown, so callers see the failure instead of a partial
			// count.
			throw ex;
		}
	
		comLogger.debugExit(CLASSNAME, METHOD);
		
		return count;
		
		
	}
	
    public static Map<String,List> search(String searchValue, MboRemote mboRef) throws MXApplicationException {
        final String METHOD = "search";
        List<String> offers = new ArrayList<String>();
        // Only the offer key is pre-seeded, so hits whose class tag is anything else, such as
        // catalog entries, are skipped.
        Map<String,List> result = new HashMap<String,List>();
        result.put(MBONAME_OFFER, offers);
        comLogger.debugEntry(CLASSNAME, METHOD);
        
            IndexEngine engine = IndexEngine.getInstance(mboRef);
            try {
                List<Map> items = engine.search(INDEXED_ATTRIBUTES_SEARCH, searchValue);
                comLogger.debugNote(CLASSNAME, METHOD, "indexing search finished");
                for (Map mapOffer : items ) {
                    String id = "";
                	String mbo = mapOffer.get(CLASS).toString();
                    if (result.containsKey(mbo)) {
                        if (mbo.equals(MBONAME_OFFER)) {
                            // Offer hits, including attachment-file hits, contribute their stored
                            // itemid; the same ID can be added more than once.
                            id = mapOffer.get("itemid").toString();
                        }
                        comLogger.debugNote(CLASSNAME, METHOD, "found item with ID =" + id + " for mbo " + mbo);
                        result.get(mbo).add(id);
                    }
                }
            } catch (Exception ex) {
                // Search failures are logged and swallowed; the caller then gets whatever IDs were
                // gathered, possibly an empty list.
                comLogger.errorNote(CLASSNAME, METHOD, "error search from index" + ex.getMessage());
            }
        

        comLogger.debugExit(CLASSNAME, METHOD);
        
        return result;
        
        
    }
	
    public static List<String> searchOffers(String searchValue, MboRemote mboRef) throws MXApplicationException {
        final String METHOD = "searchOffers";
        comLogger.debugEntry(CLASSNAME, METHOD);
        Map<String,List> items = search(searchValue, mboRef);
        // Never null, since search always places the offer list in its map.
        List<String> result = items.get(MBONAME_OFFER);
        comLogger.debugExit(CLASSNAME, METHOD);
        
        return result;
        
    }

	
	
	
}
