/*
 * Popup-menu action for a topology diagram. It maps the node under the menu to its model object,
 * takes that object's cinum property, URL-encodes it and sends a properties event through the
 * applet to the configured target. If the menu has no popup context or no node is found, the
 * action returns without sending.
 */
package com.ibm.ism.pmcom.webclient.topology.applet;

import com.ibm.ism.pmcom.webclient.ilog.applet.ILogApplet;

import ilog.views.IlvGraphic;
import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.swing.IlvPopupMenuContext;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class ShowCiPropertiesAction extends AbstractAction {

	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n" +
		"5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final long serialVersionUID = 680717907086173692L;
	
	private IlvDiagrammer diagrammer;
	private ILogApplet applet;
	/**
	 * Handed unchanged to sendEvent as its second argument.
	 */
	private String target;

	public ShowCiPropertiesAction(IlvDiagrammer diagrammer, ILogApplet applet, String target, ResourceBundle bundle) {
		super(bundle.getString("Topology.Label.CIProperties.Name"));
		this.putValue(NAME, bundle.getString("Topology.Label.CIProperties.Name"));
		this.diagrammer = diagrammer;
		this.applet = applet;
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
        JMenuItem m = (JMenuItem)e.getSource();
        // The popup context is found from the menu item, so the event source must be a JMenuItem.
        IlvPopupMenuContext context = IlvPopupMenuManager.getPopupMenuContext(m);
		if (context == null)
		    return;
        IlvGraphic g = context.getGraphic();
        Object obj = g == null ? null : diagrammer.getEngine().getObject(g);
		if (obj == null)
		    return;
		Hashtable<String,String> args = new Hashtable<String,String>();
		// The property must hold a non-null String: the cast rejects other types, and the encoder
		// and Hashtable need a value.
		String cinum = (String) (diagrammer.getObjectProperty(obj, "cinum"));
		
		try {
			// Encoding as UTF-8 form data turns A B&C into A+B%26C. The raw-value fallback only
			// runs if UTF-8 were unsupported.
			args.put("cinum", URLEncoder.encode(cinum, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			args.put("cinum", cinum);
		}
		applet.sendEvent("properties", target, args);
	}
}
