/*
 * Runs optional diagnostics over configuration item lifecycles when the service starts, and clears
 * the shared lifecycle cache on restart. When RUN_TESTS is on, init calls runTests, which runs two
 * checks that only log what they find. checkLifecycles walks every lifecycle and reports these
 * problems: no states, no default state, states that cannot be reached from the default, an
 * unassigned lifecycle, and no default lifecycle at all. checkStatusHandler samples a few CIs and
 * checks that each current status passes its status handler and leads to at least one other
 * status.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;
import java.util.Collection;

import psdi.app.ci.CI;
import psdi.app.ci.CIRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatusHandler;
import psdi.pmcfg.util.MboSetIterable;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This Remote Application Server class is intended to run checks to see whether 
 * there are any problems with configuration item statuses.
 * 
 */
public class PmCfgLifecycleService extends AppService implements PmCfgLifecycleServiceRemote {
  private static final long  serialVersionUID   = 3L;
  @SuppressWarnings("unused")
  private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
  private static final String FAIL =   "Failed test: ";
  /**
   * Caps the CI sample in checkStatusHandler. The count rises for every CI visited, whatever its
   * class, so at most five CIs are looked at.
   */
  private static final int    MAX_CI_TESTS     = 5;
  private static final Class CLASS = PmCfgLifecycleService.class;
  /**
   * Because this is false, runTests only logs a skip note and neither check touches the database.
   * Setting it true makes every init run both checks.
   */
  private static final boolean RUN_TESTS = false; // set to true if testing
  
  public PmCfgLifecycleService() throws RemoteException {}

  public PmCfgLifecycleService(MXServer mxServer) throws RemoteException
  {
      super(mxServer);
  }
  
  /** Overriden to run tests.
   * @see psdi.server.AppService#init()
   */
  public void init() {
    super.init();
    // runTests is called after super.init(), so the checks use the service only once its own
    // initialisation has finished.
    runTests();
  }

  /**
   * @see psdi.server.AppServiceRemote#restart()
   */
  public void restart() throws RemoteException
  {
    final String methodName = "restart";
    
    PmCfgLogHelper.debugEntry(CLASS,methodName,"");
    super.restart();
    // Empties the lifecycle cache held statically by PmCfgStatusHandler, so entries built before
    // the restart are not reused. The null test covers a cache that was never created.
    if (PmCfgStatusHandler.lcCaches != null) PmCfgStatusHandler.lcCaches.clear();
    PmCfgLogHelper.debugExit(CLASS,methodName,"");
  }

  /** Runs the tests.
   */
  protected void runTests() {
    final String methodName = "runTests";
    
    PmCfgLogHelper.debugEntry(CLASS, methodName, "");

    if (RUN_TESTS) {
      // Each check has its own try block, so an exception in the lifecycle check is logged and the
      // status handler check still runs.
      try {
        checkLifecycles();
      } catch (RemoteException re) {
        PmCfgLogHelper.logException(CLASS, methodName, re);
      } catch (MXException mxe) {
        PmCfgLogHelper.logException(CLASS, methodName, mxe);
      }

      try {
        checkStatusHandler();
      } catch (RemoteException re) {
        PmCfgLogHelper.logException(CLASS, methodName, re);
      } catch (MXException mxe) {
        PmCfgLogHelper.logException(CLASS, methodName, mxe);
      }
    } else {
      PmCfgLogHelper.debugNote(CLASS, methodName, "Skipping tests.");
    }
    PmCfgLogHelper.debugExit(CLASS, methodName, "");
  }
  
  /** Checks the lifecycles for obvious problems, like missing default lifecycles or default states.
   * @throws MXException 
   * @throws RemoteException 
   */
  protected void checkLifecycles() throws RemoteException, MXException {
    final String methodName = "checkLifecycles";
    
    PmCfgLogHelper.debugEntry(CLASS, methodName, "");
    
    boolean hasDefault = false;
    // Reads every row of the lifecycle table as the system user, so the result does not depend on
    // any one user's access.
    MboSetRemote mbos = getMboSet(PmCfgLifecycleSetRemote.TABLE, getMXServer().getSystemUserInfo());
    MboSetIterable<PmCfgLifecycleRemote> iter = new MboSetIterable<PmCfgLifecycleRemote>(mbos);
    
    // With no lifecycles the method warns and returns at once, skipping the later checks and the
    // exit log.
    if (!iter.hasNext()) {
      PmCfgLogHelper.warnNote(CLASS, methodName, "no lifecycles.");
      return;
    } else {
      for (PmCfgLifecycleRemote lc : iter) {
        final String lcName = lc.getLCName();
        final String lcTitle = "Lifecycle " + lcName;
        // This collection is handed to checkLifecycleConnectivity, which removes every state it
        // reaches; whatever is left afterwards is reported as unreachable.
        final Collection<String> names = lc.getLifecycleStateNames();
        
        PmCfgLogHelper.debugNote(CLASS, methodName, lcTitle +" contains states " + names);
        // OR-accumulates across the loop, so a single default lifecycle anywhere is enough to
        // avoid the warning at the end.
        hasDefault |= lc.isDefault();
        if (names.isEmpty()) {
          PmCfgLogHelper.warnNote(CLASS, methodName, lcTitle +" has no states.");
        } else {
          PmCfgLifecycleStateRemote lcs = lc.getDefaultLifecycleState();
          if (lcs == null) {
            PmCfgLogHelper.warnNote(CLASS, methodName, lcTitle +" has no default states.");
          } else {
            // Example: the states are {A, B, C} and the default is A, with a transition A to B.
            // The walk removes A and then B, names ends as {C}, and C is reported as unreachable.
            checkLifecycleConnectivity(lcs,names);
            if (!names.isEmpty()) {
              PmCfgLogHelper.warnNote(CLASS, methodName, lcTitle
                  + " has unreachable states: " + names);
            }
          }
        }
        // Only non-default lifecycles must have an assignment; a first assignment of null means
        // none exist.
        if (!lc.isDefault() && lc.getLifecycleAssignments().moveFirst() == null) {
          PmCfgLogHelper.warnNote(CLASS, methodName, lcTitle +" is unassigned.");
        }
      }
      if (!hasDefault) {
        PmCfgLogHelper.warnNote(CLASS, methodName, "No default lifecycle.");
      }
      iter.throwException();
    }
    
    PmCfgLogHelper.debugExit(CLASS, methodName, "");
  }

  /** Check for states that cannot be reached from this state.  When all
   *  these lifecycle states can be reached, the toVisit set is empty.
   * @param lcs is the lifecycle state.
   * @param toVisit is the set of states left to visit.
   * @throws RemoteException 
   * @throws MXException 
   */
  protected void checkLifecycleConnectivity(PmCfgLifecycleStateRemote lcs, Collection<String> toVisit)
  throws RemoteException, MXException {
    // Depth-first walk over transitions. A state is removed from toVisit before its targets are
    // followed, so each state is expanded once and a cycle such as A to B to A ends instead of
    // recursing forever.
    final String state = lcs.getState();
    // A state that is not in toVisit has either been visited already or is not one of the
    // lifecycle's states, so the walk stops there.
    if (toVisit.contains(state)) {
      toVisit.remove(state);
      
      PmCfgLifecycleStateSetRemote targets = (PmCfgLifecycleStateSetRemote)lcs.getMboSet(
          PmCfgLifecycleStateSetRemote.TRANSITIONS);
      MboSetIterable<PmCfgLifecycleStateRemote> iter = 
        new MboSetIterable<PmCfgLifecycleStateRemote>(targets);
      for (PmCfgLifecycleStateRemote target : iter) {
        checkLifecycleConnectivity(target,toVisit);
      }
      iter.throwException();
    }
  }

  /** Checks a few CIs just to see whether any CIs fail their tests (i.e., whether
   * there is some CI that is in a state from which no state can be reached).
   * @throws MXException 
   * @throws RemoteException 
   */
  @SuppressWarnings("unchecked")
  protected void checkStatusHandler() throws RemoteException, MXException {
    final String methodName = "checkStatusHandler";
    
    PmCfgLogHelper.debugEntry(CLASS, methodName, "");
    PmCfgLogHelper.debugNote(CLASS, methodName, "Checking up to " + MAX_CI_TESTS + " CIs.");
    
    MboSetRemote cis = getMboSet("CI", getMXServer().getSystemUserInfo());
    MboSetIterable<CIRemote> iter = new MboSetIterable<CIRemote>(cis);
    
    int count = 0;
    // ok starts out true through this flag and is set false by either failed check below, so the
    // pass note is logged only when both checks succeed.
    boolean isInfoEnabled = true;
    
    if(!iter.hasNext()) {
      PmCfgLogHelper.warnNote(CLASS, methodName, "There are no authorized CIs.");
    }
    
    for(CIRemote cir : iter) {
      if(count >= MAX_CI_TESTS) {
        break;
      }
      
      final String ciTitle = "CI " + cir.getString("cinum");
      // PmCfgCI objects are tested. A plain CI is reported as the wrong class. Anything else is
      // only noted, because its status handler cannot be reached.
      if (cir instanceof PmCfgCI) {
        final String status = cir.getString("status");
        boolean ok = isInfoEnabled;
        PmCfgCI ci = (PmCfgCI) cir;
        StatusHandler handler = ci.getStatusHandler();
        if (handler instanceof PmCfgStatusHandler) {
          PmCfgStatusHandler ph = (PmCfgStatusHandler) handler;
          
          try {
            // Validates the CI's current status against its lifecycle. An MXApplicationException
            // means the status is not acceptable; it is logged and the CI fails.
            ph.validate(status,false,false);
          } catch (MXApplicationException ex) {
            PmCfgLogHelper.warnNote(CLASS, methodName, ciTitle 
                + " has an incorrect status, " + status + ".  The error is " 
                + ex.getDisplayMessage());
            PmCfgLogHelper.logException(CLASS, methodName, ex);
            ok = false;
          }
        } 
        MboSetRemote statuses = ci.getValidStatusList();
        // An empty valid status list means the CI sits in a dead-end state with no status to move
        // to.
        if (statuses.moveFirst() == null) {
          PmCfgLogHelper.warnNote(CLASS, methodName, ciTitle + " is in " + status 
              + ", a state without target states.");
          ok = false;
        }

        if (ok) {
          PmCfgLogHelper.debugNote(CLASS, methodName, ciTitle + " passes status handler tests.");
        }
      } else if (cir instanceof CI) {
        PmCfgLogHelper.warnNote(CLASS, methodName, ciTitle + " is of class " 
          + cir.getClass() + " and not PmCfgCI.");
      } else {
        PmCfgLogHelper.debugNote(CLASS, methodName, ciTitle 
            + " is accessed remotely and so its status handler cannot be tested.");
      }
      
      // Counted for every CI, even one that was not tested, so the limit bounds how many rows are
      // read.
      count += 1;
    }
    
    iter.throwException();
    PmCfgLogHelper.debugExit(CLASS, methodName, "");
  }

}
