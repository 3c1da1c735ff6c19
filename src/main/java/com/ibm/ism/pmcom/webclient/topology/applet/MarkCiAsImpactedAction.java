/*
 * Popup-menu action for a topology diagram. It finds the node under the menu, reads that node's
 * cinum property and sends a markciimpacted event with it through the applet to the configured
 * target. When the menu has no context or no node, nothing is sent.
 */
package com.ibm.ism.pmcom.webclient.topology.applet;

import com.ibm.ism.pmcom.webclient.ilog.applet.ILogApplet;

import ilog.views.IlvGraphic;
import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.swing.IlvPopupMenuContext;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class MarkCiAsImpactedAction extends AbstractAction {

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n" +
		"5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final long serialVersionUID = 1L;
	
	private IlvDiagrammer diagrammer;
	private ILogApplet applet;
	/**
	 * Passed unchanged as the second argument of sendEvent.
	 */
	private String target;

	public MarkCiAsImpactedAction(IlvDiagrammer diagrammer, ILogApplet applet, String target, ResourceBundle bundle) {
		super(bundle.getString("IA.Label.MarkImpacted.Name"));
		this.putValue(NAME, bundle.getString("IA.Label.MarkImpacted.Name"));
		this.diagrammer = diagrammer;
		this.applet = applet;
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
        // The event source must be a JMenuItem, because the popup context is looked up by menu
        // item; any other source fails this cast.
        JMenuItem m = (JMenuItem)e.getSource();
        IlvPopupMenuContext context = IlvPopupMenuManager.getPopupMenuContext(m);
		if (context == null)
		    return;
        IlvGraphic g = context.getGraphic();
        Object obj = g == null ? null : diagrammer.getEngine().getObject(g);
		if (obj == null)
		    return;
		Hashtable<String,String> args = new Hashtable<String,String>();
		String cinum = (String) (diagrammer.getObjectProperty(obj, "cinum"));
		// The value is sent as read, without URL encoding. It must be a non-null String, because
		// Hashtable rejects null values.
		args.put("cinum", cinum);
		applet.sendEvent("markciimpacted", target, args);
	}

}
