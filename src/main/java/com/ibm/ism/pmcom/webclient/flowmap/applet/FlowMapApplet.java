/*
 * Applet that shows a flow map in an ILOG diagrammer. createGUI builds the layout: a view toolbar
 * on top, a split pane in the center holding the diagrammer and a side pane with a tree and an
 * overview, and a toggle checkbox at the bottom. loadModel reads an SDM model as XML from the
 * control servlet URL and hands it to the diagrammer's engine. The rtlOrientation flag is read
 * once in createGUI and consulted by every panel builder and by the checkbox listener, so
 * createGUI must run before the other builders. The split pane `pane` is shared between createGUI
 * and the listener that moves its divider.
 */
package com.ibm.ism.pmcom.webclient.flowmap.applet;

import com.ibm.ism.pmcom.webclient.ilog.applet.DiagrammerApplet;
import com.ibm.ism.pmcom.webclient.ilog.applet.ShowPropertiesAction;

import ilog.views.dashboard.IlvDashboardExpandablePane;
import ilog.views.dashboard.IlvDashboardExpandableSplitPane;
import ilog.views.dashboard.IlvDashboardTree;
import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.diagrammer.application.IlvDiagrammerOverview;
import ilog.views.diagrammer.application.IlvDiagrammerViewBar;
import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.sdm.util.IlvXMLConnector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class FlowMapApplet extends DiagrammerApplet {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final long serialVersionUID = 5536687282015761293L;

	/**
	 * Created in createGUI and later fed its model by loadModel through getDiagrammer.
	 */
	private IlvDiagrammer diagrammer = null;
	private JSplitPane pane = null;
	/**
	 * True when the applet parameter "rtlOrientation" parses as "true"; any other value or a
	 * missing parameter leaves it false.
	 */
	private boolean rtlOrientation;

	public FlowMapApplet() {
	}



	@Override
	public void createGUI() {
		diagrammer = new IlvDiagrammer();
		// Set before any helper runs, because createTopPanel, createBottomPanel and
		// createRightPane all branch on it.
		rtlOrientation = Boolean.parseBoolean(getParameter("rtlOrientation"));
		if (rtlOrientation) {
			applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			diagrammer.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}

		diagrammer.setSelectMode(true);
		diagrammer.setEditingAllowed(true);
		// Zoom is limited to the range 2% to 1000%.
		diagrammer.setMinimumZoom(0.02f);
		diagrammer.setMaximumZoom(10.0);

		// Set the view colors
		diagrammer.getView().setBackground(Color.white);
		diagrammer.getView().setForeground(SystemColor.windowText);

		// Create the center split pane that contains the diagrammer on the
		// left and the tree and the overview on the right
		if (rtlOrientation) {
			pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createRightPane(),
					diagrammer);
		} else {
			pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, diagrammer,
					createRightPane());
		}
		pane.setOneTouchExpandable(true);
		// A weight of 1 gives all extra width to the left component, which is the diagrammer in
		// left-to-right mode.
		pane.setResizeWeight(1);
		getContentPane().setLayout(new BorderLayout(0, 0));
		// Creates top panel
		getContentPane().add(createTopPanel(), BorderLayout.NORTH);
		// Creates center panel
		getContentPane().add(pane, BorderLayout.CENTER);
		// Creates bottom panel
		getContentPane().add(createBottomPanel(), BorderLayout.SOUTH);

		// Create popup menus over diagrammer
		initPopupMenus(diagrammer);

		//
		// Flowmap Style sheet
		//

		try {
			URL codeBase = getCodeBase();
			// The stylesheet is resolved one directory above the applet codebase, in a sibling css
			// directory.
			URL styleSheetUrl = new URL(codeBase, "../css/flowMap.css");

			System.out.println("Load applet CSS using URL "+styleSheetUrl);
			
			diagrammer.setStyleSheet(styleSheetUrl);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Places the divider just past the 200-pixel side pane on the left. For example, a left
		// inset of 0 and a divider size of 10 give position 210.
		if (rtlOrientation) {
			pane.setDividerLocation(pane.getInsets().left 
					+ pane.getDividerSize() + 200);
		}

	}

	@Override
	public void loadModel() {
		// The model is created outside the try block, so an empty model is still installed when
		// the servlet cannot be read or parsed.
		final IlvDefaultSDMModel model = new IlvDefaultSDMModel();
		try {
			// No extra parameter names or values are added to the servlet URL.
			final URL servletUrl = getControlServletURL(new String[0],
					new String[0]);
			System.out.println("Load applet model using URL "+servletUrl);
			final IlvXMLConnector xmlConnector = new IlvXMLConnector();
			xmlConnector.readXML(model, servletUrl.openStream(), false, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		getDiagrammer().getEngine().setModel(model);

		// Center the diagram horizontally
		getDiagrammer().alignHorizontalCenter();
	}

	/**
	 * Picks the popup actions from the "nodepopuptarget" applet parameter. Node popups are built
	 * only when the parameter is non-empty, and these actions send events to that target.
	 */
	private void initPopupMenus(IlvDiagrammer diagrammer) {
		// Create popup menus over diagrammer. We check first if the custom
		// workorder menus have been defined. If so, take it if not take the
		// default (ShowProperties)
		String nodePopupTarget = getParameter("nodepopuptarget");
		if (nodePopupTarget != null && nodePopupTarget.length() > 0) {
			// For nodes
			Action[] nodeActions = null;
			nodeActions = new Action[] {
					new ShowTaskPropertiesAction(diagrammer, this,
							nodePopupTarget, bundle),
					new GoToActivitiesAndTasksAction(diagrammer, this,
							nodePopupTarget, bundle) };
			// Only node actions are given, and null is passed for the second action array.
			initPopupMenus(diagrammer, nodeActions, null);
		} else {
			System.out
					.println("No node or link popup menu available, use default popup");
			// The same single-action array is passed as both arguments.
			Action[] actions = { new ShowPropertiesAction(diagrammer, bundle) };
			initPopupMenus(diagrammer, actions, actions);
		}
	}

	private JPanel createTopPanel() {
		JPanel topPanel;

		IlvDiagrammerViewBar toolbar = new IlvDiagrammerViewBar();

		// LEADING alignment follows the panel's orientation, so the toolbar starts at the right
		// edge once RTL is applied.
		topPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		if (rtlOrientation) {
			topPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			toolbar.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		} 
		topPanel.add(toolbar, 0);
		return topPanel;

	}

	private JPanel createBottomPanel() {
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// The checkbox starts unchecked, which matches the side pane being shown at its 200-pixel
		// width.
		bottomPanel.add(new JLabel(bundle.getString("Topology.Label.Toggle.Name")));
		JCheckBox filter = new JCheckBox(bundle.getString("Topology.Checkbox.HideFilters.Name"), false);
		if (rtlOrientation) {
			// Component 0 is the label added just above.
			bottomPanel.getComponent(0).applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			filter.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			bottomPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		// Routes checkbox clicks to actionListener, which moves the main divider.
		filter.addActionListener(actionListener);
		bottomPanel.add(filter);
		return bottomPanel;
	}

	/**
	 * Stacks the tree and the overview in expandable frames inside a vertical split that is 200
	 * pixels wide. In RTL mode the split is rebuilt with the overview first and the tree second,
	 * so the object built on the line above is discarded.
	 */
	private JComponent createRightPane() {
		IlvDashboardTree tree = new IlvDashboardTree();
		JScrollPane treeScrollPane = new JScrollPane(tree);
		String treeTitle = bundle.getString("Topology.Label.Tree.Name");
		IlvDashboardExpandablePane treeFrame = new IlvDashboardExpandablePane(
				treeTitle, createImageIcon("tree.gif"), treeScrollPane);

		IlvDiagrammerOverview overview = new IlvDiagrammerOverview();
		String overviewTitle = bundle.getString("Topology.Label.Overview.Name");
		IlvDashboardExpandablePane overviewFrame = new IlvDashboardExpandablePane(
				overviewTitle, createImageIcon("overview.gif"), overview);

		IlvDashboardExpandableSplitPane split = new IlvDashboardExpandableSplitPane(
				treeFrame, overviewFrame);
		if (rtlOrientation) {
			split = new IlvDashboardExpandableSplitPane (overviewFrame, treeFrame);
			tree.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			treeScrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			treeFrame.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			split.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		// This 200-pixel width matches the 200 used in the divider arithmetic in createGUI and
		// actionListener.
		split.setPreferredSize(new Dimension(200, 5));
		split.setResizeWeight(0.5);
		if (rtlOrientation) {
			split.setDividerLocation(200 + split.getDividerSize());
		} else {
			split.setDividerLocation(0);
		}		
		// The overview starts collapsed, so the tree initially takes the space.
		overviewFrame.collapse();
		return split;
	}

	/**
	 * When the checkbox is checked, the main divider moves to the edge on the side-pane side,
	 * hiding that pane. When it is unchecked, the pane is restored to 200 pixels. For example,
	 * with a width of 1000, a right inset of 0 and a divider size of 10 in LTR mode, checked gives
	 * 990 and unchecked gives 790. The field is transient, so it is not serialized.
	 */
	transient ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {
			AbstractButton abstractButton = (AbstractButton) actionEvent
					.getSource();
			boolean selected = abstractButton.getModel().isSelected();
			if (selected) {
				if (rtlOrientation) {
					pane.setDividerLocation(0);
				} else {
					pane.setDividerLocation(pane.getSize().width
							- pane.getInsets().right - pane.getDividerSize()
							- 0);				
				}
			} else {
				if (rtlOrientation) {
					pane.setDividerLocation(pane.getInsets().left
							+ pane.getDividerSize() + 200);					
				} else {
					pane.setDividerLocation(pane.getSize().width
							- pane.getInsets().right - pane.getDividerSize()
							- 200);				
				}
			}
		}
	};

	/**
	 * loadModel reaches the diagrammer through this getter, so a diagrammer set through
	 * setDiagrammer receives the model instead of the one created in createGUI.
	 */
	public IlvDiagrammer getDiagrammer() {
		return diagrammer;
	}

	public void setDiagrammer(IlvDiagrammer diagrammer) {
		this.diagrammer = diagrammer;
	}

}
