/*
 * Custom action that reads a source CI number, a target CI number and a relationship name from the
 * landscape work order's input container and records a relation between the two CIs.
 * applyCustomAction checks the three inputs and looks up each CI through searchCIByCINUM, each in
 * its own CI set opened with the system user's info. linkCIs then adds a row to the source CI's
 * RELATEDCI set, and the source CI's set is saved. Missing inputs and any failure during lookup,
 * linking or saving become work order log entries instead of exceptions, and both CI sets are
 * closed at the end.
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

public class LinkAuthorizedCIAction implements ActionCustomClass {

  /**
   * Class and logger name are passed to every LogHelper call for entry, exit and note tracing.
   */
  private static final Class CLASS = LinkAuthorizedCIAction.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
      + "5724-W78\n"
      + "(C) Copyright IBM Corp. 2010\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


  /**
   * Keys under which the input container holds the two CI numbers and the relationship name; each
   * key is also the message argument that names the missing input.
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

    // The cast assumes the action runs on a landscape work order; any other MBO type throws
    // ClassCastException here, before the try block, so it reaches the caller.
    LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

    String sourceCiNum = lwo.getInputContainer().getValue(SOURCE_CI_ATTRIBUTE);
    String targetCiNum = lwo.getInputContainer().getValue(TARGET_CI_ATTRIBUTE);
    String relationShipName = lwo.getInputContainer().getValue(RELATIONSHIP_ATTRIBUTE);

    // The three checks run in order and stop at the first gap, so at most one CTJZH3811E entry is
    // written per call; a value such as "  " trims to length 0 and counts as missing.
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

    // link them

    CIRemote sourceCIMbo = null;
    // Declared outside the try so the finally block can close whichever sets were opened, even
    // when the second lookup or the link fails.
    CIRemote targetCIMbo = null;
    try {
      // searchCIByCINUM returns null when no CI matches; a null here causes a NullPointerException
      // inside linkCIs, which the catch below turns into a CTJZH3813E log entry.
      sourceCIMbo = (CIRemote) searchCIByCINUM(lwo, sourceCiNum);
      targetCIMbo = (CIRemote) searchCIByCINUM(lwo, targetCiNum);

      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "link: " + sourceCiNum + " --" + relationShipName + "--> " + targetCiNum);

      linkCIs(sourceCIMbo, targetCIMbo, relationShipName);

      // save the change
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "save source ci");
      // Only the source CI's set is saved, because the new relation row was added to a set fetched
      // from the source CI and is written with its owner.
      sourceCIMbo.getThisMboSet().save();
    } catch (Throwable t) {
      t.printStackTrace();
      lwo.addLogEntry("ctjzh", "CTJZH3813E", new Object[] {
          relationShipName, sourceCiNum, targetCiNum, t.toString()
      }, "LSWO");
    } finally {
      // Each lookup opened a separate CI set, so both sets are closed here to release them.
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
  protected void linkCIs(CIRemote sourceCIMbo, CIRemote targetCIMbo, String relationShipName) throws RemoteException,
      MXException {
    final String METHOD_NAME = "linkCIs";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

    // add() appends a new empty row to the source CI's RELATEDCI set; each call adds a row whether
    // or not the same relation already exists.
    MboSetRemote ciRelationSet = sourceCIMbo.getMboSet("RELATEDCI");
    MboRemote ciRelationMbo = ciRelationSet.add();
    LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "create ci relation record on source ci");
    // CI numbers are taken from the found records rather than from the raw input strings.
    ciRelationMbo.setValue("SOURCECI", sourceCIMbo.getString("CINUM"));
    ciRelationMbo.setValue("TARGETCI", targetCIMbo.getString("CINUM"));
    ciRelationMbo.setValue("RELATIONNUM", relationShipName);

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
      // The CI set is opened with the system user's info, not the work order user's.
      MboSetRemote ciMboSet = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
      ciMboSet.setQbe("CINUM", cinum);
      // Exact matching compares the whole value, so CINUM CI1 is not also matched by CI10; reset()
      // runs the query, and getMbo(0) returns the first row or null when nothing matched.
      ciMboSet.setQbeExactMatch(true);
      ciMboSet.reset();
      ci = ciMboSet.getMbo(0);
      if (ci == null) {
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "CI not found.");
        // With no record to return, the caller has no way to reach this set, so it is closed here.
        ciMboSet.close();

      } else {
        // Found
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "CI found.");

      }
    }
    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    return ci;
  }

}
