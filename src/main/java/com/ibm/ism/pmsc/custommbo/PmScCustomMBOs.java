/*
 * Row type for a custom MBO attached to an owner item, created through PmScCustomMBOsSet. On add
 * it takes the owner's item number and item set and starts with the COPYALL template behavior. At
 * validation it demands an object structure for COPYSOME. For an Offering owner that is a new
 * duplicated item, it also rewrites the item keys to the owner's current values.
 */
package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.Offering;
import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXRequiredFieldException;

/**
 * Custom MBO entry belonging to an owner item.
 */
public class PmScCustomMBOs extends Mbo implements PmScCustomMBOsRemote {

  private static final Class CLASSNAME = PmScCustomMBOs.class;
  private final ScLogger log = ScLogger.getInstance(
      ScLogger.Type.OFFERING_LOGGER);

  public PmScCustomMBOs(MboSet ms) throws RemoteException {
    super(ms);
  }

  public void add() throws MXException, RemoteException {
    final String METHOD = "add";
    log.debugEntry(CLASSNAME, METHOD);
    super.add();
    // assume that in config, item number will be updated, and default of
    // owners value
    this.setValue("ITEMNUM", this.getOwner().getString("ITEMNUM"), MboConstants.NOACCESSCHECK);
    // The owner's keys are written with NOACCESSCHECK, so they are set even where the fields are
    // read-only to the user.
    this.setValue("ITEMSETID", this.getOwner().getString("ITEMSETID"), MboConstants.NOACCESSCHECK);
    // The stored value is the external default synonym of COPYALL, which appValidate later
    // translates back to its internal form.
    this.setValue("TEMPLATEBEHAVE", this.getTranslator().toExternalDefaultValue(
        "PMSCTEMPLBEHAVE", "COPYALL", this), MboConstants.NOACCESSCHECK);
    
    log.debugExit(CLASSNAME,METHOD);
  }

  public void appValidate() throws MXException, RemoteException {
    final String METHOD = "appValidate";
    log.debugEntry(CLASSNAME, METHOD);
    String templateBehavior = this.getString("TEMPLATEBEHAVE");
    String sTemplateBehavior = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
        "PMSCTEMPLBEHAVE", templateBehavior);
    // Only COPYSOME needs an object structure; a null or empty OBJECTSTRUCTURE then fails with a
    // required-field error before the item keys are touched.
    if (sTemplateBehavior.equalsIgnoreCase("COPYSOME")) {
      String objStruct = this.getString("OBJECTSTRUCTURE");
      if (objStruct == null || objStruct.length() == 0) {
        throw new MXRequiredFieldException("pmsccomp", "objectStructRequired");
      }      
    }
    
    // Only an Offering owner can report isNewDuplicatedItem, so rows under other owners keep
    // whatever item keys they already have.
    if (this.getOwner() instanceof Offering) {
        OfferingRemote offering =  ((OfferingRemote) this.getOwner());
        if (offering.isNewDuplicatedItem()) {
            // force set to current owners value
            this.setValue("ITEMNUM", this.getOwner().getString("ITEMNUM"), MboConstants.NOACCESSCHECK);
            this.setValue("ITEMSETID", this.getOwner().getString("ITEMSETID"), MboConstants.NOACCESSCHECK);
        }
    }
    
    log.debugExit(CLASSNAME, METHOD);
  }
}
