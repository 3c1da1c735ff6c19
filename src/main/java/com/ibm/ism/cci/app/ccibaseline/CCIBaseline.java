package com.ibm.ism.cci.app.ccibaseline;

import com.ibm.ism.cci.util.CCICIBaselineActivateAction;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.EmptyTraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalManager;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import psdi.app.collection.CollectDetailsRemote;
import psdi.app.collection.CollectDetailsSetRemote;
import psdi.app.collection.CollectionRemote;
import psdi.app.collection.CollectionSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class is for creating and manipulating the related CCIBaseline Instances.
 */
public class CCIBaseline extends Mbo implements CCIBaselineRemote, CCIBaselineConstants {
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    // Class parameter for the logging helper calls
    private static final Class<CCIBaseline> CLASS = CCIBaseline.class;
    private static final long serialVersionUID = -7451649870514612948L;
    private boolean builtWhereConditions = false;
    private String authorizedMembersWhereCondition = null;
    private String unauthorizedMembersWhereCondition = null;
    private boolean authorizedMemberSetInitialized = false;
    private boolean unauthorizedMemberSetInitialized = false;
    private CCIBaselineService blService = null;

    /**
     * @return the baseline service, looked up on first use
     * @throws RemoteException
     * @throws MXException
     */
    private CCIBaselineService getBaselineService() throws RemoteException, MXException {
        // The service is looked up once and kept for the life of this object.
        if (blService == null) {
            blService = (CCIBaselineService) MXServer.getMXServer().lookup("CCIBASELINE");
        }
        return blService;
    }

    /**
     * Constructor
     *
     * @param ms
     *            the owning MboSet
     * @throws RemoteException
     */
    public CCIBaseline(MboSet ms) throws RemoteException {
        // Call the constructor of the superclass
        super(ms);
    }

    /**
     * Initializes a new baseline with version 1, inactive, and locks the version and activation fields.
     *
     * @exception MXException
     *                if exceptions occur when the setValue method is called.
     * @exception RemoteException
     *                if communication error is detected.
     */
    @Override
    public void add() throws MXException, RemoteException {
        final String METHOD = "add()";

        super.add();

        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        PmCciLogHelper.debugNote(CLASS, METHOD, "New baseline");
        // A new baseline always starts as inactive version 1.
        setValue("VERSION", 1);
        setValue("ACTIVE", false);
        setFieldsReadOnly();

        PmCciLogHelper.debugExit(CLASS, METHOD, "");

    } // add


    /**
     * Creates another, inactive revision of this active baseline, copying its members. The version is taken from the
     * next version found for this baseline.
     *
     * @exception MXException
     *                if this baseline is not active, an inactive version already exists, or setValue or save fails.
     * @exception RemoteException
     *                if communication error is detected.
     */
    @Override
    public MboRemote duplicate() throws MXException, RemoteException {
        final String METHOD = "duplicate()";

        PmCciLogHelper.debugEntry(CLASS, METHOD, "");


        // If this one is not active...
        String baselineid = getString("BASELINENUM");
        String baselineVersion = getString("VERSION");
        if (!getBoolean("ACTIVE")) {
            Object[] params = { baselineid, baselineVersion };
            if (BidiUtils.isBidiEnabled()) {
                String langCode = this.getUserInfo().getLangCode();
                params[0] = BidiUtils.buildAndPush(getName(), "BASELINENUM", (String) params[0], langCode);
                params[1] = BidiUtils.buildAndPush(getName(), "VERSION", (String) params[1], langCode);
            }
            // you must select an active version of the baseline if you want to create a new version of it
            throw new MXApplicationException("baseline", "MustBeActiveToCreateNewVer", params);
        }

        // ELSE, if there's an inactive one...
        SqlFormat sqlf = new SqlFormat(getUserInfo(), "BASELINENUM=:1 and active=0");
        sqlf.setObject(1, "CCIBASELINE", "BASELINENUM", baselineid);
        CCIBaselineSetRemote inactiveSet = (CCIBaselineSetRemote) getMboSet("$CCIINACTBASELINE$", "CCIBASELINE", sqlf
                .format());
        if (!inactiveSet.isEmpty()) {
            // ...you cannot make a new version if there is an inactive version that already exists
            inactiveSet.close();
            Object[] params = { baselineid };
            if (BidiUtils.isBidiEnabled()) {
                String langCode = this.getUserInfo().getLangCode();
                params[0] = BidiUtils.buildAndPush(getName(), "BASELINENUM", (String) params[0], langCode);
            }
            // an inactive version of this baseline already exists so a new version cannot be created
            throw new MXApplicationException("baseline", "InactiveVersionExists", params);
        }
        inactiveSet.close();

        // This baseline is saved before copy(), so the copy and its members start from the stored
        // state.
        save();

        // These fields are unlocked only so that the copy can be given new values. After the copy
        // the original locks them again with setFieldsReadOnly.
        setFieldFlag("ACTIVE", MboConstants.READONLY, false);
        setFieldFlag("ACTIVEDATE", MboConstants.READONLY, false);
        setFieldFlag("VERSION", MboConstants.READONLY, false);

        int thisVersion = getInt("VERSION");
        CCIBaselineRemote revision = (CCIBaselineRemote) this.copy();
        setFieldsReadOnly();
        revision.setFieldFlag("ACTIVE", MboConstants.READONLY, false);
        revision.setFieldFlag("ACTIVEDATE", MboConstants.READONLY, false);
        revision.setFieldFlag("VERSION", MboConstants.READONLY, false);
        // BASELINENUM is not in skipFieldCopy, yet it is unlocked and set again explicitly so that
        // the revision keeps the same baseline number.
        revision.setFieldFlag("BASELINENUM", MboConstants.READONLY, false);

        // Retries until VERSION is accepted. Another user may claim the same version at the same
        // moment, so each failed setValue fetches a fresh next version. A failure that recurs for
        // the same version is rethrown.
        int version = -1;
        int failedVersion = -1;
        boolean okay = false;
        while (!okay) {
            try {
                // If someone creates a new version at the same time, we have to make sure to claim our own version
                version = getNextVersion(baselineid);
                // The next version must be above the version being copied. For example, if the
                // service returns 3 while this is version 3, the revision becomes 4.
                if (version <= thisVersion) {
                    version++;
                }
                revision.setValue("VERSION", version);
                okay = true;
            } catch (MXException anyIgnore) {
                if (version == failedVersion) {
                    throw anyIgnore;
                }
                failedVersion = version;
                okay = false;
            } catch (RemoteException reIgnore) {
                if (version == failedVersion) {
                    throw reIgnore;
                }
                failedVersion = version;
                okay = false;
            }
        }
        PmCciLogHelper.debugNote(CLASS, METHOD, "Calculated new version of " + version);

        revision.setValue("ACTIVE", false);
        revision.setValueNull("ACTIVEDATE");
        revision.setValue("BASELINENUM", baselineid);
        MboSetRemote members = getAuthorizedMembers();


        MboSetRemote authMembers = revision.getMboSet("CCIBASELINEMEMBER");

        duplicateMemberSet(members, authMembers, baselineid, version);
        members.close();
        authMembers.close();
        members = getUnauthorizedMembers();

        MboSetRemote unauthMembers = revision.getMboSet("UNAUTHBASELINEMEMBER");
        duplicateMemberSet(members, unauthMembers, baselineid, version);
        members.close();
        unauthMembers.close();
        // For performance
        revision.setAuthorizedMembersWhereCondition(authorizedMembersWhereCondition);
        revision.setUnauthorizedMembersWhereCondition(unauthorizedMembersWhereCondition);
        revision.setBuiltWhereConditions(true);
        // This must come after setBuiltWhereConditions(true). That way the copied conditions are
        // applied as they are rather than rebuilt from the new, unsaved sets.
        revision.setAuthorizedMembersWhere(authMembers);
        revision.setUnauthorizedMembersWhere(unauthMembers);
        revision.setValue("HASHIDDENMEMBERS", this.getBoolean("HASHIDDENMEMBERS"));
        PmCciLogHelper.debugExit(CLASS, METHOD, "created revision: version=" + version);
        return revision;
    } // duplicate

    /**
     * Copies each member of a set into a new member set with the given baseline number and version.
     *
     * @param members
     * @param newMembers
     * @param baselineid
     * @param version
     * @throws MXException
     * @throws RemoteException
     */
    void duplicateMemberSet(MboSetRemote members, MboSetRemote newMembers, String baselineid, int version)
            throws MXException, RemoteException {
        final String METHOD = "duplicateMemberSet()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        if ((members != null) && (!members.isEmpty())) {
            MboRemote member;
            for (int i = 0; ((member = members.getMbo(i)) != null); i++) {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Copying member " + member.getString("CINUM"));
                MboRemote newMember = newMembers.add();

                try {
                    // Do the setValue in the following way:
                    // - unlock
                    // - set the value with normal setValue
                    // - lock the value
                    newMember.setValue("CINUM", member.getString("CINUM"), 3L);

                    // VERSION and BASELINENUM are unlocked, set, then locked again, so the new
                    // member cannot later change which baseline version it belongs to.
                    newMember.setFieldFlag("VERSION", MboConstants.READONLY, false);
                    newMember.setValue("VERSION", version);
                    newMember.setFieldFlag("VERSION", MboConstants.READONLY, true);

                    newMember.setFieldFlag("BASELINENUM", MboConstants.READONLY, false);
                    newMember.setValue("BASELINENUM", baselineid);
                    newMember.setFieldFlag("BASELINENUM", MboConstants.READONLY, true);
                } catch (Exception any) {
                    // If we couldn't add the CI for some reason, remove the member from NewMembers
                    newMembers.remove(newMember);
                    PmCciLogHelper.errorNote(CLASS, METHOD, "could not add member(" + member.getString("CINUM")
                            + ") to  version " + version);

                }
            }
        }

        PmCciLogHelper.debugExit(CLASS, METHOD, "");

    } // duplicateMemberSet

    /**
     * Creates another baseline from a copy of this one, with version 1 and copies of the authorized members. The
     * active flag and activedate are unset and null on the copy.
     *
     * @exception MXException
     *                if exceptions occur when the setValue or save methods are called.
     * @exception RemoteException
     *                if communication error is detected.
     */
    @Override
    public MboRemote newcopy() throws MXException, RemoteException {
        final String METHOD = "newcopy()";

        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        save();
        CCIBaselineRemote another = (CCIBaselineRemote) this.copy();
        String baselineid = another.getString("BASELINENUM");

        // 11L lets these fields be set even though they are read-only on the copy.
        another.setValue("VERSION", 1, 11L);
        another.setValue("ACTIVE", false, 11L);
        another.setValueNull("ACTIVEDATE", 11L);

        MboSetRemote members = getAuthorizedMembers();
        MboSetRemote newMembers = another.getMboSet("CCIBASELINEMEMBER");

        if ((members != null) && (!members.isEmpty())) {
            MboRemote member;
            for (int i = 0; ((member = members.getMbo(i)) != null); i++) {
                MboRemote newMember = newMembers.add();

                try {
                    // NOACCESSCHECK is passed for each member value, which differs from the unlock,
                    // set and lock sequence used in duplicateMemberSet.
                    newMember.setValue("CINUM", member.getString("CINUM"), MboConstants.NOACCESSCHECK);
                    newMember.setValue("VERSION", 1, MboConstants.NOACCESSCHECK);
                    newMember.setValue("BASELINENUM", baselineid, MboConstants.NOACCESSCHECK);
                } catch (Exception any) {
                    newMembers.remove(newMember); // If we couldn't add the CI for some reason, remove this unsaved
                    // member from NewMembers
                    PmCciLogHelper.errorNote(CLASS, METHOD, "Could not add member CI (" + member.getString("CINUM")
                            + ") to  baseline ," + baselineid + ", version 1");
                }
            }
        }
        if (members != null)
            members.close();
        newMembers.close();


        // For performance tweak
        another.setAuthorizedMembersWhereCondition(null);
        // The new copy holds only authorized members, so it has nothing hidden. "1<1" keeps its
        // unauthorized set empty, and a null authorized condition shows every member.
        another.setUnauthorizedMembersWhereCondition("1<1");
        another.setBuiltWhereConditions(true);
        another.setValue("HASHIDDENMEMBERS", false);
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return another;
    } // newcopy

    /**
     * Sets the change date, and the create date if it is missing, before saving.
     *
     * @exception MXException
     *                checked all runtime exceptions of the save method.
     * @exception RemoteException
     *                communication error detected.
     */
    @Override
    protected void save() throws MXException, RemoteException {
        final String METHOD = "save()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        java.util.Date now = MXServer.getMXServer().getDate();
        setValue("CHANGEDATE", now);
        Date createDate = null;
        try {
            // A CREATEDATE that cannot be read is treated the same as a missing one.
            createDate = getDate("CREATEDATE");
        } catch (Exception any) {
        }
        // CREATEDATE is set only when missing, so the first save keeps it, while CHANGEDATE is
        // renewed on every save.
        if (createDate == null) {
            setValue("CREATEDATE", now);
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        super.save();
    }

    /**
     * Locks the version and activation fields of an existing baseline and, for non-interactive users, initializes the
     * member sets.
     *
     * @exception MXException
     *                if exceptions occur when the setValue method is called.
     */
    @Override
    public void init() throws MXException {
        super.init();
        // New records take their field locks in add(). Only records that already exist are locked
        // here.
        if (!toBeAdded()) { // If this is a new item being added, we worry no more
            setFieldsReadOnly();
            // now, but only if user is non-interactive
            try {
                // Non-interactive sessions build both member sets now, so later batch work finds
                // the where conditions already in place.
                if (!getUserInfo().isInteractive()) {
                    getAuthorizedMembers();
                    getUnauthorizedMembers();
                }
            } catch (RemoteException re) {
                // A communication failure is reported as a system error, because init() may throw
                // only MXException.
                throw new MXSystemException("system", "unknownobject");
            }
        }
    } // init

    /**
     * Deletes the comparison results of this baseline, this baseline, and its authorized and unauthorized members.
     *
     * @param accessModifier
     *            access modifier passed to the superclass delete
     * @exception MXException
     *                when database integrity is violated.
     * @exception RemoteException
     *                if communication error is detected.
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        final String METHOD = "delete(long)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // delete comparison results
        CCIBaselineService blServ = getBaselineService();
        blServ.deleteComparisonResultsForBaseline(getUserInfo(), this);

        // The members are marked for deletion after the baseline itself. Members that are already
        // marked are skipped, so they are not deleted twice.
        super.delete(accessModifier);
        CCIBaselineMemberSetRemote mboset = (CCIBaselineMemberSetRemote) getAuthorizedMembers();
        if ((mboset != null) && (!mboset.isEmpty())) {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting authorized Baseline Members");
            MboRemote mbo;
            for (int i = 0; ((mbo = mboset.getMbo(i)) != null); i++) {
                if (!mbo.toBeDeleted()) { // If this one is not already deleted...
                    mbo.delete(MboConstants.NOACCESSCHECK);
                }
            }
        }
        if (mboset != null) {
            mboset.close(); // close this set...
        }
        mboset = (CCIBaselineMemberSetRemote) getUnauthorizedMembers();
        if ((mboset != null) && (!mboset.isEmpty())) {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting unauthorized Baseline Members");
            MboRemote mbo;
            for (int i = 0; ((mbo = mboset.getMbo(i)) != null); i++) {
                if (!mbo.toBeDeleted()) {
                    mbo.delete(MboConstants.NOACCESSCHECK);
                }
            }
        }
        if (mboset != null) {
            mboset.close(); // close this set...
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    } // delete

    /**
     * Undeletes this baseline and its authorized and unauthorized members.
     *
     * @param accessModifier
     *            access modifier, not used
     * @exception MXException
     *                when database integrity is violated.
     * @exception RemoteException
     *                if communication error is detected.
     */
    public void undelete(long accessModifier) throws MXException, RemoteException {
        final String METHOD = "undelete(long)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // The parameterless undelete is called, so accessModifier has no effect here.
        super.undelete();
        CCIBaselineMemberSetRemote mboset = (CCIBaselineMemberSetRemote) getAuthorizedMembers();
        if ((mboset != null) && (!mboset.isEmpty())) {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Un-Deleting authorized Baseline Members");
            mboset.undeleteAll();
        }
        if (mboset != null) {
            mboset.close(); // close this set...
        }
        mboset = (CCIBaselineMemberSetRemote) getUnauthorizedMembers();
        if ((mboset != null) && (!mboset.isEmpty())) {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Un-Deleting unauthorized Baseline Members");
            mboset.undeleteAll();
        }
        if (mboset != null) {
            mboset.close(); // close this set...
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    } // undelete

    /**
     * This method is the CCIBaseline Activate Action<br>
     *
     * @return always true
     */
    @Override
    public boolean activate() throws MXException, RemoteException {
        final String METHOD = "activate()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        boolean wasActive = getBoolean("ACTIVE");
        // An already active baseline is left unchanged, and the method still returns true.
        if (!wasActive) { // If this was active before (double-clicked?), don't do anything
            // Validate that the baseline can be activated or not.
            validateBaseline(true);
            setFieldFlag("ACTIVE", MboConstants.READONLY, false);
            setFieldFlag("ACTIVEDATE", MboConstants.READONLY, false);
            java.util.Date now = MXServer.getMXServer().getDate();
            // ACTIVEDATE is set before ACTIVE, and the same timestamp is passed to every member
            // activation action so that all of them record one time.
            setValue("ACTIVEDATE", now, 11L);
            setValue("ACTIVE", true);
            EmptyTraversableScope emptyScope = new EmptyTraversableScope();
            String jobName = "activate:" + getString("BASELINENUM") + "_" + getString("VERSION");
            MboSetRemote members = getAuthorizedMembers();
            if ((members != null) && (!members.isEmpty())) {
                CCICIBaselineActivateAction action = new CCICIBaselineActivateAction(this, now);
                // The trailing 1 is passed to TraversalManager.Process unchanged. Every state is
                // examined, and only the first exception is rethrown, after all of them have been
                // logged.
                List<TraversalState> results = TraversalManager.getInstance().Process("auth_" + jobName, members,
                        emptyScope, action, 1);
                Iterator<TraversalState> it = results.iterator();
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
                if (firstBug != null) {
                    // The cast assumes that every exception recorded by the traversal is an
                    // MXException.
                    throw (MXException) firstBug;
                }
            }
            if (members != null) {
                members.close();
            }

            MboSetRemote unauthMembers = getUnauthorizedMembers();
            if ((unauthMembers != null) && (!unauthMembers.isEmpty())) {
                CCICIBaselineActivateAction action = new CCICIBaselineActivateAction(this, now);
                List<TraversalState> results = TraversalManager.getInstance().Process("unauth_" + jobName,
                        unauthMembers, emptyScope, action, 1);
                Iterator<TraversalState> it = results.iterator();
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
                if (firstBug != null) {
                    throw (MXException) firstBug;
                }
            }
            // close the unauthorized members set
            if (unauthMembers != null) {
                unauthMembers.close();
            }
            // The fields are locked again and the record saved only after both member sets have
            // been activated without error.
            setFieldsReadOnly();
            this.save();
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "Previous value for active was " + wasActive);
        return true;
    } // activate


    /**
     * Locks the ACTIVE, ACTIVEDATE and VERSION fields.
     */
    private void setFieldsReadOnly() {
        setFieldFlag("ACTIVE", MboConstants.READONLY, true);
        setFieldFlag("ACTIVEDATE", MboConstants.READONLY, true);
        setFieldFlag("VERSION", MboConstants.READONLY, true);
    } // setFieldsReadOnly

    /**
     * Adds the CIs of the selected collection entries as authorized members.
     *
     * @param collMbo
     * @return number of members added
     */
    @Override
    public int copySelectedCollectionMembers(MboSetRemote collMbo) throws MXException, RemoteException {
        final String METHOD = "copySelectedCollectionMembers(MboSetRemote)";
        int numadded = 0;
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        Vector<MboRemote> selectedRecords = castSelection(collMbo);

        MboSetRemote myMembers = getAuthorizedMembers();
        Vector<String> myMemberNames = new Vector<String>();

        // The names of the current members are gathered once, so duplicates already in the set are
        // skipped. Members added within this same call are not added to the list, so a selection
        // that contains the same CI twice can add it twice.
        for (int k = 0; ((myMembers != null) && (!myMembers.isEmpty()) && (k < myMembers.getSize())); k++) {
            MboRemote existOne = myMembers.getMbo(k);
            myMemberNames.add(existOne.getString("cinum"));
        }
        for (int i = 0; ((selectedRecords != null) && (i < selectedRecords.size())); i++) {

            MboRemote selected = selectedRecords.elementAt(i);

            String itsCinum = selected.getString("cinum");

            boolean alreadyAMember = false;


            // Entries with a blank or null CINUM are not CIs and are skipped.
            if ((itsCinum != null) && (!(itsCinum.trim()).equals(""))) {
                for (int g = 0; ((!alreadyAMember) && (g < myMemberNames.size())); g++) {
                    if (itsCinum.equals(myMemberNames.elementAt(g))) {
                        alreadyAMember = true;
                    }
                }


                if (!alreadyAMember) {
                    MboRemote newMember = myMembers.add();
                    try {
                        newMember.setValue("cinum", itsCinum, MboConstants.NOACCESSCHECK);
                        numadded++;
                    } catch (MXApplicationException t) {
                        myMembers.remove(newMember); // If we couldn't add the CI for some reason, remove this unsaved
                        // member from myMembers
                    }
                } else {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "Skipping " + itsCinum + " : it is already a member CI");
                }
            } else {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Skipping collection entry- it is not a CI");
            }
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "added " + numadded + " members");
        return numadded;
    }// copySelectedCollectionMembers


    /**
     * Adds the source CIs of the selected relations as authorized members.
     *
     * @param collMbo
     * @return number of members added
     */
    @Override
    public int copySelectedRelTargetMembers(MboSetRemote collMbo) throws MXException, RemoteException {
        final String METHOD = "copySelectedRelTargetMembers(MboSetRemote)";
        int numadded = 0;
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        Vector<MboRemote> selectedRecords = castSelection(collMbo);

        MboSetRemote myMembers = getAuthorizedMembers();
        Vector<String> myMemberNames = new Vector<String>();

        for (int k = 0; ((myMembers != null) && (!myMembers.isEmpty()) && (k < myMembers.getSize())); k++) {
            MboRemote existOne = myMembers.getMbo(k);
            myMemberNames.add(existOne.getString("cinum"));
        }
        for (int i = 0; ((selectedRecords != null) && (i < selectedRecords.size())); i++) {

            MboRemote selected = selectedRecords.elementAt(i);

            // SOURCECI is not checked for null, so a null value throws NullPointerException in the
            // comparison below.
            String itsCinum = selected.getString("sourceci");


            boolean alreadyAMember = false;
            for (int g = 0; ((!alreadyAMember) && (g < myMemberNames.size())); g++) {
                if (itsCinum.equals(myMemberNames.elementAt(g))) {
                    alreadyAMember = true;
                }
            }


            if (!alreadyAMember) {
                MboRemote newMember = myMembers.add();
                try {
                    newMember.setValue("cinum", itsCinum, MboConstants.NOACCESSCHECK);
                    numadded++;
                } catch (MXApplicationException t) {
                    myMembers.remove(newMember); // If we couldn't add the CI for some reason, remove this unsaved
                    // member from myMembers
                }
            } else {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Skipping " + itsCinum + " : it is already a member CI");
            }
        }

        PmCciLogHelper.debugExit(CLASS, METHOD, "added " + numadded + " members");

        return numadded;
    } // copySelectedRelTargetMembers

    /**
     * Adds the target CIs of the selected relations as authorized members.
     *
     * @param collMbo
     * @return number of members added
     */
    @Override
    public int copySelectedRelSourceMembers(MboSetRemote collMbo) throws MXException, RemoteException {
        final String METHOD = "copySelectedRelSourceMembers(MboSetRemote)";
        int numadded = 0;
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        Vector<MboRemote> selectedRecords = castSelection(collMbo);


        MboSetRemote myMembers = getAuthorizedMembers();
        Vector<String> myMemberNames = new Vector<String>();

        for (int k = 0; ((myMembers != null) && (!myMembers.isEmpty()) && (k < myMembers.getSize())); k++) {
            MboRemote existOne = myMembers.getMbo(k);
            myMemberNames.add(existOne.getString("cinum"));
        }
        for (int i = 0; ((selectedRecords != null) && (i < selectedRecords.size())); i++) {

            MboRemote selected = selectedRecords.elementAt(i);

            String itsCinum = selected.getString("targetci");
            PmCciLogHelper.debugNote(CLASS, METHOD, "selected targetci is " + itsCinum);

            if ((itsCinum != null) && (!(itsCinum.trim()).equals(""))) {
                boolean alreadyAMember = false;
                for (int g = 0; ((!alreadyAMember) && (g < myMemberNames.size())); g++) {
                    if (itsCinum.equals(myMemberNames.elementAt(g))) {
                        alreadyAMember = true;
                    }
                }


                if (!alreadyAMember) {
                    MboRemote newMember = myMembers.add();
                    try {
                        newMember.setValue("cinum", itsCinum, MboConstants.NOACCESSCHECK);
                        numadded++;
                    } catch (MXApplicationException t) {
                        myMembers.remove(newMember); // If we couldn't add the CI for some reason, remove this unsaved
                        // member from myMembers
                    }
                } else {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "Skipping " + itsCinum + " : it is already a member CI");
                }
            }
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "added " + numadded + " members");

        return numadded;
    } // copySelectedRelSourceMembers

    /**
     * @param collMbo
     * @return the selected records of the set
     * @throws MXException
     * @throws RemoteException
     */
    private Vector<MboRemote> castSelection(MboSetRemote collMbo) throws MXException, RemoteException {
        return collMbo.getSelection();

    } // castSelection

    private int getNextVersion(String baselinenum) throws RemoteException, MXException {
        final String METHOD = "getNextVersion(String)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, baselinenum);
        int answer = CCIBaselineService.getNextVersionForBaseline(baselinenum, getUserInfo());
        PmCciLogHelper.debugExit(CLASS, METHOD, "next version is " + answer);
        return answer;
    } // getNextVersion

    /**
     * Validates this baseline and its members. Throws if the baseline has no members, or if a member CI is missing or
     * decommissioned.
     *
     * @param forActivate
     *            true when validating for activation, which selects the error messages
     * @exception RemoteException
     *                thrown if there's a database access error
     * @exception MXException
     *                thrown if there is a failure
     */
    @Override
    public void validateBaseline(boolean forActivate) throws RemoteException, MXException {
        final String METHOD = "validateBaseline()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        super.validate(); // runs parent level validate
        MboSetRemote myMembers = getAuthorizedMembers();
        // If the set is empty, and the hasUnauthorized field makes us believe we have no unauth. ones, then
        // we have an empty baseline here.
        if ((myMembers != null) && (!myMembers.isEmpty() || getBoolean("HASHIDDENMEMBERS"))) {
            validateMemberCIs(myMembers, forActivate); // Verify each CI that should be there
            if (myMembers != null)
                myMembers.close();
            myMembers = getUnauthorizedMembers();
            validateMemberCIs(myMembers, forActivate);
            if (myMembers != null)
                myMembers.close();
            PmCciLogHelper.debugExit(CLASS, METHOD, "All validation checks passed.");
            return;
        }
        Object[] params = { getString("VERSION"), getString("BASELINENUM") };
        if (BidiUtils.isBidiEnabled()) {
            String langCode = this.getUserInfo().getLangCode();
            params[0] = BidiUtils.buildAndPush(getName(), "VERSION", (String) params[0], langCode);
            params[1] = BidiUtils.buildAndPush(getName(), "BASELINENUM", (String) params[1], langCode);
        }
        if (myMembers != null)
            myMembers.close();
        // forActivate changes only which message key is thrown, not which checks are run.
        if (forActivate)
            throw new MXApplicationException("baseline", "CantActivateEmptyBaseline", params);
        throw new MXApplicationException("baseline", "ValidateNoMembers", params);
    } // validateBaseline

    /**
     * Verifies that the CI of each member exists and is not decommissioned.
     *
     * @param members
     * @param forActivate
     * @throws RemoteException
     * @throws MXException
     */
    void validateMemberCIs(MboSetRemote members, boolean forActivate) throws MXException, RemoteException {
        final String METHOD = "validateMemberCIs()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();

        String itsStatus = null;

        Object[] params = null;
        String baselinenum = null;
        int version = 0;
        String cinum = null;

        MboSetEnumeration membersEnum = new MboSetEnumeration(members);
        // we must verify that the ci in this member maps to a ci object
        // and that the ci is not in decom.
        while (membersEnum.hasMoreElements()) {
            MboRemote aBaselineMember = membersEnum.nextMbo();
            PmCciLogHelper.debugNote(CLASS, METHOD, "Validating member CI: " + aBaselineMember.getString("CINUM"));
            MboSetRemote ciSet = aBaselineMember.getMboSet("CI");
            // A member whose CI relation is empty refers to a CI that no longer exists. Validation
            // stops at the first such member.
            if ((ciSet == null) || (ciSet.isEmpty())) {
                baselinenum = getString("BASELINENUM");
                version = getInt("VERSION");
                cinum = aBaselineMember.getString("CINUM");
                params = new Object[] { cinum, version, baselinenum };
                if (BidiUtils.isBidiEnabled()) {
                    String langCode = this.getUserInfo().getLangCode();
                    params[0] = BidiUtils.buildAndPush(getName(), "CINUM", (String) params[0], langCode);
                    params[1] = BidiUtils.buildAndPush(getName(), "VERSION", String.valueOf(params[1]), langCode);
                    params[2] = BidiUtils.buildAndPush(getName(), "BASELINENUM", (String) params[2], langCode);
                }
                if (ciSet != null) {
                    ciSet.close();
                }
                if (forActivate)
                    throw new MXApplicationException("baseline", "CiInBaselineDoesNotExist", params);
                throw new MXApplicationException("baseline", "ValidateMissingCi", params);

            } else {
                // The status is compared in its internal value, so translated status names in
                // other languages still match DECOMMISSIONED.
                itsStatus = translator.toInternalString("CISTATUS", ciSet.getMbo(0).getString("status"));
                ciSet.close();
                if (itsStatus.equals("DECOMMISSIONED")) {
                    baselinenum = getString("BASELINENUM");
                    version = getInt("VERSION");
                    cinum = aBaselineMember.getString("CINUM");
                    params = new Object[] { cinum, version, baselinenum };
                    if (BidiUtils.isBidiEnabled()) {
                        String langCode = this.getUserInfo().getLangCode();
                        params[0] = BidiUtils.buildAndPush(getName(), "CINUM", (String) params[0], langCode);
                        params[1] = BidiUtils.buildAndPush(getName(), "VERSION", String.valueOf(params[1]),
                                langCode);
                        params[2] = BidiUtils.buildAndPush(getName(), "BASELINENUM", (String) params[2], langCode);
                    }
                    throw new MXApplicationException("baseline", "MemberHasBecomeDecomissioned", params);
                }
            }
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "All validation checks passed.");
    } // ValidateMemberCIs

    /**
     * Sets the change date and the changing user before the modification.
     *
     * @exception MXException
     *                if exceptions occur when the setValue method is called.
     * @exception RemoteException
     *                if communication error is detected.
     */
    @Override
    public void modify() throws MXException, RemoteException {
        // 11L lets the audit fields be written even when they are read-only.
        setValue("CHANGEDATE", MXServer.getMXServer().getDate(), 11L);
        setValue("CHANGEBY", getUserName(), 11L);
        super.modify();
    }

    /**
     * Creates a new collection, or updates the given one, and populates it with the authorized members of this
     * baseline. The baseline must have at least one authorized member.
     *
     * @param selectedCollection
     *            update this collection if provided
     *
     * @return Object[] { collection number, number of members added, number already in the collection, number
     *         decommissioned }
     */
    @Override
    public Object[] createOrUpdateCollection(String selectedCollection) throws RemoteException, MXException {
        final String METHOD = "createOrUpdateCollection(String)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        String langcode = getUserInfo().getLangCode();

        int nbrMembersAdded = 0;
        int nbrMembersNotAddedDecommisioned = 0;
        int nbrMembersNotAddedAlreadyInCollection = 0;

        CCIBaselineMemberSetRemote myMembers = (CCIBaselineMemberSetRemote) getAuthorizedMembers();
        if ((myMembers != null) && (!myMembers.isEmpty())) // If there are authorized members...
        {
            // get the collection set
            CollectionSetRemote collections = null;

            // With a collection number given, the named collection is loaded and its first row is
            // used. Otherwise a new collection is added.
            if ((selectedCollection != null) && (!selectedCollection.equals(""))) {
                SqlFormat sqlf = new SqlFormat(getUserInfo(), "collectionnum=:1");
                sqlf.setObject(1, "collection", "collectionnum", selectedCollection);
                collections = (CollectionSetRemote) getMboSet("$BASECOLLECTIONS$", "collection", sqlf.format());

            } else {
                collections = (CollectionSetRemote) getMboSet("collection");
            }

            // add the collection
            CollectionRemote newCollection = null;
            String description = "";
            String collectionnum = selectedCollection;

            // add new collection if no collectionnum provided
            if ((selectedCollection != null) && (!selectedCollection.equals(""))) {
                newCollection = (CollectionRemote) collections.getMbo(0);
            } else {
                newCollection = (CollectionRemote) collections.add();
                PmCciLogHelper.debugNote(CLASS, METHOD, "created new collection for baseline members");
            }

            if (newCollection != null) {

                // if collectionnum not provided, initialize the collection description if new
                if ((collectionnum == null) || (collectionnum.equals(""))) {
                    boolean success = false;
                    int colnum = 1;
                    // Try numbers until one is accepted
                    while (!success) {
                        try {
                            newCollection.setValue("collectionnum", Integer.toHexString(colnum));
                            success = true;
                        } catch (MXException oops) {
                            if (!oops.equals("system", "duplicatekey") && !"RecordExists".equals(oops.getErrorKey())) {
                                throw oops;
                            }
                            colnum++;
                        }
                    }
                    collectionnum = newCollection.getString("collectionnum");
                    String[] params = { getString("BASELINENUM"), getString("VERSION") };
                    if (BidiUtils.isBidiEnabled()) {
                        params[0] = BidiUtils.buildAndPush(getName(), "BASELINENUM", params[0], langcode);
                        params[1] = BidiUtils.buildAndPush(getName(), "VERSION", params[1], langcode);
                    }
                    description = getMessage("baseline", "CreateCollectionDescription", params);
                    newCollection.setValue("description", description);
                    newCollection.setValue("isactive", true);
                }

                // add collection details to collection
                CollectDetailsSetRemote newcolMembers = (CollectDetailsSetRemote) newCollection
                        .getMboSet("COLLECTDETAILS");
                PmCciLogHelper.debugNote(CLASS, METHOD, "added baseline members to collection: collectionnum="
                        + collectionnum);

                MboSetEnumeration membersEnum = new MboSetEnumeration(myMembers);
                while (membersEnum.hasMoreElements()) {
                    CCIBaselineMemberRemote myMember = (CCIBaselineMemberRemote) membersEnum.nextMbo();
                    CollectDetailsRemote newColDet = (CollectDetailsRemote) newcolMembers.add();

                    String ciNum = null;
                    try {
                        ciNum = myMember.getString("cinum");

                        newColDet.setValue("cinum", ciNum);
                        newColDet.setValue("collectionnum", collectionnum);
                        nbrMembersAdded++;
                        PmCciLogHelper.debugNote(CLASS, METHOD, "added member ci " + newColDet.getString("cinum"));

                    } catch (Exception any) {
                        PmCciLogHelper.errorNote(CLASS, METHOD, "did not add cinum=" + ciNum + "  caught:"
                                + any.getMessage());
                        // The failure counts depend on the error key. RecordExists and
                        // DecommissionedCI are counted, and any other failure is only logged.
                        if (any instanceof MXException) {
                            MXException mexc = (MXException) any;
                            String key = mexc.getErrorKey();
                            if ("RecordExists".equals(key)) {
                                nbrMembersNotAddedAlreadyInCollection++;
                            } else if ("DecommissionedCI".equals(key)) {
                                nbrMembersNotAddedDecommisioned++;
                            }
                        }
                        newcolMembers.remove(newColDet); // If we couldn't add the CI for some reason, remove this
                        // unsaved detail from newcolMembers
                    }
                } // while members
                // A new collection without any members is not saved
                if (((selectedCollection == null) || (selectedCollection.equals(""))) && (nbrMembersAdded == 0)) {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "did not add any members - not saving new collection");
                    Object[] params = { getString("BASELINENUM"), getString("VERSION") };
                    if (BidiUtils.isBidiEnabled()) {
                        String langCode = this.getUserInfo().getLangCode();
                        params[0] = BidiUtils.buildAndPush(getName(), "BASELINENUM", (String) params[0], langCode);
                        params[1] = BidiUtils.buildAndPush(getName(), "VERSION", (String) params[1], langCode);
                    }
                    myMembers.close();
                    newcolMembers.close();
                    collections.close();
                    throw new MXApplicationException("baseline", "BaselineNotValidForCreateCollection", params);
                }

                newcolMembers.save();
                collections.save();
                newcolMembers.close();
                collections.close();
            } // new collection not null

            myMembers.close();
            Object[] answer = { collectionnum, nbrMembersAdded, nbrMembersNotAddedAlreadyInCollection,
                    nbrMembersNotAddedDecommisioned };
            PmCciLogHelper.debugExit(CLASS, METHOD, "added members to collection:" + answer[0] + " nbrMembersAdded:"
                    + answer[1] + " nbrMembersNotAddedAlreadyInCollection:" + answer[2]
                    + " nbrMembersNotAddedDecommisioned:" + answer[3]);
            return answer;

        } else // If there are no authorized members...
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "No members so no new collection");
            Object[] params = { getString("BASELINENUM"), getString("VERSION") };
            if (BidiUtils.isBidiEnabled()) {
                String langCode = this.getUserInfo().getLangCode();
                params[0] = BidiUtils.buildAndPush(getName(), "BASELINENUM", (String) params[0], langCode);
                params[1] = BidiUtils.buildAndPush(getName(), "VERSION", (String) params[1], langCode);
            }
            throw new MXApplicationException("baseline", "BaselineNotValidForCreateCollection", params);
        }

    } // createOrUpdateCollection


    /**
     * Tells whether this baseline has members the current user is not authorized to see. Uses the built where
     * condition once the authorized member set is initialized, otherwise checks the members in the database.
     *
     * @return boolean returns true if there are unauthorized members overall.
     */
    @Override
    public boolean hasUnauthorizedMembers() throws MXException, RemoteException {
        final String METHOD = "hasUnauthorizedMembers()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        boolean hasHiddenMembers = false;

        // Once the authorized set is initialized, a non-null authorized condition exists only when
        // at least one member was found hidden, so it serves as the answer without another query.
        if (authorizedMemberSetInitialized) {
            if (this.authorizedMembersWhereCondition != null) {
                hasHiddenMembers = true;
            }
        } else {
            // Before initialization, the members are read straight from the database and checked
            // one by one. The loop stops at the first hidden member.
            MboSetRemote members = getMembersFromDatabase();
            MboSetEnumeration membersEnum = new MboSetEnumeration(members);
            while (!hasHiddenMembers && membersEnum.hasMoreElements()) {
                CCIBaselineMemberRemote aMember = (CCIBaselineMember) membersEnum.nextMbo();
                if (aMember.isMemberHidden()) {
                    hasHiddenMembers = true;
                }
            }
            members.close();
        }

        PmCciLogHelper.debugExit(CLASS, METHOD, "return " + hasHiddenMembers);
        return hasHiddenMembers;
    } // hasUnauthorizedMembers

    /**
     * Compares the current baseline state to the actual state.
     *
     * @return the result returned by the baseline service
     */
    @Override
    public long compareToActual() throws MXException, RemoteException {
        final String METHOD = "compareToActual()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        CCIBaselineService service = getBaselineService();
        long answer = service.compareBaselineToActual(this);

        PmCciLogHelper.debugExit(CLASS, METHOD, "return " + answer);
        return answer;
    } // compareToActual

    /**
     * @return a new set of all members of this baseline version
     */
    @Override
    public MboSetRemote getMembersFromDatabase() throws MXException, RemoteException {
        return getMembersFromDatabase(false);
    }

    /**
     * @param readOnly
     *            whether to flag the returned set
     * @return a new set of all members of this baseline version
     */
    @Override
    public MboSetRemote getMembersFromDatabase(boolean readOnly) throws MXException, RemoteException {
        UserInfo userInfo = getUserInfo();
        // A fresh set is opened from the server rather than the relationship, so it holds every
        // member regardless of the hidden filters. The caller must close it.
        MboSetRemote members = MXServer.getMXServer().getMboSet("CCIBASELINEMEMBER", userInfo);
        SqlFormat sqlf = new SqlFormat(userInfo, "baselinenum=:1 and version=:2");
        sqlf.setObject(1, "CCIBASELINE", "BASELINENUM", getString("BASELINENUM"));
        sqlf.setObject(2, "CCIBASELINE", "VERSION", getString("VERSION"));
        members.setWhere(sqlf.format());
        if (readOnly) {
            // Flag 39L is set only when readOnly is true.
            members.setFlag(39L, true);
        }
        return members;
    }

    /**
     * Sets the authorized members where clause on the passed in member set.
     *
     * @param members
     *            MboSetRemote
     */
    @Override
    public void setAuthorizedMembersWhere(MboSetRemote members) throws MXException, RemoteException {
        final String METHOD = "setAuthorizedMembersWhere";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        buildMemberWhereConditions(members);
        if (authorizedMembersWhereCondition != null) {
            members.setWhere(authorizedMembersWhereCondition);
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    } // setAuthorizedMembersWhere


    /**
     * Sets the unauthorized members where clause on the passed in member set.
     *
     * @param members
     */
    @Override
    public void setUnauthorizedMembersWhere(MboSetRemote members) throws MXException, RemoteException {
        final String METHOD = "setUnauthorizedMembersWhere";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        buildMemberWhereConditions(members);
        if (unauthorizedMembersWhereCondition != null) {
            members.setWhere(unauthorizedMembersWhereCondition);
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");

    } // setUnauthorizedMembersWhere


    /**
     * returns the members the current user is authorized to see.
     *
     * @return MboSetRemote the authorized members
     */
    @Override
    public MboSetRemote getAuthorizedMembers() throws MXException, RemoteException {
        final String METHOD = "getAuthorizedMembers";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        MboSetRemote returnSet = getMboSet("CCIBASELINEMEMBER");
        if (!authorizedMemberSetInitialized) {
            buildMemberWhereConditions(returnSet);
            if (authorizedMembersWhereCondition != null) {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Setting where condition: "
                        + authorizedMembersWhereCondition);
                returnSet.setWhere(authorizedMembersWhereCondition);
                // reset() makes the set query again with the new where clause. Without it the rows
                // already loaded would still include the hidden members.
                returnSet.reset();
            }
        }
        // The flag is set even when no condition was applied, so later calls reuse the set as it
        // is.
        authorizedMemberSetInitialized = true;
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return returnSet;
    } // getAuthorizedMembers


    /**
     * returns the members the current user is not authorized to see.
     *
     * @return MboSetRemote the unauthorized members
     */
    @Override
    public MboSetRemote getUnauthorizedMembers() throws MXException, RemoteException {
        final String METHOD = "getUnauthorizedMembers";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        MboSetRemote returnSet = getMboSet("UNAUTHBASELINEMEMBER");
        if (!unauthorizedMemberSetInitialized) {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Initializing member set.");
            buildMemberWhereConditions(returnSet);
            if (unauthorizedMembersWhereCondition != null) {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Setting unauthorized members where condition to: "
                        + unauthorizedMembersWhereCondition);
                returnSet.setWhere(unauthorizedMembersWhereCondition);
                returnSet.reset();
            }
        }
        unauthorizedMemberSetInitialized = true;
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return returnSet;
    } // getUnauthorizedMembers

    /**
     * Builds, once, the where conditions that split the members into hidden and visible ones.
     *
     * @param members
     */
    void buildMemberWhereConditions(MboSetRemote members) throws MXException, RemoteException {
        final String METHOD = "buildMemberWhereConditions";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // The conditions are built only once per baseline object, from whichever member set is
        // passed first. Later calls keep the earlier result even if membership or the user has
        // changed, until setBuiltWhereConditions(false) is called.
        if (!builtWhereConditions) {
            CCIBaselineMemberRemote obj;
            String condColumn = "CINUM";
            String tableName = "CI";
            String authorizedCondition = "cinum<>:1";
            String unauthorizedCondition = "cinum=:1";
            UserInfo userInfo = getUserInfo();
            String userName = userInfo.getLoginUserName();
            SqlFormat authorizedSqlfmt = new SqlFormat(userInfo, authorizedCondition);
            StringBuffer authorizedBuffer = new StringBuffer();
            SqlFormat unauthorizedSqlfmt = new SqlFormat(userInfo, unauthorizedCondition);
            StringBuffer unauthorizedBuffer = new StringBuffer();

            for (int i = 0; ((obj = (CCIBaselineMemberRemote) members.getMbo(i)) != null); i++) {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Checking member CI " + obj.getString(condColumn));
                // Members with a null CINUM are never treated as hidden, so they always stay in
                // the authorized set.
                if (!obj.isNull(condColumn) && obj.isMemberHidden()) {
                    PmCciLogHelper.errorNote(CLASS, METHOD, "Member CI " + obj.getString(condColumn)
                            + " is being hidden because user " + userName + " is not authorized.");
                    // Visible members must differ from every hidden CI, so the authorized parts
                    // are joined with "and". Hidden members may match any hidden CI, so the
                    // unauthorized parts are joined with "or". With hidden CIs A and B this gives
                    // "(cinum<>A) and (cinum<>B)" and "(cinum=A) or (cinum=B)".
                    if (authorizedBuffer.length() > 0) {
                        authorizedBuffer.append(" and ");
                        unauthorizedBuffer.append(" or ");
                    }
                    authorizedBuffer.append("(");
                    authorizedSqlfmt.setObject(1, tableName, condColumn, obj.getString(condColumn));
                    authorizedBuffer.append(authorizedSqlfmt.format());
                    authorizedBuffer.append(")");

                    unauthorizedBuffer.append("(");
                    unauthorizedSqlfmt.setObject(1, tableName, condColumn, obj.getString(condColumn));
                    unauthorizedBuffer.append(unauthorizedSqlfmt.format());
                    unauthorizedBuffer.append(")");
                }
            }
            if (authorizedBuffer.length() > 0) {
                authorizedMembersWhereCondition = authorizedBuffer.toString();
                unauthorizedMembersWhereCondition = unauthorizedBuffer.toString();
                PmCciLogHelper.debugNote(CLASS, METHOD, "authorizedMembersWhereCondition is "
                        + authorizedMembersWhereCondition);
                PmCciLogHelper.debugNote(CLASS, METHOD, "unauthorizedMembersWhereCondition is "
                        + unauthorizedMembersWhereCondition);
            } else {
                // When no member is hidden, "1<1" never matches, so the unauthorized set comes
                // back empty. A null authorized condition leaves the relationship's own where
                // clause in place, so every member is shown.
                unauthorizedMembersWhereCondition = "1<1";
                authorizedMembersWhereCondition = null;
                PmCciLogHelper.debugNote(CLASS, METHOD, "authorizedMembersWhereCondition is null");
                PmCciLogHelper.debugNote(CLASS, METHOD, "unauthorizedMembersWhereCondition is "
                        + unauthorizedMembersWhereCondition);

            }
            builtWhereConditions = true;
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");

    } // buildMemberWhereConditions

    /**
     * @return authorizedMemberSetInitialized
     * @throws RemoteException
     */
    @Override
    public boolean isAuthorizedMemberSetInitialized() throws RemoteException {
        return authorizedMemberSetInitialized;
    }

    /**
     * @param authorizedMemberSetInitialized
     *            set authorizedMemberSetInitialized
     * @throws RemoteException
     */
    @Override
    public void setAuthorizedMemberSetInitialized(boolean authorizedMemberSetInitialized) throws RemoteException {
        this.authorizedMemberSetInitialized = authorizedMemberSetInitialized;
    }

    /**
     * @return any where clause on the authorizedMembersWhereCondition
     * @throws RemoteException
     */
    @Override
    public String getAuthorizedMembersWhereCondition() throws RemoteException {
        return authorizedMembersWhereCondition;
    }

    /**
     * @param authorizedMembersWhereCondition
     *            set authorizedMembersWhereCondition
     * @throws RemoteException
     */
    @Override
    public void setAuthorizedMembersWhereCondition(String authorizedMembersWhereCondition) throws RemoteException {
        this.authorizedMembersWhereCondition = authorizedMembersWhereCondition;
    }

    /**
     * @return if the member where conditions have already been built
     * @throws RemoteException
     */
    @Override
    public boolean isBuiltWhereConditions() throws RemoteException {
        return builtWhereConditions;
    }

    /**
     * @param builtWhereConditions
     *            set builtWhereConditions
     * @throws RemoteException
     */
    @Override
    public void setBuiltWhereConditions(boolean builtWhereConditions) throws RemoteException {
        this.builtWhereConditions = builtWhereConditions;
    }

    /**
     * @return unauthorizedMemberSetInitialized
     * @throws RemoteException
     */
    @Override
    public boolean isUnauthorizedMemberSetInitialized() throws RemoteException {
        return unauthorizedMemberSetInitialized;
    }

    /**
     * @param unauthorizedMemberSetInitialized
     *            set unauthorizedMemberSetInitialized
     * @throws RemoteException
     */
    @Override
    public void setUnauthorizedMemberSetInitialized(boolean unauthorizedMemberSetInitialized) throws RemoteException {
        this.unauthorizedMemberSetInitialized = unauthorizedMemberSetInitialized;
    }

    /**
     * @return any where clause from the unauthorizedMembersWhereCondition
     * @throws RemoteException
     */
    @Override
    public String getUnauthorizedMembersWhereCondition() throws RemoteException {
        return unauthorizedMembersWhereCondition;
    }

    /**
     * @param unauthorizedMembersWhereCondition
     *            set unauthorizedMembersWhereCondition
     * @throws RemoteException
     */
    @Override
    public void setUnauthorizedMembersWhereCondition(String unauthorizedMembersWhereCondition) throws RemoteException {
        this.unauthorizedMembersWhereCondition = unauthorizedMembersWhereCondition;
    }

    // Fields that are not copied when this baseline is copied
    private static List<String> skipFieldCopy = new ArrayList<String>();
    static {
        // HASHIDDENMEMBERS is excluded here and then set by duplicate() and newcopy() themselves.
        skipFieldCopy.add("VERSION");
        skipFieldCopy.add("CHANGEBY");
        skipFieldCopy.add("CHANGEDATE");
        skipFieldCopy.add("ACTIVE");
        skipFieldCopy.add("ACTIVEDATE");
        skipFieldCopy.add("CREATEBY");
        skipFieldCopy.add("CREATEDATE");
        skipFieldCopy.add("HASHIDDENMEMBERS");
    } // static

    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException {
        // The listed fields are excluded from copy(). The callers then set VERSION, ACTIVE and
        // ACTIVEDATE explicitly, and save() fills in the change and create dates.
        if (skipFieldCopy.contains(mvi.getName())) {
            return true;
        }
        return false;
    } // skipCopyField

    /**
     * @param aBaselineMember
     * @param asOf
     *
     * @throws MXException
     * @throws RemoteException
     */
    public void markActCIRelationsWithBaselineDate(CCIBaselineMemberRemote aBaselineMember, Date asOf)
            throws MXException, RemoteException {
        final String METHOD = "markActCIRelationsWithBaselineDate";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // The cast requires the member to be the local CCIBaselineMember implementation and not a
        // remote stub.
        int nbrRelationsModified = ((CCIBaselineMember) aBaselineMember).markActCIRelationsWithBaselineDate(asOf);
        PmCciLogHelper.debugExit(CLASS, METHOD, "modified " + nbrRelationsModified + " relations");

    } // markActCIRelationsWithBaselineDate


    private String whereForMemberChildren = null;
    private String whereMember = null;
    private long checkTime = 0;

    /**
     * returns the where clause for the CIs traversed from the member CI, as given by the baseline service. The result
     * is reused for the same member for up to five seconds.
     *
     * @param member
     *            CCIBaselineMemberRemote
     * @return String where clause result
     */
    @Override
    public String getWhereclauseForCIsPromotedWithMember(CCIBaselineMemberRemote member) throws MXException,
            RemoteException {
        final String METHOD = "getWhereclauseForCIsPromotedWithMember";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        String memberNum = member.getString("cinum");
        // Recomputes when the member changes or when more than 5000 ms have passed since the last
        // lookup; otherwise the cached clause is returned. For example, two calls for the same CI
        // 3 seconds apart share one service call, and a call 6 seconds later makes a new one.
        if ((whereMember == null) || (!whereMember.equals(memberNum)) || System.currentTimeMillis() - checkTime > 5000) {
            whereMember = memberNum;
            whereForMemberChildren = getBaselineService().getWhereclauseForBaselineTraversal(member,
                    getUserInfo());
            checkTime = System.currentTimeMillis();
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, whereMember + " : " + whereForMemberChildren);
        return whereForMemberChildren;
    } // getWhereclauseForCIsPromotedWithMember


} // end of CCIBaseline.java
