package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.Offering;

import java.rmi.RemoteException;

import psdi.mbo.CrossOverDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup and cross-over domain that links this field to PMSCCATALOG by itemnum. Picking a catalog
 * copies its ITEMSETID across.
 */
public class PMSCFldCatalogNum extends CrossOverDomain {
   public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
   private static final Class CLASSNAME=PMSCFldCatalogNum.class;
   
   private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

   public PMSCFldCatalogNum(MboValue mbv) throws MXException {
      this(mbv, null);
   }
   
   /**
    * Sets up the lookup against PMSCCATALOG.
    * 
    * --> Set so that on Catalog selection, catalog ITEMSETID field is loaded into this record
    */
   public PMSCFldCatalogNum(MboValue mbv, String criteriaName) {
      // super must run first, because getMboValue() below depends on the value it stores.
      super(mbv);
      final String METHOD="PMSCFldCatalogNum";
      log.debugEntry(CLASSNAME, METHOD);
      
      final String thisAttr=this.getMboValue().getAttributeName();
      
	  /* setup catalog relationship for lookup
	   * build mapping catalog.itemnum = this attribute
	   */
      setRelationship("PMSCCATALOG", "itemnum = :" + thisAttr);
      
	  /* define target lookup key
	   * this attribute maps to the catalog itemnum column
	   */
	  final String[] target={thisAttr};
	  final String[] source={"itemnum"};
	  // The two arrays are paired by position: target[0] is filled from source[0]. They must stay
	  // the same length and order.
	  setLookupKeyMapInOrder(target, source);
		  
	  /* define attributes to transfer */
	  this.addCrossOverField("ITEMSETID", "ITEMSETID", null, null, false, false);

	  log.debugExit(CLASSNAME, METHOD);
   }
   
   /**
    * After selecting the catalog, copies the owning offering's classstructureid to the map record
    * @throws MXException
    * @throws RemoteException
    */
   public void action() throws MXException, RemoteException
   {
	   	final String METHOD="action";
	   	log.debugEntry(CLASSNAME, METHOD);
	   	super.action();
	   	
	   	// Assumes this record's owner is an Offering and the record is a CatalogOfferingMap. Any
	   	// other owner or record type throws ClassCastException.
	   	final Offering offering=(Offering )this.getMboValue().getMbo().getOwner();
	   	final CatalogOfferingMap map=(CatalogOfferingMap )this.getMboValue().getMbo();
	   	
	   	// The offering's classstructureid is copied on every action, so it overwrites any earlier
	   	// value on the map record.
	   	map.setValue("classstructureid", offering.getString("classstructureid"), 11L);
	   	log.debugExit(CLASSNAME, METHOD);
   }
}
