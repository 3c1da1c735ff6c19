package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.app.activity.PmChgWOActivityRemote;
import com.ibm.ism.pmchg.app.conflict.PmChgConflictDetectionRemote;
import com.ibm.ism.pmchg.app.ia.PmChgIaAssesmentRemote;
import com.ibm.ism.pmchg.app.ia.PmChgImpactCis;
import com.ibm.ism.pmchg.app.ia.PmChgImpactedCIRemote;
import com.ibm.ism.pmchg.app.ia.PmChgImpactedCISetRemote;
import com.ibm.ism.pmchg.app.ia.PmChgRuleResultRecord;
import com.ibm.ism.pmchg.app.ia.virtual.PmChgSearchRelatedCISetRemote;
import com.ibm.ism.pmchg.util.PmChgRelMboUtil;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import psdi.app.ci.CIRemote;
import psdi.app.workorder.MultiAssetLocCIRemote;
import psdi.common.role.MaxRoleRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.workorder.PlusPWOChange;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmChgWOChange extends PlusPWOChange implements PmChgWOChangeRemote {

   // Our generated serial version UID
   private static final long serialVersionUID = -970954122277077034L;

   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n" + "5725-E24\n" + "(C)Copyright Acme Systems " + "2007, 2012"
         + ".\nAll Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n"
         + "or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";

   // class reference used for logging
   private static final Class<PmChgWOChange> CLASS = PmChgWOChange.class;

   private static final String IMPACTS_LIMIT_NAME = "pmchg.ci.impacts.maxrecords";
   private static final String HISTORICAL_IMPACTS_NAME = "pmchg.historical.impacts.maxrecords";
   private static boolean loadedSkipCopyFields = false;

   public PmChgWOChange(MboSet ms) throws MXException, RemoteException {
      super(ms);
      PmChgLogHelper.debugExit(CLASS, "PmChgWOChange(MboSet ms)", "");
   }

   public void findAndSetAvailableSchedulerValue() throws MXException, RemoteException {

      final String methodName = "findAndSetAvailableSchedulerValue";
      PmChgLogHelper.debugEntry(CLASS, methodName, "");

      String currentProjectSchedule = getString("PMCHGSKDPRG");
      // The project name is filled only when the field is blank. Setting the value has no effect
      // if no activity or project matches this work order's id.
      if ((currentProjectSchedule == null) || (currentProjectSchedule.trim().length() <= 0)) {

         MXServer mxServer = MXServer.getMXServer();

         MboSetRemote projectActivitySet = (MboSetRemote) mxServer.getMboSet("SKDACTIVITY", getUserInfo());
         if (projectActivitySet != null) {

            SqlFormat formatter = new SqlFormat(getUserInfo(), "objectid=:1");
            formatter.setObject(1, "SKDACTIVITY", "OBJECTID", getString("workorderid"));

            String whereClause = formatter.format();
            projectActivitySet.setWhere(whereClause);

            MboRemote projectActivity = projectActivitySet.getMbo(0);
            if (projectActivity != null) {

               // look up the project the activity belongs to
               MboSetRemote projectSet = (MboSetRemote) mxServer.getMboSet("SKDPROJECT", getUserInfo());
               formatter = new SqlFormat(getUserInfo(), "skdprojectid=:1");
               formatter.setObject(1, "SKDPROJECT", "SKDPROJECTID", projectActivity.getString("SKDPROJECTID"));
               // get the project
               whereClause = formatter.format();
               projectSet.setWhere(whereClause);

               MboRemote project = projectSet.getMbo(0);
               if (project != null) {
                  String projectName = project.getString("name");
                  setValue("PMCHGSKDPRG", projectName, 11L);
               }
            }
         }
      }

      PmChgLogHelper.debugExit(CLASS, methodName, "");
   }

   public void init() throws MXException {

      final String METHOD = "init";
      PmChgLogHelper.debugEntry(CLASS, "init", "");

      super.init();
      try {
         // Outage is read-only only when the change has no CI, asset or location.
         if (this.isNull("CINUM") && this.isNull("ASSETNUM") && this.isNull("LOCATION")) {
            PmChgLogHelper.debugNote(CLASS, "init", "Set Outage field to readonly");
            this.setFieldFlag("PMCHGOUTAGE", MboConstants.READONLY, true);
         } else {
            PmChgLogHelper.debugNote(CLASS, "init", "Outage field set readonly false");
            this.setFieldFlag("PMCHGOUTAGE", MboConstants.READONLY, false);
         }
      } catch (RemoteException re) {
         re.printStackTrace();
         PmChgLogHelper.debugNote(CLASS, "init", "RemoteException: " + re.getMessage());
      }

      PmChgLogHelper.debugExit(CLASS, "init", "");

   }

   public void delete(long accessModifier) throws MXException, RemoteException {
      final String METHOD = "delete";

      PmChgLogHelper.debugEntry(CLASS, "delete", "access: " + accessModifier);

      // The child sets are deleted after the parent delete call, and only when they are not empty.
      super.delete(accessModifier);

      // delete assessments
      MboSetRemote assessments = this.getMboSet("PMCHGIAASSESMENT");
      if (assessments != null && !assessments.isEmpty()) {
         PmChgLogHelper.debugNote(CLASS, "delete", "deleting assessments");
         assessments.deleteAll(MboConstants.NOACCESSCHECK);
      }

      // delete progress history
      MboSetRemote progressHistory = this.getMboSet("PMCHGWOPROGRESS");
      if (progressHistory != null && !progressHistory.isEmpty()) {
         PmChgLogHelper.debugNote(CLASS, "delete", "deleting progress history");
         progressHistory.deleteAll(MboConstants.NOACCESSCHECK);
      }

      // delete what software images we were holding
      MboSetRemote softwareImageCIs = this.getMboSet("PMCHGWOSWIMGRLN");
      if (softwareImageCIs != null && !softwareImageCIs.isEmpty()) {
         PmChgLogHelper.debugNote(CLASS, "delete", "deleting associated software images");
         softwareImageCIs.deleteAll(MboConstants.NOACCESSCHECK);
      }

      // delete other approvers
      MboSetRemote otherApprovers = this.getMboSet("PMCHGOTHERAPPROVERS");
      if (otherApprovers != null && !otherApprovers.isEmpty()) {
         PmChgLogHelper.debugNote(CLASS, "delete", "deleting other approvers");
         otherApprovers.deleteAll(MboConstants.NOACCESSCHECK);
      }

      // delete schedule approvers
      MboSetRemote scheduleApprovers = this.getMboSet("PMCHGSCHEDAPPROVERS");
      if (scheduleApprovers != null && !scheduleApprovers.isEmpty()) {
         PmChgLogHelper.debugNote(CLASS, "delete", "deleting schedule approvers");
         scheduleApprovers.deleteAll(MboConstants.NOACCESSCHECK);
      }

      // delete other todos
      MboSetRemote todos = this.getMboSet("PMCHGIAIMPTODO");
      if (todos != null && !todos.isEmpty()) {
         PmChgLogHelper.debugNote(CLASS, "delete", "deleting other todos");
         todos.deleteAll(MboConstants.NOACCESSCHECK);
      }

      PmChgLogHelper.debugExit(CLASS, "delete", "");
   }

   /**
    * Executes a 'detect conflicts' operation on all child implementation tasks.
    * 
    * @throws MXException, RemoteException
    */
   public void detectConflicts() throws MXException, RemoteException {

      final String METHOD = "detectConflicts";
      PmChgLogHelper.debugEntry(CLASS, "detectConflicts", "");

      int conflictCount = 0;
      MboSetRemote tasks = getMboSet("PMCHGCDTASKSCHG");
      int taskCount = tasks.count();
      PmChgLogHelper.debugNote(CLASS, "detectConflicts", "taskCount=" + taskCount);
      for (int i = 0; i < taskCount; i++) {
         MboRemote mbo = tasks.getMbo(i);
         if (mbo instanceof PmChgWOActivityRemote) {
            PmChgWOActivityRemote task = (PmChgWOActivityRemote) mbo;
            if (task.detectConflicts()) {
               conflictCount++;
            }
         }
      }

      // Sets the conflict date on each run that finds conflicts. When there are none, the flag is
      // cleared, and the date is cleared only if it is set.
      if (conflictCount > 0) {
         if (PmChgLogHelper.isDebugEnabled()) {
            PmChgLogHelper.debugNote(CLASS, "detectConflicts", "Setting conflict flag and conflict date on wochange MBO");
         }
         setValue("pmchghasconflicts", true, MboConstants.NOACCESSCHECK);
         setValue("pmchgconflictdate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
      } else {

         if (PmChgLogHelper.isDebugEnabled()) {
            PmChgLogHelper.debugNote(CLASS, "detectConflicts", "Clearing conflict flag on wochange MBO");
         }
         setValue("pmchghasconflicts", false, MboConstants.NOACCESSCHECK);

         if (!isNull("pmchgconflictdate")) {
            if (PmChgLogHelper.isDebugEnabled()) {
               PmChgLogHelper.debugNote(CLASS, "detectConflicts", "Clearing conflict date on woactivity MBO");
            }
            setValueNull("pmchgconflictdate", MboConstants.NOACCESSCHECK);
         }

      }

      PmChgLogHelper.debugExit(CLASS, "detectConflicts", "");
   }

   /**
    * Checks for conflicts of the given type on all child implementation tasks.
    * 
    * @param String
    *           - The type of blackout domain
    * @throws MXException
    *            , RemoteException
    * @return Flag indicating if any of the child tasks have conflicts of the given type
    */
   public boolean hasBlackoutConflict(String type) throws MXException, RemoteException {

      final String METHOD = "hasBlackoutConflict";
      PmChgLogHelper.debugEntry(CLASS, "hasBlackoutConflict", "type: " + type);

      boolean hasConflict = false;

      MboSetRemote tasks = getMboSet("PMCHGCDTASKSCHG");
      int taskCount = tasks.count();
      PmChgLogHelper.debugNote(CLASS, "hasBlackoutConflict", "taskCount=" + taskCount);
      // Stops at the first non-permitted blackout whose internal type equals the given type.
      for (int i = 0; i < taskCount && !hasConflict; i++) {
         MboRemote task = tasks.getMbo(i);
         MboSetRemote boConflicts = (MboSetRemote) task.getMboSet("PMCHGCDBLKOUT");
         int boCount = boConflicts.count();
         PmChgLogHelper.debugNote(CLASS, "hasBlackoutConflict", "boCount=" + boCount);
         for (int j = 0; j < boCount && !hasConflict; j++) {

            PmChgConflictDetectionRemote bo = (PmChgConflictDetectionRemote) boConflicts.getMbo(j);
            if (!bo.isPermitted()) {
               String boType = getTranslator().toInternalString("PMCHGBLACKOUTTYPE", bo.getString("PMCHGBLACKOUT.type"));
               if (boType.equals(type)) {
                  hasConflict = true;
               }
            }
         }
      }
      PmChgLogHelper.debugExit(CLASS, "hasBlackoutConflict", "hasConflict: " + hasConflict);
      return hasConflict;
   }

   /**
    * Checks for change windows conflicts on all child implementation tasks.
    * 
    * @throws MXException
    *            , RemoteException
    * @return Flag indicating if any of the child tasks have change window conflicts
    */
   public boolean hasChangeWindowConflict() throws MXException, RemoteException {

      final String METHOD = "hasChangeWindowConflict";
      PmChgLogHelper.debugEntry(CLASS, "hasChangeWindowConflict", "");

      boolean hasConflict = false;

      MboSetRemote tasks = getMboSet("PMCHGCDTASKSCHG");
      int taskCount = tasks.count();
      PmChgLogHelper.debugNote(CLASS, "hasChangeWindowConflict", "taskCount=" + taskCount);
      // The outer loop does not check hasConflict, so later tasks are still counted after a
      // conflict has been found. Their inner loops exit at once.
      for (int i = 0; i < taskCount; i++) {
         MboRemote task = tasks.getMbo(i);
         MboSetRemote cwConflicts = (MboSetRemote) task.getMboSet("PMCHGCDCW");
         int cwCount = cwConflicts.count();
         PmChgLogHelper.debugNote(CLASS, "hasChangeWindowConflict", "cwCount=" + cwCount);
         for (int j = 0; j < cwCount && !hasConflict; j++) {

            PmChgConflictDetectionRemote cw = (PmChgConflictDetectionRemote) cwConflicts.getMbo(j);
            if (!cw.isPermitted()) {
               hasConflict = true;
            }
         }
      }
      PmChgLogHelper.debugExit(CLASS, "hasChangeWindowConflict", "hasConflict: " + hasConflict);
      return hasConflict;
   }

   /**
    * Gets all ChangeWindow conflicts on all child implementation tasks
    * 
    * @throws MXException
    *            , RemoteException
    * @return A list of PmChgConflictDetectionRemote records
    */
   public List<PmChgConflictDetectionRemote> getChangeWindowConflictRecords() throws MXException, RemoteException {

      final String METHOD = "getChangeWindowConflictRecords";
      PmChgLogHelper.debugEntry(CLASS, "getChangeWindowConflictRecords", "");

      List<PmChgConflictDetectionRemote> list = new ArrayList<PmChgConflictDetectionRemote>();

      MboSetRemote tasks = getMboSet("PMCHGCDTASKSCHG");
      int taskCount = tasks.count();
      PmChgLogHelper.debugNote(CLASS, "getChangeWindowConflictRecords", "taskCount=" + taskCount);
      for (int i = 0; i < taskCount; i++) {

         MboRemote task = tasks.getMbo(i);
         MboSetRemote conflicts = (MboSetRemote) task.getMboSet("PMCHGCDCW");
         int conflictCount = conflicts.count();
         PmChgLogHelper.debugNote(CLASS, "getChangeWindowConflictRecords", "conflictCount=" + conflictCount);
         for (int j = 0; j < conflictCount; j++){
            PmChgConflictDetectionRemote conflict = (PmChgConflictDetectionRemote) conflicts.getMbo(j);
            list.add(conflict);
         }
      }

      PmChgLogHelper.debugExit(CLASS, "getChangeWindowConflictRecords", "");
      return list;
   }

   /**
    * Checks for CI conditions conflicts on all child implementation tasks.
    * 
    * @throws MXException
    *            , RemoteException
    * @return Flag indicating if any of the child tasks have CI conflicts
    */
   public boolean hasCiConflict() throws MXException, RemoteException {

      final String METHOD = "hasCiConflict";
      PmChgLogHelper.debugEntry(CLASS, "hasCiConflict", "");

      boolean hasConflict = false;

      MboSetRemote tasks = getMboSet("PMCHGCDTASKSCHG");
      int taskCount = tasks.count();
      PmChgLogHelper.debugNote(CLASS, "hasCiConflict", "taskCount=" + taskCount);
      for (int i = 0; i < taskCount; i++) {
         MboRemote task = tasks.getMbo(i);
         MboSetRemote ciConflicts = (MboSetRemote) task.getMboSet("PMCHGCDCITSK");
         int ciCount = ciConflicts.count();
         PmChgLogHelper.debugNote(CLASS, "hasCiConflict", "ciCount=" + ciCount);
         for (int j = 0; j < ciCount && !hasConflict; j++) {

            PmChgConflictDetectionRemote ci = (PmChgConflictDetectionRemote) ciConflicts.getMbo(j);
            if (!ci.isPermitted()) {
               hasConflict = true;
            }
         }
      }
      PmChgLogHelper.debugExit(CLASS, "hasCiConflict", "hasConflict: " + hasConflict);
      return hasConflict;
   }

   /**
    * Gets all CI conflicts on all child implementation tasks
    * 
    * @throws MXException
    *            , RemoteException
    * @return A list of PmChgConflictDetectionRemote records
    */
   public List<PmChgConflictDetectionRemote> getCiConflictRecords() throws MXException, RemoteException {

      final String METHOD = "getCiConflictRecords";
      PmChgLogHelper.debugEntry(CLASS, "getCiConflictRecords", "");
      List<PmChgConflictDetectionRemote> list = new ArrayList<PmChgConflictDetectionRemote>();

      MboSetRemote tasks = getMboSet("PMCHGCDTASKSCHG");
      int taskCount = tasks.count();
      PmChgLogHelper.debugNote(CLASS, "getCiConflictRecords", "taskCount=" + taskCount);
      for (int i = 0; i < taskCount; i++) {

         MboRemote task = tasks.getMbo(i);
         MboSetRemote conflicts = (MboSetRemote) task.getMboSet("PMCHGCDCITSK");
         int conflictCount = conflicts.count();
         PmChgLogHelper.debugNote(CLASS, "getCiConflictRecords", "conflictCount=" + conflictCount);
         for (int j = 0; j < conflictCount; j++){
            PmChgConflictDetectionRemote conflict = (PmChgConflictDetectionRemote) conflicts.getMbo(j);
            list.add(conflict);
         }
      }

      PmChgLogHelper.debugExit(CLASS, "getCiConflictRecords", "");
      return list;
   }

   /**
    * Checks for black out conflicts on all child implementation tasks.
    * 
    * @throws MXException
    *            , RemoteException
    * @return Flag indicating if any of the child tasks have black out conflicts
    */
   public boolean hasBlackoutConflict() throws MXException, RemoteException {

      final String METHOD = "hasBlackoutConflict";
      PmChgLogHelper.debugEntry(CLASS, "hasBlackoutConflict", "");

      boolean hasConflict = false;

      MboSetRemote tasks = getMboSet("PMCHGCDTASKSCHG");
      int taskCount = tasks.count();
      PmChgLogHelper.debugNote(CLASS, "hasBlackoutConflict", "taskCount=" + taskCount);
      for (int i = 0; i < taskCount; i++) {
         MboRemote task = tasks.getMbo(i);
         MboSetRemote boConflicts = (MboSetRemote) task.getMboSet("PMCHGCDBLKOUT");
         int boCount = boConflicts.count();
         PmChgLogHelper.debugNote(CLASS, "hasBlackoutConflict", "boCount=" + boCount);
         for (int j = 0; j < boCount && !hasConflict; j++) {

            PmChgConflictDetectionRemote bo = (PmChgConflictDetectionRemote) boConflicts.getMbo(j);
            if (!bo.isPermitted()) {
               hasConflict = true;
            }
         }
      }
      PmChgLogHelper.debugExit(CLASS, "hasBlackoutConflict", "hasConflict: " + hasConflict);
      return hasConflict;
   }

   /**
    * Gets all BlackOut conflicts on all child implementation tasks
    * 
    * @throws MXException
    *            , RemoteException
    * @return Flag A list of PmChgConflictDetectionRemote records
    */
   public List<PmChgConflictDetectionRemote> getBlackoutConflictRecords() throws MXException, RemoteException {

      final String METHOD = "getBlackoutConflictRecords";
      PmChgLogHelper.debugEntry(CLASS, "getBlackoutConflictRecords", "");
      List<PmChgConflictDetectionRemote> list = new ArrayList<PmChgConflictDetectionRemote>();

      MboSetRemote tasks = getMboSet("PMCHGCDTASKSCHG");
      int taskCount = tasks.count();
      PmChgLogHelper.debugNote(CLASS, "getBlackoutConflictRecords", "taskCount=" + taskCount);
      for (int i = 0; i < taskCount; i++) {
         MboRemote task = tasks.getMbo(i);
         MboSetRemote conflicts = (MboSetRemote) task.getMboSet("PMCHGCDBLKOUT");
         int conflictCount = conflicts.count();
         PmChgLogHelper.debugNote(CLASS, "getBlackoutConflictRecords", "conflictCount=" + conflictCount);
         for (int j = 0; j < conflictCount; j++){
            PmChgConflictDetectionRemote conflict = (PmChgConflictDetectionRemote)conflicts.getMbo(j);
            list.add(conflict);
         }
      }

      PmChgLogHelper.debugExit(CLASS, "getBlackoutConflictRecords", "");
      return list;
   }

   /**
    * Checks if there are any conflicts on all child implementation tasks.
    * 
    * @throws MXException
    *            , RemoteException
    * @return Flag indicating if any of the child tasks have conflicts
    */
   public boolean hasConflict() throws MXException, RemoteException {

      final String METHOD = "hasConflict";
      PmChgLogHelper.debugEntry(CLASS, "hasConflict", "");

      boolean hasConflict = false;
      MboSetRemote tasks = getMboSet("PMCHGCDTASKSCHG");
      int taskCount = tasks.count();
      PmChgLogHelper.debugNote(CLASS, "hasConflict", "taskCount=" + taskCount);
      for (int i = 0; i < taskCount; i++) {
         MboRemote mbo = tasks.getMbo(i);
         // Reads the flag each task stored during detectConflicts; a null flag counts as no
         // conflict.
         if (!mbo.isNull("pmchghasconflicts") && mbo.getBoolean("pmchghasconflicts")) {
            hasConflict = true;
            break;
         }
      }

      PmChgLogHelper.debugExit(CLASS, "hasConflict", "hasConflict: " + hasConflict);
      return hasConflict;
   }

   /**
    * Duplicates this MBO together with its assessments, approvers and software image CIs
    */
   public MboRemote duplicate() throws MXException, RemoteException {

      // The skip list is loaded once per JVM because the flag is static. It must be filled before
      // super.duplicate, which copies fields.
      if (!loadedSkipCopyFields) {
         loadMySkipFieldCopyHashSet();
      }

      MboRemote mbo = super.duplicate();

      MboSetRemote thisTechAssessments = getMboSet("PMCHGIATECHASSESMENT");
      thisTechAssessments.copy(mbo.getMboSet("PMCHGIATECHASSESMENT"));

      MboSetRemote thisBusAssessments = getMboSet("PMCHGIABUSASSESMENT");
      thisBusAssessments.copy(mbo.getMboSet("PMCHGIABUSASSESMENT"));

      MboSetRemote thisOtherApprovers = getMboSet("PMCHGOTHERAPPROVERS");
      thisOtherApprovers.copy(mbo.getMboSet("PMCHGOTHERAPPROVERS"));

      // The schedule approvers copied come from the non-conflict relationship, so the approvers
      // added for a conflict are not carried over to the duplicate.
      MboSetRemote scheduleApprovers = getMboSet("PMCHGSCHEDAPPROVERSNONCONFLICT");
      scheduleApprovers.copy(mbo.getMboSet("PMCHGSCHEDAPPROVERS"));

      // copy the software image CIs to the duplicate
      PmChgRelMboUtil.copySourceCis(this, mbo, "PMCHGWOSWIMGRLN");

      return mbo;
   }

   /**
    * Returns whether we have impacted cis for all child tasks and their targets
    */
   public boolean hasImpactedCis() throws MXException, RemoteException {

      final String methodName = "hasImpactedCis";
      PmChgLogHelper.debugEntry(CLASS, "hasImpactedCis", "");

      boolean hasImpactedCis = false;

      int fetchLimit = getFetchLimit(IMPACTS_LIMIT_NAME);

      MboSetRemote targetms = getMboSet("PMCHGALLTARGETS");
      if (!targetms.isEmpty()) {

         targetms.setOrderBy("cinum");
         MboSetEnumeration mse = new MboSetEnumeration(targetms);

         String targetCausingImpact = null;
         int count = 0;

         // loop through as long as we have something and conditions met
         while (mse.hasMoreElements() && ((fetchLimit == 0) || count < fetchLimit)) {

            MboRemote targetmbo = (MboRemote) mse.nextMbo();
            targetCausingImpact = targetmbo.getString("cinum");

            CIRemote ci = getCi(targetCausingImpact);

            // skip if ci is not returned
            if (ci == null) {
               continue;
            }

            // consider this a base ci now
            count++;

            PmChgImpactCis impCi = new PmChgImpactCis(ci);
            ArrayList<PmChgRuleResultRecord> impactedList = impCi.getImpacts(targetCausingImpact);

            if (impactedList.size() > 0) {
               hasImpactedCis = true;
               break;
            }
         }

      }

      PmChgLogHelper.debugExit(CLASS, "hasImpactedCis", "hasImpactedCis= " + hasImpactedCis);
      return hasImpactedCis;
   }

   /**
    * Evaluates all impact assessment targets across all child tasks for their current impact, in order to allow the user to preview the impact that was
    * assessed during diagnosis.
    * 
    * @throws MXException
    *            , RemoteException
    * @return MboSetRemote Set of PmChgImpactedCIRemote records
    */
   public MboSetRemote previewImpactedCIs() throws MXException, RemoteException {

      final String methodName = "previewImpactedCIs";
      PmChgLogHelper.debugEntry(CLASS, "previewImpactedCIs", "");

      int fetchLimit = getFetchLimit(IMPACTS_LIMIT_NAME);

      MboSetRemote targetms = getMboSet("PMCHGALLTARGETS");

      if (targetms.isEmpty()) {
         reportMessage(new MXApplicationException("pmchg", "ImpactAssessmentPreviewNoCIs"));
         return targetms;
      }

      targetms.setOrderBy("cinum");

      // wipe out old impacted cis
      MboSetRemote impactedCis = getMboSet("PMCHGSEARCHRELCI");
      // Old preview rows are cleared so that each preview starts from an empty PMCHGSEARCHRELCI
      // set.
      if ( impactedCis.count() > 0) {
         impactedCis.clear();
      }

      MboSetEnumeration mse = new MboSetEnumeration(targetms);

      String targetCausingImpact = null;
      int count = 0;

      // loop through as long as we have something and conditions met
      while (mse.hasMoreElements() && ((fetchLimit == 0) || count < fetchLimit)) {

         MboRemote targetmbo = (MboRemote) mse.nextMbo();
         targetCausingImpact = targetmbo.getString("cinum");

         CIRemote ci = getCi(targetCausingImpact);

         // skip if ci is not returned
         if (ci == null) {
            continue;
         }

         // consider this a base ci now
         count++;

         PmChgImpactCis impCi = new PmChgImpactCis(ci);
         ArrayList<PmChgRuleResultRecord> impactedList = impCi.getImpacts(targetCausingImpact);

         // see if these impacts should be added to the mbo for display
         for (int i = 0; i < impactedList.size(); i++) {

            PmChgRuleResultRecord impactRecord = impactedList.get(i);
            String impactCinum = impactRecord.getSourceCI();
            // The direction is compared with == against a literal, so this only matches when
            // getImpactDirection returns that same interned string. Otherwise the source CI is
            // used.
            if (impactRecord.getImpactDirection() == "TARGET_KEY") {
               impactCinum = impactRecord.getTargetCI();
            }

            // continue if this is duplicate
            if (isDuplicateImpact(impactedCis, impactCinum, "cinum", ci.getString("cinum"), "targetci", -1, null)) {
               continue;
            }

            // otherwise add it to the set for display
            CIRemote impactedCI = getCi(impactCinum);
            PmChgLogHelper.debugNote(CLASS, "previewImpactedCIs", "Adding new impacted ci: " + impactCinum);
            MboRemote mbo = impactedCis.add();
            mbo.setValue("cinum", impactedCI.getString("cinum"), MboConstants.NOACCESSCHECK);
            mbo.setValue("description", impactedCI.getString("description"), MboConstants.NOACCESSCHECK);
            impactedCI.getThisMboSet().close();
            // save the base ci so we can determine if the impact is new or not
            mbo.setValue("targetci", targetCausingImpact, MboConstants.NOACCESSCHECK);
         }

      }

      PmChgLogHelper.debugExit(CLASS, "previewImpactedCIs", "impactedCis= " + impactedCis);
      return impactedCis;
   }

   /**
    * Returns the assets that were impacted historically by the targets of this wochange, without duplicates. The result is a new, unsaved set of
    * PMCHGIMPACTED records.
    */
   public MboSetRemote previewHistoricalImpactedAssets() throws MXException, RemoteException {

      final String METHOD = "previewHistoricalImpactedAssets";
      PmChgLogHelper.debugEntry(CLASS, "previewHistoricalImpactedAssets", "");

      MboSetRemote targetms = getMboSet("PMCHGALLTARGETS");
      targetms.setOrderBy("cinum");

      if (targetms.isEmpty()) { // If there are no targets, warn and return the empty target set
         reportMessage(new MXApplicationException("pmchg", "ImpactAssessmentPreviewNoCIs"));
         return targetms;
      }

      int fetchLimit = getFetchLimit(HISTORICAL_IMPACTS_NAME);

      MboSetEnumeration mse = new MboSetEnumeration(targetms);

      MXServer mxServer = MXServer.getMXServer();
      MboSetRemote historicalImpactAssetsMboSet = mxServer.getMboSet("PMCHGIMPACTED", getUserInfo());

      historicalImpactAssetsMboSet.setWhere("1=2");
      historicalImpactAssetsMboSet.reset();

      MboRemote targetmbo;
      MboSetRemote historicalImpactAssetsForTarget;
      int count = 0;
      while (mse.hasMoreElements() && ((fetchLimit == 0) || count < fetchLimit)){

         targetmbo = (MboRemote) mse.nextMbo();
         count++;
         // The empty PMCHGIMPACTED set (where 1=2) serves both as the helper for the history
         // lookup and as the container for the result.
         historicalImpactAssetsForTarget = ((PmChgImpactedCISetRemote) historicalImpactAssetsMboSet).getHistoricalImpactedAssetMboSet(targetmbo);

         if (historicalImpactAssetsForTarget != null){
            MboRemote historicalImpactAsset;
            // The id passed in excludes only rows newly added that carry this id. The duplicate
            // check is on assetnum across every target.
            for (int i = 0; (historicalImpactAsset = historicalImpactAssetsForTarget.getMbo(i)) != null; i++){

               // continue if this is duplicate
               if (isDuplicateImpact(historicalImpactAssetsMboSet, historicalImpactAsset.getString("assetnum"), "assetnum",
                     targetmbo.getString("assetnum"), "targetassetnum", historicalImpactAsset.getLong("PMCHGIMPACTEDID"), "PMCHGIMPACTEDID")) {
                  continue;
               }

               PmChgLogHelper.debugNote(CLASS, "previewHistoricalImpactedAssets", "Adding new impacted asset: " + historicalImpactAsset.getString("assetnum"));
               MboRemote newImpactedAsset = historicalImpactAssetsMboSet.add();
               newImpactedAsset.setValue("assetnum", historicalImpactAsset.getString("assetnum"), MboConstants.NOACCESSCHECK);
               newImpactedAsset.setValue("assetdescription", historicalImpactAsset.getString("assetdescription"), MboConstants.NOACCESSCHECK);
               newImpactedAsset.setValue("targetassetnum", historicalImpactAsset.getString("targetassetnum"), MboConstants.NOACCESSCHECK);
            }
         }
      }
      PmChgLogHelper.debugExit(CLASS, "previewHistoricalImpactedAssets", "historical impact: " + historicalImpactAssetsMboSet);
      return historicalImpactAssetsMboSet;
   }

   /**
    * Returns the CIs that were impacted historically by the targets of this wochange, without duplicates. The result is a new, unsaved set of
    * PMCHGIMPACTED records.
    */
   public MboSetRemote previewHistoricalImpactedCIs() throws MXException, RemoteException {

      final String methodName = "previewHistoricalImpactedCIs";
      PmChgLogHelper.debugEntry(CLASS, "previewHistoricalImpactedCIs", "");

      int fetchLimit = getFetchLimit(HISTORICAL_IMPACTS_NAME);

      // Check if there are any targets at all.
      MboSetRemote targetms = getMboSet("PMCHGALLTARGETS");

      if (targetms.isEmpty()) { // If there are no targets, warn and return the empty target set
         reportMessage(new MXApplicationException("pmchg", "ImpactAssessmentPreviewNoCIs"));
         return targetms;
      }

      targetms.setOrderBy("cinum");
      MboSetEnumeration mse = new MboSetEnumeration(targetms);

      MXServer mxServer = MXServer.getMXServer();
      MboSetRemote impactedCIs = mxServer.getMboSet("PMCHGIMPACTED", getUserInfo());

      impactedCIs.setWhere("1=2");
      impactedCIs.reset();

      MboRemote targetmbo;
      MboSetRemote historicalImpactCIForTarget;
      int count = 0;
      while (mse.hasMoreElements() && ((fetchLimit == 0) || count < fetchLimit)) {

         targetmbo = (MboRemote) mse.nextMbo();
         count++;

         PmChgLogHelper.debugNote(CLASS, "previewHistoricalImpactedCIs", ". finding all historical impacts for target: " + targetmbo.getString("cinum"));
         historicalImpactCIForTarget = ((PmChgImpactedCISetRemote) impactedCIs).getHistoricalImpactedCIMboSet(targetmbo);

         if (historicalImpactCIForTarget != null) {
            MboRemote historicalImpactCI;
            for (int i = 0; (historicalImpactCI = historicalImpactCIForTarget.getMbo(i)) != null; i++){

               // If this is a duplicate, then skip it.
               if (isDuplicateImpact(impactedCIs, historicalImpactCI.getString("cinum"), "cinum", targetmbo.getString("cinum"), "targetci",
                     historicalImpactCI.getLong("PMCHGIMPACTEDID"), "PMCHGIMPACTEDID")) {
                  continue;
               }
               PmChgLogHelper.debugNote(CLASS, "previewHistoricalImpactedCIs", "Adding new impacted CI: " + historicalImpactCI.getString("cinum"));
               MboRemote impactMbo = impactedCIs.add();
               impactMbo.setValue("cinum", historicalImpactCI.getString("cinum"), MboConstants.NOACCESSCHECK);
               impactMbo.setValue("ciname", historicalImpactCI.getString("ciname"), MboConstants.NOACCESSCHECK);
               // save the base ci so we can determine if the impact is new or not
               impactMbo.setValue("targetci", historicalImpactCI.getString("targetci"), MboConstants.NOACCESSCHECK);
            }
         }
      }
      PmChgLogHelper.debugExit(CLASS, "previewHistoricalImpactedCIs", "impacted: " + impactedCIs);
      return impactedCIs;
   }

   /**
    * Sets the read-only flag of the jpnum according to whether the job plan may be edited
    * 
    * @throws MXException
    *            , RemoteException
    */
   public void setJobPlanFieldFlag() throws MXException, RemoteException {
      final String METHOD = "setJobPlanFieldFlag";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");

      // Returns without doing anything when jpnum has no instantiated MboValue yet.
      MboValue jpExists = getInstanciatedMboValue("jpnum");
      if (jpExists == null) {
         PmChgLogHelper.debugExit(CLASS, METHOD, "");
         return;
      }

      jpExists.setFlag(MboConstants.READONLY, !isPmchgJpEditable());

      PmChgLogHelper.debugExit(CLASS, METHOD, "");
   }


   /**
    * Reads a limit from the server configuration. A missing or non-numeric value falls back to 10.
    * A value of 0 is passed through and means no limit to the callers; negative values are not
    * rejected.
    */
   private static int getFetchLimit(String propertyName) throws RemoteException {

      int result = 10; // default limit
      Properties configData = MXServer.getMXServer().getConfig();
      String fetchLimitString = configData.getProperty(propertyName);
      try {
         if (fetchLimitString != null) {
            result = Integer.parseInt(fetchLimitString);
         }
      } catch (Exception ex) {
         result = 10; // default limit
      }

      // the number of records we are retrieving
      return result;
   }

   /**
    * This method runs the impacts rule on the target CIs of all tasks of this wo change. The resulting impacts will be stored in PMCHGSINGIMPACTED.
    * 
    * @throws MXException, RemoteException
    */
   public void calculateImpactedCIs() throws MXException, RemoteException {

      final String METHOD = "calculateImpactedCIs";
      PmChgLogHelper.debugEntry(CLASS, "calculateImpactedCIs", "");

      int fetchLimit = getFetchLimit(IMPACTS_LIMIT_NAME);

      int countOfImpacted = 0;
      int numberOfCis = 0;

      int totalCis = 0;

      // Safety check to ensure readiness:
      if (isReadyForImpactAssessment(false)) {

         MboSetRemote taskms = getMboSet("PMCHGSHOWALLTASKS"); // pick up all tasks
         PmChgLogHelper.debugNote(CLASS, "calculateImpactedCIs", "got " + taskms.count() + " tasks");

         MboSetEnumeration mseTask = new MboSetEnumeration(taskms);

         // variables to work with
         ArrayList<PmChgRuleResultRecord> impactResults = null;
         PmChgLogHelper.debugNote(CLASS, "calculateImpactedCIs", "got the rule result set");

         // now loop through all wochange cis and look for dependents
         for (int i = 0; mseTask.hasMoreElements(); i++) {

            MboRemote taskMbo = (MboRemote) mseTask.nextMbo();

            PmChgLogHelper.debugNote(CLASS, "calculateImpactedCIs", i + ". inspecting task: " + taskMbo.getString("wonum"));

            MboSetRemote targetms = (MboSetRemote) taskMbo.getMboSet("PMCHGALLTARGETS");
            targetms.setOrderBy("cinum");

            // totalCis counts every target of every task, whether or not it was processed. It is
            // compared with the limit below to decide which message to report.
            totalCis += targetms.count();

            // initialize the set to store impacted cis
            MboSetRemote impactedTable = (MboSetRemote) taskMbo.getMboSet("PMCHGSINGIMPACTED");

            MboSetEnumeration mse = new MboSetEnumeration(targetms);

            // numberOfCis is declared outside the task loop, so the limit is shared by all tasks.
            // With a limit of 10, once the first task has used 10 targets, later tasks process
            // none. Skipped and cancelled targets still count toward it.
            while (mse.hasMoreElements() && ((fetchLimit == 0) || numberOfCis < fetchLimit)) {

               numberOfCis++;

               MboRemote targetmbo = (MboRemote) mse.nextMbo();
               CIRemote baseCI = getCi(targetmbo.getString("cinum"));

               // skip if ci is not returned
               if (baseCI == null) {
                  continue;
               }

               PmChgLogHelper.debugNote(CLASS, "calculateImpactedCIs", "Start checking task status");
               // RECORDKEY on the target holds the wonum of its source work order. getMbo(0) is
               // used without a null check, so a missing work order row would throw.
               String ci_wonum = targetmbo.getString("RECORDKEY");
               MboSetRemote ci_woset = targetmbo.getMboSet("workorder");
               SqlFormat woFormatter = new SqlFormat(getUserInfo(), "wonum=:1");
               woFormatter.setObject(1, "WORKORDER", "WONUM", ci_wonum);
               ci_woset.setWhere(woFormatter.format());
               String ci_wostatus_external = ci_woset.getMbo(0).getString("STATUS");
               String ci_wostatus_internal = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOSTATUS", ci_wostatus_external);

               PmChgLogHelper.debugNote(CLASS, "calculateImpactedCIs", "wonum=" + ci_wonum + ", " + "status=" + ci_wostatus_internal);

               // Targets whose source work order is cancelled are skipped but still count toward
               // the fetch limit.
               if (ci_wostatus_internal.equals("CAN")) { // if source WO is cancelled, don't count it
                  continue;
               }

               String targetci = baseCI.getString("cinum");

               // Skip this CI if it is Not_Impacted
               String outage_external = targetmbo.getString("pmchgoutage");
               String outage_internal = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMCHGIAOUTAGESY", outage_external, targetmbo);
               // Targets whose outage is NONE_KEY are treated as not impacted and add no rows.
               if ("NONE_KEY".equals(outage_internal)) {
                  continue;
               }

               // Get all of the impacts.
               PmChgImpactCis impacter = new PmChgImpactCis(baseCI);

               PmChgLogHelper.debugNote(CLASS, "calculateImpactedCIs", "getting impacts for base ci " + baseCI.getString("cinum"));
               impactResults = impacter.getImpacts(baseCI.getString("cinum"));

               // now loop through all results and add to impacted table
               for (int j = 0; j < impactResults.size(); j++) {

                  PmChgRuleResultRecord current = impactResults.get(j);

                  // figure out the name of the impacted component
                  String impactedCinum = null;
                  impactedCinum = current.getSourceCI();
                  // Same reference comparison as in previewImpactedCIs: the impacted CI is the
                  // source unless the direction is that exact literal instance.
                  if (current.getImpactDirection() == "TARGET_KEY") {
                     impactedCinum = current.getTargetCI();
                  }

                  // if this is a duplicate, it's already in the table and thus it will be skipped.
                  if (isDuplicateImpact(impactedTable, impactedCinum, "cinum", baseCI.getString("cinum"), "targetci", -1, "PMCHGIMPACTEDID")) {
                     continue;
                  }

                  countOfImpacted++;

                  MboRemote impactMbo = impactedTable.add();

                  // fill in all details of new impact mbo
                  // get the impacted ci
                  MXServer server = MXServer.getMXServer();
                  MboSetRemote ciSet = server.getMboSet("CI", server.getSystemUserInfo());
                  SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), "cinum = :1");
                  formatter.setObject(1, "CI", "CINUM", impactedCinum);
                  ciSet.setWhere(formatter.format());
                  // This is the same query as getCi but written out inline. It assumes that
                  // impactedCinum exists in CI.
                  ciSet.moveFirst();

                  CIRemote ci = (CIRemote) ciSet.getMbo(0);

                  // reuse the target already recorded in the table for this CI, if there is one (read before the new row names its CI)
                  String targetValueFromPmchgimpacted = getTargetValueFromMemory(impactedTable, targetci, "cinum", "targetci");
                  if (targetValueFromPmchgimpacted != null) {
                     targetci = targetValueFromPmchgimpacted;
                  }
                  impactMbo.setValue("cinum", ci.getString("cinum"), MboConstants.NOACCESSCHECK);
                  impactMbo.setValue("ciname", ci.getString("description"), MboConstants.NOACCESSCHECK);
                  ciSet.close();

                  if (targetci != null) {
                     impactMbo.setValue("targetci", targetci, MboConstants.NOACCESSCHECK);
                  }
                  impactMbo.setValue("wonum", this.getString("wonum"), MboConstants.NOACCESSCHECK);
                  impactMbo.setValue("recordkey", taskMbo.getString("wonum"), MboConstants.NOACCESSCHECK); // recordkey holds the task's wonum

                  impactMbo.setValue("siteid", taskMbo.getString("siteid"), MboConstants.NOACCESSCHECK);
                  impactMbo.setValue("recordclass", taskMbo.getString("woclass"), MboConstants.NOACCESSCHECK);
                  impactMbo.setValue("orgid", taskMbo.getString("orgid"), MboConstants.NOACCESSCHECK);
                  // outage as entered on the target
                  impactMbo.setValue("outage", outage_external, MboConstants.NOACCESSCHECK);

               }
            }
         }
      }

      // Exactly one message is reported. "No impacts" takes precedence; otherwise the limited
      // message is used when the limit is non-zero and below the total. For example, 25 targets
      // with a limit of 10 reports countOfImpacted, 10 and 25.
      if (countOfImpacted == 0) {
         reportMessage(new MXApplicationException("pmchg", "ImpactAssessmentNoImpacts"));
      }
      
      else   if ((totalCis > fetchLimit) && (fetchLimit != 0)) {
         reportMessage(new MXApplicationException("pmchg", "ImpactsCalculatedLimited", new Object[]{countOfImpacted,fetchLimit,totalCis}));
      } else {
         reportMessage(new MXApplicationException("pmchg", "ImpactsCalculated", new Object[] { countOfImpacted }));
      }

      // The exit is logged under another method's name.
      PmChgLogHelper.debugExit(CLASS, "detectImpactForTarget", "Exiting detectImpactForTarget.");
   }

   /**
    * This method collects the historically impacted CIs, or for targets without a historical CI impact the historically impacted assets, of all targets
    * of all tasks and adds them to the impacted table of each task.
    * 
    * @throws MXException
    *            , RemoteException
    */
   public void detectHistoricalImpacts() throws MXException, RemoteException {

      final String METHOD = "detectHistoricalImpacts";
      PmChgLogHelper.debugEntry(CLASS, "detectHistoricalImpacts", "");
      int countOfImpacted = 0;
      int targetCount = 0;
      int totalTargets = 0;

      int fetchLimit = getFetchLimit(HISTORICAL_IMPACTS_NAME);

      // Safety check to ensure readiness:
      if (isReadyForImpactAssessment(true)) {

         MboSetRemote taskms = getMboSet("PMCHGSHOWALLTASKS"); // pick up all tasks
         PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", "got " + taskms.count() + " tasks");
         MboSetEnumeration mseTask = new MboSetEnumeration(taskms);

         // now loop through all wochange cis and look for dependents
         for (int i = 0; mseTask.hasMoreElements(); i++) {

            MboRemote taskMbo = (MboRemote) mseTask.nextMbo();

            PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", i + ". inspecting task: " + taskMbo.getString("wonum"));

            MboSetRemote targetms = (MboSetRemote) taskMbo.getMboSet("PMCHGALLTARGETS");
            totalTargets += targetms.count();

            // initialize the set to store impacted cis
            MboSetRemote impactedTable = (MboSetRemote) taskMbo.getMboSet("PMCHGSINGIMPACTED");

            MboSetEnumeration mse = new MboSetEnumeration(targetms);

            // targetCount, like numberOfCis in calculateImpactedCIs, is one limit shared across
            // all tasks, and it counts targets that are skipped.
            while (mse.hasMoreElements() && ((fetchLimit == 0) || (targetCount < fetchLimit))) {

               targetCount++;

               MboRemote targetmbo = (MboRemote) mse.nextMbo();
               PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", "targetmbo asset: " + targetmbo.getString("assetnum") + " ci: "
                     + targetmbo.getString("cinum"));

               // Each lookup tells whether any stored PMCHGIMPACTED row uses this target as its CI
               // or asset target. A target with neither has no history and is skipped.
               PmChgImpactedCIRemote targetCIMbo = getTargetFromPmchgimpactedTable(targetmbo.getString("cinum"), true);
               PmChgImpactedCIRemote targetAssetMbo = getTargetFromPmchgimpactedTable(targetmbo.getString("assetnum"), false);

               if (((targetCIMbo == null) && (targetAssetMbo == null))) {
                  continue;
               }
               // Skip this target if it is Not_Impacted
               String outage_external = targetmbo.getString("PMCHGOUTAGE");
               String outage_internal = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMCHGIAOUTAGESY", outage_external, targetmbo);
               if ("NONE_KEY".equals(outage_internal)) {
                  continue;
               }

               if (targetCIMbo != null) {

                  MboSetRemote historicalImpactCIForTarget = ((PmChgImpactedCISetRemote) impactedTable).getHistoricalImpactedCIMboSet(targetmbo);

                  // A null history set skips the rest of this target, including the asset branch.
                  if (historicalImpactCIForTarget == null) {
                     continue;
                  }

                  int j = 0;
                  MboRemote tempCIMbo;
                  for (j = 0; (tempCIMbo = (MboRemote) historicalImpactCIForTarget.getMbo(j)) != null; j++){

                     // What was the target value?
                     String targetci = tempCIMbo.getString("targetci");

                     // Are we adding a duplicate?
                     if (isDuplicateImpact(impactedTable, tempCIMbo.getString("cinum"), "cinum", targetci, "targetci", tempCIMbo.getLong("PMCHGIMPACTEDID"),
                           "PMCHGIMPACTEDID")) {
                        continue;
                     }

                     // Hey, it is not a duplicate, we will actually add it!
                     countOfImpacted++;

                     PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", "adding a new ci to historical impacts: " + tempCIMbo.getString("cinum"));

                     PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", "count of current impacts " + impactedTable.count());

                     MboRemote impactMbo = impactedTable.add();

                     // reuse the target already recorded in the table for this CI, if there is one (read before the new row names its CI)
                     String targetValueFromPmchgimpacted = getTargetValueFromMemory(impactedTable, targetci, "cinum", "targetci");
                     if (targetValueFromPmchgimpacted != null) {
                        targetci = targetValueFromPmchgimpacted;
                     }
                     // Fill in the ci values.
                     impactMbo.setValue("cinum", tempCIMbo.getString("cinum"), MboConstants.NOACCESSCHECK);
                     impactMbo.setValue("ciname", tempCIMbo.getString("ciname"), MboConstants.NOACCESSCHECK);

                     if (targetci != null) {
                        impactMbo.setValue("targetci", targetci, MboConstants.NOACCESSCHECK);
                     }

                     // Fill in the rest of the fields.
                     impactMbo.setValue("wonum", this.getString("wonum"), MboConstants.NOACCESSCHECK);
                     impactMbo.setValue("recordkey", taskMbo.getString("wonum"), MboConstants.NOACCESSCHECK); // recordkey holds the task's wonum
                     impactMbo.setValue("siteid", taskMbo.getString("siteid"), MboConstants.NOACCESSCHECK);
                     impactMbo.setValue("recordclass", taskMbo.getString("woclass"), MboConstants.NOACCESSCHECK);
                     impactMbo.setValue("orgid", taskMbo.getString("orgid"), MboConstants.NOACCESSCHECK);

                     // outage as entered on the target
                     impactMbo.setValue("outage", outage_external, MboConstants.NOACCESSCHECK);
                     PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", "new impacted CI: " + impactMbo);
                  }
               }
               // Asset history is used only when the target has no CI history, so a target
               // contributes either CIs or assets, never both.
               if ((targetAssetMbo != null) && ( targetCIMbo == null)) {
                  // search the historical impacts recorded for this target asset
                  MboSetRemote historicalImpactAssetForTarget = ((PmChgImpactedCISetRemote) impactedTable).getHistoricalImpactedAssetMboSet(targetmbo);

                  if (historicalImpactAssetForTarget == null) {
                     continue;
                  }

                  int k = 0;
                  MboRemote tempCIMbo;
                  for (k = 0; (tempCIMbo = (MboRemote) historicalImpactAssetForTarget.getMbo(k)) != null; k++){

                     String targetasset = tempCIMbo.getString("targetassetnum");

                     // Are we adding a duplicate?
                     if (isDuplicateImpact(impactedTable, tempCIMbo.getString("assetnum"), "assetnum", targetasset, "targetassetnum",
                           tempCIMbo.getLong("PMCHGIMPACTEDID"), "PMCHGIMPACTEDID")) {
                        continue;
                     }

                     PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", "count of current impacts: " + impactedTable.count());

                     // Doesn't exist yet, so we can add this impacted Asset now.
                     countOfImpacted++;

                     PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", "adding a new asset to historical impacts: " + tempCIMbo.getString("assetnum"));

                     MboRemote impactAssetMbo = impactedTable.add();

                     // Fill in the asset values.
                     impactAssetMbo.setValue("assetnum", tempCIMbo.getString("assetnum"), MboConstants.NOACCESSCHECK);
                     impactAssetMbo.setValue("assetdescription", tempCIMbo.getString("assetdescription"), MboConstants.NOACCESSCHECK);

                     // reuse the target asset already recorded in the table for this asset, if there is one
                     String targetValueFromPmchgimpacted = getTargetValueFromMemory(impactedTable, targetasset, "assetnum", "targetassetnum");
                     if (targetValueFromPmchgimpacted != null) {
                        targetasset = targetValueFromPmchgimpacted;
                     }
                     if (targetasset != null) {
                        impactAssetMbo.setValue("targetassetnum", targetasset, MboConstants.NOACCESSCHECK);
                     }

                     // Fill in the rest of the fields.
                     impactAssetMbo.setValue("wonum", this.getString("wonum"), MboConstants.NOACCESSCHECK);
                     impactAssetMbo.setValue("recordkey", taskMbo.getString("wonum"), MboConstants.NOACCESSCHECK); // recordkey holds the task's wonum
                     impactAssetMbo.setValue("siteid", taskMbo.getString("siteid"), MboConstants.NOACCESSCHECK);
                     impactAssetMbo.setValue("recordclass", taskMbo.getString("woclass"), MboConstants.NOACCESSCHECK);
                     impactAssetMbo.setValue("orgid", taskMbo.getString("orgid"), MboConstants.NOACCESSCHECK);
                     // outage as entered on the target
                     impactAssetMbo.setValue("outage", outage_external, MboConstants.NOACCESSCHECK);
                     PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", "new impacted asset: " + impactAssetMbo);
                  }

               }
            }
            PmChgLogHelper.debugNote(CLASS, "detectHistoricalImpacts", "adding total of CIs and Assets: " + impactedTable.count() + " for task: "
                  + taskMbo.getString("wonum"));

         }
      }

      if (countOfImpacted == 0) {
         reportMessage(new MXApplicationException("pmchg", "ImpactAssessmentNoImpacts"));
      }
      else   if ((totalTargets > fetchLimit) && (fetchLimit != 0)) {
          reportMessage(new MXApplicationException("pmchg", "ImpactsCalculatedLimited", new Object[]{countOfImpacted,fetchLimit,totalTargets}));
       } else {
          reportMessage(new MXApplicationException("pmchg", "ImpactsCalculated", new Object[] { countOfImpacted }));
      }
      PmChgLogHelper.debugExit(CLASS, "detectHistoricalImpacts", "");

   }

   /**
    * Verifies that this change is ready for impact assessment. Results in a warning if it is not.
    * 
    * @throws MXException
    *            , RemoteException
    */
   public void validateReadyForImpactAssessment(boolean checkAssets) throws MXException, RemoteException {

      // Discards the result and keeps only the warnings that the check reports.
      this.isReadyForImpactAssessment(checkAssets);

   }

   /**
    * Verifies that this change is ready for impact assessment. Results in a warning if it is not.
    * 
    * @throws MXException
    *            , RemoteException
    * @return false if not ready else true
    */
   public boolean isReadyForImpactAssessment(boolean checkAssets) throws MXException, RemoteException {

      final String METHOD = "validateReadyForImpactAssessment";
      PmChgLogHelper.debugEntry(CLASS, "validateReadyForImpactAssessment", "checkAssets: " + checkAssets);

      // The method reports warnings as a side effect. When checkAssets is false, asset targets
      // alone do not make the change ready.
      boolean readyForImpactAssessment = true;

      // Do we have any implementation tasks yet?
      MboSetRemote implementationTasks = getMboSet("PMCHGSHOWALLTASKS");
      if (implementationTasks.isEmpty()) {
         reportMessage(new MXApplicationException("pmchg", "ImpactAssessmentNoTasks"));
         readyForImpactAssessment = false;
      }

      // check if the task has ANY TARGETS of any form
      else {
         MboSetRemote targets = getMboSet("PMCHGIAIMPLTASKCIS");

         if (targets.isEmpty()) {

            PmChgLogHelper.debugNote(CLASS, "validateReadyForImpactAssessment", "no CIs found");
            if (checkAssets) {
               targets = getMboSet("PMCHGIAIMPLTASKASSETS");

               if (targets.isEmpty()) {
                  PmChgLogHelper.debugNote(CLASS, "validateReadyForImpactAssessment", "neither cis nor assets found");
                  reportMessage(new MXApplicationException("pmchg", "ImpactAssessmentNoTargets"));
                  readyForImpactAssessment = false;
               }
               else {
                  PmChgLogHelper.debugExit(CLASS, "validateReadyForImpactAssessment", "found some assets");
               }
            }

            else {
               PmChgLogHelper.debugNote(CLASS, "validateReadyForImpactAssessment", "only checking CIs and no CIs were found");
               reportMessage(new MXApplicationException("pmchg", "ImpactAssessmentNoTargets"));
               readyForImpactAssessment = false;
            }
         }
      }

      PmChgLogHelper.debugExit(CLASS, "validateReadyForImpactAssessment", "ready: " + readyForImpactAssessment);
      return readyForImpactAssessment;

   }

   // Adds approver if the source blackout's type matched the param blackoutType
   // and apprlType will set the type of approval the approver is responsible for
   public void applyBlackoutApprovers(String blackoutType, String apprlType) throws MXException, RemoteException {

      final String METHOD = "applyBlackoutApprovers";
      PmChgLogHelper.debugEntry(CLASS, "applyBlackoutApprovers", "");

      MboSetRemote changeApprvrset = this.getMboSet("PMCHGSCHEDAPPROVERS");
      // Both lookups must resolve before any approver is added; an unknown approval type or
      // blackout type throws and adds nothing.
      MboRemote apprdomain = this.getDomain(apprlType);
      if (apprdomain == null) {
         throw new MXApplicationException("pmchg", "invalidapprtypedomain", new Object[] { apprlType, "PMCHGSCHEDAPPRS" });
      }
      MboRemote blkdomain = this.getSynDomain(blackoutType);
      if (blkdomain == null) {
         throw new MXApplicationException("pmchg", "invalidapprtypedomain", new Object[] { blackoutType, "PMCHGBLACKOUTTYPE" });
      }

      MboSetRemote tasks = this.getMboSet("PMCHGCDTASKSCHG");
      MboSetEnumeration msetask = new MboSetEnumeration(tasks);
      while (msetask.hasMoreElements()) {
         MboRemote task = (MboRemote) msetask.nextMbo();

         MboSetRemote cftBlackOutTable = (MboSetRemote) task.getMboSet("PMCHGCDBLKOUT");
         int boCount = cftBlackOutTable.count();
         for (int i = 0; i < boCount; i++) {
            PmChgConflictDetectionRemote blkout = (PmChgConflictDetectionRemote) cftBlackOutTable.getMbo(i);
            // Only blackouts that are not permitted and whose type equals the synonym's VALUE
            // contribute approvers.
            if (!blkout.isPermitted() && blkdomain.getString("VALUE").equals(blkout.getString("pmchgblackout.TYPE"))) {

               MboSetRemote blkapprSet = (MboSetRemote) blkout.getMboSet("PMCHGBLACKOUT.PMCHGBOAPPR");
               MboSetEnumeration mseblkoutappr = new MboSetEnumeration(blkapprSet);
               while (mseblkoutappr.hasMoreElements()) {
                  MboRemote blkappr = mseblkoutappr.nextMbo();
                  String approverGroup = blkappr.getString("APPROVER");
                  // The == comparison against "" tests reference identity, not content. The group
                  // is used only when the approver string is null or that exact literal instance.
                  if ((approverGroup == null) || (approverGroup == "")) {
                     approverGroup = blkappr.getString("APPROVERGROUP");
                  }
                  // Deduplicates on the person, or on the group when there is no person, within
                  // the requested approval type. The row added below still copies both fields from
                  // the blackout approver.
                  if (!checkDuplicateAppr(approverGroup, apprdomain.getString("VALUE"), changeApprvrset)) {
                     MboRemote chgappr = (MboRemote) changeApprvrset.add();
                     chgappr.setValue("APPROVER", blkappr.getString("APPROVER"));
                     chgappr.setValue("APPROVERGROUP", blkappr.getString("APPROVERGROUP"));
                     chgappr.setValue("SITEID", this.getString("SITEID"));
                     chgappr.setValue("ORGID", this.getString("ORGID"));
                     chgappr.setValue("WONUM", this.getString("WONUM"));
                     chgappr.setValue("TYPE", apprdomain.getString("VALUE"));
                     // Rows marked DELETEONRESCHED are removed again by deleteScheduleApprovers.
                     chgappr.setValue("DELETEONRESCHED", true);
                     chgappr.setValue("DESCRIPTION", apprdomain.getString("DESCRIPTION"));
                  }
               }
            }
         }
      }
      PmChgLogHelper.debugExit(CLASS, "applyBlackoutApprovers", "applyLockDownBlackoutApprovers: ");
   }

   /**
    * A role that does not exist, or that resolves to nothing, returns quietly; only an invalid
    * approval type throws.
    */
   public void addScheduleApproversByRole(String roleName, String apprlType) throws MXException, RemoteException {

      final String METHOD = "addApprvrByPplRole";
      PmChgLogHelper.debugEntry(CLASS, "addApprvrByPplRole", "");

      MboRemote domain = this.getDomain(apprlType);
      if (domain == null) {
         throw new MXApplicationException("pmchg", "invalidapprtypedomain", new Object[] { apprlType, "PMCHGSCHEDAPPRS" });
      }

      MaxRoleRemote role = (MaxRoleRemote) this.getRole(roleName);
      if (role == null) {
         PmChgLogHelper.debugExit(CLASS, "addApprvrByPplRole", "no record for role=" + roleName);
         return;
      }

      MboSetRemote peopleset = role.resolveRole(this);
      if (peopleset == null) {
         PmChgLogHelper.debugExit(CLASS, "addApprvrByPplRole", "Role resolved to no records =" + roleName);
         return;
      }

      this.addSetToSchedApprlTable(peopleset, domain);

      PmChgLogHelper.debugExit(CLASS, "addApprvrByPplRole", "Exit");
   }

   /**
    * Deletes only approvers flagged DELETEONRESCHED, which are the ones added by
    * applyBlackoutApprovers and addScheduleApproversByRole. Approvers entered by hand stay.
    */
   public void deleteScheduleApprovers() throws MXException, RemoteException {
      final String METHOD = "deleteScheduleApprovers";
      PmChgLogHelper.debugEntry(CLASS, "deleteScheduleApprovers", "");
      MboSetRemote changeApprvrset = this.getMboSet("PMCHGSCHEDAPPROVERS");
      MboSetEnumeration mseappr = new MboSetEnumeration(changeApprvrset);
      while (mseappr.hasMoreElements()) {
         MboRemote appr = mseappr.nextMbo();
         if (appr.getBoolean("DELETEONRESCHED")) {
            appr.delete();
         }
      }

   }

   /**
    * Determines the most critical impact among the outage CIs of this wochange and sets it into PMCHGOUTAGEIMPACT. PMCHGTOTALOUTAGES is set to the count
    * of all cis targeted for outage on this wochange.
    * 
    */
   public int calculateOutageImpact() throws MXException, RemoteException {

      final String METHOD = "calculateOutageImpact";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");

      int criticality = Integer.MAX_VALUE;

      // init return set
      HashMap<String, CIRemote> outageCIHash = this.calculateOutageCIs();

      Collection<CIRemote> outageCIs = outageCIHash.values();

      // The warning is reported, but the method still continues; with no CIs it clears
      // PMCHGOUTAGEIMPACT and returns Integer.MAX_VALUE.
      if (outageCIs.size() == 0) {
         reportMessage(new MXApplicationException("pmchg", "NoOutageCIsCriticality"));
      }
      // now i have the complete list. Let us try and figure out the lowest criticality
      Iterator<CIRemote> ciIterator = outageCIs.iterator();
      while (ciIterator.hasNext()) {
         CIRemote outageCI = ciIterator.next();

         int ciCriticality = outageCI.getInt("PMCCIIMPACT");

         // A lower positive value is treated as more critical, and 0 means no value. If every CI
         // is 0 or there are none, the field is cleared and Integer.MAX_VALUE is returned.
         if ((ciCriticality < criticality) && (ciCriticality != 0)) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "found a more critical CI impact: " + ciCriticality);
            criticality = ciCriticality;
         }
      }

      if (criticality != Integer.MAX_VALUE) {
         this.setValue("PMCHGOUTAGEIMPACT", criticality);
      } else {
         this.setValueNull("PMCHGOUTAGEIMPACT");
      }
      PmChgLogHelper.debugExit(CLASS, METHOD, "criticality: " + criticality);
      return criticality;
   }

   public int previewOutageImpact() throws MXException, RemoteException {

      final String METHOD = "previewOutageImpact";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");

      int criticality = Integer.MAX_VALUE;

      // init return set
      HashMap<String, CIRemote> outageCIHash = this.previewOutageCIs();

      Collection<CIRemote> outageCIs = outageCIHash.values();

      if (outageCIs.size() == 0) {
         reportMessage(new MXApplicationException("pmchg", "NoOutageCIsCriticality"));
      }
      // now i have the complete list. Let us try and figure out the lowest criticality
      Iterator<CIRemote> ciIterator = outageCIs.iterator();
      while (ciIterator.hasNext()) {
         CIRemote outageCI = ciIterator.next();

         int ciCriticality = outageCI.getInt("PMCCIIMPACT");

         // Same selection as calculateOutageImpact, but it works on the preview sets and not on
         // the tasks' stored impacts.
         if ((ciCriticality < criticality) && (ciCriticality != 0)) {
            PmChgLogHelper.debugNote(CLASS, METHOD, "found a more critical CI criticality: " + ciCriticality);
            criticality = ciCriticality;
         }
      }

      if (criticality != Integer.MAX_VALUE) {
         this.setValue("PMCHGOUTAGEIMPACT", criticality);
      } else {
         this.setValueNull("PMCHGOUTAGEIMPACT");
      }
      PmChgLogHelper.debugExit(CLASS, METHOD, "criticality: " + criticality);
      return criticality;
   }

   public HashMap<String, CIRemote> previewOutageCIs() throws MXException, RemoteException {

      final String METHOD = "calculateOutageCIs";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");

      // init return set
      HashMap<String, CIRemote> outageCIs = new HashMap<String, CIRemote>();

      PmChgSearchRelatedCISetRemote impacts = null;
      PmChgMultiAssetLocCISetRemote targets = null;

      impacts = (PmChgSearchRelatedCISetRemote) this.getMboSet("PMCHGSEARCHRELCI");

      targets = (PmChgMultiAssetLocCISetRemote) this.getMboSet("PMCHGALLTARGETS");

      // Impacts are added before targets, and buildCIList keeps the first CI per cinum, so a CI
      // found in both sets is counted once.
      buildCIList(outageCIs, impacts.getImpactedCIs());
      buildCIList(outageCIs, targets.getOutageCIs());

      this.setValue("PMCHGTOTALOUTAGES", outageCIs.size());

      PmChgLogHelper.debugExit(CLASS, METHOD, "returning cis of size: " + outageCIs.size());
      return outageCIs;
   }

   public HashMap<String, CIRemote> calculateOutageCIs() throws MXException, RemoteException {

      final String METHOD = "calculateOutageCIs";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");

      // init return set
      HashMap<String, CIRemote> outageCIs = new HashMap<String, CIRemote>();

      PmChgImpactedCISetRemote impacts = null;
      PmChgMultiAssetLocCISetRemote targets = null;

      MboSetRemote taskms = this.getMboSet("PMCHGSHOWALLTASKS"); // pick up all tasks
      PmChgLogHelper.debugNote(CLASS, METHOD, "got " + taskms.count() + " tasks");

      MboSetEnumeration mseTask = new MboSetEnumeration(taskms);

      while (mseTask.hasMoreElements()) {

         MboRemote task = (MboRemote) mseTask.nextMbo();
         impacts = (PmChgImpactedCISetRemote) task.getMboSet("PMCHGSINGIMPACTED");
         targets = (PmChgMultiAssetLocCISetRemote) task.getMboSet("PMCHGALLTARGETS");

         PmChgLogHelper.debugNote(CLASS, METHOD, "From task " + task.getString("WONUM") + " found # impacted CIs: " + impacts.count() + " # target CIs: "
               + targets.count());

         buildCIList(outageCIs, impacts.getOutageCIs());
         buildCIList(outageCIs, targets.getOutageCIs());
      }

      // PMCHGTOTALOUTAGES is the number of distinct cinums across all tasks' impacted and target
      // outage CIs.
      this.setValue("PMCHGTOTALOUTAGES", outageCIs.size());

      PmChgLogHelper.debugExit(CLASS, METHOD, "returning cis of size: " + outageCIs.size());
      return outageCIs;
   }

   /**
    * Calculates the maximum negative impact that was assessed across all assessments of this wochange including technical and business assessments.
    * Sets the value into PMCHGMAXIMUMASSESSEDIMPACT.
    * 
    * @throws MXException
    *            , RemoteException
    * @return maximum negative impact assessed (lowest value) including technical and business assessments.
    */
   public int calculateMaximumAssessedImpact() throws MXException, RemoteException {
      final String METHOD = "calculateMaximumAssessedImpact";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");

      // Initialize it high.
      int maximumAssessedImpact = Integer.MAX_VALUE;

      // First compare all business assessments, then compare all technical assessments. Comparison is figuring out lowest number but ignoring
      // impact scores of 0.

      // Business assessments
      MboSetRemote businessAssessments = getMboSet("PMCHGIABUSASSESMENT");
      MboSetEnumeration mseBusAssessments = new MboSetEnumeration(businessAssessments);
      while (mseBusAssessments.hasMoreElements()){
         PmChgIaAssesmentRemote busAssessment = (PmChgIaAssesmentRemote) mseBusAssessments.nextMbo();

         // Ignore anything that is being deleted.
         if (!busAssessment.toBeDeleted()){

            // Use better of these 2 impacts.
            int impactScore = busAssessment.getImpactScore();
            // Scores of 0 are ignored and the lowest non-zero score wins. For example, business 3
            // and technical 2 give 2. Rows marked for deletion are excluded.
            if (impactScore != 0 && impactScore < maximumAssessedImpact) {
               maximumAssessedImpact = impactScore;
            }
         }
      }

      // Technical assessments
      MboSetRemote technicalAssessments = getMboSet("PMCHGIATECHASSESMENT");
      MboSetEnumeration mseTecAssessments = new MboSetEnumeration(technicalAssessments);
      while (mseTecAssessments.hasMoreElements()){

         PmChgIaAssesmentRemote tecAssessment = (PmChgIaAssesmentRemote) mseTecAssessments.nextMbo();

         // Ignore anything that is being deleted.
         if (!tecAssessment.toBeDeleted()){

            // Use better of these 2 impacts.
            int impactScore = tecAssessment.getImpactScore();
            if (impactScore != 0 && impactScore < maximumAssessedImpact) {
               maximumAssessedImpact = impactScore;
            }
         }
      }

      // See if we actually got anything.
      if (maximumAssessedImpact != Integer.MAX_VALUE) {
         setValue("PMCHGMAXIMUMASSESSEDIMPACT", maximumAssessedImpact);
      }
      else { // Otherwise blank it.
         setValueNull("PMCHGMAXIMUMASSESSEDIMPACT");
      }
      PmChgLogHelper.debugExit(CLASS, METHOD, "maximumAssessedImpact: " + maximumAssessedImpact);
      return maximumAssessedImpact;
   }

   public void reportMessage(MXApplicationException mae) throws MXException, RemoteException {
      final String METHOD = "reportMessage";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "mae: " + mae);

      getThisMboSet().addWarning(mae);

      PmChgLogHelper.debugExit(CLASS, METHOD, "");
   }

   protected void loadMySkipFieldCopyHashSet() throws MXException, RemoteException {

      // The flag is set before the adds, so this set is filled only once for all instances.
      loadedSkipCopyFields = true;

      // list the fields you want to skip when duplicating an object:
      skipFieldCopy.add("PMCHGPROGRESS");
      skipFieldCopy.add("PMCHGAPPROVALLEVEL");
      skipFieldCopy.add("PMCHGSKDPRG");
      skipFieldCopy.add("PMCHGAPPROVALSTATE");
      skipFieldCopy.add("REPORTEDBYNAME");
      skipFieldCopy.add("REPORTEDBYID");
      skipFieldCopy.add("PMCHGREJECTREASON");

   }

   public void copyWOFieldsToMultiAsset(MultiAssetLocCIRemote multiAssetMbo) throws MXException, RemoteException {

      final String METHOD = "copyWOFieldsToMultiAsset";
      PmChgLogHelper.debugEntry(CLASS, "copyWOFieldsToMultiAsset", "");

      super.copyWOFieldsToMultiAsset(multiAssetMbo);

      // copy the outage
      multiAssetMbo.setValue("pmchgoutage", this.getString("pmchgoutage"), 11L);

      PmChgLogHelper.debugExit(CLASS, "copyWOFieldsToMultiAsset", "");
   }

   // overridden method, called when the save() method is invoked
   protected void save() throws psdi.util.MXException, java.rmi.RemoteException {

      final String methodName = "save";
      PmChgLogHelper.debugEntry(CLASS, methodName, "");

      // The progress history row is written after the parent save. A new row is added only when
      // the progress value differs from the latest recorded one, so saving again without a change
      // adds nothing.
      super.save();

      // obtain progress value entered into the workorder
      String progressValue = this.getString("PMCHGPROGRESS");

      // if progess value is not null
      if ((progressValue != null) && (progressValue.trim().length() > 0)) {

         PmChgLogHelper.debugNote(CLASS, methodName, "progress value is not null");

         // get the last entered progress item
         String dateQueryString = "wonum=:wonum and siteid=:siteid and changedate=(select max(changedate) from pmchgwoprogress where wonum=:wonum and siteid=:siteid)";

         MboSetRemote ownerSet = getMboSet("$$DATEPMCHGPROGRESS", "PMCHGWOPROGRESS", dateQueryString);

         String queryString = "wonum=:wonum and siteid=:siteid";
         MboSetRemote allOwnerSet = getMboSet("MYPMCHGPROGRESS", "PMCHGWOPROGRESS", queryString);
         MboRemote newProgressMbo = null;
         if (ownerSet.isEmpty()) {
            // get a new reference for adding data to
            newProgressMbo = allOwnerSet.add();
         } else {

            MboRemote latest = ownerSet.getMbo(0);

            // check that the progress value of the latest item is NOT the same as the progress value
            // mboValue has
            // set it if it is different
            if (!getString("PMCHGPROGRESS").equals(latest.getString("PROGRESS"))) {
               // get a new reference for adding data to
               newProgressMbo = allOwnerSet.add();
            }
         }

         // This is for the scenario where we have a new MBO to add to the table
         if (newProgressMbo != null) {
            PmChgLogHelper.debugNote(CLASS, methodName, "newProgressValue=" + progressValue);

            Date date = MXServer.getMXServer().getDate();
            String changeBy = getUserInfo().getPersonId();
            String siteid = this.getString("SITEID");
            String orgid = this.getString("ORGID");
            String wonum = this.getString("WONUM");

            newProgressMbo.setValue("progress", progressValue, 11L);
            newProgressMbo.setValue("CHANGEDATE", date, 11L);
            newProgressMbo.setValue("CHANGEBY", changeBy, 11L);
            newProgressMbo.setValue("ORGID", orgid, 11L);
            newProgressMbo.setValue("SITEID", siteid, 11L);
            newProgressMbo.setValue("WONUM", wonum, 11L);
         }
      }
      PmChgLogHelper.debugExit(CLASS, methodName, "");
   }

   /**
    * @return Whether the job plan of this wochange may be edited
    */
   protected boolean isPmchgJpEditable() throws MXException, RemoteException {
      final String METHOD = "isPmchgJpEditable";
      PmChgLogHelper.debugEntry(CLASS, METHOD, "");

      boolean result = true;

      // Quick reporting always blocks editing and a new record always allows it. Otherwise editing
      // is allowed only in WAPPR with no labor, items, children or tasks.
      if (this.isQuickReportingMode()) {
         result = false;
      }
      // new
      else if (this.toBeAdded()) {
         result = true;
      }
      // other statuses - only allow in WAPPR
      else if (!this.getInternalStatus().equals("WAPPR")) {
         result = false;
      }
      // in WAPPR: no labor, no materials, no children and no tasks
      else if (!this.getMboSet("WPLABOR").isEmpty() || !this.getMboSet("WPITEM").isEmpty() || !this.getMboSet("SHOWCHILDREN").isEmpty()
            || !this.getMboSet("SHOWTASKS").isEmpty()) {
         result = false;
      }

      PmChgLogHelper.debugExit(CLASS, METHOD, "result=" + result);
      return result;
   }

   private HashMap<String, CIRemote> buildCIList(HashMap<String, CIRemote> ciList, Collection<CIRemote> newCIs) throws MXException, RemoteException{
      Iterator<CIRemote> ciIterator = newCIs.iterator();
      CIRemote nextCI;
      while (ciIterator.hasNext()) {
         nextCI = ciIterator.next();

         // The first CI seen for a cinum is kept; later entries with the same cinum are ignored.
         if (!ciList.containsKey(nextCI.getString("CINUM"))) {
            ciList.put(nextCI.getString("CINUM"), nextCI);
         }
      }
      return ciList;
   }

   /**
    * This method compares the impacted value against the value at "impactedAttributeName" of all the records in the given set. If one matches, it
    * returns true. Also, upon match, if the targetValue is different than the original one in the table and not null, then it will overwrite it with the
    * new target value. A record that is new and carries the given id is skipped. If no matches are found, will return false
    */
   private boolean isDuplicateImpact(MboSetRemote mboSetRemote, String impactedValue, String impactedAttributeName, String targetValue,
         String targetAttributeName, long id, String idAttributeName) throws MXException, RemoteException {

      final String METHOD = "isDuplicateImpact";
      PmChgLogHelper.debugEntry(CLASS, "isDuplicateImpact", "mboSetCount: " + mboSetRemote.count() + " impactedValue: " + impactedValue
            + " impactedAttributeName: " + impactedAttributeName + " targetValue: " + targetValue + " targetAttributeName: " + targetAttributeName + " id: "
            + id + " idAttribute: " + idAttributeName);

      // A null impacted value is reported as a duplicate, so callers never add a row for it.
      if (impactedValue == null) {

         // null values are treated as duplicates so they are never added
         PmChgLogHelper.debugExit(CLASS, "isDuplicateImpact", "true");
         return true;
      }

      MboRemote tempValueMbo;
      int i = 0;
      // Walks the set by index until getMbo returns null, so rows added earlier in this same pass
      // are also checked. That is why the callers never insert the same impacted value twice into
      // one table.
      for (i = 0; (tempValueMbo = (MboRemote) mboSetRemote.getMbo(i)) != null; i++){
         String tempValue = tempValueMbo.getString(impactedAttributeName);

         String tempTargetValue = mboSetRemote.getMbo(i).getString(targetAttributeName);

         // A new row carrying the same id as the candidate is the candidate itself, so it is
         // skipped and not counted as its own duplicate. Passing -1 turns this check off.
         if ((id != -1) && mboSetRemote.getMbo(i).getLong(idAttributeName) == id && mboSetRemote.getMbo(i).isNew()) {
            PmChgLogHelper.debugNote(CLASS, "isDuplicateImpact", " this is the current mbo, ignoring");
            continue;
         }

         // There may be a match but with a different target CI! (e.g. C depends on A and A
         // depends on B can be in table)
         if (impactedValue.equals(tempValue)) {

            // a differing, non-null target value passed in replaces the one in the table
            if (targetValue != null && !targetValue.equals(tempTargetValue)) {
               PmChgLogHelper.debugNote(CLASS, "isDuplicateImpact", "overriding existing targetvalue to be: " + targetValue);
               mboSetRemote.getMbo(i).setValue(targetAttributeName, targetValue, MboConstants.NOACCESSCHECK);
            }
            PmChgLogHelper.debugExit(CLASS, "isDuplicateImpact", "true");
            return true;
         }
      }
      PmChgLogHelper.debugExit(CLASS, "isDuplicateImpact", "false");
      return false;
   }

   /**
    * This method looks in the given set in memory for an mbo whose attributeName value equals attributeValue. If it finds one, it returns the
    * corresponding targetAttributName value of that mbo. If not, returns null and the default must be used, i.e. the targetci = cinum
    */
   private static String getTargetValueFromMemory(MboSetRemote mboSetRemote, String attributeValue, String attributeName, String targetAttributName)
         throws MXException, RemoteException {

      // the base value may already be available in the mboset in memory (the table)
      String targetValueFromPmchgimpacted = null;

      // Let's cycle through the set of mbo's in memory to see if we find the cinum matching the target
      // and if it is there, find out the corresponding targetci, if one exists
      String tempAttributeValue = null;
      MboRemote mboRemote;
      int i = 0;
      // Returns the target of the first row whose attribute matches, in set order. A null
      // attributeValue would throw here, so callers must pass a non-null value.
      for (i = 0; (mboRemote = mboSetRemote.getMbo(i)) != null; i++){
         tempAttributeValue = mboRemote.getString(attributeName);
         if (attributeValue.equals(tempAttributeValue)) {
            targetValueFromPmchgimpacted = mboRemote.getString(targetAttributName);
            return targetValueFromPmchgimpacted;
         }

      }
      // didn't find it, expected that default is used, i.e. the targetci = cinum
      return null;
   }

   /**
    * Helper method for getting a CI from the database.
    * 
    * @param String
    *           - cinum value of the target CI to search for
    * @return CIRemote - Returns CI found; returns null if nothing was found
    * @throws MXException
    *            , RemoteException
    * 
    */
   private CIRemote getCi(String cinum) throws MXException, RemoteException {

      MXServer server = MXServer.getMXServer();
      MboSetRemote ciSet = server.getMboSet("CI", server.getSystemUserInfo());
      SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), "cinum = :1");
      formatter.setObject(1, "CI", "CINUM", cinum);
      ciSet.setWhere(formatter.format());
      ciSet.moveFirst();

      CIRemote result = (CIRemote) ciSet.getMbo(0);

      return result;
   }

   private PmChgImpactedCIRemote getTargetFromPmchgimpactedTable(String attributeValue, boolean isCI) throws MXException, RemoteException {

      final String METHOD = "getTargetFromPmchgimpactedTable";
      PmChgLogHelper.debugEntry(CLASS, "getTargetFromPmchgimpactedTable", "Entering getTargetFromPmchgimpactedTable");

      MXServer server = MXServer.getMXServer();
      MboSetRemote ciSet = server.getMboSet("PMCHGIMPACTED", server.getSystemUserInfo());
      SqlFormat formatter = null;

      if (isCI) {
         formatter = new SqlFormat(server.getSystemUserInfo(), "targetci = :1");
         formatter.setObject(1, "PMCHGIMPACTED", "TARGETCI", attributeValue);
      } else {
         formatter = new SqlFormat(server.getSystemUserInfo(), " targetassetnum  = :1");
         formatter.setObject(1, "PMCHGIMPACTED", "TARGETASSETNUM", attributeValue);
      }
      ciSet.setWhere(formatter.format());

      ciSet.moveFirst();

      PmChgImpactedCIRemote result = (PmChgImpactedCIRemote) ciSet.getMbo(0);

      PmChgLogHelper.debugExit(CLASS, "getTargetFromPmchgimpactedTable", "Exiting getTargetFromPmchgimpactedTable");
      return result;
   }

   /**
    * Helper method for getting a role from the database.
    * 
    * @param String
    *           - roleName value of the role
    * @return MboRemote - Returns Mbo found; returns null if nothing was found
    * @throws MXException
    *            , RemoteException
    * 
    */
   private MboRemote getRole(String roleName) throws MXException, RemoteException {
      final String METHOD = "getRole";
      PmChgLogHelper.debugEntry(CLASS, "getRole", "Entered");

      MXServer server = MXServer.getMXServer();
      MboSetRemote roleSet = server.getMboSet("MAXROLE", server.getSystemUserInfo());
      SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), "maxrole = :1");
      formatter.setObject(1, "MAXROLE", "MAXROLE", roleName);
      roleSet.setWhere(formatter.format());
      roleSet.moveFirst();

      MboRemote role  = roleSet.getMbo(0);
      PmChgLogHelper.debugExit(CLASS, "getRole", "Exited");
      return role;
   }

   /**
    * Helper method for adding a set of people to the schedule approval set
    * 
    * @param MboSetRemote
    *           - setToAdd values of the set of people to add
    * @param MboRemote
    *           - apprTypeDomain domain value for the approval type
    * @throws MXException
    *            , RemoteException
    * 
    */
   private void addSetToSchedApprlTable(MboSetRemote setToAdd, MboRemote apprTypeDomain) throws MXException, RemoteException {

      MboSetRemote schedApprSet = this.getMboSet("PMCHGSCHEDAPPROVERS");
      MboSetEnumeration mseappr = new MboSetEnumeration(setToAdd);
      while (mseappr.hasMoreElements()) {
         MboRemote approver = (MboRemote) mseappr.nextMbo();
         if (!checkDuplicateAppr(approver.getString("PERSONID"), apprTypeDomain.getString("VALUE"), schedApprSet)) {
            MboRemote chgappr = (MboRemote) schedApprSet.add();
            chgappr.setValue("APPROVER", approver.getString("PERSONID"));
            chgappr.setValue("SITEID", this.getString("SITEID"));

            chgappr.setValue("ORGID", this.getString("ORGID"));
            chgappr.setValue("WONUM", this.getString("WONUM"));
            // WONUM is set twice with the same value; the second call has no further effect.
            chgappr.setValue("WONUM", this.getString("WONUM"));
            chgappr.setValue("TYPE", apprTypeDomain.getString("VALUE"));
            chgappr.setValue("DELETEONRESCHED", true);
            chgappr.setValue("DESCRIPTION", apprTypeDomain.getString("DESCRIPTION"));
         }
      }
   }

   /**
    * Helper method for getting a domain from the database.
    * 
    * @param String
    *           - value of the domain
    * @return MboRemote - Returns Mbo found; returns null if nothing was found
    * @throws MXException
    *            , RemoteException
    * 
    */
   private MboRemote getDomain(String domainName) throws MXException, RemoteException {
      final String METHOD = "getDomain";
      PmChgLogHelper.debugEntry(CLASS, "getDomain", "Entered");

      MXServer server = MXServer.getMXServer();
      MboSetRemote domainSet = server.getMboSet("ALNDOMAIN", server.getSystemUserInfo());
      SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), "domainid = :1 and valueid=:2");
      formatter.setObject(1, "ALNDOMAIN", "DOMAINID", "PMCHGSCHEDAPPRS");
      formatter.setObject(2, "ALNDOMAIN", "VALUEID", domainName);
      domainSet.setWhere(formatter.format());
      domainSet.moveFirst();

      MboRemote domain  = domainSet.getMbo(0);
      PmChgLogHelper.debugExit(CLASS, "getDomain", "Exited");
      return domain;
   }

   /**
    * Helper method for getting a syn-domain from the database.
    * 
    * @param String
    *           - value of the domain
    * @return MboRemote - Returns Mbo found; returns null if nothing was found
    * @throws MXException
    *            , RemoteException
    * 
    */
   private MboRemote getSynDomain(String domainName) throws MXException, RemoteException {
      final String METHOD = "getSynDomain";
      PmChgLogHelper.debugEntry(CLASS, "getSynDomain", "Entered");

      MXServer server = MXServer.getMXServer();
      MboSetRemote domainSet = server.getMboSet("SYNONYMDOMAIN", server.getSystemUserInfo());
      SqlFormat formatter = new SqlFormat(server.getSystemUserInfo(), "domainid = :1 and maxvalue=:2");
      formatter.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "PMCHGBLACKOUTTYPE");
      formatter.setObject(2, "SYNONYMDOMAIN", "MAXVALUE", domainName);
      domainSet.setWhere(formatter.format());
      domainSet.moveFirst();

      MboRemote domain = domainSet.getMbo(0);
      PmChgLogHelper.debugExit(CLASS, "getSynDomain", "Exited");
      return domain;
   }

   /**
    * Helper method for checking for duplicate approvers in a mboset
    * 
    * @param personGroup
    *           - person or group to look for
    * @param type
    *           - approval type
    * @param ms
    *           - set of approvers to check
    * @return true if an approver of the given type with the given person or group was found
    * @throws MXException
    *            , RemoteException
    * 
    */
   private boolean checkDuplicateAppr(String personGroup, String type, MboSetRemote ms) throws MXException, RemoteException {

      MboSetEnumeration mseappr = new MboSetEnumeration(ms);
      while (mseappr.hasMoreElements()) {
         MboRemote approver = (MboRemote) mseappr.nextMbo();
         // Approvers marked for deletion are skipped and never count as duplicates.
         if (approver.toBeDeleted()) {
            continue;
         }

         String appr = approver.getString("APPROVER");
         String approvergrp = approver.getString("APPROVERGROUP");
         String approvertype = approver.getString("TYPE");
         // An approver counts as a duplicate only when the type matches and either the person or
         // the group equals personGroup.
         if (approvertype.equals(type)) {
            if (appr != null && appr.equals(personGroup)) {
               return true;
            }
            if (approvergrp != null && approvergrp.equals(personGroup)) {
               return true;
            }
         }
      }
      return false;
   }

}
