/*
 * Adds UI command handlers to the configuration item application: checks before syncing or linking
 * CIs to actual CIs, save-before-create actions, a launch entry URL check and the list
 * change-status action. On the list tab, CCISYNCCIS and STATUS run as long operations. The handler
 * is called once to run its checks and set instance flags (checksSucceeded,
 * askUserToConfirmListAction, cisToBeProcessed), and called again after the long operation
 * completes, when those flags decide whether to load a dialog or ask for confirmation. Bulk
 * validation queries the database directly, using quoted IN lists built by buildList and decoded
 * again by queryMapper. STATUS computes the statuses and RFCs common to all selected CIs with
 * getListForSelection and keeps them in a static map keyed per server session;
 * getChangeStatusLists hands each entry out once.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.app.namerules.NmrGroupMappingRemote;
import com.ibm.ism.cci.app.namerules.NmrGroupMappingSetRemote;
import com.ibm.ism.cci.app.namerules.NmrSetRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import psdi.app.actualci.ActCI;
import psdi.app.assetcatalog.ClassStructureSetRemote;
import psdi.iface.omp.OmpServiceRemote;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.ci.CIAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class CCICIAppBean extends CIAppBean
{
    /**
     * Class passed as the logging source to every PmCciLogHelper call in the outer class.
     */
    private final static Class CLASS = CCICIAppBean.class;
    /**
     * Becomes true only after CCISYNCCIS or STATUS pass all their checks inside the long
     * operation. The re-entry after completion reads it and clears it, so a later completion does
     * not reopen the dialog.
     */
    private boolean checksSucceeded;
    /**
     * Number of CIs shown in the ConfirmListAction message when CCISYNCCIS selected the whole
     * result list itself rather than using rows the user picked.
     */
    private int cisToBeProcessed;
    /**
     * Set when CCISYNCCIS selected every row itself. The completion path then raises a
     * confirmation message instead of loading the sync dialog. It is cleared when the user answers
     * OK and on the fallback path.
     */
    private boolean askUserToConfirmListAction;
    /**
     * Attribute names given to getListForSelection: "newstatus" reads each CI's valid status list,
     * and any other name goes through getList.
     */
    private static final String NEW_STATUS = "newstatus";
    private static final String RFC = "rfc";
    /**
     * Message group and keys that STATUS throws when no target status is common to the selection;
     * the group key is used for more than one CI and the single key for one.
     */
    private static final String ERROR_GROUP = "PMCFG";
    private static final String NO_TRANS_GROUP_EXC = "LCNoTransGroup";
    private static final String NO_TRANS_EXC = "LCNoTransitions";
    // status and RFC lists computed by STATUS, keyed by session
    private static Map<String, Object[]> changeStatusLists = new ConcurrentHashMap<String, Object[]>();

    public CCICIAppBean()
    {

    }

    /**
     * Command method "CCISYNCCI". Checks that the CI has an existing actual CI
     * and an existing classification.
     */
    public int CCISYNCCI()
             throws MXException, RemoteException
    {
        final String METHOD = "CCISYNCCI";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // getMbo gives the bean's current record. With no record, EVENT_STOP_ALL ends event
        // handling without raising a message.
        CCICIRemote ci = (CCICIRemote) getMbo();

        if (ci == null)
        {
            int retValue = EVENT_STOP_ALL;
            PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
            return retValue; // no mbo...leave
        }

        // The same current record is fetched again as a plain MboRemote for the attribute and
        // relationship reads below.
        MboRemote CI = getMbo();

        // The actual CI checks come before the classification checks, so a CI missing both reports
        // actcinumnull first. A filled actcinum must also yield a row through the actualci
        // relationship.
        MboValueData actCINum = CI.getMboValueData("actcinum");
        MboSetRemote actCISet = CI.getMboSet("actualci");
        // The bidi-formatted CI number is built once and replaces the raw cinum message parameter
        // only when bidi support is enabled.
        String bCinum = BidiUtils.buildAndPush(CI.getName(), "cinum", CI.getString("cinum"), CI.getUserInfo().getLangCode());

        if (actCINum.isNull())
        {
            Object[] params =
            { CI.getString("cinum") };

            if (BidiUtils.isBidiEnabled())
            {
                params[0] = bCinum;
            }

            throw new MXApplicationException("ccici", "actcinumnull", params);
        }
        else if (actCISet.isEmpty())
        {
            Object[] params =
            { CI.getString("cinum") };

            if (BidiUtils.isBidiEnabled())
            {
                params[0] = bCinum;
            }

            throw new MXApplicationException("ccici", "noactciexists", params);
        }

        // A null classstructureid gives classificationisnull. A value with no row in the
        // classstructure relationship gives noclassificationexists.
        MboValueData ciClassification = CI.getMboValueData("classstructureid");

        if (ciClassification.isNull())
        {
            Object[] params =
            { CI.getString("cinum") };

            if (BidiUtils.isBidiEnabled())
            {
                params[0] = bCinum;
            }

            throw new MXApplicationException("ccici", "classificationisnull", params);
        }
        else
        {
            MboSetRemote classificationSet = CI.getMboSet("classstructure");
            if (classificationSet.isEmpty())
            {
                Object[] params =
                { CI.getString("cinum") };

                if (BidiUtils.isBidiEnabled())
                {
                    params[0] = bCinum;
                }

                throw new MXApplicationException("ccici", "noclassificationexists", params);
            }
        }

        // Reached only when all four checks pass; EVENT_CONTINUE lets the framework go on with the
        // sync action.
        int retValue = EVENT_CONTINUE;
        PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
        return retValue;
    }

    /**
     * Builds one SQL IN list from every key of the table, doubling each single quote so each value
     * stays one literal. For example, keys A and O'B give ('A','O''B'). Key order follows
     * Hashtable enumeration, and an empty table gives "()".
     */
    private String buildList(Hashtable<String,CCICIRemote> table)
    {
        // The capacity is only a size estimate of 300 characters per key.
        StringBuffer sb = new StringBuffer(table.size() * 300);
        sb.append("(");
        int count = 0;
        Enumeration<String> vals = table.keys();
        while (vals.hasMoreElements())
        {
            String key = vals.nextElement();
            if (count > 0)
            {
                sb.append(",");
            }
            sb.append("'");
            sb.append(key.replace("'", "''"));
            sb.append("'");
            count++;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Largest number of keys put into one IN list by the batching buildList. For example, 5000
     * keys give batches of 2048, 2048 and 904.
     */
    private int maxNumPerBatch = 2048;
    private int numPerBatch = maxNumPerBatch-1;

    /**
     * Pairs one batched query with the number of keys in its IN list. The caller compares a
     * count(*) result against that number and, on a shortfall, recovers the keys through
     * getValues.
     */
    private static class queryMapper
    {
        String query;
        int count;
       
        /**
         * q is the full SQL text including its IN list; m is how many keys that list holds.
         */
        queryMapper(String q, int m)
        {
            query = q;
            count = m;
        }
        
        int getCount()
        {
            return count;
        }
        
        String getQuery()
        {
            return query;
        }
        
        /**
         * Recovers the keys of a batch by taking the text between "in (" and the last ")", then
         * reading each quoted entry and turning its doubled quotes back into single ones, so the
         * keys are those given to buildList.
         */
        Vector<String> getValues()
        {
            // get rid of the query portion of it
            String commaList = query.substring(query.indexOf("in (") + 4, query.lastIndexOf(")"));
            // The capacity is the recorded key count, which matches the number of quoted entries
            // the loop below finds.
            Vector<String> entries = new Vector<String>(count);
            int pos = 0;
            // Each outer pass finds the next opening quote after pos, so the separating commas are
            // skipped. p starts on the first character of the value. For 'A','O''B' the first pass
            // collects A, and the second collects O'B.
            while (pos < commaList.length())
            {
                int p = commaList.indexOf("'", pos) + 1;
                StringBuffer entry = new StringBuffer();
                while (p < commaList.length())
                {
                    // A quote followed by another quote is an escaped quote: one quote is appended
                    // and both are skipped. A lone quote closes the value.
                    if (commaList.charAt(p) == '\'')
                    {
                        if (p + 1 < commaList.length() && commaList.charAt(p + 1) == '\'')
                        {
                            entry.append('\'');
                            p += 2;
                            continue;
                        }
                        break;
                    }
                    entry.append(commaList.charAt(p));
                    p++;
                }
                entries.add(entry.toString()); // add everything between the '' symbols...
                // Scanning resumes just past the closing quote. From there the next indexOf skips
                // the comma to the following opening quote.
                pos = p + 1;
            }
            return entries;
        }
    }

    /**
     * Splits the table's keys into IN lists of at most maxNumPerBatch keys, each with prepend in
     * front and escaped as in the single-list form. The array has size/maxNumPerBatch + 1 slots.
     * When the key count is an exact multiple of 2048, or zero, the last slot stays null, so
     * callers must skip null slots. Examples: 4096 keys give three slots with the third null; 10
     * keys give one slot with count 10.
     */
    private queryMapper[] buildList(Hashtable<String,CCICIRemote> table, String prepend)
    {
        StringBuffer sb = new StringBuffer(maxNumPerBatch * 300);
        int numResults = 1 + (table.size() / maxNumPerBatch);
        queryMapper[] results = new queryMapper[numResults];
        int currentResults = 0;
        int currentCount = 0;
        int count = 0;
        Enumeration<String> vals = table.keys();
        while (vals.hasMoreElements())
        {
            String key = vals.nextElement();
            // A comma goes before every key of a batch except its first; the first key opens the
            // parenthesis instead.
            if (currentCount > 0)
            {
                sb.append(",");
            }
            else
            {
                sb.append("(");
            }
            sb.append("'");
            sb.append(key.replace("'", "''"));
            sb.append("'");
            count++;
            currentCount++;
            // A full batch is closed, stored with count maxNumPerBatch, and the buffer restarts
            // for the next batch.
            if (currentCount == maxNumPerBatch)
            {
                currentCount = 0;
                sb.append(")");
                results[currentResults] = new queryMapper(prepend + sb.toString(), maxNumPerBatch);
                currentResults++;
                sb = new StringBuffer(maxNumPerBatch * 300);
            }
        }
        // Leftover keys form the final batch, recorded with their real count so the count(*)
        // comparison matches.
        if (currentCount > 0)
        {
            sb.append(")");
            results[currentResults] = new queryMapper(prepend + sb.toString(), currentCount);
        }
        return results;
    }

    /**
     * Validates all selected CIs in bulk. It gathers actual CI numbers and distinct classification
     * IDs, then counts matching rows in actci and classstructure with direct SQL. Only when a
     * count falls short does it query the matching keys to find which are missing. Problems are
     * collected by message key, and one of them is thrown after the connection is released.
     */
    private void doValidationCheckOnSelection(UserInfo userInfo)
        throws RemoteException, MXException
    {
        final String METHOD = "doValidationCheckOnSelected";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // The caller has already selected every row when the user picked none, so the selection
        // covers the whole list in that case.
        Vector selected = app.getResultsBean().getSelection();
        long startTime = System.currentTimeMillis();
        int i=0;
        int max = selected.size();

        PmCciLogHelper.debugNote(CLASS, METHOD, "---- Starting validity check of " + max + " selected cis -- checking actual ci not null and exists, classification not null and exists");

        // classMap keeps the first CI seen for each classstructureid. actMap maps each actcinum to
        // the last CI that has it, because put overwrites. The number of keys, not CIs, is what
        // the count queries are compared with.
        Hashtable <String, CCICIRemote> classMap = new Hashtable <String,CCICIRemote>(max);
        Hashtable <String, CCICIRemote> errors = new Hashtable <String,CCICIRemote>();
        Hashtable <String, CCICIRemote> actMap = new Hashtable <String,CCICIRemote>(max);

        for (i=0; i<max; i++)
        {
            CCICIRemote CI = (CCICIRemote) selected.elementAt(i);
            String actcinum = CI.getString("actcinum");
            if (actcinum == null || actcinum.trim().equals(""))
            {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Actcinum is null for CI: " + CI.getString("cinum"));
                // errors is keyed by message key, so a later CI with the same problem replaces an
                // earlier one. Only one CI per problem can be reported.
                errors.put("actcinumnull", CI);
            }
            else
            {
                actMap.put(actcinum, CI);
            }
            // get a list of unique classstructureids
            String classstruct = CI.getString("classstructureid");
            if (classstruct == null || classstruct.trim().equals(""))
            {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Classification is null for CI: " + CI.getString("cinum"));
                errors.put("classificationisnull", CI);
            }
            else if (!classMap.containsKey(classstruct))
            {
                classMap.put(classstruct, CI);
            }
        }

        DBShortcut shortcut = null;
        ResultSet rs = null;
        try
        {
            // The connection uses the user's connection key. It is closed and nulled on the normal
            // path, and closed in finally only if an exception skipped that.
            shortcut = new DBShortcut();
            shortcut.connect(userInfo.getConnectionKey());
            // check for invalid actualcis
            queryMapper[] actualLists = buildList(actMap, "select count(*) from actci where actcinum in ");
            int x=0;
            for (x=0; x<actualLists.length; x++)
            {
                // Null slots from the batching buildList are skipped.
                if (actualLists[x] != null)
                {
                    int neededCount = actualLists[x].getCount();
                    String sql = actualLists[x].getQuery();
                    rs = shortcut.executeQuery(sql);
                    if (rs != null)
                    {
                        rs.next();
                        int count = rs.getInt(1);
                        PmCciLogHelper.debugNote(CLASS, METHOD, "actci count = " + count + "  size = " + neededCount);
                        // A count below the batch's key count means at least one key in that batch
                        // has no actci row.
                        if (count < neededCount)
                        {
                            PmCciLogHelper.debugNote(CLASS, METHOD, "one or more actci does not exist...");

                            // bad stuff...need to find out which ones
                            rs.close();
                            // Swapping count(*) for actcinum reruns the same IN list but returns
                            // the keys that do exist.
                            String getCinumsSql = sql.replace("count(*)", "actcinum");
                            PmCciLogHelper.debugNote(CLASS, METHOD, "--- getCinumsSql: " + getCinumsSql);
                            rs = shortcut.executeQuery(getCinumsSql);
                            // fill an array with entries that are included in the query
                            Vector<String> includedVals = actualLists[x].getValues();
                            while (rs.next())
                            {
                                String found = rs.getString(1);
                                includedVals.remove(found);
                            }
                            for (int bad=0; bad<includedVals.size(); bad++)
                            {
                                PmCciLogHelper.debugNote(CLASS, METHOD, "No actual CI exists: " + actMap.get(includedVals.elementAt(bad)));
                                errors.put("noactciexists", actMap.get(includedVals.elementAt(bad)));
                            }
                        }
                        rs.close();
                        rs = null;
                    }
                }
            }
            // Classifications go into a single IN list built by the non-batching buildList.
            String classList = buildList(classMap);
            String validClassifs = "select count(*) from classstructure where classstructureid in " + classList;
            rs = shortcut.executeQuery(validClassifs);
            if (rs != null)
            {
                rs.next();
                int classcount = rs.getInt(1);
                PmCciLogHelper.debugNote(CLASS, METHOD, "classification count = " + classcount + "  size = " + classMap.size());
                // Fewer rows than distinct IDs: the existing IDs are queried and removed from
                // classMap, so the keys left over are the missing classifications.
                if (classcount < classMap.size())
                {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "one or more classifs does not exist...");
                    // bad stuff...need to find out which ones
                    rs.close();
                    rs = shortcut.executeQuery("select classstructureid from classstructure where classstructureid in " + classList);
                    while (rs.next())
                    {
                        String found = rs.getString(1);
                        classMap.remove(found);
                    }
                    Enumeration<String> missingClass = classMap.keys();
                    while (missingClass.hasMoreElements())
                    {
                        String key = missingClass.nextElement();
                        PmCciLogHelper.debugNote(CLASS, METHOD, "missing classification " + key);
                        errors.put("noclassificationexists", classMap.get(key));
                    }
                }
                rs.close();
                rs = null;
            }
            // Closing and nulling here keeps the finally block from closing the connection again.
            shortcut.close();
            shortcut = null;
        }
        catch (MXException any)
        {
            PmCciLogHelper.errorNote(CLASS, METHOD, "caught exception: " + any.getMessage());
            PmCciLogHelper.logException(CLASS, METHOD, any);
            throw any;
        }
        catch (RemoteException any)
        {
            PmCciLogHelper.errorNote(CLASS, METHOD, "caught exception: " + any.getMessage());
            PmCciLogHelper.logException(CLASS, METHOD, any);
            throw any;
        }
        catch (SQLException any)
        {
            PmCciLogHelper.errorNote(CLASS, METHOD, "caught exception: " + any.getMessage());
            PmCciLogHelper.logException(CLASS, METHOD, any);
            throw new MXApplicationException("PMCFG", "UnexpectedException", any);
        }
        finally
        {
            // Cleanup after an exception. Failures while closing are only logged, so the exception
            // already in flight still propagates.
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Exception error)
            {
                PmCciLogHelper.logException(CLASS, METHOD, error);
            }
            try
            {
                if (shortcut != null)
                {
                    shortcut.close();
                }
            }
            catch (Exception error)
            {
                PmCciLogHelper.logException(CLASS, METHOD, error);
            }
        }

        // Only the first key enumerated from errors is thrown. Hashtable enumeration order is
        // unspecified, so when several problems exist, which message the user sees is not fixed.
        Enumeration<String> errorsSaved = errors.keys();
        if (errorsSaved.hasMoreElements())
        {
            String errorMsg = errorsSaved.nextElement();
            CCICIRemote badCI = errors.get(errorMsg);
            throw newException(errorMsg, badCI);
        }
        // The elapsed time is logged only when validation passes.
        long doneAt = System.currentTimeMillis();
        PmCciLogHelper.debugExit(CLASS, METHOD,"validation took :" + (doneAt - startTime) + " milliseconds");
    }


    /**
     * Builds, but does not throw, a ccici message under the given key. The CI number is its only
     * parameter, bidi-formatted when bidi support is enabled.
     */
    protected MXApplicationException newException(String key, CCICIRemote ci)
        throws RemoteException, MXException
    {
        Object[] params = null;
        if (BidiUtils.isBidiEnabled())
        {
            params = new Object[] {
                BidiUtils.buildAndPush(ci.getName(), "cinum", ci.getString("cinum"), ci.getUserInfo().getLangCode())
            };
        }
        else
        {
            params = new Object[] {
                ci.getString("cinum")
            };
        }
        MXApplicationException toBeThrown =
                new MXApplicationException("ccici", key, params);
        return toBeThrown;
    }

    /**
     * Command method "CCISYNCCIS". Validates the selected CIs in a long
     * operation before the sync dialog is loaded.
     */
    public int CCISYNCCIS()
        throws MXException, RemoteException
    {
        final String METHOD = "CCISYNCCIS";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        int retValue;
        boolean noRowsSelectedByUser;
        int selectedCount = -1;
        Vector<MboRemote> selected = null;
        ResultsBean arb;

        arb = app.getResultsBean();
        noRowsSelectedByUser = false;
        // The user info of the main data bean's set supplies the database connection key for
        // doValidationCheckOnSelection.
        UserInfo userInfo = app.getDataBean().getMboSet().getUserInfo();
        // Support for long operations
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        PmCciLogHelper.debugNote(CLASS, METHOD, "msgRet on entry is: " + msgRet);
        // After the long operation, only the flags set inside it decide the outcome; no checks run
        // again here.
        if(clientSession.hasLongOpCompleted())
        {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Inside hasLongOpCompleted "+String.valueOf(checksSucceeded));
            // We only get here if longop has closed
            if (checksSucceeded && !askUserToConfirmListAction)
            {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Inside hasLongOpCompleted about to load dialog: returning EVENT_HANDLED");
                // Checks passed on rows the user picked: the sync dialog opens, and
                // checksSucceeded is cleared so a later completion does not reopen it.
                clientSession.loadDialog("CCISYNCCIS");
                checksSucceeded = false; // make sure this get's reset to false...
                noRowsSelectedByUser = false;
                return EVENT_HANDLED;
            }
            else if (checksSucceeded && askUserToConfirmListAction)
            {
                // Checks passed, but the code selected the whole list itself, so a yes/no/cancel
                // confirmation naming cisToBeProcessed is thrown. An OK answer re-enters this
                // method through the MSG_BTNOK branch.
                PmCciLogHelper.debugNote(CLASS, METHOD, "Inside hasLongOpCompleted awaitingConfirm clause: returning EVENT_CONTINUE");
                // Throw ConfirmListAction dialog
                throw new MXApplicationYesNoCancelException("ConfirmListActionId", "jspmessages", "ConfirmListAction", new String[] {Integer.toString(cisToBeProcessed)});
            }
            PmCciLogHelper.debugExit(CLASS, METHOD, "Inside hasLongOpCompleted else clause: returning EVENT_HANDLED");
            return EVENT_HANDLED; // it is possible that we just cancelled out of the ConfirmListAction dialog...in this case do nothing
        }
        // The user is on the List Page and just now clicked on Sync CIs
        if (app.onListTab() && msgRet < 0)
        {
            PmCciLogHelper.debugNote(CLASS, METHOD, "About to runLongOp");
            // When runLongOp returns true the checks below run; otherwise the event is reported as
            // handled without checking.
            if(clientSession.runLongOp(this, "CCISYNCCIS"))
            {
                // Flags from any earlier run are cleared first so stale state cannot open a
                // dialog.
                checksSucceeded = false; // make sure this get's reset to false...
                noRowsSelectedByUser = false;
                askUserToConfirmListAction = false; // make sure this get's reset to false...
                if (arb.hasRecordsForAction())
                {
                    // When flag 32768 is not set, every row of the result is selected and counted.
                    // Otherwise the user's selection is used, and an empty selection is rejected.
                    if (!arb.getTableStateFlags().isFlagSet(32768L))
                    {
                        noRowsSelectedByUser = true;
                        selectedCount = app.getResultsBean().count();
                        app.getResultsBean().select(0, selectedCount);
                    }
                    else
                    {
                        // in this case the user has selected some rows
                        selected = app.getResultsBean().getSelection();
                        selectedCount = selected.size();
                        if (selected.size() < 1)
                        {
                            throw new MXApplicationException("actualci", "norecordseleced");
                        }
                    }

                    // An exception here leaves checksSucceeded false, so the completion path
                    // returns EVENT_HANDLED without opening a dialog.
                    doValidationCheckOnSelection(userInfo); // throws exceptions if needed...
                    
                    PmCciLogHelper.debugNote(CLASS, METHOD, "All checks successful - setting checksSucceeded to true");
                    checksSucceeded = true;
                    // The selection was made by the code: the rows are selected again, the count
                    // is kept for the confirmation message, and askUserToConfirmListAction makes
                    // the completion path ask before opening the dialog.
                    if (noRowsSelectedByUser)
                    {
                        PmCciLogHelper.debugNote(CLASS, METHOD, "Inside noRowsSelectedByUser branch -- setting askUserToConfirmListAction to true to enable ConfirmListAction dialog");
                        arb.select(0, selectedCount);
                        askUserToConfirmListAction = true;
                        cisToBeProcessed = selectedCount;
                        retValue = EVENT_CONTINUE;
                        PmCciLogHelper.debugExit(CLASS, METHOD, "Inside noRowsSelectedByUser branch -- returning with EVENT_CONTINUE " + retValue);
                        return retValue;
                    }
                    retValue = EVENT_CONTINUE;
                    PmCciLogHelper.debugExit(CLASS, METHOD, "Else clause of noRowsSelectedByUser -- returning with EVENT_CONTINUE " + retValue);
                    return retValue;
                }
                else
                {
                    // no CIs selected
                    throw new MXApplicationException("actualci", "norecordseleced");
                }   
            }
            else
            {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Inside else clause from runLongOp");
                retValue = EVENT_HANDLED;
                PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
                return retValue;
            }
        }
        // The user hit OK to go ahead with ConfirmListAction
        else if (msgRet == MXException.MSG_BTNOK)
        {
            // OK on the confirmation clears only the confirmation flag and lets the action
            // continue; checksSucceeded is left as it was.
            PmCciLogHelper.debugNote(CLASS, METHOD, "Inside MSG_BTNOK");
            askUserToConfirmListAction = false; // make sure this get's reset to false...
            retValue = EVENT_CONTINUE;
            PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
            return retValue;
        }
        // Any other case, such as a cancel answer or a non-list tab, clears the selection and both
        // flags and stops the action.
        PmCciLogHelper.debugNote(CLASS, METHOD, "Inside Final Else Clause");
        askUserToConfirmListAction = false; // make sure this get's reset to false...
        app.getResultsBean().select(0,0);
        checksSucceeded = false;
        retValue = EVENT_HANDLED;
        PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
        return retValue;
    }

    /**
     * Overrides psdi.webclient.beans.ci.CIAppBean.DELETE. When the deletion is
     * not done from the List Tab and the previous application shows an actual
     * CI, pending changes of that actual CI are saved and its data bean is
     * reset.
     * 
     * @return The result of the event state cycle during event handler
     *         execution.
     * 
     * @exception psdi.util.MXException
     *                Any user-defined exception derived from MXException may be
     *                thrown.
     * 
     * @exception java.rmi.RemoteException
     *                A network-related error must be handled, or declared to be
     *                thrown.
     */
    @Override
    public int DELETE() throws MXException, RemoteException
    {
        final String METHOD =  "DELETE";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // The tab state is read before super.DELETE runs, so the check below uses the tab from
        // which the delete was requested.
        boolean onListTab = app.onListTab();
        super.DELETE();

        if (!onListTab)
        {
            // After a delete outside the list tab, the previous application's link bean is
            // examined.
            AppInstance previousApp = app.getWebClientSession().getPreviousApp();

            if (previousApp != null)
            {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Previous app is " + previousApp.getId());
                DataBean previousDataBean = previousApp.getAppLinkBean();

                if (previousDataBean != null && previousDataBean.getMbo() != null)
                {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "Previous mbo is " + previousDataBean.getMbo().getName());
                }

                if (previousDataBean != null)
                {
                    MboRemote actCI = previousDataBean.getMbo();

                    // Only when that bean's record is an ActCI: its unsaved changes are saved
                    // through its set, then the bean is reset and moved to row 0.
                    if (actCI != null && actCI instanceof ActCI)
                    {
                        if (actCI.toBeSaved())
                        {
                            PmCciLogHelper.debugNote(CLASS, METHOD, "Saving changes to ActualCI " + actCI.getString("actciname"));
                            actCI.getThisMboSet().save();
                        }
                        previousDataBean.reset();
                        previousDataBean.setCurrentRow(0);
                        PmCciLogHelper.debugNote(CLASS, METHOD, "Resetting CI MboSet for ActualCI " + actCI.getString("actciname"));
                    }
                }
            }
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        // EVENT_HANDLED is returned whatever super.DELETE returned.
        return EVENT_HANDLED;
    }

    /**
     * Command method "LAUNCHENTRY". Checks that the launch entry URL has been
     * configured before going to it.
     */
    public int LAUNCHENTRY()
        throws RemoteException, MXException
    {
        final String METHOD = "LAUNCHENTRY()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // The OMP service resolves the launch entry's URL against the parent bean's current
        // record.
        OmpServiceRemote ompService = (OmpServiceRemote) getMXSession().getMXServerRemote().lookup("OMP");
        // The event value is an array whose second element is the launch entry name.
        Object [] eventValue = (Object[]) clientSession.getCurrentEvent().getValue();
        String launchEntryName = (String) eventValue[1];
        MboRemote mainMbo = getParent().getMbo();
        String url = ompService.getURL(launchEntryName, null, mainMbo);
        PmCciLogHelper.debugNote(CLASS, METHOD, "URL=" + url);
        // unresolved host or port placeholders mean the launch entry is not configured
        if (url.indexOf("$taddmWebLaunchHostname$") <= -1 && url.indexOf("$taddmWebLaunchPort$") <= -1)
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "");
            return EVENT_CONTINUE;
        }
        // The URL still holds a host or port placeholder, so licnotconfigured is thrown with the
        // entry name and URL, bidi-formatted when bidi support is enabled.
        Object[] params =
        {
            launchEntryName, url
        };
        if (BidiUtils.isBidiEnabled())
        {
            String lang = mainMbo.getUserInfo().getLangCode();
            params[0] = BidiUtils.buildAndPush("MAXLAUNCHENTRY", "launchentryname", (String) params[0], lang);
            params[1] = BidiUtils.buildAndPush("MAXLAUNCHENTRY", "url", (String) params[1], lang);
        }
        throw new MXApplicationException("ccipmp", "licnotconfigured", params);
    }

    /**
     * Command method "CREATESR". Saves the CI before the action continues.
     */
    public int CREATESR()
        throws MXException, RemoteException
    {
        final String METHOD = "CREATESR()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // A missing record or a blank cinum rejects the action with createNotValidForCI. Otherwise
        // this class's SAVE writes the record before EVENT_CONTINUE lets the create action go on.
        CCICIRemote ci = (CCICIRemote) getMbo();
        String cinum = ci == null ? "" : ci.getString("cinum");
        if (cinum.trim().equals(""))
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "can not do this without setting cinum first!");
            throw new MXApplicationException("ccipmp", "createNotValidForCI", (Object[]) null);
        }
        SAVE();
        return EVENT_CONTINUE;
    }

    /**
     * Command method "CREATEPROB". Saves the CI before the action continues.
     */
    public int CREATEPROB()
        throws MXException, RemoteException
    {
        final String METHOD = "CREATEPROB()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // Same guard and save as CREATESR, here before the problem is created.
        CCICIRemote ci = (CCICIRemote) getMbo();
        String cinum = ci == null ? "" : ci.getString("cinum");
        if (cinum.trim().equals(""))
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "can not do this without setting cinum first!");
            throw new MXApplicationException("ccipmp", "createNotValidForCI", (Object[]) null);
        }
        SAVE();
        return EVENT_CONTINUE;
    }

    /**
     * Command method "CREATEINC". Saves the CI before the action continues.
     */
    public int CREATEINC()
        throws MXException, RemoteException
    {
        final String METHOD = "CREATEINC()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // Same guard and save as CREATESR, here before the incident is created.
        CCICIRemote ci = (CCICIRemote) getMbo();
        String cinum = ci == null ? "" : ci.getString("cinum");
        if (cinum.trim().equals(""))
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "can not do this without setting cinum first!");
            throw new MXApplicationException("ccipmp", "createNotValidForCI", (Object[]) null);
        }
        SAVE();
        return EVENT_CONTINUE;
    }

    /**
     * Command method "CREATEWO". Saves the CI before the action continues.
     */
    public int CREATEWO()
        throws MXException, RemoteException
    {
        final String METHOD = "CREATEWO()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // Same guard and save as CREATESR, here before the work order is created.
        CCICIRemote ci = (CCICIRemote) getMbo();
        String cinum = ci == null ? "" : ci.getString("cinum");
        if (cinum.trim().equals(""))
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "can not do this without setting cinum first!");
            throw new MXApplicationException("ccipmp", "createNotValidForCI", (Object[]) null);
        }
        SAVE();
        return EVENT_CONTINUE;
    }

    /**
     * Command method "CREATECHNG". Saves the CI before the action continues.
     */
    public int CREATECHNG()
        throws MXException, RemoteException
    {
        final String METHOD = "CREATECHNG()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // Same guard and save as CREATESR, here before the change is created.
        CCICIRemote ci = (CCICIRemote) getMbo();
        String cinum = ci == null ? "" : ci.getString("cinum");
        if (cinum.trim().equals(""))
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "can not do this without setting cinum first!");
            throw new MXApplicationException("ccipmp", "createNotValidForCI", (Object[]) null);
        }
        SAVE();
        return EVENT_CONTINUE;
    }

    /**
     * Command method "CREATEREL". Saves the CI before the action continues.
     */
    public int CREATEREL()
        throws MXException, RemoteException
    {
        final String METHOD = "CREATEREL()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // Same guard and save as CREATESR, here before the release is created.
        CCICIRemote ci = (CCICIRemote) getMbo();
        String cinum = ci == null ? "" : ci.getString("cinum");
        if (cinum.trim().equals(""))
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "can not do this without setting cinum first!");
            throw new MXApplicationException("ccipmp", "createNotValidForCI", (Object[]) null);
        }
        SAVE();
        return EVENT_CONTINUE;
    }

    /**
     * Delegates to super.SAVE. On a system/duplicatekey error, the bean is reset and set to its
     * first row before the same exception is rethrown. Every other error is rethrown untouched.
     */
    @Override
    public int SAVE()
        throws MXException, RemoteException
    {
        try
        {
            return super.SAVE();
        }
        catch (MXException any)
        {
            if ("system".equals(any.getErrorGroup()) && "duplicatekey".equals(any.getErrorKey()))
            {
                reset();
                setCurrentRow(0);
            }
            throw any;
        }
    }

    /**
     * Command method "CCILINKCIS".
     */
    public int CCILINKCIS()
        throws MXException, RemoteException
    {
        final String METHOD = "CCILINKCIS";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "Link to actuals was clicked!");
        boolean noRowsSelectedByUser=false;
        int allCount=0;

        // Selection checks run only on the list tab. Other tabs go straight to the message-answer
        // handling further down.
        if ( app.onListTab() )
        {
            // check that all cis selected have classification
            PmCciLogHelper.debugNote(CLASS,METHOD,"app.onListTab");
            if ( app.getResultsBean().hasRecordsForAction() )
            {
                Vector selected=null;
                Vector<Object> nullCIs = new Vector<Object>();
                // With flag 32768 set, the user's selected rows are checked in memory. Every CI
                // with a null classstructureid is gathered into one classificationsnull message,
                // formatted by Vector.toString as, for example, [A, B].
                if ( app.getResultsBean().getTableStateFlags().isFlagSet(32768L) )
                {
                    // has the user selected any rows
                    selected = app.getResultsBean().getSelection();
                    if ( selected.size() < 1 )
                    {
                        throw new MXApplicationException("actualci","norecordseleced");
                    }
                    // collect the CIs without classification
                    for (int i=0; i<selected.size(); i++)
                    {
                        CCICIRemote CI = (CCICIRemote) selected.elementAt(i);
                        MboValueData ciClassification = CI.getMboValueData("classstructureid");

                        if (ciClassification.isNull())
                        {
                            String nullCI = CI.getString("cinum");

                            if (BidiUtils.isBidiEnabled())
                            {
                                nullCI = BidiUtils.buildAndPush("CI", "CINUM", nullCI, MXServer.getMXServer().getSystemUserInfo().getLangCode());
                            }

                            nullCIs.add(nullCI);
                        }
                    }
                    
                    if (!nullCIs.isEmpty())
                    {
                      Object[] nullCIsArray = {nullCIs.toString()};
                      PmCciLogHelper.debugNote(CLASS,METHOD,"nullCIs is not empty; the CIs with null classstructureID are "+nullCIs.toString());
                      throw new MXApplicationException("ccici", "classificationsnull", nullCIsArray);

                    }
                }
                else
                {
                    // no rows selected: all records of the result set are checked in the database
                    noRowsSelectedByUser = true;
                    // Every row is selected. The null-classification check then runs in the
                    // database, limited by the results bean's complete where clause, so records
                    // not loaded in memory are covered too.
                    allCount = app.getResultsBean().count();
                    app.getResultsBean().select(0, allCount);
                    
                    StringBuffer sb = new StringBuffer();
                    sb.append("select cinum from ci where classstructureid is null");
                    // With an empty where clause, the query checks the whole ci table.
                    if (!app.getResultsBean().getCompleteWhere().trim().equals(""))
                    {
                        sb.append(" and ");
                        String where = app.getResultsBean().getCompleteWhere();
                        // format the where clause in case it is an advanced search
                        SqlFormat sqf = new SqlFormat(app.getDataBean().getMboSet().getUserInfo(), where);
                        sb.append(sqf.format());
                    }
                    String sqlQuery = sb.toString(); 
                
                    DBShortcut dbShortcut = null;
                    try
                    {
                      dbShortcut = new DBShortcut();
                      dbShortcut.connect(app.getDataBean().getMboSet().getUserInfo().getConnectionKey());
                      ResultSet rs = dbShortcut.executeQuery(sqlQuery);
                      String nullCI;
                      
                      // Each cinum returned is collected, bidi-formatted when bidi support is
                      // enabled, and the whole list is reported in one message.
                      while (rs.next())
                      {
                          nullCI = rs.getString("CINUM");
                          PmCciLogHelper.debugNote(CLASS,METHOD,"Found a CI with null classstructureID, its CINUM="+nullCI);
                          if (BidiUtils.isBidiEnabled())
                          {
                              nullCI = BidiUtils.buildAndPush("CI", "CINUM", nullCI, MXServer.getMXServer().getSystemUserInfo().getLangCode());
                          }
                          nullCIs.add(nullCI);
                      }
                      
                      if (!nullCIs.isEmpty())
                      {
                        Object[] nullCIsArray = {nullCIs.toString()};
                        PmCciLogHelper.debugNote(CLASS,METHOD,"nullCIs is not empty; the CIs with null classstructureID are "+nullCIs.toString());
                        // The connection is closed and nulled before the throw so the finally
                        // block does not close it again.
                        dbShortcut.close();
                        dbShortcut = null;
                        throw new MXApplicationException("ccici", "classificationsnull", nullCIsArray);
                      }     
                    
                    }
                    catch (SQLException e)
                    {
                        PmCciLogHelper.errorNote(CLASS, METHOD, e.getMessage());
                        throw new MXApplicationException("PMCFG", "UnexpectedException", e);
                    }
                    finally
                    {
                        if (dbShortcut != null)
                        {
                            dbShortcut.close();
                        }
                    }       
                }
                // now do a name rule check
                    NmrSetRemote nmrSet = (NmrSetRemote) MXServer.getMXServer().getMboSet("NMR", MXServer.getMXServer().getSystemUserInfo());
                    // The name rule check reads NMR as the system user and runs for both selection
                    // paths. It fails only when no name rule exists at all.
                    if (nmrSet.isEmpty())
                    {
                        throw new MXApplicationException("ccici", "nonameruledefined");
                    }
            }
            else
            {
                // hasRecordsForAction reported nothing to act on.
                throw new MXApplicationException("actualci", "norecordseleced");
            }
        }
        
        // check whether the user just clicked the OK button
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        
        // Get the UserInput from the ConfirmListAction dialog box
        int userInput = MXApplicationYesNoCancelException.getUserInput("ConfirmListActionId", MXServer.getMXServer(), app.getDataBean().getMboSet().getUserInfo());
        // The stored ConfirmListAction answer is read, and the code treats a negative value as no
        // answer yet. When the code selected the whole list, the confirmation with allCount is
        // thrown; otherwise the action continues.
        if (userInput < 0)
        {
            if (noRowsSelectedByUser)
            {
                throw new MXApplicationYesNoCancelException("ConfirmListActionId", "jspmessages", "ConfirmListAction", new String[] {""+allCount});
            }
            else
            {
                PmCciLogHelper.debugExit(CLASS, METHOD, "EVENT_CONTINUE");
                return EVENT_CONTINUE;
            }
        }
        else if (msgRet == MXException.MSG_BTNOK)
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "EVENT_CONTINUE");
            return EVENT_CONTINUE;
        }    
        // Any other answer clears the selection and stops the action.
        app.getResultsBean().select(0,0);
        PmCciLogHelper.debugExit(CLASS, METHOD, "EVENT_HANDLED");
        return EVENT_HANDLED;
    }

    /**
     * Checks a single CI before it is linked to an actual CI. The CI needs a classification, that
     * classification needs a name rule group mapping, and that group needs at least one NMR rule.
     * Each lookup opens a set as the system user and closes it after reading.
     */
    public int CCILINKCI()
        throws MXException, RemoteException
    {
        final String METHOD = "CCILINKCI";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "Link to actual was clicked!");

        CCICIRemote ci = (CCICIRemote) getMbo();

        // No current record: EVENT_STOP_ALL ends the event without a message.
        if (ci == null)
        {
            // should not happen...
            int retValue = EVENT_STOP_ALL;
            PmCciLogHelper.debugExit(CLASS, METHOD, "EVENT_STOP_ALL -- no CI");
            return retValue;
        }

        MboRemote CI = getMbo();
        MboValueData ciClassification = CI.getMboValueData("classstructureid");

        if (ciClassification.isNull())
        {
            Object[] params =
            { CI.getString("cinum") };

            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush("CI", "CINUM", (String) params[0], MXServer.getMXServer().getSystemUserInfo().getLangCode());
            }

            throw new MXApplicationException("ccici", "linkclassificationisnull", params);
        }

        // now do name rule checks
        String classid = ciClassification.getData();
        // The classification's CLASSIFICATIONID is read from the first matching row and used only
        // as a message parameter below.
        ClassStructureSetRemote classStructSet = (ClassStructureSetRemote) MXServer.getMXServer().getMboSet("CLASSSTRUCTURE",
                MXServer.getMXServer().getSystemUserInfo());
        // The value is bound through SqlFormat.setObject, so it is formatted for the
        // CLASSSTRUCTUREID column instead of being pasted in.
        SqlFormat sqlf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "CLASSSTRUCTUREID=:1");
        sqlf.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", classid);
        classStructSet.setWhere(sqlf.format());
        classStructSet.reset();

        String classificationid = classStructSet.getMbo(0).getString("CLASSIFICATIONID");
        classStructSet.close();

        // Mappings are matched on CLASSSTRUCTMAPID equal to the CI's classstructureid. Without
        // one, nonameruleinfoforclassification reports the classification ID and classstructureid.
        NmrGroupMappingSetRemote nmrGroupMappingSet = (NmrGroupMappingSetRemote) MXServer.getMXServer().getMboSet("NMRGROUPMAPPING",
                MXServer.getMXServer().getSystemUserInfo());
        sqlf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "CLASSSTRUCTMAPID=:1");
        sqlf.setObject(1, "NMRGROUPMAPPING", "CLASSSTRUCTMAPID", classid);
        nmrGroupMappingSet.setWhere(sqlf.format());
        nmrGroupMappingSet.reset();

        if (nmrGroupMappingSet.count() < 1)
        {
            nmrGroupMappingSet.close();
            Object[] params =
            { classificationid, classid }; // message parameters {0} and {1}

            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSIFICATIONID", (String) params[0], MXServer.getMXServer()
                        .getSystemUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSSTRUCTUREID", (String) params[1], MXServer.getMXServer()
                        .getSystemUserInfo().getLangCode());
            }

            throw new MXApplicationException("ccici", "nonameruleinfoforclassification", params);
        }

        // Only the first mapping's group number is used. The NMR rules with that group are
        // counted, and zero gives nonameruleforclassification.
        NmrGroupMappingRemote nmrGroupMap = (NmrGroupMappingRemote) nmrGroupMappingSet.getMbo(0);
        String nmrGroupNum = nmrGroupMap.getString("NMRGROUPNUM");
        nmrGroupMappingSet.close();
        NmrSetRemote nmrSet = (NmrSetRemote) MXServer.getMXServer().getMboSet("NMR", MXServer.getMXServer().getSystemUserInfo());
        sqlf = new SqlFormat(MXServer.getMXServer().getSystemUserInfo(), "NMRGROUPNUM=:1");
        sqlf.setObject(1, "NMR", "NMRGROUPNUM", nmrGroupNum);
        nmrSet.setWhere(sqlf.format());
        nmrSet.reset();
        int nmrCount = nmrSet.count();
        nmrSet.close();

        if (nmrCount < 1)
        {
            Object[] params =
            { classificationid, classid }; // message parameters {0} and {1}

            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSIFICATIONID", (String) params[0], MXServer.getMXServer()
                        .getSystemUserInfo().getLangCode());
                params[1] = BidiUtils.buildAndPush("CLASSSTRUCTURE", "CLASSSTRUCTUREID", (String) params[1], MXServer.getMXServer()
                        .getSystemUserInfo().getLangCode());
            }

            throw new MXApplicationException("ccici", "nonameruleforclassification", params);
        }

        int retValue = EVENT_CONTINUE;
        PmCciLogHelper.debugExit(CLASS, METHOD, "EVENT_CONTINUE");
        return retValue;
    }

    /**
     * Command method "STATUS".
     */
    public int STATUS()
        throws MXException, RemoteException
    {
        final String METHOD = "STATUS";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        int retValue = EVENT_CONTINUE;
        ResultsBean arb = app.getResultsBean();
        int selectedCount = -1;
        Vector<MboRemote> selected = null;

        // Support for long operations
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        PmCciLogHelper.debugNote(CLASS, METHOD, "msgRet on entry is: " + msgRet);
        
        // After the long operation, the list_status dialog loads only if checks passed.
        // checksSucceeded is cleared either way, and EVENT_HANDLED is returned.
        if(clientSession.hasLongOpCompleted())
        {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Inside hasLongOpCompleted "+String.valueOf(checksSucceeded));
            // We only get here if longop has closed
            if (checksSucceeded)
            {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Inside hasLongOpCompleted about to load dialog: returning EVENT_HANDLED");
				clientSession.loadDialog("list_status");
                checksSucceeded = false; // make sure this get's reset to false...
                return EVENT_HANDLED;
            }

            PmCciLogHelper.debugExit(CLASS, METHOD, "Inside hasLongOpCompleted else clause: returning EVENT_HANDLED");
            return EVENT_HANDLED;
        }        
        // The user is on the List Page and just now clicked on Change Status
        if (app.onListTab() && msgRet < 0)
        {
            PmCciLogHelper.debugNote(CLASS, METHOD, "About to runLongOp");
            // Inside the long operation, the session's cached lists are cleared first, so a failed
            // run leaves no stale entry behind.
            if(clientSession.runLongOp(this, "STATUS"))
            {
                checksSucceeded = false; // make sure this get's reset to false...

                // Remove any cached lists of this session
                // Further down we will create a fresh list of new statuses or RFCs
                String sessionKey = getSessionKey( clientSession.getUserInfo() );
                changeStatusLists.remove(sessionKey);

                List<MboRemote> selectedCIs = null;

                if (arb.hasRecordsForAction())
                {
                    // When flag 32768 is not set, every row is selected and used. Otherwise the
                    // user's selection is used as it is.
                    if (!arb.getTableStateFlags().isFlagSet(32768L))
                    {
                        selectedCount = arb.count();
                        arb.select(0, selectedCount);
                        selectedCIs = arb.getSelection();
                    }
                    else
                    {
                        selected = arb.getSelection();
                        selectedCIs = selected;
                    }

                    PmCciLogHelper.debugNote(CLASS, METHOD, "About to start calculation of Common New Statuses and RFCs.");

                    // Get Common New Statuses
                    MboSetRemote statusList = getListForSelection(NEW_STATUS, selectedCIs);

                    // Get Common RFCs
                    MboSetRemote rfcList = getListForSelection(RFC, selectedCIs);

                    // Status and RFC lists are each intersected across all selected CIs; see
                    // getListForSelection.
                    PmCciLogHelper.debugNote(CLASS, METHOD, "Completed calculation of Common New Statuses and RFCs. CIs processed: " + selectedCIs.size() + " Count of Common New Statuses: " + statusList.getSize() + " Count of Common RFCs: " + rfcList.getSize());

                    if (PmCciLogHelper.isDebugEnabled())
                    {
                        // Debug logging walks the status set with MboSetIterable, which moves that
                        // set's current position.
                        MboSetIterable<MboRemote> mbos = (new MboSetIterable<MboRemote>(statusList));
                        int i=1;

                        for (MboRemote mbo : mbos)
                        {
                            PmCciLogHelper.debugNote(CLASS, METHOD, "Common Target Status " + i + ":" + mbo.getString("VALUE") );
                            i++;
                        }
                    }

                    // No Target Status is available for all the selected CIs...throw relevant Exception
                    if ( statusList.isEmpty() )
                    {
                        // No common target status: the action fails. Nothing is cached, and
                        // checksSucceeded stays false.
                        checksSucceeded = false; // make sure this get's reset to false...

                        // More than one CI gives the group message LCNoTransGroup; a single CI
                        // gives LCNoTransitions.
                        if (selectedCIs.size() > 1)
                        {
                            PmCciLogHelper.debugNote(CLASS, METHOD, "thowing MXApplicationException(PMCFG,LCNoTransGroup).");
                            throw new MXApplicationException(ERROR_GROUP, NO_TRANS_GROUP_EXC);
                        }
                        else
                        {
                            PmCciLogHelper.debugNote(CLASS, METHOD, "thowing MXApplicationException(PMCFG,LCNoTransitions).");
                            throw new MXApplicationException(ERROR_GROUP, NO_TRANS_EXC);
                        }
                    }

                    // Cache the lists for the status dialog
                    changeStatusLists.put(sessionKey, new Object[] {statusList, rfcList, selectedCIs.size()} );

                    // The cached array holds the status set, the RFC set and the CI count as an
                    // Integer, in that order. getChangeStatusLists returns it once.
                    PmCciLogHelper.debugNote(CLASS, METHOD, "All checks successful - setting checksSucceeded to true");
                    checksSucceeded = true;

                    retValue = EVENT_CONTINUE;

                    PmCciLogHelper.debugExit(CLASS, METHOD, "All checks successful - returning with EVENT_CONTINUE " + retValue);
                    return retValue;
                }
                else
                {
                    // no CIs selected
                    throw new MXApplicationException("actualci", "norecordseleced");
                }
            }
            else
            {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Inside else clause from runLongOp");
                retValue = EVENT_HANDLED;
                PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
                return retValue;
            }
        }

        // The user hit OK to go ahead with ConfirmListAction or ChangeStatus
        else if (msgRet == MXException.MSG_BTNOK)
        {
            // OK on a message box lets the action continue with the state left by the long
            // operation.
            PmCciLogHelper.debugNote(CLASS, METHOD, "Inside MSG_BTNOK");
            retValue = EVENT_CONTINUE;
            PmCciLogHelper.debugExit(CLASS, METHOD, "Inside MSG_BTNOK return " + retValue);
            return retValue;
        }

        // Every remaining case continues the event and leaves the selection and flags as they are.
        PmCciLogHelper.debugNote(CLASS, METHOD, "Inside Final Else Clause -- Not on List Tab");
        retValue = EVENT_CONTINUE;
        PmCciLogHelper.debugExit(CLASS, METHOD, "Return EVENT_CONTINUE " + retValue);
        return retValue;
    }

    /**
     * Easy to understand MboSet Iterator.
     */
    public class MboSetIterable<E extends MboRemote>
            implements Iterator<E>, Iterable<E>
    {
        /**
         * This CLASS shadows the outer one, so log entries name the iterator class.
         */
        private final Class CLASS = MboSetIterable.class ;

        protected MboSetRemote mbos;
        /**
         * ex keeps the last exception caught in hasNext or remove. Iteration just stops, so
         * callers must call throwException afterwards to surface it.
         */
        protected Exception ex = null;
        private E nextMbo = null ;

        public MboSetIterable( MboSetRemote mboSet ) throws RemoteException, MXException
        {
            // setMboSet also moves the set to its first record.
            setMboSet( mboSet);
        }

        public MboSetIterable()
        {
        }

        public void setMboSet( MboSetRemote mboSet ) throws RemoteException, MXException
        {
            mbos = mboSet;
            reset();
        }

        public MboSetRemote getMboSet()
        {
            return mbos ;
        }

        public void reset() throws RemoteException, MXException
        {
            // moveFirst preloads the first record; nextMbo stays null when the set is empty.
            nextMbo = (E) mbos.moveFirst() ;
        }

        /**
         * A preloaded record answers true without moving. Otherwise moveNext advances. For a set
         * of two: reset loads the first, next returns it, hasNext moves to the second, next
         * returns it, then moveNext gives null and hasNext is false.
         */
        public boolean hasNext()
        {
            if ( nextMbo != null )
            {
                return true ;
            }

            try
            {
                nextMbo = (E) mbos.moveNext() ;
                return nextMbo != null ;
            }
            catch ( Exception e )
            {
                handleException( e ) ;
                return false ; // the exception is kept for throwException()
            }
        }

        /**
         * next never advances the set, so it must follow hasNext; two next calls in a row return
         * null the second time.
         */
        public E next()
        {
            E mbo = nextMbo ;
            nextMbo = null ;

            return mbo ;
        }

        /**
         * Delegates to the set's no-argument remove, with any exception kept for throwException.
         */
        public void remove()
        {
            try
            {
                mbos.remove();
            }
            catch ( Exception e )
            {
                handleException( e ) ;
            }
        }

        /**
         * The iterator is this object, so every for-each loop shares one cursor. Each loop must
         * start after setMboSet or reset, as getListForSelection does.
         */
        public Iterator<E> iterator()
        {
            return this ;
        }

        public Exception getException()
        {
            return ex ;
        }

        /**
         * Nothing recorded returns quietly. RemoteException and MXException are rethrown as they
         * are, and anything else is wrapped as PMCFG/UnexpectedException.
         */
        public void throwException() throws MXException, RemoteException
        {
            if ( ex == null )
            {
                return ;
            }
            if ( ex instanceof RemoteException )
            {
                throw (RemoteException) ex;
            }
            if ( ex instanceof MXException )
            {
                throw (MXException) ex;
            }
            throw new MXApplicationException( "PMCFG", "UnexpectedException", ex );
        }

        /**
         * Stores the exception, replacing any earlier one, and logs it.
         */
        protected void handleException( Exception e )
        {
            final String METHOD = "handleException";
            ex = e;

            PmCciLogHelper.debugEntry( CLASS, METHOD, "" ) ;
            PmCciLogHelper.logException( CLASS, METHOD, e ) ;
            PmCciLogHelper.debugExit( CLASS , METHOD , "" ) ;
        }
    }

    /**
     * Helper method to compute the list of allowed values common to all the
     * selected CIs, e.g. the valid new statuses for multiple CIs. The
     * operation is expensive since it iterates over multiple sets. If the
     * intersection becomes empty, an empty set is returned. With just one
     * input, the attribute's list is returned.
     * 
     * The algorithm is as follows:
     * The new statuses vary with status and classstructure, so we use that as a key.
     * (1.) List isect1 = parameters.get(0).getList(attribute)
     * (2.) for each parameter i in paramters do 
     * (3.) If SET isect1 is empty then return
     * (4.) List isect2 = paramters.get(i).getList(attribute) 
     * (5.) isect1 = SET(isect1) * SET(isect2)
     * (6.) end for
     * (7.) mbos = parameters.get(length-1).getList(attribute)
     * (8.) for each mbo j in mbos do
     * (9.) unique_id = j.getUniqueId() 
     * (10.) If !isect1.contains(unique_id) toss(j)
     * (11.) end for
     * 
     * @param attribute
     *            can be rfc or newstatus.
     * @param selected
     *            List of selected CIs in Main Table
     * @return set of MboRemote
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    protected MboSetRemote getListForSelection(String attribute, List<MboRemote> selected) throws RemoteException, MXException
    {
        // Precondition: selected must hold at least one CI, since get(0) is read first. The result
        // is the last iterated MboSet, filtered in place rather than copied.
        String methodName = "getListForSelection";
        PmCciLogHelper.debugEntry( CLASS, methodName, "attribute=" + attribute );
        MboSetRemote resultList = null ;
        // For newstatus, remembers the classstructureid_status pairs already read, so CIs sharing
        // a pair are not fetched again.
        Set<String> alreadyVisited=new HashSet<String>();

        try
        {
            // len is the index of the last CI, so a single selected CI gives 0.
            int len = selected.size() - 1;
            // isect1 holds the unique IDs that survived so far; isect2 is scratch space for the
            // next pass.
            Set<Long> isect1 = new HashSet<Long>() ;
            Set<Long> isect2 = new HashSet<Long>() ;
            MboSetRemote list = null;

            // step (1) -- build initial Mbo set
            // - add uniqueIds to set if valid
            if ( attribute.equalsIgnoreCase("newstatus") ) 
            {
                // Always obtain first time fresh
                list = ((StatefulMboRemote) selected.get(0)).getValidStatusList() ;
            }
            else
            {
                list = selected.get(0).getList(attribute);
            }

            // One iterator object is reused for every list through setMboSet.
            MboSetIterable<MboRemote> mbos = (new MboSetIterable<MboRemote>(list));

            for (MboRemote mbo : mbos)
            {
                isect1.add( mbo.getUniqueIDValue() ) ;
            }

            // Surfaces any error the loop swallowed, so a partly read list cannot pass as a valid
            // intersection.
            mbos.throwException() ;

            // step (2) -- iterate over rest of Mbos in List
            // for new statuses, each classification and status combination is only visited once
            for (int i = 1; i < len && !isect1.isEmpty(); i++)
            {
                // Only indexes 1 to len-1 are intersected here. The last CI is handled after the
                // loop because its set becomes the result. For three CIs: index 0 seeds the IDs,
                // index 1 intersects them, and index 2 is filtered below. The loop stops early
                // once no ID is left.
                StatefulMboRemote aStatefulMboRemote = (StatefulMboRemote) selected.get(i) ;
    
                if ( attribute.equalsIgnoreCase("newstatus") ) 
                {
                    String classstructureID=aStatefulMboRemote.getString("CLASSSTRUCTUREID");
                    String currentstatus=aStatefulMboRemote.getString("STATUS");
                    String key=classstructureID+"_"+currentstatus;
                    boolean needToGetValidStatusList=!alreadyVisited.contains(key);
                    // A repeated classification and status pair leaves isect1 unchanged.
                    if (!needToGetValidStatusList) continue;//already retrieved for this classification+status
                    alreadyVisited.add(key);
                    PmCciLogHelper.debugNote(CLASS, methodName, "Need to call getValidStatusList first time for: "+key);
                    mbos.setMboSet( aStatefulMboRemote.getValidStatusList() ) ;
                }
                else
                {
                    mbos.setMboSet( aStatefulMboRemote.getList(attribute) ) ;
                }

                for (MboRemote mbo : mbos)
                {
                    Long id = mbo.getUniqueIDValue() ;

                    // Keeps only IDs present both in the earlier intersection and in this CI's
                    // list.
                    if ( isect1.contains( id ) )
                    {
                        isect2.add( id ) ;
                    }
                }

                // We did not work off a valid list...throw
                mbos.throwException() ;

                // Swap list 1 and list 2
                Set<Long> temp = isect1 ;
                // The sets are swapped so isect1 holds the new intersection, and the old set is
                // cleared for reuse.
                isect1 = isect2 ;
                isect2 = temp ;
                isect2.clear() ;
            }

            // The intersect is empty...therefore empty list
            if ( isect1.isEmpty() )
            {
                // Empty intersection: the most recently iterated set is cleared and returned, so
                // the caller gets an empty set.
                resultList = mbos.getMboSet() ;
                resultList.clear() ;
            }
            // Only one CI selected
            else if (len == 0)
            {
                // A single CI returns its own list unchanged.
                resultList = mbos.getMboSet() ;
            }
            else
            {
                // step (3) -- iterate over last Mbo in List
                //         -- toss those not in the hash map (load into list)
                List<MboRemote> removeList = new ArrayList<MboRemote>() ;

                if ( attribute.equalsIgnoreCase("newstatus") ) 
                {
                    // Pull last element from selections and remove where unique id did not make it thru
                    // Always obtain fresh
                    mbos.setMboSet( ((StatefulMboRemote) selected.get(len)).getValidStatusList() ) ;
                }
                else
                {
                    // For RFCs the last CI's list comes from getList, like the others.
                    mbos.setMboSet( selected.get(len).getList(attribute) ) ;
                }

                for (MboRemote mbo : mbos)
                {
                    if ( !isect1.contains( mbo.getUniqueIDValue() ) )
                    {
                        removeList.add(mbo) ;
                    }
                }

                // If we did not work off a valid list...throw
                mbos.throwException() ;

                // The last CI's own set is returned after filtering, so its records, not copies,
                // make up the result.
                resultList = mbos.getMboSet() ;

                for(MboRemote mbo : removeList)
                {
                    resultList.remove( mbo ) ;
                }
            }
        }
        finally
        {
            // The finally block only logs the exit; exceptions still reach the caller.
            PmCciLogHelper.debugExit( CLASS, methodName, "" ) ;
        } //end-try

        return resultList ;
    } // end getListForSelection

    /**
     * Builds a key from host, server name and the user's max session ID, joined by underscores,
     * e.g. hostA_srv_42. STATUS stores and getChangeStatusLists reads under the same key.
     */
    private static String getSessionKey(UserInfo userInfo) throws RemoteException, MXException
    {
        final String METHOD = "getSessionKey";
        PmCciLogHelper.debugEntry( CLASS, METHOD, String.valueOf( userInfo.getMaxSessionID() ) ) ;

        char delimiter = '_';
        MXServer mxServer = MXServer.getMXServer();
        String hostname = mxServer.getServerHost();
        String servername = mxServer.getName();       // ServerName (Prefix), ex., MXServer
        long sessionid = userInfo.getMaxSessionID();         // MaxSession Id for User's Connection

        String ret = hostname + delimiter + servername + delimiter + sessionid;

        PmCciLogHelper.debugExit( CLASS, METHOD, ret ) ;
        return ret;
    }

    /**
     * Returns the array cached by STATUS for this session and removes it, so a second call returns
     * null. null also comes back when STATUS cached nothing, such as after a failed check. Element
     * 0 is the status set, 1 the RFC set and 2 the CI count.
     */
    public static Object[] getChangeStatusLists(UserInfo userInfo) throws RemoteException, MXException
    {
        final String METHOD = "getChangeStatusLists";
        PmCciLogHelper.debugEntry( CLASS, METHOD, String.valueOf( userInfo.getMaxSessionID() ) ) ;

        Object[] ret = null;
        String sessionKey = getSessionKey(userInfo);

        if ( changeStatusLists.containsKey(sessionKey) )
        {
            ret = changeStatusLists.get(sessionKey);

            changeStatusLists.remove(sessionKey);
        }

        PmCciLogHelper.debugExit( CLASS, METHOD, String.valueOf(ret) ) ;
        return ret;
    }
}
