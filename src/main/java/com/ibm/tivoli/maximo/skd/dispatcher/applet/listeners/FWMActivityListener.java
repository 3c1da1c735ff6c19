/*
 * Collapses bursts of activity time-interval changes on the Gantt chart into one update sent to
 * the actions facade. activityChanged saves the newest qualifying event and starts or refreshes a
 * single ActivityTimeIntervalHandler thread. That thread waits until a second passes with no
 * change, then calls doVisibleTimeChange, which looks up the activity's resource, submits the
 * update and syncs assignments. Both sides lock this listener, so saveATI and threadATI change
 * together.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.listeners;

import com.ibm.tivoli.maximo.skd.dispatcher.applet.ChartFacade;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.FWMActionsFacade;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;

import java.util.Date;
import java.util.Iterator;

public class FWMActivityListener implements ActivityListener {

  private FWMActionsFacade actionsFacade;
  private IlvGanttModel model;
  private ActivityTimeIntervalEvent saveATI = null;
  private ActivityTimeIntervalHandler threadATI = null;
  private static final int EVENTDELAY = 1000; // in milliseconds

  public FWMActivityListener(FWMActionsFacade actionsFacade, IlvGanttModel model) {
    this.actionsFacade = actionsFacade;
    this.model = model;
  }

  /*
   * (non-Javadoc) activityChanged is called when the state of an activity changed
   * 
   * @see ilog.views.gantt.event.ActivityListener#activityChanged(ilog.views.gantt.event.ActivityEvent)
   */
  public void activityChanged(ActivityEvent event) {
    if (model.getRootActivity().equals(event.getActivity())) {
      // ignoring root activity changes
      return;
    }
    if (event instanceof ActivityTimeIntervalEvent) {
      ActivityTimeIntervalEvent e = (ActivityTimeIntervalEvent) event;
      // Only changed events whose interval really differs count, and only on an MXActivity, which
      // the flush step casts to.
      if (e.isChangedEvent() && !e.getOldTimeInterval().equals(e.getNewTimeInterval()) && e.getActivity() instanceof MXActivity) {
        // we have a change
        synchronized (this) {
          // A newer change overwrites the saved one, so only the last event of a burst is
          // submitted.
          saveATI = e;
          if (threadATI == null) {
            threadATI = new ActivityTimeIntervalHandler(new java.util.Date().getTime());
            threadATI.start();
          } else {
            // thread already running, just update the "lastUpdated"
            threadATI.updateTime(new java.util.Date().getTime());
          }
        }
      }
    }
  }

  protected void doVisibleTimeChange() {
    synchronized (this) {
      if (saveATI != null) {
        // Cleared under the lock so that any later change starts a fresh handler.
        threadATI = null;
        MXActivity act = (MXActivity) saveATI.getActivity();
        MXResource res = getResourceForActivity(act);
        if (res != null) {
          actionsFacade.addUpdateActivity(res, act);
          // applying update to each fo the actions submitted
          actionsFacade.syncUpdatedAssignments();
        }

        saveATI = null;
      }
    }
  }

  class ActivityTimeIntervalHandler extends Thread {
    /**
     * Volatile because updateTime writes it on the event thread while run reads it without a lock.
     */
    volatile long lastUpdated = -1;

    public ActivityTimeIntervalHandler(long originalSaved) {
      this.lastUpdated = originalSaved;
    }

    public void updateTime(long updTime) {
      this.lastUpdated = updTime;
    }

    public void run() {
      try {
        // Example: changes arrive at 0 and 700 ms. At 1000 ms only 300 ms have passed, so it
        // sleeps again; at 2000 ms 1300 ms have passed, so it flushes.
        while ((new java.util.Date().getTime() - lastUpdated) < 1000) {
          sleep(1000);
        }
      } catch (InterruptedException ie) {
        return;
      } finally {
        FWMActivityListener.this.doVisibleTimeChange();
      }
    }
  }

  private MXResource getResourceForActivity(MXActivity act) {
    // Returns the resource of the first reservation in the chart facade's model that holds an
    // MXResource, or null, in which case the change is not submitted.
    IlvGanttModel model = ChartFacade.getChart().getGanttModel();
    Iterator<IlvReservation> iter = model.reservationIterator(act);
    while (iter.hasNext()) {
      IlvReservation res = iter.next();
      if (res.getResource() instanceof MXResource) {
        return (MXResource) res.getResource();
      }
    }

    return null;
  }
}
