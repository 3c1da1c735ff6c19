/*
 * Prints every resource change event from the Gantt model and keeps the actions facade given at
 * construction.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.listeners;

import com.ibm.tivoli.maximo.skd.dispatcher.applet.FWMActionsFacade;

import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceListener;

public class FWMResourceListener implements ResourceListener{
	
	private FWMActionsFacade actionsFacade;
	
	public FWMResourceListener(FWMActionsFacade actionsFacade){
		this.actionsFacade = actionsFacade;
	}

	/* (non-Javadoc)
	 * @see ilog.views.gantt.event.ResourceListener#resourceChanged(ilog.views.gantt.event.ResourceEvent)
	 */
	public void resourceChanged(ResourceEvent evt) {
		// Output goes straight to System.out, not through the FWMUtility debug log the other
		// listeners use.
		System.out.println("reschagned "+evt);
	}

}
