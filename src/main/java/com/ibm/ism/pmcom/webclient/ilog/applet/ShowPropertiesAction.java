/*
 * Acts from a diagram's popup menu: the menu item that fired it leads to the popup's context,
 * whose graphic the diagrammer's engine maps to a diagram object; that object alone becomes
 * selected and its id shows in a dialog.
 */
package com.ibm.ism.pmcom.webclient.ilog.applet;

import ilog.views.IlvGraphic;
import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.swing.IlvPopupMenuContext;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Popup menu action that selects the clicked diagram object and shows its id.
 */
public class ShowPropertiesAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private IlvDiagrammer diagrammer;

	/**
	 * The bundle's label becomes the action's NAME, which the menu item shows and the dialog
	 * reuses as its title.
	 */
	public ShowPropertiesAction(IlvDiagrammer diagrammer, ResourceBundle bundle) {
		super(bundle.getString("Topology.Label.Properties.Name"));
		this.diagrammer = diagrammer;
	}

	/** selects the object under the popup and shows its id */
	public void actionPerformed(ActionEvent e) {
		IlvPopupMenuContext context = IlvPopupMenuManager.getPopupMenuContext((JMenuItem) e.getSource());
		// Without a context, a graphic or a mapped object the action ends here, leaving the
		// selection unchanged.
		if (context == null)
			return;
		IlvGraphic g = context.getGraphic();
		Object obj = g == null ? null : diagrammer.getEngine().getObject(g);
		if (obj == null)
			return;
		diagrammer.deselectAll();
		diagrammer.setSelected(obj, true);
		JOptionPane.showMessageDialog(diagrammer.getView(), diagrammer.getID(obj), (String) getValue(NAME),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
