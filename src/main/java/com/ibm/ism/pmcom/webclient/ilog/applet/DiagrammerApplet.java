package com.ibm.ism.pmcom.webclient.ilog.applet;

import ilog.views.IlvGraphic;
import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.swing.IlvPopupMenuContext;
import ilog.views.swing.IlvPopupMenuManager;
import ilog.views.swing.IlvSimplePopupMenu;

import javax.swing.Action;

/**
 * An applet that shows its model in a diagrammer, with popup menus over the diagram's nodes and
 * links. The diagrammer is the one whose menus the applet sets up.
 */
public abstract class DiagrammerApplet extends ILogApplet {
	private static final long serialVersionUID = 1L;

	private IlvDiagrammer diagrammer;

	public IlvDiagrammer getDiagrammer() {
		return diagrammer;
	}

	/** registers the diagram's view and the popup menus of its nodes and links; null or no actions: no menu */
	protected void initPopupMenus(IlvDiagrammer diagrammer, Action[] nodeActions, Action[] linkActions) {
		this.diagrammer = diagrammer;
		IlvPopupMenuManager.registerView(diagrammer.getView());
		if (nodeActions != null && nodeActions.length > 0) {
			IlvPopupMenuManager.registerMenu("NodePopupMenu", createPopupMenu(diagrammer, nodeActions));
		}
		if (linkActions != null && linkActions.length > 0) {
			IlvPopupMenuManager.registerMenu("LinkPopupMenu", createPopupMenu(diagrammer, linkActions));
		}
	}

	private IlvSimplePopupMenu createPopupMenu(final IlvDiagrammer diagrammer, Action[] actions) {
		IlvSimplePopupMenu menu = new IlvSimplePopupMenu() {
			private static final long serialVersionUID = 1L;

			protected void beforeDisplay(IlvPopupMenuContext context) {
				super.beforeDisplay(context);
				// the object under the popup becomes the selection
				diagrammer.deselectAll();
				IlvGraphic g = context.getGraphic();
				Object obj = g == null ? null : diagrammer.getEngine().getObject(g);
				if (obj != null) {
					diagrammer.setSelected(obj, true);
				}
			}
		};
		menu.addActions(actions);
		menu.applyComponentOrientation(diagrammer.getComponentOrientation());
		return menu;
	}
}
