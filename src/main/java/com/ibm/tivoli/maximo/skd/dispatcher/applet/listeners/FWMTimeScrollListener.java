/*
 * Logs chart scroll and zoom events and turns bursts of visible-time changes into one map refresh.
 * visibleTimeChanged stores the newest event and starts a VisibleTimeChangedHandler only if none
 * is pending. The handler sleeps EVENTDELAY once, then calls doVisibleTimeChange. That method
 * passes the scrollable's visible interval at that moment, the chart's Gantt model and an empty
 * JSON object to the facade's updateMap. The other three callbacks only log the visible interval.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.listeners;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.FWMActionsFacade;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMUtility;

import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;

public class FWMTimeScrollListener implements TimeScrollListener {

	FWMActionsFacade mapFacade;
	IlvScheduleChart chart;
	private VisibleTimeChangedEvent saveVTC = null;
	private VisibleTimeChangedHandler threadVTC = null;
	/**
	 * One second, counted from the first event of a burst rather than the last.
	 */
	private static final int EVENTDELAY = 1000; // in milliseconds

	public FWMTimeScrollListener(FWMActionsFacade mapFacade, IlvScheduleChart chart) {
		this.mapFacade = mapFacade;
		this.chart = chart;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.event.TimeScrollListener#maxVisibleTimeChanged(ilog.views.gantt.event.TimeChangedEvent)
	 */
	public void maxVisibleTimeChanged(TimeChangedEvent event) {
		FWMUtility.getUtility().logDebugMessage(
				"maxVisible " +
				event.getTimeScrollable().getVisibleInterval().getStart() + " "
						+ event.getTimeScrollable().getVisibleInterval().getEnd());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.event.TimeScrollListener#minVisibleTimeChanged(ilog.views.gantt.event.TimeChangedEvent)
	 */
	public void minVisibleTimeChanged(TimeChangedEvent event) {
		FWMUtility.getUtility().logDebugMessage(
				"minVisible " +
				event.getTimeScrollable().getVisibleInterval().getStart() + " "
						+ event.getTimeScrollable().getVisibleInterval().getEnd());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.event.TimeScrollListener#visibleDurationChanged(ilog.views.gantt.event.VisibleDurationChangedEvent)
	 */
	public void visibleDurationChanged(VisibleDurationChangedEvent event) {
		FWMUtility.getUtility().logDebugMessage(
						"visibleDurationChanged " +
						event.getTimeScrollable().getVisibleInterval().getStart() + " " + event.getTimeScrollable().getVisibleInterval().getEnd());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.event.TimeScrollListener#visibleTimeChanged(ilog.views.gantt.event.VisibleTimeChangedEvent)
	 */
	public void visibleTimeChanged(VisibleTimeChangedEvent event) {
		FWMUtility.getUtility().logDebugMessage("VisibleTimeChangedEvent "+
				event.getTimeScrollable().getVisibleInterval().getStart() + " " + event.getTimeScrollable().getVisibleInterval().getEnd());
		synchronized (this) {
			// Later events replace the saved one, so the refresh uses the latest scroll position.
			saveVTC = event;
			// Example: events at 0, 300 and 800 ms give one updateMap call near 1000 ms using the
			// 800 ms event; an event at 1200 ms starts a new handler.
			if (threadVTC == null) {
				threadVTC = new VisibleTimeChangedHandler();
				threadVTC.start();
			}
		}
	}

	protected void doVisibleTimeChange() {			
		FWMUtility.getUtility().logDebugMessage(
				"doVisibleTimeChange " +
				saveVTC.getTimeScrollable().getVisibleInterval().getStart() + " " + saveVTC.getTimeScrollable().getVisibleInterval().getEnd());
		synchronized (this) {
			// Reset under the lock before updating, so events arriving during or after the refresh
			// schedule another one.
			threadVTC = null;
			mapFacade.updateMap(saveVTC.getTimeScrollable().getVisibleInterval(),
					chart.getGanttModel(), new JSONObject());
			saveVTC = null;
		}
	}
	class VisibleTimeChangedHandler extends Thread {

		public void run() {
			try {
				sleep(EVENTDELAY);
			} catch (InterruptedException ie) {
				return;
			} finally {
				// Runs from finally, so the refresh happens even if the sleep is interrupted.
				doVisibleTimeChange();
			}
		}
	}
}
