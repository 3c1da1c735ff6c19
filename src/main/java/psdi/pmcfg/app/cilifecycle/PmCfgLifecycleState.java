package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.pmcfg.util.MboSetIterable;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This object class represents the Lifecycle states
 *
 */
public class PmCfgLifecycleState extends PmCfgBaseMbo implements PmCfgLifecycleStateRemote {
  private static final long serialVersionUID = 6L;
  @SuppressWarnings("unused")
  private static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * Access flag passed with every setValue in add.
   */
  private static final long SET = 11L;

  private static final String LC_TABLE = "PMCFGLC";
  private static final String LC_ID = "PMCFGLCID";
  private static final String LC_DEFLT = "IS_DEFAULT";

  private static final String CISTATUS = "CISTATUS";
  private static final String NOT_READY = "NOT READY";

  /**
   * Static, so it is computed once and shared by every state created later in the same server
   * process.
   */
  private static String defaultState = null;
  private static String defaultDescription = null;

  private static final String CANNOT_DELETE_DEFAULT = "LCCannotDeleteDefaultState";

  /**
   * Access flags used when deleting a lifecycle, passed by the lifecycle (user is likely deleting
   * the lifecycle).
   */
  public static final long DELETE_DEFLT = 0x800000L;
  public static final long DELETE_LC = 0x1000000L;

  private static final Class CLASS = PmCfgLifecycleState.class;

  /** Initializes the MBO
   * 
   * @param ms is the owning set
   * @throws RemoteException
   */
  public PmCfgLifecycleState(MboSet ms) throws RemoteException {
    super(ms,PmCfgLifecycleStateSet.ID);
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote#getLifecycle()
   */
  public PmCfgLifecycleRemote getLifecycle() throws MXException, RemoteException {
    return (PmCfgLifecycleRemote) getRefMbo(PmCfgLifecycleSet.TABLE,
        PmCfgLifecycleSet.PMCFGLCID, PmCfgLifecycleStateSet.LIFECYCLE);
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote#getState()
   */
  public String getState() throws MXException, RemoteException {
    return getString(PmCfgLifecycleStateSet.STATE);
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote#getLCName()
   */
  public String getLCName() throws MXException, RemoteException {
    return getString(PmCfgLifecycleStateSet.LCNAME);
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote#getTargetStates()
   */
  public Collection<String> getTargetStates() throws MXException, RemoteException {
    final String methodName = "getTargetStates";

    PmCfgLogHelper.debugEntry(CLASS, methodName, "");
    ArrayList<String> states = new ArrayList<String>();
    PmCfgLifecycleStateSetRemote transitions =
        (PmCfgLifecycleStateSetRemote) getMboSetFromDB(PmCfgLifecycleStateSet.TRANSITIONS);
    for (PmCfgLifecycleStateRemote target : new MboSetIterable<PmCfgLifecycleStateRemote>(
        transitions)) {
      states.add(target.getState());
    }

    PmCfgLogHelper.debugExit(CLASS, methodName, "");

    return states;
  }

  /** Returns true if this state is considered the default state for this lifecycle.
   * 
   * @return true/false
   * @throws MXException
   * @throws RemoteException
   */
  public boolean isDefault() throws MXException, RemoteException {
    return getBoolean(PmCfgLifecycleStateSet.IS_DEFAULT);
  }

  /** Returns true if this state is protected.
   * 
   * @return true/false
   * @throws MXException
   * @throws RemoteException
   */
  public boolean isProtected() throws MXException, RemoteException {
    return getBoolean(PmCfgLifecycleStateSet.IS_PROTECTED);
  }

  /**
   * Skip the copy for LifeCycle and LifeCycleName.
   * 
   * @see psdi.mbo.Mbo#copyField(psdi.mbo.MboValueInfo)
   */
  protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {

    // LIFECYCLE and LCNAME are not copied, so a duplicated state keeps the values add gave it
    // rather than those of its source.
    return mvi.getName().equalsIgnoreCase("lifecycle") ? true
        : mvi.getName().equalsIgnoreCase("lcname") ? true
            : false;
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote#setDefault(boolean)
   */
  public void setDefault(boolean isDefault) throws MXException, RemoteException {
    setValue(PmCfgLifecycleStateSet.IS_DEFAULT, isDefault);
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote#setLifecycle(psdi.pmcfg.app.cilifecycle.PmCfgLifecycleRemote)
   */
  public void setLifecycle(PmCfgLifecycleRemote lc) throws MXException, RemoteException {
    setValue(PmCfgLifecycleStateSet.LIFECYCLE, lc);
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote#setProtected(boolean)
   */
  public void setProtected(boolean isProtected) throws MXException, RemoteException {
    setValue(PmCfgLifecycleStateSet.IS_PROTECTED, isProtected);
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote#setState(java.lang.String)
   */
  public void setState(String state) throws MXException, RemoteException {
    setValue(PmCfgLifecycleStateSet.STATE, state);
  }

  /**
   * @see psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateRemote#getDefaultLifecycleState()
   */
  public PmCfgLifecycleStateRemote getDefaultLifecycleState() throws MXException, RemoteException {
    if (isDefault()) {
      return this;
    } else {
      PmCfgLifecycleRemote lc = getLifecycle();
      // Returns null when the state has no lifecycle.
      return lc == null ? null : lc.getDefaultLifecycleState();
    }
  }

  /**
   * @see psdi.mbo.Mbo#add()
   */
  public void add() throws MXException, RemoteException {
    final String methodName = "add";

    PmCfgLogHelper.debugEntry(CLASS, methodName, "");

    MboSetRemote mySet = this.getThisMboSet();
    MboRemote owner = mySet.getOwner();
    // With no lifecycle-state owner, the first state in this set serves as the template; if that
    // is this new row, it is the first state added.
    MboRemote lcState = (owner instanceof PmCfgLifecycleStateRemote) ? owner : mySet.getMbo(0);

    // It has a boss, set any defaults from it, assume new is not the default
    if (lcState != null && lcState != this) {
      setValue(PmCfgLifecycleStateSet.LIFECYCLE, lcState.getString(PmCfgLifecycleStateSet.LIFECYCLE),
          SET);
      setValue(PmCfgLifecycleStateSet.LCNAME, lcState.getString(PmCfgLifecycleStateSet.LCNAME), SET);
      setValue(PmCfgLifecycleStateSet.IS_DEFAULT, false, SET);
    } else {
      PmCfgLifecycleRemote lc = null;
      if (owner instanceof PmCfgLifecycleRemote) {
        lc = (PmCfgLifecycleRemote) owner;
      } else {
        // Without a lifecycle owner, the state joins the lifecycle found by IS_DEFAULT = "1"; lc
        // is dereferenced next, so that lookup must find one.
        lc =
            (PmCfgLifecycleRemote) PmCfgUtil.getUniqueMbo(this, PmCfgLifecycleSet.TABLE,
                PmCfgLifecycleStateSet.IS_DEFAULT, "1");
      }
      setValue(PmCfgLifecycleStateSet.LIFECYCLE, lc.getID(), SET);
      setValue(PmCfgLifecycleStateSet.LCNAME, lc.getLCName(), SET);
      // The first state of a lifecycle becomes its default state.
      setValue(PmCfgLifecycleStateSet.IS_DEFAULT, true, SET);
    }

    if (defaultState == null) {
      // Resolved once per process through the status translator, then reused for every new state.
      defaultState = getTranslator().toExternalDefaultValue(CISTATUS, NOT_READY, this);
    }

    setValue(PmCfgLifecycleStateSet.STATE, defaultState, SET);

    if (defaultDescription == null) {
      defaultDescription =
          getMboSet("PMCFGSTAT2DESC").getMbo(0).getString("description");
    }

    setValue(PmCfgLifecycleStateSet.DESCRIPTION, defaultDescription, SET);
    setValue(PmCfgLifecycleStateSet.IS_PROTECTED, false, SET);

    super.add();

    PmCfgLogHelper.debugExit(CLASS, methodName, "");
  }

  /**
   * Checks to see if the object can be deleted. User access flags are examined for values
   * DELETE_DEFLT and DELETE_LC. The former permits the deletion of default status. The latter
   * permits deletion by the lc state's lifecycle.
   * 
   * @param access is the user access flags.
   * 
   * @see psdi.mbo.Mbo#delete(long)
   */
  public void delete(long access) throws RemoteException, MXException {
    final String methodName = "delete";

    PmCfgLogHelper.debugEntry(CLASS, methodName, "");

    MboSetRemote transitions = null;

    if ((access & DELETE_LC) != 0) {
      // When the lifecycle is the caller, only the TRANSITIONS2 rows are removed; otherwise all
      // transitions of the state are removed.
      transitions = getMboSetFromDB(PmCfgLifecycleStateSet.TRANSITIONS2);
    } else {
      transitions = getMboSetFromDB(PmCfgLifecycleStateSet.ALL_TRANSITIONS);
    }
    // A default state can be deleted only when the caller sets DELETE_DEFLT.
    if ((access & DELETE_DEFLT) == 0 && isDefault()) {
      throw new MXApplicationException("PMCFG", CANNOT_DELETE_DEFAULT);
    }
    // Checked before the transitions are deleted, so a refusal leaves them in place.
    super.canDelete();
    if (transitions != null && transitions.count() > 0) {
      transitions.deleteAll(access);
    }
    super.delete(access);

    PmCfgLogHelper.debugExit(CLASS, methodName, "");
  }

  /**
   * Saves the MBO after validating the default and protected fields.
   * 
   * @see psdi.mbo.Mbo#save()
   */
  public void save() throws MXException, RemoteException {
    final String methodName = "save";
    PmCfgLogHelper.debugEntry(CLASS, methodName, "");

    try {
      MboValue deflt = getMboValue(PmCfgLifecycleStateSet.IS_DEFAULT);
      MboValue prot = getMboValue(PmCfgLifecycleStateSet.IS_PROTECTED);

      // NOADD on a value skips the check; otherwise the field validators run here, so rules on
      // the default and protected flags hold at save time even if the fields were never edited.
      if (!deflt.isFlagSet(MboConstants.NOADD)) {
        FldLifecycleStateDefault fld = new FldLifecycleStateDefault(deflt);
        fld.validate();
      }
      if (!prot.isFlagSet(MboConstants.NOADD)) {
        FldLifecycleStateProtected flp = new FldLifecycleStateProtected(prot);
        flp.validate();
      }
      super.save();
    } finally {
      PmCfgLogHelper.debugExit(CLASS, methodName, "");
    }
  }

}
