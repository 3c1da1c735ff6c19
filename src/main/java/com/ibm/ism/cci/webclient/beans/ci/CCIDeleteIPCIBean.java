/*
 * Delete bean for rows of the IP table, where each row is a relation whose SOURCECI is the
 * interface CI and whose TARGETCI is the IP address CI. delete acts on the message box answer. Yes
 * deletes the interface and IP CIs, saving each set, then reloads the table. No deletes only the
 * CONTAINS relation from the computer system to the interface, leaving both CIs in place. Any
 * other answer goes to the superclass delete. Data access is gated by SCI_CS, as in the source CI
 * delete bean.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.controls.Table;
import psdi.webclient.system.controller.WebClientEvent;

//used for ip interface ci, e.g., ip0-nc0-10.64.46.50
public class CCIDeleteIPCIBean extends CCIAbstractCISummaryDeleteCIBean {

  public static final String  IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
                                    + "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
                                    + "All Rights Reserved.\n"
                                    + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule "
                                    + "Contract with IBM Corp.\n\n";
  private static final Class<CCIDeleteIPCIBean> CLASS = CCIDeleteIPCIBean.class;

  public CCIDeleteIPCIBean() {
  }

  protected psdi.mbo.MboSetRemote getMboSetRemote() throws MXException,
                                                      RemoteException {
    final String METHOD = "getMboSetRemote()";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    if (app.getAppBean().getMbo().sigopGranted("SCI_CS")) {
      MboSetRemote mboset = super.getMboSetRemote();

      return mboset;
    } else {
      MboSetRemote mboset =
          MXServer.getMXServer().getMboSet(null,
                                           app.getAppBean().getMbo().getUserInfo());

      return mboset;
    }
  }

  public boolean isSourceCI() {
    final String METHOD = "isSourceCI()";
    PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    PmCciLogHelper.debugNote(CLASS, METHOD, "return false");
    // Returning false makes delete take the IP address CI from the TARGETCI side of the row.
    return false;
  }

  /**
   * Synchronized so that two events on the same bean cannot run deletes and saves at the same
   * time.
   */
  public synchronized void delete(int row) throws MXException, RemoteException {

    final String METHOD = "delete()";

    PmCciLogHelper.debugEntry(CLASS, METHOD, "row=" + row);

    WebClientEvent event = clientSession.getCurrentEvent();

    int msgRet = event.getMessageReturn();

    // A negative answer with no long operation running goes to the superclass delete.
    if (msgRet < 0 && !clientSession.hasLongOpStarted()) {
      super.delete(row);
    }

    // 8: "yes" button
    if (msgRet == 8) {
      PmCciLogHelper.infoNote(CLASS, METHOD, "Delete CI");
      // delete the corresponding ip address and ci.
      if (mboSetRemote == null || row < 0) {
        return;
      }

      MboRemote mboRemote = null;

      // Get the MBO corresponding to the selected row on the screen, so we
      // know which MBO to delete
      MboRemote child = (MboRemote)getMbo(row);

      //delete the ip interface object
      MboSetRemote ipInterfaceSet = child.getMboSet("SOURCECI");
      // The interface is the first CI reached through the row's SOURCECI relationship, and its set
      // is saved at once.
      MboRemote ipInterface = (MboRemote) ipInterfaceSet.getMbo(0);
      ipInterface.delete(16L);
      ipInterfaceSet.save();

      //delete the ip address object
      MboSetRemote sourceCISet;
      // With isSourceCI false this reads TARGETCI, so the IP address CI is the one deleted.
      sourceCISet = child.getMboSet(isSourceCI() ? "SOURCECI" : "TARGETCI");
      mboRemote = (MboRemote) sourceCISet.getMbo(0);

      mboRemote.delete(16L);
      sourceCISet.save();
      ((Table)creator).getDataBean().reloadTable();

    // 16: "no" button
    } else if (msgRet == 16) {
      PmCciLogHelper.infoNote(CLASS, METHOD, "Delete CI Relation");
      // delete the relationship between the parent CI and the interface and leave the orphan interface
      MboRemote cs = app.getAppBean().getMbo();
      String csNum = cs.getString("CINUM");
      MboRemote child = (MboRemote)getMbo(row);
      String interfaceNum = child.getString("SOURCECI");
      MboSetRemote relatedSet = cs.getMboSet("RELATEDCI");
      MboRemote relationship;
      // i is advanced inside getMbo, and the loop stops at the first relation that matches source,
      // relation number and target, or when getMbo returns null.
      for (int i = 0; (relationship = (relatedSet.getMbo(i++))) != null; ) {
        if (relationship.getString("SOURCECI").equals(csNum) && 
            relationship.getString("relationnum").equals("RELATION.CONTAINS") &&
            relationship.getString("TARGETCI").equals(interfaceNum)) {
          relationship.delete(16L);
          relatedSet.save();
          break;
        }
      }

      ((Table)creator).getDataBean().reloadTable();
    } else {
      super.delete(row);
    }

    PmCciLogHelper.debugExit(CLASS, METHOD, "row=" + row);
  }
}
