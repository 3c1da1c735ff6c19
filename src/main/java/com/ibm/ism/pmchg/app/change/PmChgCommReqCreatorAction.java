/*
 * Creates a PMCOMSR record for the work order the action fires on. It copies site, org, customer
 * and the work order's number and class into the new record, and sets its type from the PMPTYPE
 * domain. It then saves the new record's RELATEDRECORD set.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This class creates a Common Service Request object and associates it with the Work Order
 */
public class PmChgCommReqCreatorAction implements ActionCustomClass, MboConstants
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  
  @Override
  public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
      RemoteException
  {
    PmChgLogHelper.debugEntry(this.getClass(), "applyCustomAction", "");
    String woNum = mbo.getString("wonum");
    String woClass = mbo.getString("woclass");
    
    MboServerInterface service = ((Mbo) mbo).getMboServer();
    // The set is fetched from the server with the work order's user info rather than through a
    // relationship on the work order.
    MboSet commonServiceReqSet = (MboSet) service.getMboSet("PMCOMSR", mbo.getUserInfo());
    Mbo commonServiceReq = (Mbo) commonServiceReqSet.add();
    
    // set fields
    commonServiceReq.setValue("origrecsiteid", mbo.getString("siteid"));
    commonServiceReq.setValue("origrecorgid", mbo.getString("orgid"));
    commonServiceReq.setValue("siteid", mbo.getString("siteid"));
    commonServiceReq.setValue("orgid", mbo.getString("orgid"));
    commonServiceReq.setValue("origrecordid", woNum);
    commonServiceReq.setValue("origrecordclass", woClass);
    commonServiceReq.setValue("pluspcustomer", mbo.getString("pluspcustomer"));
    // The internal CONFIG value is translated to its external value using the new record as
    // context, so siteid and orgid must already be set above.
    String config = MXServer.getMXServer().getMaximoDD()
      .getTranslator().toExternalDefaultValue("PMPTYPE", "CONFIG", commonServiceReq);
    commonServiceReq.setValue("pmcomtype", config);
    
    // ticketid is read after add so that the exit log can report the new record's key.
    String ticketId = commonServiceReq.getString("ticketid");
    
    MboSetRemote relatedRecSet = commonServiceReq.getMboSet("RELATEDRECORD");
    // Only relatedRecSet is saved here; commonServiceReqSet gets no save call in this method.
    relatedRecSet.save();
    PmChgLogHelper.debugExit(this.getClass(), "applyCustomAction", "Created CommonRequest: " + ticketId);
    
  }
}
