package com.ibm.ism.pmcom.webclient.ilog.controls;

import java.util.ResourceBundle;

/**
 * The controls of the common layer's diagram and Gantt views (topology, flow map, Gantt and schedule
 * viewers): the runbook canvas's applet control, with the resource bundle of the view's labels.
 */
public abstract class ILogControl extends com.ibm.ism.rba.webclient.ilogcanvas.controls.ILogControl {

	/** the labels of the view (the applets' labels, ilog.properties) */
	protected ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.ism.pmcom.webclient.ilog.applet.properties.ilog");
}
