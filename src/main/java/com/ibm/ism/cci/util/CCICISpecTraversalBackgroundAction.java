/*
 * Applies one class-structure attribute to the configuration items a traversal visits. It either
 * adds a CISPEC record for that attribute to each CI or deletes the matching CISPEC record. The
 * constructor chosen fixes the mode: the four-argument one captures the attribute, its optional
 * use-with settings and a report header, while the two-argument one selects deletion. The
 * traversal calls processState for each node, and the added count and the list of recorded
 * exceptions are updated under a lock on this object. Afterwards, postTraversalAction (add mode
 * only) builds a numbered summary of the count and every failure, logs it line by line and, in
 * background mode, emails it to the user.
 */
package com.ibm.ism.cci.util;

import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.app.ciassetcatalog.CIClassSpec;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableBackgroundAction;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.assetcatalog.SpecificationMboSetRemote;
import psdi.app.ci.CIRemote;
import psdi.app.ci.CISpecRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;

/**
 * This class is used to add or delete the class specification configuration item based on the class structure. When
 * adding, each traversed CI gets the class spec of the class structure. It is also used to remove class specifications
 * from traversed CIs.
 */
public class CCICISpecTraversalBackgroundAction implements ITraversableBackgroundAction {

    /**
     * Tags every log entry written by this action.
     */
    private static final Class CLASS = CCICISpecTraversalBackgroundAction.class;

    /**
     * True when no use-with record was supplied; doAdd then skips display sequence, mandatory
     * flag, value copying and default seeding entirely.
     */
    protected boolean classSpecUseWithIsNull = false;

    /**
     * Only consulted when a use-with record exists; when true, doAdd copies the CI's actual
     * attribute value into the new spec before defaults are considered.
     */
    protected boolean copyValue = false;

    /**
     * Captured from the class spec by the add constructor; they stay null in delete mode, where
     * doDelete reads the values from each traversed node instead.
     */
    protected String classstructureid;
    protected String section;
    protected String measureunitid;
    protected String classspecid;
    protected String where;
    protected String assetattrid;
    /**
     * Incremented under the lock on this object each time a new spec is added to a set, and
     * reported in the summary.
     */
    int addedCount = 0;
    // this stuff is for class spec 'use with'
    protected Integer useWithDisplaySequence;
    protected Boolean useWithMandatory;
    /**
     * Boxed so null can mark an absent default; only the non-null defaults are seeded, and only
     * into an empty spec.
     */
    protected String useWithDefaultAlnValue;
    protected Double useWithDefaultNumValue;
    protected String useWithDefaultTableValue;

    // error handling stuff
    Vector<Throwable> ignoredExceptions = null;
    /**
     * Header holds the localized report title and Results accumulates the report body; both are
     * filled only in add mode.
     */
    StringBuffer Header = new StringBuffer();
    StringBuffer Results = new StringBuffer();
    Resolver resolver = Resolver.getResolver();
    /**
     * When false, postTraversalAction still logs the report but never emails it.
     */
    boolean isBackground = true;

    /**
     * Selects doAdd or doDelete in processState; only the delete constructor sets it to false.
     */
    private boolean isAdd = true;


    /**
     * Constructor for adding the CI Specs.
     *
     * @param theSpec
     *            The CISpec.
     * @param classSpecUseWith
     *            The class spec use with.
     * @param copyValue
     *            The flag defining if the value need to be copied.
     * @param _isBackground
     *            Flag defining if is background.
     * @throws MXException
     *             The MAXIMO Exception.
     * @throws RemoteException
     *             The Remote Exception.
     */
    public CCICISpecTraversalBackgroundAction(CIClassSpec theSpec, MboRemote classSpecUseWith, boolean copyValue,
            boolean _isBackground) throws MXException, RemoteException {
        this.isBackground = _isBackground;

        this.copyValue = copyValue;

        // A null use-with record leaves all the use-with fields null, so doAdd must test this flag
        // before unboxing them.
        this.classSpecUseWithIsNull = (classSpecUseWith == null);

        if (!this.classSpecUseWithIsNull) {
            this.useWithDisplaySequence = classSpecUseWith.getInt("sequence");
            this.useWithMandatory = classSpecUseWith.getBoolean("mandatory");
            this.useWithDefaultAlnValue = (classSpecUseWith.isNull("defaultalnvalue") ? null : classSpecUseWith
                    .getString("defaultalnvalue"));
            this.useWithDefaultNumValue = (classSpecUseWith.isNull("defaultnumvalue") ? null : classSpecUseWith
                    .getDouble("defaultnumvalue"));
            this.useWithDefaultTableValue = (classSpecUseWith.isNull("defaulttablevalue") ? null : classSpecUseWith
                    .getString("defaulttablevalue"));
        }
        // Created here because addMXE appends to it without a null check.
        this.ignoredExceptions = new Vector<Throwable>();

        this.classstructureid = theSpec.getString("classstructureid");
        this.section = theSpec.getString("section");
        this.measureunitid = theSpec.getString("measureunitid");
        this.assetattrid = theSpec.getString("assetattrid");
        this.classspecid = theSpec.getString("classspecid");
        // The attribute id is the single parameter of the report title message.
        Object[] params = { this.assetattrid };

        // With bidirectional text support enabled, the parameter is processed by BidiUtils for the
        // user's language code before it goes into the message.
        if (BidiUtils.isBidiEnabled()) {
            // Apply bidi handling to the message parameter.
            params[0] = BidiUtils.buildAndPush("CISPEC", "assetattrid",
                    (String) params[0], theSpec.getUserInfo().getLangCode());
        }

        // The header is the localized emailBackgroundAddCISpec message from the ccipmp group,
        // followed by a blank line.
        this.Header.append(this.resolver.getTaggedMessage("ccipmp", "emailBackgroundAddCISpec").getMessage(params));
        this.Header.append("\n\n");

        // Results opens with a separator line, which postTraversalAction closes with a matching
        // one.
        this.Results.append("--------------------------------------------------------------------------------\n");
    }



    /**
     * Constructor for removing the CI Specs.
     *
     * @param ciClassSpec
     *            The CIClassSpec.
     * @param _isBackground
     *            Flag defining if the background action is required.
     */
    public CCICISpecTraversalBackgroundAction(CIClassSpec ciClassSpec, boolean _isBackground) {
        // Only the flags are set; the attribute fields, Header and Results stay empty, because
        // postTraversalAction builds no report when isAdd is false.
        this.isBackground = _isBackground;
        this.copyValue = false;
        this.isAdd = false;
        this.classSpecUseWithIsNull = true;
        this.ignoredExceptions = new Vector<Throwable>();
    }



    @Override
    public void processState(TraversalState state, UserInfo userInfo) {
        final String METHOD = "processState";
        PmCciLogHelper.debugEntry(CLASS, "processState", "");
        // Dispatches on the mode fixed by the constructor; both branches catch MXException and
        // RemoteException and record them through addMXE instead of throwing.
        if (this.isAdd) {
            doAdd(state, userInfo, METHOD);
        } else {
            doDelete(state, userInfo, METHOD);
        }
    }



    /**
     * This method to remove the spec configuration entry for the CI based on the class structure.
     *
     * @param state
     *            The TraversalState.
     * @param userInfo
     *            The UserInfo.
     * @param METHOD
     *            The method String.
     */
    private void doDelete(TraversalState state, UserInfo userInfo, final String METHOD) {

        // The traversed node itself supplies assetattrid, cinum and section, so it must be a
        // record that carries those columns.
        MboRemote mbo = state.currentNode;
        // Empty defaults let the failure message still be built if reading the node fails.
        String assetattrid = "";
        String cinum = "";
        try {

            assetattrid = mbo.getString("assetattrid");
            cinum = mbo.getString("cinum");

            // now delete the spec record
            MboSetRemote msr = MXServer.getMXServer().getMboSet("cispec", userInfo);
            // Example: a node with a null section gives "assetattrid=:1 and cinum=:2 and section
            // is null", while section 'A' adds "and section = :3" bound to 'A'; an equality test
            // would never match null sections.
            String sql = "assetattrid=:1 and cinum=:2";
            if (mbo.isNull("section")) {
                sql += " and section is null";
            } else {
                sql += " and section = :3";
            }
            SqlFormat sqlf = new SqlFormat(userInfo, sql);
            sqlf.setObject(1, "CISPEC", "ASSETATTRID", assetattrid);
            sqlf.setObject(2, "CISPEC", "CINUM", cinum);
            // Binding mirrors the clause built above, so parameter 3 is set only when the clause
            // contains :3.
            if (!mbo.isNull("section")) {
                sqlf.setObject(3, "CISPEC", "SECTION", mbo.getString("section"));
            }
            msr.setWhere(sqlf.format());

            // The set is closed in finally even when deleteAll or save fails; the failure then
            // reaches the outer catch.
            try {
                // Deletes every row matching the clause, so duplicate records with the same key
                // are all removed in one save.
                msr.deleteAll(MboConstants.NOACCESSCHECK);
                msr.save();
            } finally {
                msr.close();
            }
        } catch (MXException validError) {
            // Failures are logged and kept for the report rather than rethrown, so the traversal
            // goes on to the next node.
            PmCciLogHelper.errorNote(CLASS, METHOD, "Delete failed for cispec: " + assetattrid + " for " + cinum);
            addMXE(validError);
        } catch (RemoteException validError) {
            PmCciLogHelper.errorNote(CLASS, METHOD, "Delete failed for cispec: " + assetattrid + " for " + cinum);
            addMXE(validError);
        }
    }



    /**
     * This method to add the spec configuration entry for the CI based on the class structure.
     *
     * @param state
     *            The TraversalState.
     * @param userInfo
     *            The UserInfo.
     * @param METHOD
     *            The method String.
     */
    private void doAdd(TraversalState state, UserInfo userInfo, final String METHOD) {
        MboRemote mbo = state.currentNode;
        // Empty default lets the log messages be built if reading cinum fails.
        String currentCinum = "";
        MboSetRemote msr = null;
        SpecificationMboSetRemote specSetClassStructure = null;
        try {
            currentCinum = mbo.getString("cinum");
            // load the CI again in its own set
            msr = MXServer.getMXServer().getMboSet("CI", userInfo);
            // The CI is reloaded by cinum into a set owned by this call, which the finally block
            // closes; getMbo(0) takes the first match.
            SqlFormat sqlf = new SqlFormat(userInfo, "cinum=:1");
            sqlf.setObject(1, "CI", "CINUM", currentCinum);
            msr.setWhere(sqlf.format());
            mbo = msr.getMbo(0);

            // first make sure the spec isn't already there, if it is then skip this CI
            specSetClassStructure = (SpecificationMboSetRemote) MXServer.getMXServer()
                    .getMboSet("CISPEC", userInfo);
            // Duplicate check: an existing spec with the same class structure, CI and attribute
            // means this CI is skipped, so rerunning the traversal does not add a second copy.
            SqlFormat sqf = new SqlFormat(userInfo, "classstructureid=:1 and cinum=:2 and assetattrid=:3");
            sqf.setObject(1, "CISPEC", "CLASSSTRUCTUREID", this.classstructureid);
            sqf.setObject(2, "CISPEC", "CINUM", currentCinum);
            sqf.setObject(3, "CISPEC", "ASSETATTRID", this.assetattrid);
            specSetClassStructure.setWhere(sqf.format());

            if (!specSetClassStructure.isEmpty()) {
                PmCciLogHelper.debugNote(CLASS, METHOD, "Attribute " + this.assetattrid + " already exists for cinum,"
                        + currentCinum + ".");
                // go to the next spec
                specSetClassStructure.close();
            } else {

                // validate the CI before adding the spec
                try {
                    // A validation failure is logged, recorded, then rethrown as
                    // fieldvalidationerror with the cinum; the outer catch records that too, so
                    // one invalid CI yields two report entries and no spec.
                    mbo.validate();
                } catch (MXException validError) {
                    PmCciLogHelper.errorNote(CLASS, METHOD, "Validate failed for cinum=" + currentCinum);
                    addMXE(validError);
                    throw new MXApplicationException("fieldvalidationerror", "system", new Object[] { currentCinum });
                } catch (RemoteException validError) {
                    PmCciLogHelper.errorNote(CLASS, METHOD, "Remote exception validating cinum=" + currentCinum);
                    addMXE(validError);
                    throw new MXApplicationException("fieldvalidationerror", "system", new Object[] { currentCinum });
                }

                // The new spec is added to the same set just found empty, so the save below writes
                // this record.
                SpecificationMboRemote newSpecMbo = (SpecificationMboRemote) specSetClassStructure.add();
                synchronized (this) {
                    // Counted as soon as the record is added to the set.
                    this.addedCount++;
                }

                if (mbo instanceof CIRemote) {

                    // Reference fields are filled only when the reloaded object is a CIRemote and
                    // the new spec has no cinum yet.
                    if (newSpecMbo.isNull("cinum")) {
                        newSpecMbo.setValue("cinum", currentCinum, 11L);
                        newSpecMbo.setValue("refobjectid", mbo.getString("ciid"), 11L);
                        newSpecMbo.setValue("refobjectname", mbo.getName(), 11L);
                    }
                }
                // Attribute identity comes from the class spec captured in the constructor,
                // identical for every CI in the traversal.
                newSpecMbo.setValue("assetattrid", this.assetattrid, 11L);
                newSpecMbo.setValue("classstructureid", this.classstructureid, 11L);
                newSpecMbo.setValue("section", this.section, 11L);
                newSpecMbo.setValue("measureunitid", this.measureunitid, 11L);
                newSpecMbo.setValue("classspecid", this.classspecid, 11L);

                if (!this.classSpecUseWithIsNull) {
                    // These values are non-null here, since the constructor fills them whenever
                    // the use-with record is present.
                    newSpecMbo.setValue("displaysequence", this.useWithDisplaySequence.intValue(),
                            11L);
                    newSpecMbo.setValue("mandatory", this.useWithMandatory.booleanValue(), 11L);

                    // only copy the actual value from the CI when requested
                    if (this.copyValue) {

                        // handle likely exceptions when copying the values
                        try {
                            ((CCICIRemote) mbo).copyAttributeFromActualCI((CISpecRemote) newSpecMbo);
                        } catch (MXException e) {
                            // Copy failures are recorded but not rethrown, so the spec is still
                            // saved and then seeded with defaults if the copy left it empty.
                            PmCciLogHelper.errorNote(CLASS, METHOD,
                                    "caught exception during copyAttributeFromActualCI for cinum=" + currentCinum
                                    + " - " + e.getMessage());
                            addMXE(e);
                        }
                    }

                    // only seed the default values if the classspec is totally empty!!!
                    if (newSpecMbo.isNull("numvalue") && newSpecMbo.isNull("alnvalue")
                            && newSpecMbo.isNull("tablevalue")) {
                        // Example: a copied alnvalue 'X' blocks all three defaults; with nothing
                        // copied, a default aln 'Y' and null numeric and table defaults set only
                        // alnvalue to 'Y'.
                        if (this.useWithDefaultAlnValue != null) {
                            newSpecMbo.setValue("alnvalue", this.useWithDefaultAlnValue, 11L);
                        }
                        if (this.useWithDefaultNumValue != null) {
                            newSpecMbo.setValue("numvalue", this.useWithDefaultNumValue.doubleValue(),
                                    11L);
                        }
                        if (this.useWithDefaultTableValue != null) {
                            newSpecMbo.setValue("tablevalue", this.useWithDefaultTableValue, 11L);
                        }
                    }
                }

                // Only this branch saves; the existing-spec branch writes nothing.
                specSetClassStructure.save();
                specSetClassStructure.close();
            }
        } catch (MXException validError) {
            PmCciLogHelper.errorNote(CLASS, METHOD, "Exception caught adding spec to cinum=" + currentCinum);
            // Covers the rethrown validation error and any failure while building or saving the
            // spec; the CI is skipped and traversal continues.
            addMXE(validError);
        } catch (RemoteException validError) {
            PmCciLogHelper.errorNote(CLASS, METHOD, "Remote exception adding spec to cinum=" + currentCinum);
            addMXE(validError);
        } finally {
            // Closing errors are logged but not recorded, so they never appear in the emailed
            // report.
            try {
                if (specSetClassStructure != null) {
                    specSetClassStructure.close();
                }
                if (msr != null) {
                    msr.close();
                }
            } catch (Exception closeError) {
                PmCciLogHelper.errorNote(CLASS, METHOD, "Exception closing sets for cinum=" + currentCinum);
            }
        }
    }



    private void addMXE(Exception e) {
        synchronized (this) {
            // Appends under the same monitor used for addedCount, since processState calls share
            // this list.
            ignoredExceptions.add(e);
        }
    }



    @Override
    public void postTraverseAction(UserInfo userInfo) {
        // Delegates with no failed states, so the report lists only exceptions gathered through
        // addMXE.
        postTraversalAction(userInfo, null);
    }



    @Override
    public void postTraversalAction(UserInfo userInfo, Collection<TraversalState> failedStates) {
        final String METHOD = "postTraversalAction";
        PmCciLogHelper.debugEntry(CLASS, "postTraversalAction", "");

        String userEmail = null;
        // Numbers problem lines consecutively, starting at 1, across failed states, recorded
        // exceptions and any error raised while building the report.
        int resultI = 1;
        // Delete mode produces no report, log entry or email.
        if (this.isAdd) {
            try {
                // Read first so a later failure in this try still leaves the address for sending.
                userEmail = userInfo.getEmail();

                Object[] parm = null;
                synchronized (this) {
                    // The count is read under the lock that guards its increments.
                    parm = new Object[] { "" + this.addedCount };
                }
                this.Results.append("\n"
                        + this.resolver.getTaggedMessage("ccipmp", "emailBackgroundAddCISpecSummary")
                        .getMessage(parm));

                this.Results.append("\n\n");

                if (failedStates != null) {
                    Iterator<TraversalState> it = failedStates.iterator();

                    while (it.hasNext()) {
                        TraversalState failedstate = it.next();
                        // Failed states without an exception are skipped and use no number.
                        if (failedstate.exception != null) {

                            Throwable t = failedstate.exception;
                            String eMsg = t.getMessage();
                            // Example: two failed states with exceptions followed by one recorded
                            // exception produce problems numbered 1, 2 and 3.
                            Object[] parms = new Object[] { "" + resultI, eMsg };
                            this.Results.append("\n"
                                    + this.resolver.getTaggedMessage("ccipmp", "emailBackgroundAddCISpecProblem")
                                    .getMessage(parms));
                            resultI++;
                        }
                    }
                }

                // append the ignored exceptions, if there are any
                if (this.ignoredExceptions.size() > 0) {

                    for (int x = 0; x < this.ignoredExceptions.size(); x++) {
                        Exception ignored = (Exception) this.ignoredExceptions.elementAt(x);
                        String eMsg = ignored.getMessage();
                        Object[] parms = new Object[] { "" + resultI, eMsg };
                        this.Results.append("\n"
                                + this.resolver.getTaggedMessage("ccipmp", "emailBackgroundAddCISpecProblem")
                                .getMessage(parms));
                        resultI++;
                    }
                }

            } catch (Exception any) {
                // An error while building the report becomes one more numbered problem line, so
                // the report is still closed, logged and possibly sent.
                Object[] parms = new Object[] { "" + resultI, any.getMessage() };
                this.Results.append("\n"
                        + this.resolver.getTaggedMessage("ccipmp", "emailBackgroundAddCISpecProblem").getMessage(parms));
                resultI++;
                PmCciLogHelper.errorNote(CLASS, "postTraversalAction", "caught exception " + any.getMessage());
            }
            this.Results.append("\n----------------------------------------------------------------------------");

            // Header and Results are logged separately, each split into one log entry per line.
            logResults("\n" + this.Header.toString());
            logResults(this.Results.toString());

            boolean canSendEmail = true;

            // see if we can send email
            try {
                // If the mail setup check throws, no email is attempted.
                EmailHelper.checkMailSetup();
            } catch (Exception emailNotConfigged) {
                canSendEmail = false;
            }

            // Email needs a working mail setup and a non-blank address; when both hold but the
            // action is not in background mode, the report is neither emailed nor warned about,
            // because the else branch runs only when a condition fails.
            if ((canSendEmail) && (userEmail != null && !"".equals(userEmail.trim()))) {
                if (this.isBackground) {
                    EmailHelper.writeEmail(userEmail, "\n" + this.Header.toString() + this.Results.toString());
                }
            } else {
                PmCciLogHelper.warnNote(CLASS, "postTraversalAction", "CanNotSendStatusEmail: "
                        + this.Header.toString() + "\n" + this.Results.toString());
            }
        }

    }



    /**
     * This is a helper to log the results.
     *
     * @param results
     *            The message to be logged.
     */
    private void logResults(String results) {
        // StringTokenizer skips consecutive delimiters, so blank lines vanish; for example
        // "A\n\nB" logs two entries, A and B.
        StringTokenizer toke = new StringTokenizer(results, "\n");

        while (toke.hasMoreTokens()) {
            PmCciLogHelper.infoNote(CLASS, "logResults", toke.nextToken());
        }

    }



}
