/*
 * Enforces lifecycle rules on a CI's status: which status may follow which, when a linked RFC is
 * required, and what the default status is. Every check goes through getTuple, which reads a
 * per-lifecycle LifecycleCache held in the static lcCaches and bound to this CI by checkCache on
 * first use. canChangeStatus and preStatusChange require the desired status to be a target of the
 * current one. preStatusChange also rejects back-dated changes and demands an RFC when either end
 * is protected, and changeStatus then writes the status and date. The validate overloads check a
 * stored status, assigning the default when it translates to UNINITIALIZED.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ci.CI;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.StatusHandler;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.SimpleCache;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PmCfgStatusHandler extends StatusHandler implements PmCfgCIStatusValidator {

    private static final String CI_EG = "ci";
    private static final String ACCESS_EG = "access";
    private static final String PMCFG_EG = "PMCFG";
    private static final String CI_PK = "cinum";
    private static final String STATUS_DATE = "statusdate";
    private static final String CI_STATUS = "status";
    private static final String CI_2_LC = "PMCFGCI2LC";
    private static final String CI_RFC = "rfc";
    private static final String CI_2_RFC_REL = "PMCFGCI2RFC";

    private static final String BAD_CI_EXC = "NotValidCI";
    private static final String BAD_DATE_EXC = "statusdate";
    private static final String BAD_LC_EXC = "BadLifecycle";
    private static final String NOTAUTH_EXC = "notauthorized";
    private static final String INVALID_STATUS_EXC = "InvalidStatus";
    private static final String RFC_REQ_EXC = "RFCRequired";
    private static final String UNINITIALIZED = "UNINITIALIZED";

    private static final boolean PERMIT_TRANSITIONS_FROM_BAD_STATES = true;

    /**
     * Access-modifier bit 21 (value 2097152); when a caller sets it, canChangeStatus skips the
     * transition check entirely.
     */
    public static final long NOCHANGESTATUSCHECK = 1L << 21;

    /**
     * Constant true, so the authorization block below always runs when the set has an application.
     */
    private static final boolean checksAuthorization = true;

    // lifecycle caches, keyed on the lifecycle
    protected static final LifecycleCacheCache lcCaches = new LifecycleCacheCache();

    private CI ci;
    /**
     * Null until checkCache binds it; it is only assigned when null, so once bound this handler
     * keeps the same lifecycle's cache.
     */
    private LifecycleCache lcCache = null;
    private static final Class<PmCfgStatusHandler> CLASS = PmCfgStatusHandler.class;

    /**
     * Supplies a new LifecycleCache for a lifecycle whenever SimpleCache asks retrieve for a key,
     * letting handlers for CIs in the same lifecycle draw on one shared cache.
     */
    static class LifecycleCacheCache extends SimpleCache<PmCfgLifecycleRemote, LifecycleCache> {

	@Override
	protected LifecycleCache retrieve(PmCfgLifecycleRemote key) throws MXException {
	    return new LifecycleCache(key);
	}

    }

    public PmCfgStatusHandler(CI ci) {
	super(ci);
	String methodName = "PmCfgStatusHandler";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "constructor");

	this.ci = ci;

	PmCfgLogHelper.debugExit(CLASS, methodName, "");
    }

    public void checkStatusChangeAuthorization(String desiredStatus) throws MXException, RemoteException {
	String methodName = "checkStatusChangeAuthorization";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "desiredStatus=" + desiredStatus);

	if (checksAuthorization) {
	    // The desired status doubles as the signature-option name checked against the set's
	    // application; a set with no application skips the check, while a null status with an
	    // application is always refused.
	    String application = this.ci.getThisMboSet().getApp();
	    if (application != null && !application.equals("")) {
		ProfileRemote p = this.ci.getMboServer().getProfile(this.ci.getUserInfo());
		if ((desiredStatus == null) || (!p.getAppOptionAuth(application, desiredStatus, null))) {
		    throw new MXAccessException(ACCESS_EG, NOTAUTH_EXC);
		}
	    }
	}

	PmCfgLogHelper.debugExit(CLASS, methodName, "");
    }

    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException,
	    RemoteException {
	String methodName = "canChangeStatus";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "currentStatus=" + currentStatus + ",desiredStatus=" + desiredStatus
		+ ",accessModifier=" + accessModifier);
	// Example: accessModifier = NOCHANGESTATUSCHECK | 1 gives a nonzero AND, so no validation
	// happens and nothing is thrown.
	if ((accessModifier & NOCHANGESTATUSCHECK) == 0L) {

	    // useDefault is true, so an unknown current status on an unreclassified CI falls back to
	    // the lifecycle's default tuple instead of failing.
	    StateTuple tuple = getTuple(currentStatus, true);
	    if ((tuple == null) || (!tuple.isTarget(desiredStatus))) {
		PmCfgLogHelper.warnNote(CLASS, methodName, "throw new MXAccessException(" + INVALID_STATUS_EXC
			+ ") currentStatus=" + currentStatus + ",desiredStatus=" + desiredStatus);
		throw new MXAccessException(CI_EG, INVALID_STATUS_EXC);
	    }

	    PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}
    }

    public void preStatusChange(String currentStatus, String desiredStatus, Date asOfDate, String memo)
	    throws MXException, RemoteException {
	String methodName = "preStatusChange";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "currentStatus=" + currentStatus + ",desiredStatus=" + desiredStatus
		+ ",asOfDate=" + asOfDate + ",memo=" + memo);
	// Equal dates pass; only an asOfDate strictly earlier than the CI's current statusdate is
	// rejected.
	if (asOfDate.before(this.ci.getDate(STATUS_DATE))) {
	    PmCfgLogHelper.errorNote(CLASS, methodName, "throw new MXApplicationException");
	    throw new MXApplicationException(CI_EG, BAD_DATE_EXC);
	}

	StateTuple tuple = getTuple(currentStatus, true);
	if ((tuple == null) || (!tuple.isTarget(desiredStatus))) {
	    PmCfgLogHelper.errorNote(CLASS, methodName, "throw new MXApplicationException");
	    throw new MXApplicationException(CI_EG, INVALID_STATUS_EXC);
	}
	else if ((needsRfc(tuple, desiredStatus)) && (!hasValidRfc())) {
	    Object[] params = new Object[2];
	    params[0] = this.ci.getString(CI_PK);
	    params[1] = desiredStatus;
	    PmCfgLogHelper.errorNote(CLASS, methodName, "throw new MXApplicationException");
	    throw new MXApplicationException(PMCFG_EG, RFC_REQ_EXC, params);
	}

	PmCfgLogHelper.debugExit(CLASS, methodName, "");
    }

    public void changeStatus(String currentStatus, String desiredStatus, Date asOfDate, String memo)
	    throws MXException, RemoteException {
	String methodName = "changeStatus";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "");
	// Status and status date are set together with NOACCESSCHECK so that both describe the same
	// change.
	this.ci.setValue(CI_STATUS, desiredStatus, MboConstants.NOACCESSCHECK);
	this.ci.setValue(STATUS_DATE, asOfDate, MboConstants.NOACCESSCHECK);
	PmCfgLogHelper.debugExit(CLASS, methodName, "");
    }

    public void validate(String status, boolean checkRFC, boolean useDefault) throws MXException, RemoteException {
	String methodName = "validate";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "status=" + status + ",checkRFC=" + checkRFC + ",useDefault="
		+ useDefault);
	try {
	    StateTuple tuple = getTuple(status, useDefault);
	    if (tuple == null) {
		throw new MXApplicationException(CI_EG, INVALID_STATUS_EXC);
	    }
	    else if ((checkRFC) && (needsRfc(tuple, null)) && (!hasValidRfc())) {
		Object[] params = new Object[2];
		params[0] = this.ci.getString(CI_PK);
		params[1] = status;
		throw new MXApplicationException(PMCFG_EG, RFC_REQ_EXC, params);
	    }
	} finally {
	    PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}
    }

    /**
     * A protected source always needs an RFC; the target is looked up with useDefault false so an
     * unknown target cannot borrow the default state's protection.
     */
    protected boolean needsRfc(StateTuple tuple, String target) throws MXException, RemoteException {
	if (tuple.prot)
	    return true;
	if (target == null)
	    return false;
	StateTuple targetTuple = getTuple(target, false);
	return (targetTuple != null) && (targetTuple.prot);
    }

    protected boolean hasValidRfc() throws MXException, RemoteException {
	String methodName = "hasValidRfc";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "");
	boolean ok;
	MboValue rfc = ci.getMboValue(CI_RFC);
	// The rfc attribute must be filled and the PMCFGCI2RFC relationship must return at least one
	// record; either failing yields false.
	ok = (rfc != null) && (!rfc.isNull());
	PmCfgLogHelper.debugNote(CLASS, methodName, "ok=" + ok);
	if (ok) {
	    MboSetRemote rfcs = ci.getMboSet(CI_2_RFC_REL);
	    ok = !rfcs.isEmpty();
	}
	PmCfgLogHelper.debugExit(CLASS, methodName, "return ok=" + ok);
	return ok;
    }

    public void validate() throws MXException, RemoteException {
    }

    public void validate(boolean checkRFC, boolean useDefault) throws MXException, RemoteException {
	String status = this.ci.getString(CI_STATUS);
	// The stored status is the external value; it is translated through the CISTATUS list only to
	// detect UNINITIALIZED, and the untranslated value is what gets validated.
	String internalStatus = ci.getTranslator().toInternalString("CISTATUS", status);
	if (internalStatus.equals(UNINITIALIZED))
	    setDefaultStatus(useDefault);
	else
	    validate(status, checkRFC, useDefault);
    }

    public void validate(boolean useDefault) throws MXException, RemoteException {
	validate(true, useDefault);
    }

    public void setDefaultStatus(boolean isDefault) throws MXException, RemoteException {
	String methodName = "setDefaultStatus";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "");
	try {
	    // The default state is validated without the RFC check before being written; only status
	    // is set here, statusdate is left unchanged.
	    checkCache();
	    String state = lcCache.getDefaultTuple().state;
	    validate(state, false, isDefault);
	    this.ci.setValue(CI_STATUS, state, MboConstants.NOACCESSCHECK);
	} finally {
	    PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}
    }

    /**
     * Resolution order: a cache hit returns at once; otherwise, with an unchanged classification,
     * the default tuple (if useDefault) or null; otherwise tuples are built from the previous and
     * current classifications' lifecycles.
     */
    private StateTuple getTuple(String state, boolean useDefault) throws MXException, RemoteException {
	String methodName = "getTuple";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "state=" + state + ",useDefault=" + useDefault);
	StateTuple tuple = null;
	try {
	    checkCache();
	    tuple = lcCache.get(state);

	    if (tuple != null) {
		return tuple;
	    }

	    // Check for reclassification
	    String attrName = "CLASSSTRUCTUREID";
	    MboValue mv = this.ci.getMboValue(attrName);
	    // An unmodified CLASSSTRUCTUREID means the state simply is not in this CI's cached
	    // lifecycle.
	    if (!mv.isModified()) {
		if (useDefault) {
		    tuple = lcCache.getDefaultTuple();
		}
		return tuple;
	    }
	    String prevClassStructureId = mv.getPreviousValue().asString();
	    PmCfgLifecycleAssignmentRemote assignment = null;
	    PmCfgLifecycleRemote lifecycle = null;

	    // The previous classification's lifecycle comes from its PMCFGLCASGN assignment, or the
	    // user's default CI lifecycle when none is assigned.
	    if (prevClassStructureId != null) {
		assignment = (PmCfgLifecycleAssignmentRemote) PmCfgUtil.getUniqueMbo(this.ci, "PMCFGLCASGN",
			"classstructureid", prevClassStructureId);
	    }
	    if (assignment != null) {
		lifecycle = (PmCfgLifecycleRemote) PmCfgUtil.getUniqueMbo(this.ci, "PMCFGLC", "pmcfglcid",
			assignment.getString("lifecycle"));
	    } else {
		lifecycle = (PmCfgLifecycleRemote) PmCfgUtil.getDefaultCILifecycle(ci.getUserInfo());
	    }
	    if (lifecycle == null) {
		// no lifecycle assigned and no default lifecycle
		PmCfgLogHelper.debugExit(CLASS, methodName, null);
		return null;
	    }

	    // a status that is protected in the previous lifecycle
	    // yields a new protected tuple
	    if (isProtected(lifecycle, this.ci.getString("status")))
		return new StateTuple(this.ci.getString("status"), isDefault(lifecycle, this.ci.getString("status")), true);

	    // The same assignment-or-default lookup is repeated for the current classification.
	    String CurClassStructureId = mv.getCurrentValue().asString();
	    assignment = (PmCfgLifecycleAssignmentRemote) PmCfgUtil.getUniqueMbo(this.ci, "PMCFGLCASGN",
		    "classstructureid", CurClassStructureId);

	    if (assignment != null) {
		lifecycle = (PmCfgLifecycleRemote) PmCfgUtil.getUniqueMbo(this.ci, "PMCFGLC", "pmcfglcid",
			assignment.getString("lifecycle"));
	    } else {
		lifecycle = (PmCfgLifecycleRemote) PmCfgUtil.getDefaultCILifecycle(ci.getUserInfo());
	    }
	    if (lifecycle == null) {
		// no lifecycle assigned and no default lifecycle
		PmCfgLogHelper.debugExit(CLASS, methodName, null);
		return null;
	    }

	    // The status is absent from the new lifecycle, so the user is asked whether to switch to
	    // that lifecycle's default status.
	    if (!lifecycle.getLifecycleStateNames().contains(state)) {
		UserInfo ui = this.ci.getUserInfo();
		int userInput = MXApplicationYesNoCancelException.getUserInput("CIReClassified",
			MXServer.getMXServer(), ui);
		String LCName = lifecycle.getLCName();
		String DefaultStatus = lifecycle.getDefaultLifecycleState().getState();

		Object[] parms = { state, LCName, DefaultStatus };
		if (BidiUtils.isBidiEnabled()) {
		    parms[0] = BidiUtils.buildAndPush("", "", (String) parms[0], ui.getLangCode());
		    parms[1] = BidiUtils.buildAndPush(lifecycle.getName(), "LCNAME", (String) parms[1],
			    ui.getLangCode());
		    parms[2] = BidiUtils.buildAndPush(lifecycle.getDefaultLifecycleState().getName(), "STATE",
			    (String) parms[2], ui.getLangCode());
		}
		// The first pass throws to ask; a yes answer (8) resets STATUS to the new default, and any
		// other answer keeps the current status.
		switch (userInput) {
		case -1: // not yet answered: ask the user
		    throw new MXApplicationYesNoCancelException("CIReClassified", "PMCFG", "CIReClassified", parms);
		case 8: // yes
		    this.ci.setValue("STATUS", DefaultStatus);
		    PmCfgLogHelper.debugNote(CLASS, methodName, "CI is reclassified. the new lifecycle is " + LCName
			    + ". user agrees to change CI status from " + state + " to " + DefaultStatus);
		    break;
		default:
		    break;
		}
	    }

	    // This tuple is never cached and has no targets, so isTarget accepts only its own state,
	    // and only when that state is the lifecycle default.
	    return new StateTuple(this.ci.getString("status"), isDefault(lifecycle, this.ci.getString("status")), false);
	} finally {
	    PmCfgLogHelper.debugExit(CLASS, methodName, "" + tuple);
	}
    }

    /**
     * A missing PMCFGLCSTAT row for the lifecycle and status counts as unprotected; any nonzero
     * is_protected counts as protected.
     */
    public boolean isProtected(MboRemote lifecycle, String status) throws RemoteException, MXException {
	// Check if the destination status is protected
	PmCfgLifecycleStateRemote lcstat = (PmCfgLifecycleStateRemote) PmCfgUtil.getUniqueMbo(lifecycle, "PMCFGLCSTAT",
		new String[] { "lifecycle", "state" }, new String[] { lifecycle.getString("pmcfglcid"), status });
	int val = (lcstat == null) ? 0 : lcstat.getInt("is_protected");
	return (val != 0);
    }

    /**
     * Same lookup as isProtected, reading is_default; a missing row means not default.
     */
    public boolean isDefault(MboRemote lifecycle, String status) throws RemoteException, MXException {
	// Check if the destination status is the default
	PmCfgLifecycleStateRemote lcstat = (PmCfgLifecycleStateRemote) PmCfgUtil.getUniqueMbo(lifecycle, "PMCFGLCSTAT",
		new String[] { "lifecycle", "state" }, new String[] { lifecycle.getString("pmcfglcid"), status });
	int val = (lcstat == null) ? 0 : lcstat.getInt("is_default");
	return (val != 0);
    }

    private void checkCache() throws RemoteException, MXException {
	String methodName = "checkCache";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "");
	if (this.lcCache == null) {
	    if (this.ci == null) {
		Object[] parms = { "null", "null" };
		throw new MXApplicationException(CI_EG, BAD_CI_EXC, parms);
	    }
	    // The lifecycle is the first record of PMCFGCI2LC, or the set's default lifecycle when the
	    // relationship is empty; neither raises BadLifecycle with the cinum as parameter.
	    PmCfgLifecycleSetRemote lcs = (PmCfgLifecycleSetRemote) this.ci.getMboSet(CI_2_LC);
	    PmCfgLogHelper.debugNote(CLASS, methodName, "got lcs");
	    PmCfgLifecycleRemote lifecycle = (lcs.isEmpty()) ? lcs.getDefaultLifecycle()
		    : (PmCfgLifecycleRemote) lcs.moveFirst();

	    if (lifecycle == null) {
		String[] params = { this.ci.getString(CI_PK) };
		if (BidiUtils.isBidiEnabled()) {
		    params[0] = BidiUtils.buildAndPush(lcs.getName(), "CI_PK", params[0], lcs.getUserInfo().getLangCode());
		}
		throw new MXApplicationException(PMCFG_EG, BAD_LC_EXC, params);

	    }
	    this.lcCache = lcCaches.get(lifecycle);

	    PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}
    }

    public String getDefaultStatus() throws MXException, RemoteException {
	String methodName = "getDefaultStatus";
	PmCfgLogHelper.debugEntry(CLASS, methodName, "");
	String answer = null;
	try {
	    // Binds the cache first, so a CI with no resolvable lifecycle throws BadLifecycle instead
	    // of returning null.
	    checkCache();
	    answer = lcCache.getDefaultTuple().state;
	} finally {
	    PmCfgLogHelper.debugExit(CLASS, methodName, String.valueOf(answer));
	}
	return answer;
    }
}
