/*
 * Builds and holds the list of candidate time windows for a task as non-persistent PmChgTimeWindow
 * records. Each load method creates a WorkorderScheduler from the client's time zone, locale and
 * the task's short-duration option. It asks the scheduler for one kind of window list and passes
 * that list to loadTimeWindows, which sorts it and replaces the set's contents.
 * loadCombinedViewTimeWindows works the same way, but uses the PMCHGITSUSEROPS flags of the task
 * to choose which views to merge. validate then searches the loaded records for the first window
 * that encloses a proposed start and finish.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PmChgTimeWindowSet extends NonPersistentMboSet implements PmChgTimeWindowSetRemote {

	private static final long serialVersionUID = -2521960544042500040L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
        + "5725-E24\n"
        + "(C)Copyright Example Vendor 2007, 2012."
        + "\nAll Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
    private static final Class CLASS = PmChgTimeWindowSet.class;

	public PmChgTimeWindowSet(MboServerInterface ms) 
		throws RemoteException {
		
		super(ms);
        PmChgLogHelper.debugExit(CLASS, "constructor", "");
	}
	
	/**
	 * loadCombinedViewTimeWindows computes the combined time windows
	 * schedule based on the option settings from the logged on user
	 * PMCHGITSUSEROPS MBO, loads its time windows and returns it.
	 *
	 */
	@Override
	public ScheduleSolution loadCombinedViewTimeWindows(MboRemote taskMbo) 
		throws MXException, RemoteException {
		
	    final String METHOD = "loadCombinedViewTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // The scheduler is built on every call, so a change to the task's PMCHGITSSDTW option
        // takes effect on the next load.
        WorkorderScheduler scheduler = getWorkorderScheduler(taskMbo);

        // Get the values from the options data stored in the option dialog associated
        // with the task/activity.
        boolean useSiblingView = taskMbo.getBoolean("PMCHGITSUSEROPS.PMCHGITSTSV");
        boolean useOwnerShiftView = taskMbo.getBoolean("PMCHGITSUSEROPS.PMCHGITSOSV");
        boolean useChangeWindowView = taskMbo.getBoolean("PMCHGITSUSEROPS.PMCHGITSCWV");
        boolean useCiLoadingView = taskMbo.getBoolean("PMCHGITSUSEROPS.PMCHGITSCLV");
        boolean useOwnerLoadingView = taskMbo.getBoolean("PMCHGITSUSEROPS.PMCHGITSOLV");
        boolean useRestrictedBlackoutPeriodView = taskMbo.getBoolean("PMCHGITSUSEROPS.PMCHGITSBPVRS");
        boolean useLockdownBlackoutPeriodView = taskMbo.getBoolean("PMCHGITSUSEROPS.PMCHGITSBPVLK");

        // Booleans bind by position, so reordering these arguments would silently swap which view
        // each flag turns on.
        ScheduleSolution solution = scheduler.computeCombinedViewTimeWindows(taskMbo,
                                                                             useSiblingView, 
                                                                             useOwnerShiftView, 
                                                                             useChangeWindowView,
                                                                             useCiLoadingView, 
                                                                             useOwnerLoadingView,
                                                                             useRestrictedBlackoutPeriodView,
                                                                             useLockdownBlackoutPeriodView);
        // Now get the combined unique time windows and load them as MBOs in this set
        List<TimeWindow> list = solution.getTimeWindows();
        // Only the solution's time window list becomes records in this set; the whole solution
        // object is returned to the caller.
        loadTimeWindows(taskMbo, list);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
        return solution;        
	}
	
	/**
	 * loadSiblingTaskTimeWindows computes the sibling task time windows
	 * and loads them into this set.
	 *
	 */
	@Override
	public void loadSiblingTaskTimeWindows(MboRemote taskMbo) 
		throws MXException, RemoteException {
		
	    final String METHOD = "loadSiblingTaskTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        WorkorderScheduler scheduler = getWorkorderScheduler(taskMbo);
        
        // The sibling list is typed as ArrayList here, but loadTimeWindows accepts any List, so it
        // shares the same load path as the other views.
        ArrayList<TimeWindow> list = scheduler.computeSiblingTaskTimeWindows(taskMbo);
        loadTimeWindows(taskMbo, list);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
	
    /**
     * Each single-view load below follows the same three steps as loadSiblingTaskTimeWindows:
     * build a scheduler for the task, compute one kind of window list, and replace this set's
     * records with it.
     */
    @Override
    public void loadTrgCITaskLoadingTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException {
        
        final String METHOD = "loadTrgCITaskLoadingTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        WorkorderScheduler scheduler = getWorkorderScheduler(taskMbo);
        
        List<TimeWindow> list = scheduler.computeTrgCITaskLoadingTimeWindows(taskMbo);
        loadTimeWindows(taskMbo, list);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Loads the blackout period windows as one list; the restricted and lockdown loaders that
     * follow ask the scheduler for each kind separately.
     */
    @Override
    public void loadBlackoutPeriodTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException {
        
        final String METHOD = "loadBlackoutPeriodTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        WorkorderScheduler scheduler = getWorkorderScheduler(taskMbo);
        
        List<TimeWindow> list = scheduler.computeBlackoutPeriodTimeWindows(taskMbo);
        loadTimeWindows(taskMbo, list);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    @Override
    public void loadRestrictedBlackoutPeriodTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException {
        
        final String METHOD = "loadRestrictedBlackoutPeriodTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        WorkorderScheduler scheduler = getWorkorderScheduler(taskMbo);
        
        List<TimeWindow> list = scheduler.computeRestrictedBlackoutPeriodTimeWindows(taskMbo);
        loadTimeWindows(taskMbo, list);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    @Override
    public void loadLockdownBlackoutPeriodTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException {
        
        final String METHOD = "loadLockdownBlackoutPeriodTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        WorkorderScheduler scheduler = getWorkorderScheduler(taskMbo);
        
        List<TimeWindow> list = scheduler.computeLockdownBlackoutPeriodTimeWindows(taskMbo);
        loadTimeWindows(taskMbo, list);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    @Override
    public void loadOwnerTaskLoadingTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException {
        
        final String METHOD = "loadOwnerTaskLoadingTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        WorkorderScheduler scheduler = getWorkorderScheduler(taskMbo);
        
        List<TimeWindow> list = scheduler.computeOwnerTaskLoadingTimeWindows(taskMbo);
        loadTimeWindows(taskMbo, list);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    @Override
    public void loadTaskOwnerShiftTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException {
        
        final String METHOD = "loadTaskOwnerShiftTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        WorkorderScheduler scheduler = getWorkorderScheduler(taskMbo);
        
        List<TimeWindow> list = scheduler.computeTaskOwnerShiftTimeWindows(taskMbo);
        loadTimeWindows(taskMbo, list);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    @Override
    public void loadTaskCICWTimeWindows(MboRemote taskMbo) 
        throws MXException, RemoteException {
        
        final String METHOD = "loadTaskCICWTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
        WorkorderScheduler scheduler = getWorkorderScheduler(taskMbo);
        
        List<TimeWindow> list = scheduler.computeTaskCICWTimeWindows(taskMbo);
        loadTimeWindows(taskMbo, list);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

    // Validate if the test start and finish time are contained within one of the
	//	Mbo's time window
	@Override
	public TimeWindow validate(Date testStart, Date testFinish)
		throws MXException, RemoteException {
		
    	final String METHOD = "validate";
    	PmChgLogHelper.debugEntry(CLASS, METHOD, "testStart=" + testStart + " testFinish=" + testFinish);
    	
        TimeWindow tw = null;
        
        // Records are checked in set order, which after loadTimeWindows is the sorted order of the
        // windows, and the first enclosing window wins. An empty set, or a set where no window
        // encloses the interval, returns null.
        int count = this.count();
        
        for (int i=0; i<count; i++) {
        	// The cast holds because getMboInstance creates every member of this set as a
        	// PmChgTimeWindow.
        	PmChgTimeWindow twMbo = (PmChgTimeWindow) this.getMbo(i);
        	// Example: with loaded windows 08:00–12:00 and 13:00–18:00, a test of 14:00–15:00
        	// fails the first record, matches the second and stops. A test of 11:00–14:00 spans
        	// the gap, fits neither window, and so returns null.
        	tw = twMbo.validate(testStart, testFinish);
        	if (tw != null) {
        		break;
        	}
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "TW: " + tw);
        return tw;
	}

	/**
	 * Members are created as PmChgTimeWindow records, which validate relies on when it casts and
	 * which loadTimeWindows relies on when it calls set.
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) 
		throws MXException, RemoteException {
		
	    PmChgLogHelper.debugExit(CLASS, "getMboInstance", "");
		return new PmChgTimeWindow(ms);
	}
	
	/**
	 * Creates a WorkorderScheduler for the client's time zone and locale,
	 * using the short duration option of the task's user options.
	 * 
	 * @return the scheduler
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected WorkorderScheduler getWorkorderScheduler(MboRemote taskMbo) 
	    throws MXException, RemoteException {

        // The showShortDurationTWs is a flag from the options which if true
	    // the short duration TWs are returned, otherwise filtered out
        boolean showShortDurationTWs = taskMbo.getBoolean("PMCHGITSUSEROPS.PMCHGITSSDTW");

	    // Create a WorkorderScheduler and use it for scheduling logic
        WorkorderScheduler scheduler = new WorkorderScheduler(getClientTimeZone(), 
                                                              getClientLocale(), 
                                                              showShortDurationTWs);
        // Returns a new scheduler on every call. The PMCHGITSSDTW option decides whether it keeps
        // short duration windows, and the time zone and locale come from this set's client.
        return scheduler;
	}
	
	/**
	 * The caller's list is sorted in place by TimeWindow's natural order before any record is
	 * created, so the order of records by index follows the sorted list.
	 */
	protected void loadTimeWindows(MboRemote taskMbo, List<TimeWindow> twList) 
	    throws MXException, RemoteException {
	    
        final String METHOD = "loadTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        
    	// Sort the list possibly containing unique time windows
	    Collections.sort(twList);
	    
        // Then load the time windows into the records for the set
        this.clear();
        // Clearing and deleting the current records first makes each load a replacement, so
        // calling two loaders in a row leaves only the second list, not both.
        this.deleteAll();
        for (int i=0; i<twList.size(); i++) {
            TimeWindow tw = twList.get(i);
            PmChgLogHelper.debugNote(CLASS, METHOD, "Include TW("+i+") " + tw);
            // addAtEnd keeps records in list order, so index i in the set is index i of the sorted
            // list. set then copies start, end and duration into the new record.
            PmChgTimeWindowRemote twMbo = (PmChgTimeWindowRemote) this.addAtEnd();
            twMbo.set(tw);
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
}
