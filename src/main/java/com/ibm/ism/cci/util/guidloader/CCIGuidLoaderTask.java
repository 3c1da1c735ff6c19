/*
 * Drives GUID loading as a cron-task job. For each configured object type it selects candidate
 * records and hands them to a traversal, whose action registers each record with the DISService
 * and records the result on a scoreboard. init must be called with the settings before
 * performTask, which runs at most two passes; the second pass covers only the object types that
 * the first pass's scoreboard reports as needing another pass. getCandidateObjects builds each
 * type's query from a class-structure clause, a null-GUID filter that depends on the action and
 * pass, and the cron-task where clause. One time budget, fixed at the start, is checked between
 * passes, between object types and for each record.
 */
package com.ibm.ism.cci.util.guidloader;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.EmptyTraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalManager;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.DISService;
import psdi.util.MXException;

/**
* This class is the main class that drives all "reconciliation" 
* processing as a task to the Cron Task facility.
* 
* This class implements the logic that determines which objects are 
* candidates for reconciliation, and then has each of them registered 
* with the DISService so that it is ascribed a GUID.  
* 
* Note that we are processing a "snapshot" of data and so the source objects 
* may no longer exist or may have been updated by the time of processing.
* For this reason the object to be reconciled is always requeried to 
* insure we are dealing with the latest state of the object.
*/
public class CCIGuidLoaderTask {
    public static final String IBM_COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of IBM\n" +
            "5725-E24\n" +
            "(C)Copyright IBM Corporation 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Logging identity passed as the first argument to every PmCciLogHelper call in this class.
     */
    private static final Class CLASS = CCIGuidLoaderTask.class;

    private String taskName;
    /**
     * Appears only in debug log messages in this class.
     */
    private String taskInstanceName;
    /**
     * Assigned by init; performTask, getNbrMillisecondsToRun and getCandidateObjects all
     * dereference it, so init must run before performTask.
     */
    private CCIGuidLoaderSettings loaderSettings;
    /**
     * Sentinel that getNbrMillisecondsToRun returns for a zero or negative time limit;
     * isTimeLimitExceeded returns false at once when it receives this value.
     */
    private static final int RUN_FOREVER = -1;

    /**
     * Fetched on pass 1 and reused on pass 2. formClassStructureWhereClause calls it, so it must
     * be set before getCandidateObjects runs, which the order inside the pass loop ensures.
     */
    private DISService disService = null;
    
    /**
    * constructor
    */
    public CCIGuidLoaderTask(String taskName, String taskInstance) {
        this.taskName = taskName;
        this.taskInstanceName = taskInstance;
    }

    public void init(CCIGuidLoaderSettings loaderSettings) throws MXException {
        // Only stores the settings. An empty object list is not caught here; it fails later at
        // get(0) in performTask, where the Throwable handler logs it and ends the run.
        this.loaderSettings = loaderSettings;
    }

    /**
    * Runs up to two passes of GUID loading over the object types 
    * configured in the loader settings.
    */
    public void performTask()
        throws MXException {
        final String METHOD = "performTask";

        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugEntry(CLASS, METHOD, "instanceName:" + taskInstanceName);
        }

        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugNote(CLASS, METHOD, "About to perform cleansing and reconciliation for taskInstance " + taskInstanceName + " using settings:" + loaderSettings);
        }

        // Recomputed in the finally block after each pass; after pass 1 it stays true only when
        // the scoreboard lists types needing another pass.
        boolean keepGoing = true; 
        int passNumber;
               
        // Set by the catch block; the finally block then skips the scoreboard check, so keepGoing
        // stays false and no second pass runs.
        Throwable firstPassThrowable = null;
        
        // Declared outside the loop so that pass 2 can read pass 1's list of types needing another
        // pass before a new scoreboard replaces it.
        CCIGuidLoaderScoreboard scoreboard = null;
        
        // The start time is taken once, so the budget covers both passes together; a 5-minute
        // limit gives 300000 ms for the whole task.
        long startTime = System.currentTimeMillis();
        long nbrMillisecondsToRun = getNbrMillisecondsToRun();
        
        // The loop ends after pass 2, when keepGoing is false, or once the budget is spent; the
        // label lets the catch block leave it directly.
        pass:
        for (passNumber = 1; (passNumber <= 2) && keepGoing && (!isTimeLimitExceeded(startTime, nbrMillisecondsToRun)); passNumber++) {
            try {
                List<CCIGuidLoaderObjectEnum> objectTypesToProcess = null;
                
                //When passNumber is 1, then check and see if request was for 1 or all object types
                if (passNumber == 1) {                  
                    // Only the first list element is tested for ALL, so a list that starts with
                    // ALL means every type; any other list is processed exactly as given.
                    CCIGuidLoaderObjectEnum firstOne = loaderSettings.getObjectList().get(0);
                    if (firstOne == CCIGuidLoaderObjectEnum.ALL) {
                        // Expands ALL into every enum constant except ALL itself, in declaration
                        // order.
                        objectTypesToProcess = new ArrayList<CCIGuidLoaderObjectEnum>();
                        CCIGuidLoaderObjectEnum[] allTypes = CCIGuidLoaderObjectEnum.values();
                        for (int z = 0; z < allTypes.length; z++) {
                            if (allTypes[z] != CCIGuidLoaderObjectEnum.ALL) {
                                objectTypesToProcess.add(allTypes[z]);
                            }
                        }
                    }
                    else {
                        objectTypesToProcess = loaderSettings.getObjectList();
                    }
                }
                else {
                    // Pass 2 processes only the types that pass 1's scoreboard still holds as
                    // needing work.
                    objectTypesToProcess = scoreboard.getObjectTypesNeedingAnotherPass();
                }
                   
                //Create Scoreboard object
                UserInfo userInfo = loaderSettings.userInfo;
                // A fresh scoreboard for each pass keeps counts and summary messages separate per
                // pass.
                scoreboard = new CCIGuidLoaderScoreboard(userInfo, objectTypesToProcess, passNumber);

                //Create DISService object only once
                if (passNumber == 1) {
                    disService = DISService.getDISService(userInfo);
                }
                
                //If we were unable to get an instance of the DISService
                //then stop processing
                if (disService == null) {
                    // Without a DISService nothing can be registered, so a localized message is
                    // logged and the method returns; the finally block still writes this pass's
                    // scoreboard summary as the return completes.
                    String aMessage = CCIGuidLoaderUtils.messageHelper("GuidLoaderCouldNotInitializeDISService", null, null, null, userInfo);
                    if (PmCciLogHelper.isErrorEnabled()) {
                        PmCciLogHelper.errorNote(CLASS,
                                                 METHOD,
                                                 "Unable to successfully initialize the DISService. Terminating.");
                        PmCciLogHelper.errorNote(CLASS, METHOD, aMessage);
                    }
                    if (PmCciLogHelper.isDebugEnabled()) {
                        PmCciLogHelper.debugExit(CLASS, METHOD, "");
                    }
                    return;
                }

                // The time budget is rechecked before each object type, so the remaining types are
                // skipped once it is spent; the label lets a type with no candidates be skipped.
                ObjectType:
                for (Iterator<CCIGuidLoaderObjectEnum> objectTypeIterator = objectTypesToProcess.iterator();                        
                     objectTypeIterator.hasNext() &&
                     !isTimeLimitExceeded(startTime, nbrMillisecondsToRun);) {
                    CCIGuidLoaderObjectEnum objectTypeToProcess = objectTypeIterator.next();                  
                
                    String nrsGuidAttribute = objectTypeToProcess.getNRSGUIDAttribute();
                    
                    // Null means the type has no mapped class structures (DEPLOYEDASSET is never
                    // null here); an empty set means no records matched.
                    MboSetRemote candidateObjects = getCandidateObjects(objectTypeToProcess, passNumber);           
                
                    if ((candidateObjects == null) ||
                        (candidateObjects.isEmpty()))
                    {
                        // nothing to do for this objectType
                        if (candidateObjects != null) {
                            // The empty set is closed before skipping so that its resources are
                            // released.
                            candidateObjects.close();
                        }
                        continue ObjectType;
                    }
                
                    EmptyTraversableScope emptyScope = new EmptyTraversableScope();
                    String jobName = "loadguids:" + objectTypeToProcess;
                
                    // The action gets the same start time and budget, so it can stop registering
                    // records if the limit passes in the middle of a traversal.
                    CCIGuidLoaderTraversableAction action = new CCIGuidLoaderTraversableAction(scoreboard, nbrMillisecondsToRun, startTime, objectTypeToProcess, nrsGuidAttribute, disService);
                    
                    if (PmCciLogHelper.isDebugEnabled()) {
                        PmCciLogHelper.debugNote(CLASS, METHOD, "Calling TraversalManager for jobName:" + jobName);
                    }
                
                    // Each candidate record goes to the action through the traversal manager with
                    // an empty scope; the returned states carry any exception raised for a node,
                    // and the job name gets an auth_ prefix.
                    List<TraversalState> results = TraversalManager.getInstance().Process("auth_" + jobName,
                                                                    candidateObjects,
                                                                    emptyScope,
                                                                    action,
                                                                    1);
                    if (PmCciLogHelper.isDebugEnabled()) {
                        PmCciLogHelper.debugNote(CLASS, METHOD, "Back from TraversalManager for jobName:" + jobName);
                    }
                
                    Iterator<TraversalState> it = results.iterator();
                    // Every exception is logged, but only the first is kept; one failed record
                    // therefore aborts the pass, but only after all states have been reported.
                    Throwable firstBug = null;
                    while (it.hasNext()) {
                        TraversalState state = it.next();
                        if (state.exception != null) {
                            if (firstBug == null) {
                                firstBug = state.exception;
                            }
                            PmCciLogHelper.errorNote(CLASS, METHOD, "Exception:" + state.exception.getMessage());
                        }
                    }
                
                    // The set is closed before any rethrow below, so it is released even when the
                    // pass fails.
                    candidateObjects.close();
                
                    if (isTimeLimitExceeded(startTime, nbrMillisecondsToRun)) {
                        if (PmCciLogHelper.isDebugEnabled()) {
                            PmCciLogHelper.warnNote(CLASS, METHOD, CCIGuidLoaderUtils.messageHelper("GuidLoaderExceededTimeLimit", null, null, null, userInfo));
                        }
                    }
                
                    // Rethrowing leaves the object-type loop. The catch then records the error and
                    // stops further passes, and the finally block still writes the summary.
                    if (firstBug != null) {
                        // rethrow the first exception reported by the traversal
                        throw (MXException) firstBug;
                    }
                } //ObjectType
            } //try
            catch (Throwable t) {            
                // Any Throwable, runtime errors included, is logged and stops the task; it is not
                // propagated, so performTask returns normally to its caller.
                if (PmCciLogHelper.isErrorEnabled()) {
                    PmCciLogHelper.logException(CLASS, METHOD, t);
                }
                firstPassThrowable = t;
                t.printStackTrace();
                keepGoing = false;
                break pass;
            }
            finally {
                // A summary is written for each pass that built a scoreboard, whether the pass
                // completed, failed or returned early.
                if (scoreboard != null) {
                    scoreboard.writeSummaryMessages();
                    // After an error-free pass 1, a second pass runs only when at least one type
                    // still needs it.
                    if (passNumber == 1) {
                        if (firstPassThrowable == null) {
                            List<CCIGuidLoaderObjectEnum> temp = scoreboard.getObjectTypesNeedingAnotherPass();
                            if (temp.size() > 0) {
                                keepGoing = true;
                            }
                            else {
                                keepGoing = false;
                            }
                        }
                    }
                    else {
                        // no further passes
                        keepGoing = false;
                    }
                }
                else {
                    // No scoreboard means pass 1 failed before building one, so the task stops.
                    keepGoing = false;
                }
            }
        } //Pass
       
        
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Completed cleansing and reconciliation for taskInstance " + taskInstanceName);
        }
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugExit(CLASS, METHOD, "instanceName:" + taskInstanceName);
        }
    }

    /**
    * uses the passed parameter to determine if the time limit has been exceeded or not.
    * if the caller has asked to run for an unlimited amount of time, this method always
    * returns false, indicating that the time limit has not been exceeded.
    */
    public static boolean isTimeLimitExceeded(long startTimeInMilliseconds, long nbrMillisecondsToRun) {
        long currentTimeInMilliseconds;
        long runTimeInMilliseconds;
        boolean answer = false;

        // A budget of -1 never expires, whatever the start time.
        if (nbrMillisecondsToRun == RUN_FOREVER) {
            return answer;
        }

        currentTimeInMilliseconds = System.currentTimeMillis();
        runTimeInMilliseconds = currentTimeInMilliseconds - startTimeInMilliseconds;

        // The comparison is strict: with a 60000 ms budget, exactly 60000 ms elapsed is still
        // within the limit.
        if (runTimeInMilliseconds > nbrMillisecondsToRun) {
            answer = true;
        }

        return answer;
    }

    /**
    * determines how long this cron task instance has to execute
    */
    private long getNbrMillisecondsToRun()
    {
        final String METHOD = "getNbrMillisecondsToRun";

        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugEntry(CLASS, METHOD, "instanceName:" + taskInstanceName);
        }

        long nbrMillisecondsToRun = 0;

        // The limit is read in minutes: a setting of 5 gives 60 * 5 * 1000L = 300000 ms, while 0
        // or any negative value means no limit.
        if ((loaderSettings.getTimeLimit() == 0) || (loaderSettings.getTimeLimit() < 0)) {
            // a zero or negative time limit means unlimited
            nbrMillisecondsToRun = RUN_FOREVER;
        } else {
            nbrMillisecondsToRun = 60 * loaderSettings.getTimeLimit() * 1000L;
        }
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugExit(CLASS, METHOD, taskInstanceName + " will run for " + nbrMillisecondsToRun + " seconds");
        }
        
        return nbrMillisecondsToRun;
    }

    /**
    * message to be recorded in the cron task history
    */
    private String cronTaskHistoryMsg = null;

    public void setCronTaskHistoryMsg(String val) {
        cronTaskHistoryMsg = val;
    }

    public String getCronTaskHistoryMsg() {
        return cronTaskHistoryMsg;
    }

    /**
    * Returns MboSetRemote referencing the candidate objects of given type.
    * Also note - this method might return null. Caller (performTask) needs to check for null.
    */
    private MboSetRemote getCandidateObjects(CCIGuidLoaderObjectEnum objectType, int passNumber)
        throws MXException, RemoteException {
        final String METHOD = "getCandidateObjects";

        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugEntry(CLASS, METHOD, String.valueOf(objectType) + ":" + String.valueOf(passNumber));
        }

        // Stays null when the type has no mapped classes, and performTask treats null as nothing
        // to do.
        MboSetRemote answer = null;
        
        String objectTypeAsString = objectType.toString();
        
        String classStructureIdWhereClause = formClassStructureWhereClause(objectType);
        
        // DEPLOYEDASSET always gets an empty class clause but is still queried, with no class
        // restriction; any other type with no mapped classes is skipped.
        if (classStructureIdWhereClause.equals("") && objectType != CCIGuidLoaderObjectEnum.DEPLOYEDASSET) {
            // no mapped classes for this object type, so nothing to process
            if (PmCciLogHelper.isDebugEnabled()) {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Returning null MboSetRemote for objectType:" + String.valueOf(objectType));
            }
        } else {
            UserInfo ui = loaderSettings.userInfo;
            
            MboSetRemote mboSet = MXServer.getMXServer().getMboSet(objectTypeAsString, ui);
            
            StringBuffer whereClause = new StringBuffer(classStructureIdWhereClause);
            
            // only objects without a guid yet, when loading or on the second reload pass
            if (loaderSettings.getAction() == CCIGuidLoaderActionEnum.LOAD ||
                loaderSettings.getAction() == CCIGuidLoaderActionEnum.RELOAD && passNumber == 2) 
            {
                if (!"".equals(classStructureIdWhereClause)) {
                    // No leading space is needed because formClassStructureWhereClause ends its
                    // clause with one, giving "classstructureid in ('C1') and <guid attribute> is
                    // null".
                    whereClause.append("and ");
                }
                whereClause.append(objectType.getNRSGUIDAttribute() + " is null");
            }
           
            //Patch on the where clause from cron task parameter
            String whereClauseFromCronTaskParam = loaderSettings.getWhereClause();

            if (PmCciLogHelper.isDebugEnabled()) {
                PmCciLogHelper.debugNote(CLASS, METHOD, "whereClauseFromCronTaskParam:[" + whereClauseFromCronTaskParam + "] whereClause:[" +
                                         whereClause + "]");
            }

            // The cron-task clause is appended as given, after " and " when something comes before
            // it. For DEPLOYEDASSET under RELOAD pass 1 the built clause is empty, so the
            // parameter alone becomes the where clause.
            if ((whereClauseFromCronTaskParam != null) && (!"".equals(whereClauseFromCronTaskParam))) {
                
                if (whereClause.length() > 0) {
                    if (PmCciLogHelper.isDebugEnabled()) {
                        PmCciLogHelper.debugNote(CLASS, METHOD, "appending \" and \" in front of whereClauseFromCronTaskParam");
                    }
                    whereClause.append(" and ");
                }
                whereClause.append(whereClauseFromCronTaskParam);
            }
            
            // The assembled clause is passed through SqlFormat with this user's context before it
            // is set on the set.
            SqlFormat sqlf = new SqlFormat(ui, whereClause.toString());
            mboSet.setWhere(sqlf.format());
            mboSet.setFlag(39L, true);

            if (PmCciLogHelper.isDebugEnabled()) {
                PmCciLogHelper.debugNote(CLASS, METHOD, "whereclause:" + sqlf.format());
            }
            
            answer = mboSet;

        }
        
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
        }
    
        return answer;
    }

    /**
    * Builds a "classstructureid in (...)" clause from the classes the DISService maps
    * to the given object type. Returns an empty string for DEPLOYEDASSET or when no
    * classes are mapped.
    */
    private String formClassStructureWhereClause(CCIGuidLoaderObjectEnum objectType) {
        final String METHOD = "formClassStructureWhereClause";

        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugEntry(CLASS, METHOD, String.valueOf(objectType));
        }

        String answer = "";

        if (objectType != CCIGuidLoaderObjectEnum.DEPLOYEDASSET) {
            StringBuffer classStructureIdList = new StringBuffer();
            // The object type's string form is upper-cased before the DISService looks up its
            // mapped classes.
            List<String> classes = disService.getAllClassesForMBO(objectType.toString().toUpperCase());
            if (classes.size() > 0) {
                Iterator<String> classIterator = classes.iterator();
                while (classIterator.hasNext()) {
                    String classStructureID = classIterator.next();
                    // Each ID is wrapped in single quotes as-is and joined with commas; classes
                    // [C1, C2] give "classstructureid in ('C1','C2') ", whose trailing space
                    // getCandidateObjects relies on.
                    classStructureIdList.append("'");
                    classStructureIdList.append(classStructureID);
                    classStructureIdList.append("'");
                    if (classIterator.hasNext()) {
                        classStructureIdList.append(",");
                    }
                }
                StringBuffer whereClause = new StringBuffer("classstructureid in (" + classStructureIdList.toString() + ") ");
                answer = whereClause.toString();
            } else if (PmCciLogHelper.isDebugEnabled()) {
                PmCciLogHelper.debugNote(CLASS, METHOD, "No mapped classstructureIds for objectType:" + String.valueOf(objectType));
            }
        }

        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugExit(CLASS, METHOD, objectType.toString() + ":" + String.valueOf(answer));
        }

        return answer;
    }

    /**
    * Creates an Mbo Set containing only the given candidate object, identified by
    * the unique attributes of its object type.
    */
    private MboSetRemote getSingleObjectMboSet(CCIGuidLoaderObjectEnum objectType, MboRemote candidateObject, UserInfo userInfo)
        throws MXException, RemoteException 
    {
        final String METHOD = "getSingleObjectMboSet";
    
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugEntry(CLASS, METHOD, objectType.toString() + ":" + String.valueOf(candidateObject));
        }
        
        String mboName = objectType.getLabel();
        MboSetRemote singleObjectMboSet = MXServer.getMXServer().getMboSet(mboName, userInfo);
        String whereClause = "";
        String[] temp = objectType.getUniqueMboAttrNames();
        
        // One unique attribute gives "a=:1"; any other count uses the first two names, as "a=:1
        // and b=:2".
        if (temp.length == 1) {
            whereClause = temp[0] + "=:1";
        }
        else {
            whereClause = temp[0] + "=:1 and " + temp[1] + "=:2";
        }

        SqlFormat sqlf = new SqlFormat(userInfo, whereClause);
        // Bind values come from the candidate's current attribute values, so the query finds the
        // stored record with the same key.
        sqlf.setObject(1, mboName, temp[0], candidateObject.getString(temp[0]));
        if (temp.length == 2) {
            sqlf.setObject(2, mboName, temp[1], candidateObject.getString(temp[1]));       
        }
        singleObjectMboSet.setWhere(sqlf.format());
        
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugExit(CLASS, METHOD, "whereClause:" + whereClause);
            PmCciLogHelper.debugExit(CLASS, METHOD, "");
        }
        
        return singleObjectMboSet; 
    }
}
