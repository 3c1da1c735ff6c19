package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.CrossOverDomain;
import psdi.mbo.MboValue;
import psdi.server.AppServiceRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class FldPMSCCatOffMapItemnum extends CrossOverDomain {

  public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
      "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
      "The source code for this program is not published or otherwise divested\n" +
      "of its trade secrets, irrespective of what has been deposited with the\n" +
      "U.S. Copyright Office.";

  private static final Class<FldPMSCCatOffMapItemnum> CLASSNAME = FldPMSCCatOffMapItemnum.class;

  private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);

  public FldPMSCCatOffMapItemnum(MboValue mbv) throws MXException {
    this(mbv, null);
  }

  public FldPMSCCatOffMapItemnum(MboValue mbv, String criteriaName) throws MXException {
    super(mbv);

    final String METHOD = "FldPMSCCatOffMapItemnum";
    log.debugEntry(CLASSNAME, METHOD, mbv, criteriaName);

    // Get the attribute name so you don't have to hard-code it.
    String thisAttr = this.getMboValue().getAttributeName();

    // Set up the domain relationship so that values can be copied.
    this.setRelationship("PMSCOFFERING", "itemnum = :" + thisAttr);

    // The lookup offers only offerings not yet mapped to the current catalog, which matches the
    // duplicate check on save.
    this.setListCriteria("pmscoffering.itemnum not in ( select map.offeringnum from pmsccatalogoffmap map where map.itemnum = :itemnum)");

    // Check that the named criteria passed to the constructor exists.
    String criteria2 = "";
    // A given criteria name must exist on the offering service, or a system error is raised.
    if (criteriaName != null && !criteriaName.equals("")) {
      try {
        AppServiceRemote server = (AppServiceRemote) MXServer.getMXServer().lookup("PMSCOFFERINGCAT");
        criteriaName = criteriaName.toUpperCase();
        criteria2 = server.getCriteria(criteriaName);
        if (criteria2 == null) {
          Object[] p = { criteriaName };
          throw new MXSystemException("system", "FieldCriteriaNotFound", p);
        }
      }
      catch (RemoteException re) {
        throw new MXSystemException("system", "remoteexception", re);
      }

      // The where clause is not set here; the lookup takes
      // its criteria from the relationship.
    }
    else {
      // Without a criteria name a failed lookup reports an invalid item.
      this.setErrorMessage("item", "invaliditem");
    }

    // Instead of an actual copy, use a key map (lookupkeymapinorder). This will
    // copy more than one attribute from the parent.
    String[] target = { "offeringitemsetid", "classstructureid", this.getMboValue().getAttributeName() };
    String[] source = { "itemsetid", "classstructureid", "itemnum" };
    this.setLookupKeyMapInOrder(target, source);

    log.debugExit(CLASSNAME, METHOD);
  }

  @Override
  public void validate() throws MXException, RemoteException {
    final String METHOD = "validate";
    log.debugEntry(CLASSNAME, METHOD);
    super.validate();
    log.debugExit(CLASSNAME, METHOD);
  }

}
