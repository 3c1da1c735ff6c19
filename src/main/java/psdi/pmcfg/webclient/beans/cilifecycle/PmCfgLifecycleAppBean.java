package psdi.pmcfg.webclient.beans.cilifecycle;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleAssignmentRemote;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleRemote;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote;
import psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateSetRemote;
import psdi.pmcfg.util.MboSetIterable;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.Resolver;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This is the application bean for Lifecycle MBO
 * 
 */
public class PmCfgLifecycleAppBean extends AppBean
{
    /**
     * Pairs of friendly error message keys and the table names looked for in the MXSystemException detail message
     */
    private static final String[][] ERR_PAIRS = {
        new String[] {"LCBadAsgn", "PMCFGLCASGN"}, //$NON-NLS-1$ //$NON-NLS-2$
        new String[] {"LCBadAsgn", "PMCFGLCASGN".toLowerCase()}, //$NON-NLS-1$ //$NON-NLS-2$
        new String[] {"LCDuplicateState", "PMCFGLCSTAT"}, //$NON-NLS-1$ //$NON-NLS-2$
        new String[] {"LCDuplicateState", "PMCFGLCSTAT".toLowerCase()}, //$NON-NLS-1$ //$NON-NLS-2$
        new String[] {"LCDuplicateTransition", "PMCFGLCTRAN"}, //$NON-NLS-1$ //$NON-NLS-2$
        new String[] {"LCDuplicateTransition", "PMCFGLCTRAN".toLowerCase()}, //$NON-NLS-1$ //$NON-NLS-2$
        new String[] {"LCNameMustBeUnique", "PMCFGLC"}, //$NON-NLS-1$ //$NON-NLS-2$
        new String[] {"LCNameMustBeUnique", "PMCFGLC".toLowerCase()}, //$NON-NLS-1$ //$NON-NLS-2$

    };
    /**
     * This class
     */
    private static final Class<PmCfgLifecycleAppBean> CLASS = PmCfgLifecycleAppBean.class;

    private HashMap<Object, DataBean> registry = new HashMap<Object, DataBean>();
    private PmCfgLifecycleAssignmentBean asgnBean = null;
    private PmCfgLifecycleStateBean stateBean = null;
    private PmCfgLifecycleRemote defaultlc = null;
    private long timestamp = 0;

    // CIs without a lifecycle whose status is not a state of the new default lifecycle
    private ArrayList<CIRemote> invalidCIsNoLC = new ArrayList<CIRemote>();
    // CIs of added assignments whose status is not a state of the lifecycle
    private ArrayList<CIRemote> invalidCIsAddedAsgn = new ArrayList<CIRemote>();
    // CIs of deleted assignments whose status is not a state of the default lifecycle
    private ArrayList<CIRemote> invalidCIsDeletedAsgn = new ArrayList<CIRemote>();
    private String newStatusForInvalidCIsNoLC = null;
    private String newStatusForInvalidCIsAddedAsgn = null;
    private String newStatusForInvalidCIsDeletedAsgn = null;

    public PmCfgLifecycleAppBean()
    {
        super();
    }

    protected void initialize() throws MXException, RemoteException
    {
        final String methodName = "initialize"; //$NON-NLS-1$
        PmCfgLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
        super.initialize();
        saveDefaultLifecycle();
        PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
    }

    public int toggledeleterow() throws MXException
    {
        final String methodName = "toggledeleterow";
        PmCfgLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
        try
        {
            return super.toggledeleterow();
        }
        finally
        {
            PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
        }
    }

    /**
     * Register bean.
     * @param key registry key
     * @param bean DataBean
     */
    public void register(Object key, DataBean bean)
    {
        final String methodName = "register(Object key, DataBean bean)";
        PmCfgLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
        registry.put(key, bean);
        PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
    }

    /**
     * Register bean.
     * @param asgnBean PmCfgLifecycleAssignmentBean
     */
    public void register(PmCfgLifecycleAssignmentBean asgnBean)
    {
        final String methodName = "register(PmCfgLifecycleAssignmentBean asgnBean)";
        PmCfgLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
        this.asgnBean = asgnBean;
        PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
    }

    /**
     * Register bean.
     * @param stateBean PmCfgLifecycleStateBean
     */
    public void register(PmCfgLifecycleStateBean stateBean)
    {
        final String methodName = "register(PmCfgLifecycleStateBean stateBean)";
        PmCfgLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
        this.stateBean = stateBean;
        PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
    }

    public void save() throws MXException
    {
        final String methodName = "save"; //$NON-NLS-1$
        PmCfgLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
        try
        {
            // get original event
            MboRemote mbo = getMbo();
            PmCfgLifecycleRemote lc = (mbo instanceof PmCfgLifecycleRemote) ? (PmCfgLifecycleRemote) mbo : null;
            WebClientEvent event = clientSession.getCurrentEvent();
            int msgRet = (event == null) ? -1 : event.getMessageReturn();
            int userInput = MXApplicationYesNoCancelException.getUserInput(
                "savecontinueid", MXServer.getMXServer(), //$NON-NLS-1$
                getMXSession().getUserInfo());
            // check lifecycle change only when msgRet is less than zero,
            // or when the user answered YES to both questions
            if (lc != null && (msgRet < 0 || (msgRet == 8 && userInput == 8)))
            {
                checkLifecycleChange(lc);
            }
            // A message return of 16 skips all saving; the invalid-CI lists are still cleared
            // below, so the next save attempt recomputes them.
            if (msgRet != 16) // user doesn't want to save
            {
                super.save();
                for (DataBean b : registry.values())
                {
                    b.save();
                }
                // change CI status here after saving to DB
                if (msgRet == 8)
                {
                    if (invalidCIsNoLC.size() > 0)
                    {
                        modifyCIStatus(newStatusForInvalidCIsNoLC, invalidCIsNoLC);
                    }
                    if (invalidCIsAddedAsgn.size() > 0)
                    {
                        modifyCIStatus(newStatusForInvalidCIsAddedAsgn, invalidCIsAddedAsgn);
                    }
                    if (invalidCIsDeletedAsgn.size() > 0)
                    {
                        modifyCIStatus(newStatusForInvalidCIsDeletedAsgn, invalidCIsDeletedAsgn);
                    }
                }
                // Keeps the cached default lifecycle in step with what was just saved.
                // checkLifecycleChange compares against this cache to decide whether the default
                // has changed.
                if (lc != null && lc.isDefault())
                {
                    defaultlc = lc;
                }
            }
            // Clearing on every path, including a cancelled save, prevents stale CIs from a
            // previous question being changed by a later save.
            invalidCIsNoLC.clear();
            invalidCIsAddedAsgn.clear();
            invalidCIsDeletedAsgn.clear();

        }
        catch (MXSystemException mxe)
        {
            Throwable t = mxe.getDetail();
            if (t != null)
            {
                PmCfgLogHelper.logException(CLASS, methodName, t);
                // If the detail has a null message, no table name is matched and the original
                // exception is rethrown.
                String detail = t.getMessage();
                for (int i = 0; i < ERR_PAIRS.length; i++)
                {
                    // Uses "> 0" rather than ">= 0", so a table name at the very start of the
                    // detail message is not matched. Order matters: "PMCFGLC" is a prefix of the
                    // other three table names, so it is listed last or every assignment, state and
                    // transition error would map to LCNameMustBeUnique.
                    if (detail != null && detail.indexOf(ERR_PAIRS[i][1]) > 0)
                    {
                        throw new MXApplicationException("PMCFG", ERR_PAIRS[i][0]); //$NON-NLS-1$
                    }
                }
            }
            throw mxe;
        }
        catch (RemoteException re)
        {
            throw PmCfgUtil.wrapRemote(re);
        }
        finally
        {
            PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
        }
    }

    /**
     * Always returns 2 after the save-yes/no check; the returned value is passed back to the
     * caller unchanged.
     */
    public int setTransitions() throws MXException
    {
        final String methodName = "setTransitions";
        PmCfgLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
        saveYesNoCheck();
        PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
        return 2;
    }

    public int DELETE() throws RemoteException, MXException
    {
        final String methodName = "DELETE";
        PmCfgLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
        try
        {
            WebClientEvent event = clientSession.getCurrentEvent();
            int msgRet = (event == null) ? -1 : event.getMessageReturn();
            // Rule checks run only on the first delete request. When the user is answering a
            // confirmation (message return >= 0), they were already checked on the earlier pass.
            if (msgRet < 0) // not for YES
            {
                MboRemote mbo = getMbo();
                if (mbo instanceof PmCfgLifecycleRemote)
                {
                    PmCfgLifecycleRemote lc = (PmCfgLifecycleRemote) mbo;
                    // the default lifecycle can't be deleted
                    if (lc.isDefault())
                    {
                        throw new MXApplicationException("PMCFG", "LCCannotDeleteDefault");
                    }
                    // make sure none of the CI's are assigned to this lifecycle
                    for (MboRemote mbor : new MboSetIterable<MboRemote>(lc.getLifecycleAssignments()))
                    {
                        PmCfgLifecycleAssignmentRemote asgn = (PmCfgLifecycleAssignmentRemote) mbor;

                        checkDeleteAssignment(asgn);
                    }
                }
            }
            return super.DELETE();
        }
        finally
        {
            PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
        }
    }

    /**
     * Check to see if delete this lifecycle violates any business rules.
     * @param asgn lifecycle assignment to check
     * @exception RemoteException
     * @exception MXException
     */
    private void checkDeleteAssignment(PmCfgLifecycleAssignmentRemote asgn) throws RemoteException, MXException
    {
        MboSetRemote cis = asgn.getCIs();
        if (cis != null && !cis.isEmpty())
        {
            // since this Lifecycle is/was being used, it can't be deleted
            Object[] parms = new Object[] {asgn.getLifecycle().getLCName()};
            if (BidiUtils.isBidiEnabled())
            {
                parms[0] = BidiUtils.buildAndPush(asgn.getLifecycle().getName(), "LCNAME", (String) parms[0],
                    asgn.getLifecycle().getUserInfo().getLangCode());
            }
            throw new MXApplicationException("PMCFG", "LCHasCINoDel", parms);
        }
    }

    /**
     * Called at the time this app is loaded.
     * 
     * @throws MXException
     * @throws RemoteException
     */
    private void saveDefaultLifecycle() throws MXException, RemoteException
    {
        MboSetRemote mbos = getMboSet();
        if (mbos != null && !mbos.isEmpty())
        {
            // Takes the default lifecycle from the first record; if the set is empty, defaultlc
            // stays null until a default lifecycle is saved.
            defaultlc = ((PmCfgLifecycleRemote) mbos.moveFirst()).getDefaultLifecycle();
        }
    }

    /**
     * Get CIs for a Lifecycle. For the Default Lifecycle this includes the CIs without a lifecycle.
     * 
     * @param lc PmCfgLifecycleRemote
     * @return Collection<CIRemote>
     * @exception MXException
     * @exception RemoteException
     */
    public Collection<CIRemote> getCIsForLC(PmCfgLifecycleRemote lc) throws MXException, RemoteException
    {
        final String methodName = "getCIsForLC";
        PmCfgLogHelper.debugEntry(CLASS, methodName, "lc=" + lc.getLCName()); //$NON-NLS-1$
        Collection<CIRemote> cis = new ArrayList<CIRemote>();
        for (MboRemote mbo : new MboSetIterable<MboRemote>(lc.getLifecycleAssignments()))
        {
            PmCfgLifecycleAssignmentRemote asgn = (PmCfgLifecycleAssignmentRemote) mbo;
            for (MboRemote cirem : new MboSetIterable<MboRemote>(asgn.getCIs()))
            {
                CIRemote ci = (CIRemote) cirem;
                cis.add(ci);
            }
        }
        if (lc.isDefault())
        {
            // The default lifecycle also governs CIs with no lifecycle, which are reached through
            // the PMCFGHASNOLC relationship.
            for (MboRemote mbo : new MboSetIterable<MboRemote>(lc.getMboSet("PMCFGHASNOLC")))
            {
                CIRemote ci = (CIRemote) mbo;
                cis.add(ci);
            }
        }
        PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
        return cis;
    }

    private void checkLifecycleChange(PmCfgLifecycleRemote lc) throws MXException, RemoteException
    {
        final String methodName = "checkLifecycleChange"; //$NON-NLS-1$
        PmCfgLogHelper.debugEntry(CLASS, methodName, "lc=" + lc.getLCName()); //$NON-NLS-1$
        try
        {
            Collection<String> addedClassifications = null;
            if (asgnBean != null)
            {
                addedClassifications = asgnBean.getAddedClassifications();

                // check duplicate Lifecycle for this classification
                if (addedClassifications.size() > 0)
                {
                    checkDuplicateAssignment(lc, addedClassifications);
                }
            }
            // Runs when the edited lifecycle has become the default: either none was cached or the
            // name differs. Re-saving the existing default does not recheck its unassigned CIs.
            if (lc.isDefault() && (defaultlc == null || !lc.getLCName().equals(defaultlc.getLCName())))
            {
                // check status of CIs which has No Default LC
                // check that the CI status is part of the defined lifecycle
                newStatusForInvalidCIsNoLC = checkCIStatus(lc, lc.getMboSet("PMCFGHASNOLC"),
                    invalidCIsNoLC);
                if (invalidCIsNoLC.size() > 0)
                {
                    StringBuffer strbuf = new StringBuffer(""); //$NON-NLS-1$
                    buildParm(defaultlc, lc, newStatusForInvalidCIsNoLC, invalidCIsNoLC, strbuf);
                    Object[] parms = new Object[] {invalidCIsNoLC.size(), strbuf.toString()};
                    throw new MXApplicationYesNoCancelException("CIStatusMayChange", "PMCFG", //$NON-NLS-1$ //$NON-NLS-2$
                        "CIStatusMayChange", parms); //$NON-NLS-1$
                }
            }
            else if (!lc.isDefault() && asgnBean != null)
            {
                // check status of CIs which is associated with the new assignment
                // check that the CI status is part of the defined lifecycle
                newStatusForInvalidCIsAddedAsgn = checkAsgnCIStatus(lc, addedClassifications, invalidCIsAddedAsgn);

                // check status of CIs which is associated with the deleted assignment
                // if current LC is not default LC, new state for invalid CIs is still default LC.
                Collection<String> deletedClassifications = asgnBean.getDeletedClassifications();
                newStatusForInvalidCIsDeletedAsgn = checkAsgnCIStatus(defaultlc, deletedClassifications,
                    invalidCIsDeletedAsgn);

                if (invalidCIsAddedAsgn.size() > 0 || invalidCIsDeletedAsgn.size() > 0)
                {
                    StringBuffer strbuf = new StringBuffer(""); //$NON-NLS-1$
                    // Added-assignment CIs move from the default lifecycle to this one;
                    // deleted-assignment CIs move the other way, hence the swapped argument order
                    // on the next line.
                    buildParm(defaultlc, lc, newStatusForInvalidCIsAddedAsgn, invalidCIsAddedAsgn, strbuf);
                    buildParm(lc, defaultlc, newStatusForInvalidCIsDeletedAsgn, invalidCIsDeletedAsgn, strbuf);
                    Object[] parms = new Object[] {invalidCIsAddedAsgn.size() + invalidCIsDeletedAsgn.size(),
                        strbuf.toString()};
                    throw new MXApplicationYesNoCancelException("CIStatusMayChange", "PMCFG", //$NON-NLS-1$ //$NON-NLS-2$ 
                        "CIStatusMayChange", parms); //$NON-NLS-1$
                }
            }
        }
        finally
        {
            PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
        }
    }

    /**
     * Determine if Lifecycle is already assigned to a classification or not. If it is, it produces a msg
     * and cancels the save.
     * @param lc PmCfgLifecycleRemote
     * @param classifications Classifications for CI records
     */
    private void checkDuplicateAssignment(PmCfgLifecycleRemote lc, Collection<String> classifications)
        throws MXException, RemoteException
    {
        final String methodName = "checkDuplicateAssignment"; //$NON-NLS-1$
        PmCfgLogHelper.debugEntry(CLASS, methodName, ""); //$NON-NLS-1$
        // Builds "classstructureid in (v1,v2,...)" with each value formatted through SqlFormat
        // rather than concatenated. The caller only gets here with a non-empty collection, so the
        // list is never "()".
        StringBuffer strbuf = new StringBuffer("classstructureid in ("); //$NON-NLS-1$
        SqlFormat sqf = new SqlFormat(lc.getUserInfo(), ":1"); //$NON-NLS-1$
        boolean first = true;
        for (String classstructureid : classifications)
        {
            if (first)
            {
                first = false;
            }
            else
            {
                strbuf.append(",");
            }
            sqf.setObject(1, "PMCFGLCASGN", "CLASSSTRUCTUREID", classstructureid);
            strbuf.append(sqf.format()); // gen where for where clause
        }
        strbuf.append(")");

        String whereClause = strbuf.toString();
        // need to check assignment by classifications
        MboSetRemote asgns = lc.getMboSet("$ASGN_" + getTimestamp(), "PMCFGLCASGN",
            whereClause);
        PmCfgLogHelper.debugNote(CLASS, methodName,
            "Checking for duplicate CI Lifecycles for any of the " + "following classifications: " + whereClause); //$NON-NLS-1$ 
        // if LC is already assigned to one of these classifications, throw bad assignment exception
        if (asgns != null && !asgns.isEmpty())
        {
            throw new MXApplicationException("PMCFG", "LCBadAsgn");
        }
        PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
    }

    /**
     * @param oldlc the old lifecycle
     * @param newlc the new lifecycle
     * @param newStatus the status of the CIs will be set to.
     * @param cis the CIs
     * @param strbuf buffer the messages are appended to
     */
    private void buildParm(PmCfgLifecycleRemote oldlc, PmCfgLifecycleRemote newlc, String newStatus,
        Collection<CIRemote> cis, StringBuffer strbuf) throws MXException, RemoteException
    {
        int i = 0;
        // At most 50 CI lines are added. Example: with 120 CIs, 50 lines are written and a
        // CIStatusMsg line is appended with 50. With 30 CIs, all 30 are listed and no extra line
        // is added.
        int msgsize = 50; // at most 50 CIs are listed
        boolean bigmsgSize = true;
        // With exactly 50 CIs, all are listed, so bigmsgSize is cleared and no summary line is
        // added.
        if (msgsize >= cis.size())
        {
            msgsize = cis.size(); // maximum possible amount of CI number to be displayed
            bigmsgSize = false;
        }
        for (CIRemote ci : cis)
        {
            if (i < msgsize)
            {
                Object[] parms = new Object[] {ci.getString("cinum"), (oldlc == null) ? "" : oldlc.getLCName(), newlc.getLCName(),
                    ci.getString("status"), newStatus};

                if (BidiUtils.isBidiEnabled())
                {
                    String langCode = ci.getUserInfo().getLangCode();
                    parms[0] = BidiUtils.buildAndPush(ci.getName(), "cinum", (String) parms[0],
                        langCode);
                    parms[1] = (oldlc == null) ? parms[1] : BidiUtils
                        .buildAndPush(oldlc.getName(), "LCNAME", (String) parms[1], langCode);
                    parms[2] = BidiUtils
                        .buildAndPush(newlc.getName(), "LCNAME", (String) parms[2], langCode);
                    parms[3] = BidiUtils.buildAndPush(ci.getName(), "status", (String) parms[3],
                        langCode);
                    parms[4] = BidiUtils.buildAndPush(ci.getName(), "status", (String) parms[4],
                        langCode);
                }
                strbuf.append("\n").append(
                    Resolver.getResolver().getMessage("PMCFG", "CIStatusChange").getMessage(parms) //$NON-NLS-1$
                );
            }
            i++;
        }
        if (bigmsgSize)
        {
            strbuf.append("\n").append( //$NON-NLS-1$
                Resolver.getResolver().getMessage("PMCFG", "CIStatusMsg").getMessage(Integer.valueOf(msgsize)));
        }
    }

    /**
     * Check status of CIs. must be defined in lifecycle.
     * @param lc PmCfgLifecycleRemote
     * @param ciset CIs to check
     * @param invalidCIs receives the CIs whose status is not a state of the lifecycle
     */
    private String checkCIStatus(PmCfgLifecycleRemote lc, MboSetRemote ciset, Collection<CIRemote> invalidCIs)
        throws MXException, RemoteException
    {
        // check status of these CIs. must be defined in lifecycle.
        ArrayList<MboSetRemote> cisets = new ArrayList<MboSetRemote>();
        cisets.add(ciset);
        return checkCIStatus(lc, cisets, invalidCIs);

    }

    /**
     * Check status of CIs. must be defined in lifecycle.
     * @param lc PmCfgLifecycleRemote
     * @param cisets sets of CIs to check
     * @param invalidCIs receives the CIs whose status is not a state of the lifecycle
     * @return default state of the lifecycle
     */
    private String checkCIStatus(PmCfgLifecycleRemote lc, Collection<MboSetRemote> cisets,
        Collection<CIRemote> invalidCIs) throws MXException, RemoteException
    {
        final String methodName = "checkCIStatus"; //$NON-NLS-1$
        PmCfgLogHelper.debugEntry(CLASS, methodName, "lc=" + lc.getLCName()); //$NON-NLS-1$
        String defaultState = null;
        // The caller's list is emptied first, so it holds only the result of this check.
        invalidCIs.clear();
        try
        {
            if (cisets != null && !cisets.isEmpty())
            {
                HashSet<String> states = new HashSet<String>();
                // check that the CI status is part of the defined lifecycle
                PmCfgLifecycleStateSetRemote stateSet = null;
                // if this is the one we are currently maintaining, get it from the nested appbean
                if (lc.getLCName().equals(((PmCfgLifecycleRemote) getMbo()).getLCName()) && stateBean != null)
                {
                    stateSet = (PmCfgLifecycleStateSetRemote) stateBean.getMboSet();
                }
                else
                {
                    stateSet = lc.getLifecycleStates();
                }
                for (MboRemote mbo : new MboSetIterable<MboRemote>(stateSet))
                {
                    PmCfgLifecycleStateRemote state = (PmCfgLifecycleStateRemote) mbo;
                    // may be in the process of deleting this state
                    if (!state.toBeDeleted())
                    {
                        states.add(state.getState());
                        if (state.isDefault())
                        {
                            defaultState = state.getState();
                        }
                    }
                }
                // if no default state exists, throw error
                if (defaultState == null)
                {
                    Object[] parms = new Object[] {lc.getLCName()};
                    if (BidiUtils.isBidiEnabled())
                    {
                        parms[0] = BidiUtils.buildAndPush(lc.getName(), "LCNAME", (String) parms[0],
                            lc.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("PMCFG", "LCNoDefaultState", parms);
                }
                for (MboSetRemote cis : cisets)
                {
                    for (MboRemote tmpci : new MboSetIterable<MboRemote>(cis))
                    {
                        CIRemote ci = (CIRemote) tmpci;
                        String status = ci.getString("status");
                        if (!states.contains(status))
                        {
                            invalidCIs.add(ci);
                        }
                    }
                }
            }
            return defaultState;
        }
        finally
        {
            PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
        }

    }

    /**
     * Check status of CIs that will be effected by changing an assignment.
     * 
     * @param lc PmCfgLifecycleRemote, it can be either Default Lifecycle or the one with changed assignment.
     * @param classifications classifications of the changed assignments
     * @param invalidCIs receives the CIs whose status is not a state of the lifecycle
     * @return default state for the invalid CIs.
     */
    private String checkAsgnCIStatus(PmCfgLifecycleRemote lc, Collection<String> classifications,
        Collection<CIRemote> invalidCIs) throws MXException, RemoteException
    {
        // get cis for each classification added
        final String methodName = "checkAsgnCIStatus"; //$NON-NLS-1$
        PmCfgLogHelper.debugEntry(CLASS, methodName, "lc=" + lc.getLCName()); //$NON-NLS-1$
        String defaultState = null;

        try
        {
            // With no classifications, nothing is looked up, invalidCIs is cleared, and null
            // is returned.
            invalidCIs.clear();
            if (classifications != null && !classifications.isEmpty())
            {
                ArrayList<MboSetRemote> cisets = new ArrayList<MboSetRemote>();
                // check that the CI status is part of the defined lifecycle
                for (String classstructureid : classifications)
                {
                    SqlFormat sqf = new SqlFormat(lc.getUserInfo(), "classstructureid = :1"); //$NON-NLS-1$
                    sqf.setObject(1, "CI", "CLASSSTRUCTUREID", classstructureid);
                    String where = sqf.format();
                    // Each classification gets its own uniquely named relationship from
                    // getTimestamp, so the sets do not replace each other.
                    cisets.add(lc.getMboSet("$CI_" + getTimestamp(), "CI", where));
                }
                defaultState = checkCIStatus(lc, cisets, invalidCIs);
            }
            return defaultState;
        }
        finally
        {
            PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
        }
    }

    private void modifyCIStatus(String newStatus, Collection<CIRemote> cis) throws MXException, RemoteException
    {
        final String methodName = "modifyCIStatus"; //$NON-NLS-1$
        PmCfgLogHelper.debugEntry(CLASS, methodName, "newStatus=" + newStatus); //$NON-NLS-1$
        try
        {
            ArrayList<MboSetRemote> sets = new ArrayList<MboSetRemote>();
            for (CIRemote ci : cis)
            {
                MboSetRemote ciSet = ci.getThisMboSet();
                if (!sets.contains(ciSet))
                {
                    sets.add(ciSet);
                }
                String cinum = ci.getString("cinum");
                String status = ci.getString("status");
                // Flag 11L is passed unchanged to setValue for every CI.
                ci.setValue("status", newStatus, 11L); //$NON-NLS-1$
                PmCfgLogHelper.debugNote(CLASS, methodName,
                    "CI " + cinum + ": Status was changed from " + status + " to " + newStatus //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            + " when lifecycle was changed."); //$NON-NLS-1$
            }
            // Saves each distinct set that holds one of the CIs, once.
            for (MboSetRemote ciSet : sets)
            {
                ciSet.save();
            }
        }
        finally
        {
            PmCfgLogHelper.debugExit(CLASS, methodName, ""); //$NON-NLS-1$
        }
    }

    /**
     * Returns a value used to build unique relationship names ("$ASGN_" and "$CI_" prefixes), so
     * each lookup gets a fresh MBO set instead of a cached one. If called again within a second of
     * the last value, it advances by 1000 rather than reusing the clock, so two calls in the same
     * millisecond still differ. Example: last 5000, clock 5300, gives 6000.
     */
    private long getTimestamp()
    {
        long newTimestamp = System.currentTimeMillis();

        // Compares against the last returned value, not the previous clock reading, so a run of
        // rapid calls keeps stepping ahead of the clock by 1000 each time.
        if (newTimestamp - timestamp < 1000)
        {
            timestamp += 1000;
        }
        else
        {
            timestamp = newTimestamp;
        }
        return timestamp;
    }
}
