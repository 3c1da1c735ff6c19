/*
 * Popup menu action that sends a "properties" event, carrying the "wonum" and "siteid" of the
 * diagram object under the popup, to the configured target through the applet.
 */
package com.ibm.ism.pmcom.webclient.flowmap.applet;

import com.ibm.ism.pmcom.webclient.ilog.applet.ILogApplet;

import ilog.views.IlvGraphic;
import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.swing.IlvPopupMenuContext;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Action used to show the properties of a task. This
 * action is used when the cursor is over a node.
 * 
 */
public class ShowTaskPropertiesAction extends AbstractAction {
	private static final long serialVersionUID = -2537372160028410900L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private IlvDiagrammer diagrammer;
	private ILogApplet applet;
	private String target;

	public ShowTaskPropertiesAction(IlvDiagrammer diagrammer,
			ILogApplet applet, String target, ResourceBundle bundle) {
		// The localized label is applied both in the constructor and as Action.NAME.
		super(bundle.getString("Flowmap.Label.Properties.Name"));
		putValue(Action.NAME, bundle.getString("Flowmap.Label.Properties.Name"));
		this.diagrammer = diagrammer;
		this.applet = applet;
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		// Only a JMenuItem source is handled; any other source fails the cast.
		JMenuItem m = (JMenuItem) e.getSource();
		IlvPopupMenuContext context = (IlvPopupMenuContext) IlvPopupMenuManager
				.getPopupMenuContext(m);

		if (context == null)
			return;

		IlvGraphic g = context.getGraphic();
		// A popup opened over empty space gives no graphic, and the action then returns without
		// sending anything.
		Object obj = g == null ? null : diagrammer.getEngine().getObject(g);
		if (obj == null)
			return;

		Hashtable<String, String> args = new Hashtable<String, String>();
		String wonum = (String) diagrammer.getObjectProperty(obj, "wonum");
		String siteid = (String) diagrammer.getObjectProperty(obj, "siteid");
		// A missing property value makes Hashtable.put throw NullPointerException.
		args.put("wonum", wonum);
		args.put("siteid", siteid);

		// The payload matches GoToActivitiesAndTasksAction; only the event name "properties"
		// differs.
		applet.sendEvent("properties", target, args);
	}
}
