/*
 * Logs each of the four component events (hidden, moved, resized and shown) as a debug message
 * with the event's text appended, and does nothing else with them.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet.listeners;

import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMUtility;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class FWMComponentListener implements ComponentListener {

	public void componentHidden(ComponentEvent e) {
		FWMUtility.getUtility().logDebugMessage("hidde"+e);
	}

	public void componentMoved(ComponentEvent e) {
		FWMUtility.getUtility().logDebugMessage("componentMoved"+e);
	}

	public void componentResized(ComponentEvent e) {
		FWMUtility.getUtility().logDebugMessage("componentResized"+e);
		
	}

	public void componentShown(ComponentEvent e) {
		FWMUtility.getUtility().logDebugMessage("componentShown"+e);
	}
	

}
