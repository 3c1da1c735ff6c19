/*
 * Writes a fixed debug message when a child component is added to or removed from the watched
 * container, without logging the event itself.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.listeners;

import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMUtility;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

public class FWMContainerListener implements ContainerListener {

	public void componentAdded(ContainerEvent e) {
		FWMUtility.getUtility().logDebugMessage("com componentAdded");
	}

	public void componentRemoved(ContainerEvent e) {
		FWMUtility.getUtility().logDebugMessage("com removed");
	}

}
