/*
 * Custom action that reads a source CI number, a target CI number and a relationship name from the
 * landscape work order's input container and removes the matching relation between the two CIs.
 * applyCustomAction checks the inputs and finds each CI through searchCIByCINUM, each in its own
 * CI set opened with the system user's info. unlinkCIs filters the source CI's RELATEDCI set down
 * to the relation row and deletes it, and the source CI's set is then saved so the deletion is
 * written. A relation that does not exist is only noted in the debug log, while missing inputs and
 * failures become work order log entries; both CI sets are closed at the end.
 */
package com.ibm.ism.pmzhb.ccmdb.authci;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class UnlinkAuthorizedCIAction implements ActionCustomClass {

  /**
   * Class and logger name are passed to every LogHelper call for entry, exit and note tracing.
   */
  private static final Class CLASS = UnlinkAuthorizedCIAction.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
      + "5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


  /**
   * Input container keys; each also serves as the message argument naming which input is missing.
   */
  private static final String SOURCE_CI_ATTRIBUTE = "SourceCI";
  private static final String TARGET_CI_ATTRIBUTE = "TargetCI";
  private static final String RELATIONSHIP_ATTRIBUTE = "Relationship";

  /*
   * (non-Javadoc)
   * 
   * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
   */
  public void applyCustomAction(MboRemote mbo, Object[] params) throws RemoteException, MXException {
    final String METHOD_NAME = "applyCustomAction";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

    // The cast assumes the action runs on a landscape work order; another MBO type throws
    // ClassCastException outside the try block, so it reaches the caller.
    LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

    String sourceCiNum = lwo.getInputContainer().getValue(SOURCE_CI_ATTRIBUTE);
    String targetCiNum = lwo.getInputContainer().getValue(TARGET_CI_ATTRIBUTE);
    String relationShipName = lwo.getInputContainer().getValue(RELATIONSHIP_ATTRIBUTE);

    // The checks run in order and return at the first missing or blank value, for example a source
    // of "  ", so only one CTJZH3811E entry is logged per call.
    if ((sourceCiNum == null) || (sourceCiNum.trim().length() == 0)) {
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "source ci not specified");
      // error, missing sourceci number
      lwo.addLogEntry("ctjzh", "CTJZH3811E", new Object[] {
          SOURCE_CI_ATTRIBUTE
      }, "LSWO");
      LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, null);
      return;
    }

    if ((targetCiNum == null) || (targetCiNum.trim().length() == 0)) {
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "target ci not specified");
      // error, missing targetci number
      lwo.addLogEntry("ctjzh", "CTJZH3811E", new Object[] {
          TARGET_CI_ATTRIBUTE
      }, "LSWO");
      LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, null);
      return;
    }

    if ((relationShipName == null) || (relationShipName.trim().length() == 0)) {
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "relationship not specified");
      // error, missing relationship name
      lwo.addLogEntry("ctjzh", "CTJZH3811E", new Object[] {
          RELATIONSHIP_ATTRIBUTE
      }, "LSWO");
      LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, null);
      return;
    }

    // unlink them

    CIRemote sourceCIMbo = null;
    // Declared before the try so the finally block can close whatever sets were opened, even if a
    // later step fails.
    CIRemote targetCIMbo = null;
    try {
      // A CI that is not found comes back as null, which makes unlinkCIs throw a
      // NullPointerException; the catch below logs it as CTJZH3814E.
      sourceCIMbo = (CIRemote) searchCIByCINUM(lwo, sourceCiNum);
      targetCIMbo = (CIRemote) searchCIByCINUM(lwo, targetCiNum);

      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "link: " + sourceCiNum + " --" + relationShipName + "--> " + targetCiNum);

      unlinkCIs(sourceCIMbo, targetCIMbo, relationShipName);

      // save the change
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "save source ci");
      // The deletion made in unlinkCIs sits in a set fetched from the source CI, so saving the
      // source CI's own set writes it.
      sourceCIMbo.getThisMboSet().save();
    } catch (Throwable t) {
      t.printStackTrace();
      lwo.addLogEntry("ctjzh", "CTJZH3814E", new Object[] {
          relationShipName, sourceCiNum, targetCiNum, t.toString()
      }, "LSWO");
    } finally {
      // Each CI was loaded in its own set by searchCIByCINUM, so both sets are closed here.
      if (sourceCIMbo != null) {
        sourceCIMbo.getThisMboSet().close();
      }
      if (targetCIMbo != null) {
        targetCIMbo.getThisMboSet().close();
      }
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
  }

  /**
   * @param sourceCIMbo
   * @param targetCIMbo
   * @param relationShipName
   * @throws MXException
   * @throws RemoteException
   */
  protected void unlinkCIs(CIRemote sourceCIMbo, CIRemote targetCIMbo, String relationShipName) throws RemoteException,
      MXException {
    final String METHOD_NAME = "linkCIs";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "search relationship...");

    MboSetRemote ciRelationSet = sourceCIMbo.getMboSet("RELATEDCI");
    // All three filters apply together with exact matching, so only a row with the same source,
    // target and relationship is selected; a relation stored from CI B to CI A does not match a
    // request from A to B.
    ciRelationSet.setQbeExactMatch(true);
    ciRelationSet.setQbe("SOURCECI", sourceCIMbo.getString("CINUM"));
    ciRelationSet.setQbe("TARGETCI", targetCIMbo.getString("CINUM"));
    ciRelationSet.setQbe("RELATIONNUM", relationShipName);
    ciRelationSet.reset();

    // Only the first matching row is deleted; any further identical rows stay in place.
    MboRemote ciRelationMbo = ciRelationSet.getMbo(0);
    if (ciRelationMbo != null) {
      // The row is only marked for deletion here; it is removed from the database when the caller
      // saves the source CI's set.
      ciRelationMbo.delete();
    } else {
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "no relationship found");
    }
    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "create ci relation record on source ci");

    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
  }

  /**
   * @param lwo
   * @param cinum
   * @return the CI with the given number, or null if none was found
   * @throws RemoteException
   * @throws MXException
   */
  protected MboRemote searchCIByCINUM(LandscapeWorkorderMboRemote lwo, String cinum) throws RemoteException, MXException {
    final String METHOD_NAME = "searchCIByCINUM";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
    MboRemote ci = null;
    if ((cinum == null) || (cinum.trim().length() <= 0)) {
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "no CINUM parameter in container");

    } else {
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "search CI with cinum=" + cinum);
      // The lookup set is opened with the system user's info, not the work order user's.
      MboSetRemote ciMboSet = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
      ciMboSet.setQbe("CINUM", cinum);
      // Exact matching stops CI1 from also matching CI10; reset() runs the query and getMbo(0)
      // yields the first row or null.
      ciMboSet.setQbeExactMatch(true);
      ciMboSet.reset();
      ci = ciMboSet.getMbo(0);
      if (ci == null) {
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "CI not found.");

      } else {
        // Found
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "CI found.");

      }
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    return ci;
  }

}
