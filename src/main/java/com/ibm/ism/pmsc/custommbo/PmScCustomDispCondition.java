/*
 * Decides whether an owner's presentation type is CUSTOM, for use as a framework condition on
 * either a custom-MBO row or an Offering. evaluateCondition reads the stored value, maps it to its
 * internal form and compares it; toWhereClause returns null.
 */
package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.Offering;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This is a class that implements a condition to set if 
 * to show the freeform or default.
 */
public class PmScCustomDispCondition implements CustomCondition {

  public static final String COPYRIGHT = 
    "Example Confidential OCO Source Material\n"
    + "5725-E24 (C) COPYRIGHT Example Corp. 2007, 2012\n"
    + "The source code for this program is not published or otherwise divested\n"
    + "of its trade secrets, irrespective of what has been deposited with the\n"
    + "U.S. Copyright Office.";
    
  Class<PmScCustomDispCondition> CLASSNAME = PmScCustomDispCondition.class;
  ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
    
  /**
  * Method that evaluates is condition is satisfied or not
  * Returns true if present type is custom, false otherwise.
  */
  public boolean evaluateCondition(MboRemote mbo, Object param)
    throws MXException, RemoteException
  {
    final String METHOD = "evaluateCondition";
    log.debugEntry(CLASSNAME, METHOD);
    // gets presentation type
    String defPresentType = null;
    // A custom-MBO row has no presentation type of its own, so its owner's value is read; an
    // Offering holds the field itself. Any other MBO leaves the value null.
    if (mbo instanceof PmScCustomMBOs) {
        defPresentType = mbo.getOwner().getString("presentationtype");
    } else if (mbo instanceof Offering) {
        defPresentType = mbo.getString("presentationtype");
    }    
    // The stored value may be any synonym of the PRESENTATIONTYPE domain; translating to the
    // internal value lets one comparison cover them all.
    String presentType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PRESENTATIONTYPE", defPresentType);
    log.debugNote(CLASSNAME, METHOD, "present type is " + presentType);

    // Case is ignored, so an internal value of custom or Custom also yields true.
    if (presentType.equalsIgnoreCase("CUSTOM")) {
      log.debugExit(CLASSNAME, METHOD);
      return true;
    }
    log.debugExit(CLASSNAME, METHOD);
    return false;
  }

  /**
   * Gives the condition no SQL form; only evaluateCondition decides it.
   */
  public String toWhereClause(Object param, MboSetRemote msr)
    throws MXException, RemoteException
  {
      return null;
  }

}
