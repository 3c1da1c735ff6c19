/*
 * Hosts a workflow-process diagram editor as an applet on top of the BPMN modeler base class,
 * reading its session, locale and orientation settings from applet parameters in doInit. loadData
 * then builds the Swing GUI once on the event thread and reloads the process model from a servlet
 * each time it is called. Custom handlers for delete, zoom, fit and layout keep the view
 * translation non-negative and snap nodes to an 85-unit grid. A custom link interactor and
 * doValidateLink enforce per-node-type limits on outgoing positive and negative links. Results and
 * events reach the page through JavaScript calls via JSObject, and model changes go back through
 * the shared CanvasChangeHandler listener.
 */
package com.ibm.ism.rba.webclient.ilogcanvas.applet;

import com.ibm.ism.pmcom.webclient.ilog.lic.IlogRegisterApp;
import com.ibm.ism.rba.webclient.beans.wfdesign.CanvasConstants;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvGrid;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.accelerator.IlvDeleteSelectionAccelerator;
import ilog.views.bpmn.IlvBPMNMakeSDMLinkInteractor;
import ilog.views.bpmn.IlvBPMNModeler;
import ilog.views.bpmn.IlvBPMNSDMUtilitiesFactory;
import ilog.views.bpmn.IlvBPMNSelectInteractor;
import ilog.views.bpmn.IlvBPMNUtilities;
import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.diagrammer.IlvDiagrammerException;
import ilog.views.diagrammer.application.IlvDiagrammerAction;
import ilog.views.diagrammer.application.IlvDiagrammerMenuBar;
import ilog.views.diagrammer.application.IlvDiagrammerPaletteAction;
import ilog.views.diagrammer.application.IlvDiagrammerPaletteBar;
import ilog.views.diagrammer.application.IlvDiagrammerPropertySheet;
import ilog.views.diagrammer.application.IlvDiagrammerStatusBar;
import ilog.views.diagrammer.application.IlvDiagrammerTable;
import ilog.views.diagrammer.application.IlvDiagrammerToolBar;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.event.TransformerChangedEvent;
import ilog.views.event.TransformerListener;
import ilog.views.graphic.IlvIcon;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMException;
import ilog.views.sdm.IlvSDMView;
import ilog.views.sdm.interactor.IlvMakeSDMLinkInteractor;
import ilog.views.sdm.interactor.IlvSDMCompositeSelectInteractor;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMNode;
import ilog.views.sdm.model.IlvSDMNode;
import ilog.views.sdm.swing.IlvSDMTableModel;
import ilog.views.sdm.util.IlvXMLConnector;
import ilog.views.swing.IlvPopupMenuContext;
import ilog.views.swing.IlvPopupMenuManager;
import ilog.views.swing.IlvSimplePopupMenu;
import ilog.views.swing.IlvToolTipManager;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * Extends the BPMN modeler and also acts as its own listener for selection changes and
 * view-transformer changes, which are registered in createDiagrammer. It pulls in constants
 * through the CanvasConstants interface.
 */
public class ILOGCanvasApplet extends IlvBPMNModeler implements
		ManagerSelectionListener, TransformerListener, CanvasConstants {

	private static final long serialVersionUID = 5536687282015761293L;

	/**
	 * These three are set together in createDiagrammer and stay null until it has run, so every
	 * handler and helper that uses them depends on the diagrammer having been created first.
	 */
	private IlvDiagrammer diagrammer = null;
	private IlvSDMEngine sdmEngine = null;
	private IlvSDMView sdmView = null;

	/**
	 * Loaded in doInit for the applet locale and loaded again when loadData first builds the GUI.
	 * Most message and tooltip text comes from it, so code that runs before doInit cannot use it.
	 */
	private ResourceBundle bundle;

	private String uiSessionId; // the servlet session id
	private String controlId; // so we don't interfere with others
	private String appId; // the application id for calling the showWarning
							// event
	private String loadOnInit; // load the model prior to showing the canvas
	private String skinName = "";
	private String name;
	/**
	 * loadModel copies processName into lastProcessName before reading the START node, and
	 * loadData compares the two to decide whether to reset the view transformer.
	 */
	private String processName = ""; // the name of the actual BPM process
	private String lastProcessName = ""; // this is used so we know when the
											// user has loaded a new process
	// when set to true, will cause calls to logMessage to print debugging
	// statements
	private boolean debugEnabled = false;
	// controls whether the applet is enabled or disabled (whether the user can
	// edit it)
	private boolean enabled = true;

	/**
	 * Set from the rtlOrientation and bidienabled parameters in doInit. Together they choose the
	 * component orientation, the stylesheet and the bidi marker strings.
	 */
	protected boolean isRTL = false;
	protected boolean isBidi = false;

	private String nodes = null;// xml indicating which node types user can add
	private String actions = null;// xml indicating whether actions are allowed
	private String datasrc = null;
	protected Hashtable<String, String> resourceStrings = new Hashtable<String, String>();

	/**
	 * loadModel replaces this with a fresh model on each load and hands it to the engine, so
	 * references held from an earlier load become stale.
	 */
	private IlvDefaultSDMModel model = null;
	/**
	 * Written by selectionChanged and read and cleared by the delete-key accelerator.
	 */
	private Object selectedObject = null; // a selected node or link

	/**
	 * Updated after every zoom, fit, layout and palette placement, and reset to
	 * originalTransformer when a different process is loaded.
	 */
	private IlvTransformer lastTransformer = null;
	/**
	 * Captured in createDiagrammer and restored by loadData when the loaded process name differs
	 * from the previous one.
	 */
	private IlvTransformer originalTransformer = null;

	// set once the GUI has been built, so that later calls to loadData only
	// reload the model
	private boolean setupCompleted = false;

	// popup menus
	private Action[] nodeActions = null;
	private Action[] linkActions = null;

	// used to store all nodes in the model, and their associated link arraylist
	private Hashtable<IlvDefaultSDMNode, ArrayList<IlvDefaultSDMLink>> nodeHash = new Hashtable<IlvDefaultSDMNode, ArrayList<IlvDefaultSDMLink>>();
	private int moveNodeCount = 0;
	/**
	 * Stays true only while the layout-all-nodes handler runs super.perform and snaps the
	 * graphics, and isLayingOutAllNodes exposes it.
	 */
	private boolean layingOutAllNodes = false;

	// true while the transformer changes (zooming/panning/fit to contents)
	private boolean transforming = false;
	// true while a zoom in or zoom out is performed
	private boolean zooming = false;

	// we use this to know if we are validating a link to the model so we know
	// to ignore the
	// link.setFrom and link.setTo method calls we make
	private boolean validatingLink = false;
	/**
	 * Stays null until doInit picks left-to-right or right-to-left, and createGUI,
	 * createDiagrammer and createPalette all apply it, so they must run after doInit.
	 */
	private ComponentOrientation co = null;

	/**
	 * Stay empty unless bidi support is on. Each tooltip line is wrapped as startDir + text +
	 * endDir, with sepDir placed around the gap between label and value.
	 */
	private String startDir = "";
	private String endDir = "";
	private String sepDir = "";
	/**
	 * Passed unchanged to createMultiLineToolTipText; doInit replaces the default only for
	 * right-to-left bidi pages.
	 */
	private int toolTipAlign = 2;

	public ILOGCanvasApplet() {

		// Takes this opportunity to pass some default arguments.
		String cssPath = getClass().getResource("css/bpmn.css")
				.toExternalForm();
		// Resolves the stylesheet bundled next to this class; if the resource is absent,
		// getResource returns null and the constructor fails.
		System.out.println("cssPath = " + cssPath);
		// Default arguments are passed to the modeler base class, which parses them when no other
		// arguments are supplied: separated palettes, edit mode, and the bundled stylesheet.
		setDefaultArgs(new String[] { "-separatedPalettes", "-edit", "-style",
				cssPath });
	}

	public void parseArgs(String[] args) {
		// A null argument array becomes an empty one so the base parser always receives an array.
		if (args == null) {
			args = new String[0];
		}
		super.parseArgs(args);
	}

	/** This method creates the Swing GUI for the BPM Viewer/Editor */
	public void createGUI() {

		System.out.println("entering createGUI");
		// The menu bar and view toolbar are hidden, but the view toolbar's actions are kept so
		// that one of them can be moved onto the edit toolbar below.
		IlvDiagrammerMenuBar mbar = getMenuBar();
		mbar.setVisible(false);

		IlvDiagrammerToolBar vBar = getViewToolBar();
		Action[] actions = vBar.getActions();
		vBar.setVisible(false);

		// The table view is made read-only, so model properties can only change through the
		// diagram and its property actions.
		IlvDiagrammerTable ilvTable = getTable();
		((IlvSDMTableModel) ilvTable.getTable().getModel())
				.setEditionAllowed(false);

		// replace the buttons of the edit toolbar with the ones we need
		IlvDiagrammerToolBar eBar = getEditToolBar();
		// The edit toolbar is cleared and refilled in a fixed order: print, delete, pan, zoom,
		// zoom in, zoom out, fit, a separator, the table toggle, then layout.
		eBar.removeAll();

		eBar.addAction(IlvDiagrammerAction.printWithDialog);
		eBar.addAction(IlvDiagrammerAction.delete);
		eBar.addAction(IlvDiagrammerAction.pan);
		eBar.addAction(IlvDiagrammerAction.zoom);
		eBar.addAction(IlvDiagrammerAction.zoomIn);
		eBar.addAction(IlvDiagrammerAction.zoomOut);
		eBar.addAction(IlvDiagrammerAction.fitToContents);
		eBar.addSeparator();
		// Uses position 9 of the view toolbar's action array as the table toggle, so any change to
		// that toolbar's action order changes which button appears here.
		eBar.addAction(actions[9]); // table action
		eBar.addAction(IlvDiagrammerAction.layoutAllNodes);

		eBar.revalidate();
		eBar.repaint();

		// Applies the orientation chosen in doInit to everything already in the content pane.
		getContentPane().applyComponentOrientation(co);

		((IlvDiagrammerAction) actions[9])
				.setHandler(new IlvDiagrammerAction.Handler() {
					// After toggling the table, the orientation is applied again when the table is
					// showing, because the table panel may have been added to the content pane by
					// this action.
					@Override
					public void perform(IlvDiagrammerAction action,
							IlvDiagrammer diagrammer, ActionEvent event)
							throws Exception {
						super.perform(action, diagrammer, event);
						if (getTable().isVisible()) {
							getContentPane().applyComponentOrientation(co);
						}
					}
				});

		// Delete from the toolbar acts on the first selected graphic: links are always deleted,
		// but a node whose tag contains START is left in place and the action does nothing.
		IlvDiagrammerAction.delete
				.setHandler(new IlvDiagrammerAction.Handler() {
					@Override
					public void perform(IlvDiagrammerAction action,
							IlvDiagrammer diagrammer, ActionEvent event)
							throws Exception {

						IlvGraphicEnumeration genum = sdmView.getManager()
								.getSelectedObjects(false);
						// determine whether we can delete current selection
						IlvGraphic obj = (IlvGraphic) genum.nextElement();
						Object modelObject = sdmEngine.getObject(obj);
						if (!(modelObject instanceof IlvDefaultSDMLink)) {
							IlvSDMNode node = (IlvSDMNode) modelObject;
							// contains rather than equals, so any tag with START anywhere in it is
							// protected from deletion.
							if (!node.getTag().contains("START")) {
								super.perform(action, diagrammer, event);
							}
						} else {
							super.perform(action, diagrammer, event);
						}
					}
				});

		// fit to contents, keeping the zoom but resetting the translation,
		// then snap the graphics to the grid
		IlvDiagrammerAction.fitToContents
				.setHandler(new IlvDiagrammerAction.Handler() {
					@Override
					public void perform(IlvDiagrammerAction action,
							IlvDiagrammer diagrammer, ActionEvent event)
							throws Exception {

						logMessage(" ----------- entering fitToContents ------------- ");
						// first remove managercontentchanged listener so that
						// no moves
						// are done
						if (!ILOGCanvasApplet.this.diagrammer.isEditingAllowed()) {
							sdmView.getManager()
									.removeManagerContentChangedListener(
											managerContentChangedListener);
						}

						super.perform(action, diagrammer, event);

						// Only the diagonal scale values are kept and everything else is zeroed:
						// for example, a fit that yields x11=1.5, x22=1.5, x0=-40, y0=12 becomes
						// (1.5, 0, 0, 1.5, 0, 0), which places the diagram origin at the top-left
						// corner.
						IlvTransformer nt = diagrammer.getView()
								.getTransformer();
						// keep the zoom factors, and set the x0 and y0
						// values to 0
						nt.setValues(nt.getx11(), 0, 0, nt.getx22(), 0, 0);
						logMessage("nt transformer: getx11() = " + nt.getx11()
								+ ", getx12() = " + nt.getx12()
								+ ", getx21() = " + nt.getx21()
								+ ", getx22() = " + nt.getx22() + ", getx0() = "
								+ nt.getx0() + ", gety0() = " + nt.gety0());
						diagrammer.getView().setTransformer(nt);
						diagrammer.getView().repaint();
						lastTransformer = diagrammer.getView().getTransformer();
						logMessage("saving lastTransformer  = "
								+ lastTransformer);

						// Graphics are snapped after the new transformer is set, because snapping
						// works in view coordinates and so depends on the current zoom.
						snapAllGraphicsToGrid();

						if (!ILOGCanvasApplet.this.diagrammer.isEditingAllowed()) {
							// re-add managercontentchanged listener
							sdmView.getManager()
									.addManagerContentChangedListener(
											managerContentChangedListener);
						}

						logMessage(" ----------- exiting fittocontent() ------------");
					}
				});

		IlvDiagrammerAction.zoomIn
				.setHandler(new IlvDiagrammerAction.Handler() {
					@Override
					public void perform(IlvDiagrammerAction action,
							IlvDiagrammer diagrammer, ActionEvent event)
							throws Exception {

						logMessage(" ----------- entering zoomIn handler.perform ------------");
						// Stays true for the whole zoom step, including the snap, and isZooming
						// exposes it.
						zooming = true;

						double x0, y0;
						// The diagrammer's zoom factor is the per-step multiplier. Zoom in uses it
						// directly and zoom out uses its reciprocal.
						double zoomFactor = diagrammer.getZoomFactor();
						logMessage("zoomFactor = " + zoomFactor);

						IlvTransformer currentTransformer = diagrammer.getView()
								.getTransformer();
						// We have to take into account the current transformer
						// of the diagrammer.
						if (currentTransformer == null) {
							x0 = 0;
							y0 = 0;
						} else {
							// The translation is divided by the current scale and multiplied by
							// the step factor, so the step transformer scales the existing offset
							// along with the content.
							x0 = -zoomFactor * currentTransformer.getx0()
									/ currentTransformer.zoomXFactor();
							y0 = -zoomFactor * currentTransformer.gety0()
									/ currentTransformer.zoomYFactor();
						}
						logMessage("x0 = " + x0 + ", y0 = " + y0);
						// The scale-only step transformer is composed with the current one so the
						// new zoom builds on the existing zoom and offset.
						IlvTransformer nt = new IlvTransformer(zoomFactor, 0,
								0, zoomFactor, x0, y0);
						if (currentTransformer != null) {
							nt.compose(currentTransformer);
						}
						// Make sure that we don't move towards the bottom
						// right
						// corner if we zoom out.
						x0 = Math.min(0, nt.getx0());
						y0 = Math.min(0, nt.gety0());
						// Any positive translation is clamped to zero, keeping the top-left corner
						// fixed. For example, a composed x0 of 15 and y0 of -40 becomes 0 and -40.
						nt.setValues(x0, y0);
						logMessage("nt transformer: getx11() = " + nt.getx11()
								+ ", getx12() = " + nt.getx12()
								+ ", getx21() = " + nt.getx21()
								+ ", getx22() = " + nt.getx22() + ", getx0() = "
								+ nt.getx0() + ", gety0() = " + nt.gety0());
						diagrammer.getView().setTransformer(nt);
						diagrammer.getView().repaint();
						lastTransformer = diagrammer.getView().getTransformer();
						logMessage("saving lastTransformer  = "
								+ lastTransformer);

						snapAllGraphicsToGrid();
						zooming = false;

						logMessage(" ----------- exiting zoomIn handler.perform ------------");
					}
				});

		IlvDiagrammerAction.zoomOut
				.setHandler(new IlvDiagrammerAction.Handler() {
					@Override
					public void perform(IlvDiagrammerAction action,
							IlvDiagrammer diagrammer, ActionEvent event)
							throws Exception {

						logMessage(" ----------- entering zoomOut handler.perform ------------");
						zooming = true;
						double x0, y0;
						// The reciprocal turns the same step factor into a zoom out. For example,
						// a factor of 2 gives 0.5, which halves the scale, and then the same
						// translation and clamp steps as zoom in are applied.
						double zoomFactor = 1. / diagrammer.getZoomFactor();
						logMessage("zoomFactor = " + zoomFactor);

						IlvTransformer currentTransformer = diagrammer.getView()
								.getTransformer();
						// We have to take into account the current transformer
						// of the diagrammer.
						if (currentTransformer == null) {
							x0 = 0;
							y0 = 0;
						} else {
							x0 = -zoomFactor * currentTransformer.getx0()
									/ currentTransformer.zoomXFactor();
							y0 = -zoomFactor * currentTransformer.gety0()
									/ currentTransformer.zoomYFactor();
						}
						logMessage("x0 = " + x0 + ", y0 = " + y0);
						IlvTransformer nt = new IlvTransformer(zoomFactor, 0,
								0, zoomFactor, x0, y0);
						if (currentTransformer != null) {
							nt.compose(currentTransformer);
						}
						// Make sure that we don't move towards the bottom
						// right
						// corner if we zoom out.
						x0 = Math.min(0, nt.getx0());
						y0 = Math.min(0, nt.gety0());
						nt.setValues(x0, y0);
						logMessage("nt transformer: getx11() = " + nt.getx11()
								+ ", getx12() = " + nt.getx12()
								+ ", getx21() = " + nt.getx21()
								+ ", getx22() = " + nt.getx22() + ", getx0() = "
								+ nt.getx0() + ", gety0() = " + nt.gety0());
						diagrammer.getView().setTransformer(nt);
						diagrammer.getView().repaint();
						lastTransformer = diagrammer.getView().getTransformer();
						logMessage("saving lastTransformer  = "
								+ lastTransformer);

						snapAllGraphicsToGrid();
						zooming = false;

						logMessage(" ----------- exiting zoomOut handler.perform ------------");
					}
				});

		// lay out all nodes, snap them to the grid and send the resulting
		// moves to the server
		IlvDiagrammerAction.layoutAllNodes
				.setHandler(new IlvDiagrammerAction.Handler() {
					@Override
					public void perform(IlvDiagrammerAction action,
							IlvDiagrammer diagrammer, ActionEvent event)
							throws Exception {
						logMessage(" ----------- entering layoutAllNodes handler.perform ------------");
						// Raised before the layout runs, so that the node moves produced by the
						// layout can be recognised by code that reads isLayingOutAllNodes.
						layingOutAllNodes = true;
						logMessage("layingOutAllNodes = true");
						IlvTransformer nt = diagrammer.getView()
								.getTransformer();
						logMessage("nt transformer before layoutAllNodes: getx11() = "
								+ nt.getx11()
								+ ", getx12() = "
								+ nt.getx12()
								+ ", getx21() = "
								+ nt.getx21()
								+ ", getx22() = "
								+ nt.getx22()
								+ ", getx0() = "
								+ nt.getx0()
								+ ", gety0() = " + nt.gety0());

						// The library layout runs first, and only then are the results snapped to
						// the grid, so the positions stored in x and y are grid-aligned.
						super.perform(action, diagrammer, event);
						// put a snap to grid here
						snapAllGraphicsToGrid();
						nt = diagrammer.getView().getTransformer();
						logMessage("nt transformer after layoutAllNodes: getx11() = "
								+ nt.getx11()
								+ ", getx12() = "
								+ nt.getx12()
								+ ", getx21() = "
								+ nt.getx21()
								+ ", getx22() = "
								+ nt.getx22()
								+ ", getx0() = "
								+ nt.getx0()
								+ ", gety0() = " + nt.gety0());
						lastTransformer = diagrammer.getView().getTransformer();
						layingOutAllNodes = false;
						logMessage("leaving layoutAllNodes, and sending last MoveNodesm, moveNodeCount = "
								+ moveNodeCount);
						// send the pending node moves to the server when done
						// laying out all nodes
						if (managerContentChangedListener.getMoveNodeCount() > 0) {
							// Moves collected by the change listener during the layout are sent in
							// one commit, and a refresh event follows only when at least one move
							// was collected.
							managerContentChangedListener
									.commitChangeToServer();
							sendEvent("refresh");
						}

						logMessage("exiting layoutAllNodes.setHandler.perform");
					}
				});

		// register the node and link popup menus
		initPopupMenus(diagrammer);

		// The palette toolbars sit in panels created by the base class, so the orientation is
		// applied to each panel that is a JPanel, not only to the toolbars.
		JToolBar[] toolBars = getPaletteToolBars();

		int len = toolBars.length;
		for (int i = 0; i < len; i++) {
			Container parent = toolBars[i].getParent();
			logMessage("parent = " + parent);
			if (parent != null) {
				logMessage("parent class = " + parent.getClass().getName());
				if (parent instanceof JPanel) {
					JPanel panel = (JPanel) parent;
					panel.applyComponentOrientation(co);
					panel.revalidate();
					panel.repaint();
				}
			}
		}
		logMessage("exiting createGUI");

	}

	// define a custom utilities factory
	class CustomUtilitiesFactory extends IlvBPMNSDMUtilitiesFactory {
		/**
		 * Installed on the SDM view in createDiagrammer so that drawing a link goes through
		 * CustomLinkInteractor.
		 */
		public CustomUtilitiesFactory(IlvBPMNModeler modeler) {
			super(modeler);
		}

		public IlvMakeSDMLinkInteractor createMakeSDMLinkInteractor(
				IlvSDMEngine engine, IlvManagerView view) {
			// The engine and view arguments are ignored; the interactor is built only from the
			// modeler.
			return new CustomLinkInteractor(getModeler());
		}
	}

	// define a custom link interactor which will do some custom evaluation
	// prior to letting the user connect together two nodes
	class CustomLinkInteractor extends IlvBPMNMakeSDMLinkInteractor {
		/**
		 * The model object under the link's start point, set by acceptOrigin and compared against
		 * by acceptDestination.
		 */
		private Object src;

		public CustomLinkInteractor(IlvBPMNModeler modeler) {
			super(modeler);
		}

		/**
		 * Validation runs only after the base interactor accepts the graphic, and a rejected
		 * destination shows an error dialog as well as returning false.
		 */
		protected boolean acceptDestination(IlvPoint point, IlvGraphic graphic) {
			if (!super.acceptDestination(point, graphic))
				return false;
			Object target = sdmEngine.getObject(graphic);
			// This performs the acceptOrigin test if the origin and
			// destination are the same.
			if (target.equals(src)) {
				// When the end node is the start node itself, the origin rules are applied again
				// instead of the link-count rules.
				return super.acceptOrigin(point, graphic);
			}

			Object link = getPrototypeObject();
			Object source = src;
			getTag();

			StringBuffer errorMsg = new StringBuffer();
			// Validates in pending mode, so the link being drawn counts against the source node's
			// limits even though it is not yet in the view.
			boolean valid = doValidateLink((IlvDefaultSDMLink) link,
					(IlvDefaultSDMNode) source, (IlvDefaultSDMNode) target,
					errorMsg, true);
			if (!valid) {
				// show an error here
				showMessage(ILOGCanvasApplet.this,
						bundle.getString("message.Error.title"),
						errorMsg.toString());
			}
			return valid;
		}

		/**
		 * Checked when the user starts a link: if the source node has already used its allowance
		 * for links of the prototype's kind, the drag is refused at once with an error.
		 */
		protected boolean acceptOrigin(IlvPoint point, IlvGraphic graphic) {
			if (!super.acceptOrigin(point, graphic))
				return false;
			// Recorded before validation, so src is updated even when the origin is rejected.
			src = sdmEngine.getObject(graphic);

			Object link = getPrototypeObject();
			Object source = src;
			getTag();

			StringBuffer errorMsg = new StringBuffer();
			// With no target, doValidateLink sees an empty target tag, so only the source node's
			// rules apply.
			boolean valid = doValidateLink((IlvDefaultSDMLink) link,
					(IlvDefaultSDMNode) source, (IlvDefaultSDMNode) null,
					errorMsg, true);
			if (!valid) {
				// show an error here
				showMessage(ILOGCanvasApplet.this,
						bundle.getString("message.Error.title"),
						errorMsg.toString());
			}
			return valid;
		}
	}

	/**
	 * Builds two palettes, one from wfNodes.xml and one from wfLinks.xml, both through
	 * createPalette, which also sets their icons and descriptions.
	 */
	protected JToolBar[] createPaletteToolBars() throws Exception {
		logMessage("in createPaletteToolBars()");
		// one palette for the nodes and one for the links
		return new JToolBar[] { createPalette("wfNodes.xml"),
				createPalette("wfLinks.xml") };
	}

	/**
	 * Wraps the base diagrammer creation, caches its engine and view, and installs the
	 * interactors, grid, listeners and delete-key handling this editor needs.
	 */
	@Override
	protected IlvDiagrammer createDiagrammer() {

		logMessage("*** entering createDiagrammer()");

		diagrammer = super.createDiagrammer();
		sdmEngine = diagrammer.getEngine();
		sdmView = diagrammer.getView();

		// Must be set before any link is drawn, or the base link interactor would skip the
		// validation in CustomLinkInteractor.
		sdmView.setUtilitiesFactory(new CustomUtilitiesFactory(this));

		// Opaque move and resize redraw the graphic itself while it is dragged, and resizing of
		// nodes is switched off altogether.
		IlvSDMCompositeSelectInteractor selinter = new IlvBPMNSelectInteractor();
		selinter.setOpaqueMove(true);
		selinter.setOpaqueResize(true);
		diagrammer.setSelectInteractor((IlvSelectInteractor) selinter);
		diagrammer.setResizingAllowed(false);

		// The zoom-out handler cannot go below a scale of 0.2, and transformerChanged treats any
		// scale below 1 as low detail.
		diagrammer.setMinimumZoom(0.2);

		// A black grid with origin 0,0 and 85-unit spacing on both axes; snapGraphicToGrid uses
		// this grid to place node corners.
		sdmView.setGrid(new IlvGrid(Color.black, new IlvPoint(0, 0), 85.0f,
				85.0f, true, true));
		IlvToolTipManager.registerView(sdmView);
		IlvPopupMenuManager.registerView(sdmView);

		// Registers this applet for selection and transformer events, which feed selectedObject
		// and the detail-level switching.
		sdmView.getManager().addManagerSelectionListener(this);

		// adjust the detail level whenever the transformer changes (i.e.
		// panning or zooming)
		sdmView.addTransformerListener(this);

		// Starting detail level, matching the choice transformerChanged makes for a zoom from 1 up
		// to but not including 2.
		sdmEngine.setDetailLevel("medium-detail-level");

		// handle the delete key ourselves so that the start node can't be
		// deleted
		sdmView.getManager().addAccelerator(
				new IlvDeleteSelectionAccelerator(KeyEvent.KEY_PRESSED,
						KeyEvent.VK_DELETE, 0) {
					// Acts only when something has been selected and enabled is false, which
					// matches loadData turning editing on exactly when enabled is false.
					// START-tagged nodes are kept and selectedObject is cleared afterwards.
					protected boolean handleEvent(IlvManagerView v) {
						if (selectedObject != null && !enabled) {
							System.out
									.println("in handleEvent for DeleteSelectionAccelerator(), view = "
											+ v);

							if (!(selectedObject instanceof IlvDefaultSDMLink)) {
								IlvSDMNode node = (IlvSDMNode) (selectedObject);
								System.out.println("node.tag = " + node.getTag());
								if (!node.getTag().contains("START")) {
									// not a start node, so allow its deletion
									super.handleEvent(v);
								}
							} else {
								super.handleEvent(v);
							}
							selectedObject = null;
						}
						// Returns true in every branch, so the Delete key is consumed even when
						// nothing was deleted.
						return true;
					}
				});

		// Captures the view's transformer right after creation as the reset point used when a
		// different process is loaded.
		originalTransformer = diagrammer.getView().getTransformer();
		originalTransformer.setValues(originalTransformer.getx11(),
				originalTransformer.getx12(), originalTransformer.getx21(),
				originalTransformer.getx22(), originalTransformer.getx0(),
				originalTransformer.gety0());

		// The palette diagrammer may be null, so orientation is applied only when it exists.
		IlvDiagrammer palette = diagrammer.getPalette();
		logMessage("palette = " + palette);

		if (palette != null) {
			palette.applyComponentOrientation(co);
			palette.revalidate();
			palette.repaint();
		}

		logMessage(" exiting createDiagrammer");

		return diagrammer;
	}

	/**
	 * Before a properties action runs, pending action deletes are committed. With visible true and
	 * at least one selection, the first selected graphic's model object is passed to the first
	 * link or node popup action, so initPopupMenus must already have filled those arrays.
	 */
	public void setPropertySheetVisible(boolean visible) {
		System.out.println("entering setPropertySheetVisible, visible = "
				+ visible);

		// don't let the user do a properties change to a node/link that is
		// being deleted
		managerContentChangedListener.commitPendingActionDeletes();

		if (visible) {

			// trigger property selection
			IlvGraphicEnumeration genum = sdmView.getManager()
					.getSelectedObjects(false);
			// With nothing selected it returns early and no properties action is fired.
			if (!genum.hasMoreElements())
				return;
			IlvGraphic obj = (IlvGraphic) genum.nextElement();

			Object modelObject = sdmEngine.getObject(obj);
			if (modelObject != null) {
				logMessage("modelObject selected = " + modelObject.toString());
				// The model object is the event source, so the properties action receives the node
				// or link itself.
				ActionEvent e = new ActionEvent(modelObject,
						ActionEvent.ACTION_PERFORMED, "Properties");
				if (modelObject instanceof IlvDefaultSDMLink) {
					logMessage(modelObject.toString() + " is a link");
					Action lAction = linkActions[0];
					lAction.actionPerformed(e);
				} else // this is a node
				{
					logMessage(modelObject.toString() + " is a node");
					Action nodeAction = nodeActions[0];
					nodeAction.actionPerformed(e);
				}
			}
		}

	}

	/** build a palette toolbar from a palette file in the applet's resources */
	private JToolBar createPalette(String filename) throws IOException,
			IlvDiagrammerException {

		System.out.println("entering createPalette");

		// Palette files are loaded from the palettes folder next to this class.
		URL url = getClass().getResource("palettes/" + filename);

		IlvDiagrammerPaletteBar tbar = new IlvDiagrammerPaletteBar(url,
				getStyleSheetURL(), 0);
		tbar.applyComponentOrientation(co);
		tbar.revalidate();
		tbar.repaint();

		Action[] actions = tbar.getActions();
		// get the prefix to the Resource key from the filename
		String strippedFilename = filename.replace(".xml", ".");
		// The resource key prefix comes from the file name. For example, wfNodes.xml becomes
		// WFDesignAD.Palette.wfNodes. and a palette entry with ID TASK then reads
		// WFDesignAD.Palette.wfNodes.TASK.SmallIcon.
		String resourceName = "WFDesignAD.Palette." + strippedFilename;
		for (int ndx = 0; ndx < actions.length; ndx++) {
			if (actions[ndx] instanceof IlvDiagrammerPaletteAction) {
				IlvDiagrammerPaletteAction action = (IlvDiagrammerPaletteAction) actions[ndx];
				// Each palette entry gets a handler that turns sticky mode on only for the two
				// link types and corrects any positive pan after a node has been placed.
				action.setHandler(new IlvDiagrammerAction.Handler() {
					@Override
					public void perform(IlvDiagrammerAction action,
							IlvDiagrammer diagrammer, ActionEvent event)
							throws Exception {

						Object pObject = ((IlvDiagrammerPaletteAction) action)
								.getPaletteObject();
						String aName = ((IlvDiagrammerPaletteAction) action)
								.getPaletteDiagrammer().getID(pObject);

						// Sticky mode stays on for link tools so several links can be drawn in a
						// row, and it is turned off when a node tool is picked.
						if (aName.equals("POSCONN") || aName.equals("NEGCONN")) {
							diagrammer.setStickyModes(true);
						} else {
							diagrammer.setStickyModes(false);
						}

						super.perform(action, diagrammer, event);

						if (!aName.equals("POSCONN") && !aName.equals("NEGCONN")) {
							IlvTransformer nt = diagrammer.getView()
									.getTransformer();
							// check to see if the user did a PAN
							double x0 = nt.getx0();
							double y0 = nt.gety0();
							logMessage("checking to see if a PAN was done, x0 = "
									+ x0 + " y0 = " + y0);
							// A positive translation on either axis is clamped to zero on that
							// axis only. For example, x0=30 and y0=-20 becomes 0 and -20.
							if (x0 > 0 || y0 > 0) { // could have been multiple
													// zooms in or pans, and we
													// don't want
													// positive x0 OR y0
													// translation
								logMessage("panning back to 0,0 x0 = " + x0
										+ ", y0 = " + y0);
								x0 = Math.min(0, x0);
								y0 = Math.min(0, y0);

								nt.setValues(x0, y0);
								logMessage("in Pan, nt transformer: getx11() = "
										+ nt.getx11()
										+ ", getx12() = "
										+ nt.getx12()
										+ ", getx21() = "
										+ nt.getx21()
										+ ", getx22() = "
										+ nt.getx22()
										+ ", getx0() = "
										+ nt.getx0()
										+ ", gety0() = " + nt.gety0());
								diagrammer.getView().setTransformer(nt);
								diagrammer.getView().repaint();
							}
							lastTransformer = diagrammer.getView()
									.getTransformer();
						}

					}
				});

				Object paletteObject = action.getPaletteObject();
				String actionName = action.getPaletteDiagrammer().getID(
						paletteObject);
				// Trimming removes only leading and trailing whitespace, so spaces inside the ID
				// stay in the key.
				String icon = resourceName + actionName + "." + "SmallIcon";

				// strip leading and trailing whitespace from the key
				icon = icon.trim();

				try {
					// Icon paths are resolved relative to IlvBPMNUtilities. Any failure here is
					// reported in a dialog, and the loop then goes on to the descriptions.
					String iconPath = bundle.getString(icon);
					System.out.println(actionName + ":iconPath = " + iconPath);
					Image image = IlvImageUtil.getImageFromFile(
							IlvBPMNUtilities.class, iconPath);
					ImageIcon imageIcon = new ImageIcon(image);
					action.putValue(Action.SMALL_ICON, imageIcon);

				} catch (Exception e) {
					// print out the stack trace for debugging purposes
					System.out.println("Applet exception creating icon: "
							+ e.getMessage());
					e.printStackTrace();
					String message = bundle.getString("message.IconError.label");
					String errorMsg = MessageFormat.format(message, icon);
					showMessage(ILOGCanvasApplet.this,
							bundle.getString("message.Error.title"), errorMsg);
				}

				String sDescKey = resourceName + actionName + "."
						+ "ShortDescription";
				sDescKey = sDescKey.trim();
				// ResourceBundle.getString throws MissingResourceException for an absent key; the
				// description lookups are not inside the try, so that exception leaves
				// createPalette.
				String sDescValue = bundle.getString(sDescKey);
				action.putValue(Action.SHORT_DESCRIPTION, sDescValue);
				String lDescKey = resourceName + actionName + "." + "LongDescription";
				lDescKey = lDescKey.trim();
				String lDescValue = bundle.getString(lDescKey);
				action.putValue(Action.LONG_DESCRIPTION, lDescValue);
			}

		}

		System.out.println("exiting createPalette");
		return tbar;
	}

	// on any transformerChanged event due to scrolling, zooming, and fitToScale
	// we pick the detail level matching the new zoom factor
	public void transformerChanged(TransformerChangedEvent event) {
		// Flag raised only while the detail level is chosen and the engine reloads, and
		// isTransforming exposes it.
		transforming = true;

		IlvTransformer newT = event.getNewValue();
		double zoom = newT.zoomFactor();
		// The detail level follows the new zoom: for example 2.5 gives high, 1.0 gives medium, and
		// 0.5 gives low.
		if (zoom >= 2) {
			sdmEngine.setDetailLevel("high-detail-level");
		} else if (zoom >= 1) {
			sdmEngine.setDetailLevel("medium-detail-level");
		} else {
			sdmEngine.setDetailLevel("low-detail-level");
		}
		// The engine reloads its data after each detail-level change so the graphics are rebuilt
		// for the new level.
		sdmEngine.loadData();

		transforming = false;

	}

	/**
	 * Fetches the process XML from the servlet into a new model, rebuilds nodeHash, sets tooltips,
	 * icons and grid positions on every node and link, then hands the model to the engine. The
	 * content listener is detached for the whole load so the setup does not reach the server as
	 * user moves.
	 */
	public void loadModel() {

		// Creates an instance of the IlvSDMModel from a model file.
		model = new IlvDefaultSDMModel();
		// reset the initial position of the icon
		int counter = 0;
		// Base position for action icons along a link; the per-link offset applied later moves it
		// between 0.4 and 0.6.
		float position = 0.5f;

		// nodeHash contains hash entries for all nodes in the model at any
		// given time.
		nodeHash.clear();

		// don't let managercontentchanged events come in while we load the
		// model
		sdmView.getManager().removeManagerContentChangedListener(
				managerContentChangedListener);
		// turn off sticky modes while loading the model
		diagrammer.setStickyModes(false);

		try {
			// Produces a URL with the session and control IDs plus action=loadModel, relative to
			// the applet codebase.
			URL servletUrl = getControlServletURL(new String[] { "action" },
					new String[] { "loadModel" });
			logMessage("Load applet model using URL " + servletUrl);

			IlvXMLConnector xmlConnector = new IlvXMLConnector();
			InputStream modelStream = servletUrl.openStream();
			try {
				// The stream is closed in the finally block whether or not parsing succeeds.
				xmlConnector.readXML(model, modelStream, false, null);
			} finally {
				modelStream.close();
			}

			// get each model and hash up all of the nodes and links for
			// deletion validation
			Enumeration e = model.getObjects();
			// Nodes and links come out in whatever order the model enumerates them; nodes get
			// tooltips and grid positions, and links are filed under their source node.
			while (e.hasMoreElements()) {
				Object obj = e.nextElement();
				if (!(obj instanceof IlvDefaultSDMLink)) {
					IlvDefaultSDMNode node = (IlvDefaultSDMNode) obj;
					String nodeName = (String) node.getProperty("Name");
					String id = node.getID();
					String nodeid = (String) node.getProperty("nodeid");
					logMessage("nodeid = " + nodeid + ", node name = "
							+ nodeName + ", x = "
							+ (String) node.getProperty("x") + ", y = "
							+ (String) node.getProperty("y"));
					logMessage("tag = " + node.getTag() + " id = " + id);
					// Only nodes with a Name are entered as keys here with an empty link list; a
					// node without a name becomes a key only when a link from it is seen.
					if (nodeName != null) {
						logMessage("adding node to nodeHash " + nodeName);
						nodeHash.put(node, new ArrayList<IlvDefaultSDMLink>());

					}
					// the start node carries the process properties
					if (node.getTag().equals("START")) {
						// let's keep the previous process around for comparing
						// we next load the properties if we have a new process
						lastProcessName = processName;
						// A null ProcessName leaves processName unchanged, so loadData then sees
						// it as the same process as before.
						String pName = (String) node.getProperty("ProcessName");
						logMessage("pName = " + pName + "| , lastProcessName = "
								+ lastProcessName);
						if (pName != null) {
							processName = pName;
						}
						// Enabled and DebugEnabled are compared with the exact string true; any
						// other value turns the flag off. debugEnabled decides whether logMessage
						// prints anything, so nothing is logged before the first START node is
						// read.
						String pEnabled = (String) node.getProperty("Enabled");
						if (pEnabled.equals("true")) {
							enabled = true;
						} else {
							enabled = false;
						}
						String dEnabled = (String) node
								.getProperty("DebugEnabled");
						if (dEnabled.equals("true")) {
							debugEnabled = true;
						} else {
							debugEnabled = false;
						}
						logMessage("processName = " + processName + ", enabled"
								+ " = " + enabled + ", debugEnabled = "
								+ debugEnabled);
					}

					// Add the tooltip to the new node, and always prefix
					// Description and Title, and then include additional
					// Elements depending on the node type.

					String nodeType = "" + (String) node.getProperty("NodeType");
					// Concatenating with an empty string turns a missing property into the text
					// null rather than a null reference.
					String title = "" + (String) node.getProperty("NodeTitle");
					String description = ""
							+ (String) node.getProperty("NodeDesc");
					logMessage("nodeType:" + nodeType + " nodeTitle:" + title
							+ " nodeDescription:" + description);

					if (nodeType.equals("TASK")) {
						String app = "" + (String) node.getProperty("TaskApp");
						String roleIDList = ""
								+ (String) node.getProperty("TaskRoleIDs");
						// split on commas never returns an empty array for a non-empty string: a
						// role list of A,B gives two entries and a 7-line tooltip, while an empty
						// list gives one empty entry and a 6-line tooltip.
						String[] roleIDs = roleIDList.split(",");
						int rSize = roleIDs.length;

						// Dynamically allocate the array according to the
						// number of role IDs and any dir properties
						// if no roles are specified, do not allocate for them
						// or for the role ID title
						String[] tooltipLines = new String[4];
						if (rSize > 0)
							tooltipLines = new String[5 + rSize];
						// Each tooltip line is a bold label from the bundle and its value, wrapped
						// in the bidi markers; without bidi support the markers are empty strings.
						tooltipLines[0] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.NodeType.Name")
								+ "</b>" + sepDir + " " + sepDir + nodeType
								+ endDir;
						tooltipLines[1] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Title.Name")
								+ "</b>" + sepDir + " " + sepDir + title
								+ endDir;
						tooltipLines[2] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Description.Name")
								+ "</b>" + sepDir + " " + sepDir + description
								+ endDir;
						tooltipLines[3] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Application.Name")
								+ "</b>" + sepDir + " " + sepDir + app + endDir;
						if (rSize > 0) {
							tooltipLines[4] = startDir
									+ "<b>"
									+ bundle.getString("WFDesignAD.Label.RoleIDs.Name")
									+ "</b>" + endDir;
							for (int i = 0; i < rSize; i++) {
								tooltipLines[5 + i] = startDir + roleIDs[i]
										+ endDir;
							}
						}

						// The lines are joined into a single multi-line tooltip string, which is
						// stored on the node under the tooltip property.
						String tooltip = IlvSwingUtil
								.createMultiLineToolTipText(tooltipLines,
										toolTipAlign);
						node.setProperty("tooltip", tooltip);

					} else if (nodeType.equals("CONDITION")) {
						// Condition nodes show their CONDITION property as the expression line.
						String expression = ""
								+ (String) node.getProperty("CONDITION");

						String[] tooltipLines = new String[4];
						tooltipLines[0] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.NodeType.Name")
								+ "</b>" + sepDir + " " + sepDir + nodeType
								+ endDir;
						tooltipLines[1] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Title.Name")
								+ "</b>" + sepDir + " " + sepDir + title
								+ endDir;
						tooltipLines[2] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Description.Name")
								+ "</b>" + sepDir + " " + sepDir + description
								+ endDir;
						tooltipLines[3] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Expression.Name")
								+ "</b>" + sepDir + " " + sepDir + expression
								+ endDir;

						String tooltip = IlvSwingUtil
								.createMultiLineToolTipText(tooltipLines,
										toolTipAlign);
						node.setProperty("tooltip", tooltip);

					} else if (nodeType.equals("SUBPROCESS")) {
						// Subprocess nodes have a fixed five-line tooltip with the subprocess name
						// and description.
						String subprocessName = ""
								+ (String) node.getProperty("SubPrName");
						String subprocessDesc = ""
								+ (String) node.getProperty("SubPrDesc");
						String[] tooltipLines = new String[5];
						tooltipLines[0] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.NodeType.Name")
								+ "</b>" + sepDir + " " + sepDir + nodeType
								+ endDir;
						tooltipLines[1] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Title.Name")
								+ "</b>" + sepDir + " " + sepDir + title
								+ endDir;
						tooltipLines[2] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Description.Name")
								+ "</b>" + sepDir + " " + sepDir + description
								+ endDir;
						tooltipLines[3] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.SubProcessName.Name")
								+ "</b>" + sepDir + " " + sepDir
								+ subprocessName + endDir;
						tooltipLines[4] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.SubProcessDesc.Name")
								+ "</b>" + sepDir + " " + sepDir
								+ subprocessDesc + endDir;

						String tooltip = IlvSwingUtil
								.createMultiLineToolTipText(tooltipLines,
										toolTipAlign);
						node.setProperty("tooltip", tooltip);

					} else if (nodeType.equals("WAIT")) {
						String eventsList = ""
								+ (String) node.getProperty("WaitEventName");
						// Wait events are split like task roles: W1,W2 gives a 6-line tooltip with
						// a heading and one line per event.
						String[] events = eventsList.split(",");
						int eSize = events.length;

						// Dynamically allocate the array according to the
						// number of wait events
						// if no events are specified, do not allocate for
						// events or for the wait events title
						String[] tooltipLines = new String[3];
						if (eSize > 0)
							tooltipLines = new String[4 + eSize];
						tooltipLines[0] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.NodeType.Name")
								+ "</b>" + sepDir + " " + sepDir + nodeType
								+ endDir;
						tooltipLines[1] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Title.Name")
								+ "</b>" + sepDir + " " + sepDir + title
								+ endDir;
						tooltipLines[2] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Description.Name")
								+ "</b>" + sepDir + " " + sepDir + description
								+ endDir;
						if (eSize > 0) {
							tooltipLines[3] = startDir
									+ "<b>"
									+ bundle.getString("WFDesignAD.Label.Wait.Events.Name")
									+ "</b>" + endDir;
							for (int i = 0; i < eSize; i++) {
								tooltipLines[4 + i] = startDir + events[i]
										+ endDir;
							}
						}

						String tooltip = IlvSwingUtil
								.createMultiLineToolTipText(tooltipLines,
										toolTipAlign);
						node.setProperty("tooltip", tooltip);

					} else if (nodeType.equals("INTERACTION")) {
						// Interaction nodes use a fixed ten-line tooltip. Each property is read
						// into its own string, and a missing one shows as null.
						String app = "" + (String) node.getProperty("IntApp");
						String tabname = "" + (String) node.getProperty("IntTabName");
						String action = "" + (String) node.getProperty("IntAction");
						String relation = "" + (String) node.getProperty("IntRelation");
						String launchprocess = "" + (String) node.getProperty("IntLaunchPr");
						String dirtitle = "" + (String) node.getProperty(" IntDirsTitle");
						String dirbody = "" + (String) node.getProperty(" IntDirsBody");

						String[] tooltipLines = new String[10];
						tooltipLines[0] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.NodeType.Name")
								+ "</b>" + sepDir + " " + sepDir + nodeType
								+ endDir;
						tooltipLines[1] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Title.Name")
								+ "</b>" + sepDir + " " + sepDir + title
								+ endDir;
						tooltipLines[2] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Description.Name")
								+ "</b>" + sepDir + " " + sepDir + description
								+ endDir;
						tooltipLines[3] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Interaction.Application.Name")
								+ "</b>" + sepDir + " " + sepDir + app
								+ endDir;
						tooltipLines[4] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Interaction.TabName.Name")
								+ "</b>" + sepDir + " " + sepDir + tabname
								+ endDir;
						tooltipLines[5] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Interaction.Action.Name")
								+ "</b>" + sepDir + " " + sepDir + action
								+ endDir;
						tooltipLines[6] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Interaction.Relation.Name")
								+ "</b>" + sepDir + " " + sepDir + relation
								+ endDir;
						tooltipLines[7] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Interaction.LaunchProcess.Name")
								+ "</b>" + sepDir + " " + sepDir + launchprocess
								+ endDir;
						tooltipLines[8] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Interaction.DirectionsTitle.Name")
								+ "</b>" + sepDir + " " + sepDir + dirtitle
								+ endDir;
						tooltipLines[9] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Interaction.DirectionsBody.Name")
								+ "</b>" + sepDir + " " + sepDir + dirbody
								+ endDir;

						String tooltip = IlvSwingUtil
								.createMultiLineToolTipText(tooltipLines,
										toolTipAlign);
						node.setProperty("tooltip", tooltip);

					} else if (nodeType.startsWith("STOP")) {
						String stopType = ""
								+ (String) node.getProperty("StopType");

						String[] tooltipLines = new String[4];

						// The localized STOP label is optional: if the key is missing, the literal
						// STOP is kept and the exception is swallowed.
						String stopLabel = "STOP";
						try {
							stopLabel = bundle
									.getString("WFDesignAD.Label.STOPNodeLabel");
						} catch (Exception ex) {
						}

						tooltipLines[0] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.NodeType.Name")
								+ "</b>" + sepDir + " " + sepDir + stopLabel
								+ endDir;
						tooltipLines[1] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Stop.Type") + "</b>"
								+ sepDir + " " + sepDir + stopType + endDir;
						tooltipLines[2] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Title.Name")
								+ "</b>" + sepDir + " " + sepDir + title
								+ endDir;
						tooltipLines[3] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Description.Name")
								+ "</b>" + sepDir + " " + sepDir + description
								+ endDir;

						String tooltip = IlvSwingUtil
								.createMultiLineToolTipText(tooltipLines,
										toolTipAlign);
						node.setProperty("tooltip", tooltip);

					} else {
						// all other node types
						String[] tooltipLines = new String[3];
						tooltipLines[0] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.NodeType.Name")
								+ "</b>" + sepDir + " " + sepDir + nodeType
								+ endDir;
						tooltipLines[1] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Title.Name")
								+ "</b>" + sepDir + " " + sepDir + title
								+ endDir;
						tooltipLines[2] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Description.Name")
								+ "</b>" + sepDir + " " + sepDir + description
								+ endDir;

						String tooltip = IlvSwingUtil
								.createMultiLineToolTipText(tooltipLines,
										toolTipAlign);
						node.setProperty("tooltip", tooltip);
					}

					// The node's x and y properties are rewritten to grid-aligned document
					// coordinates, using the transformer of the view at load time.
					snapNodeToGrid(node);

				} else { // link
					// Link branch: the link is filed under its source node, and a tooltip is built
					// from its action details and its instruction, expression, custom class and
					// template properties.
					IlvDefaultSDMLink link = (IlvDefaultSDMLink) obj;
					String linkid = (String) link.getProperty("actionid");
					IlvSDMNode fromNode = link.getFrom();
					String from = fromNode.getID();
					logMessage("linkid = " + linkid + ", id = "
							+ diagrammer.getID(link) + ", to = " + link.getTo()
							+ ", from = " + from);

					// Links are keyed by the source node only; a missing entry is created, so
					// nodeHash can gain nodes that had no Name.
					ArrayList nodeLinks = nodeHash.get(fromNode);
					if (nodeLinks == null) {
						nodeLinks = new ArrayList<IlvDefaultSDMLink>();
					}
					nodeLinks.add(link);
					nodeHash.put((IlvDefaultSDMNode) fromNode, nodeLinks);

					// Add tooltip to the link. If there is Action, then add it
					// too.
					String[] tooltipLines = null;
					int index = 0;
					String action = (String) link.getProperty("Action");
					// Eight slots when an action is present and four without one; the four common
					// lines always fill the last slots.
					if (action != null && action.length() > 0) {
						tooltipLines = new String[8];
					} else {
						tooltipLines = new String[4];
					}

					if (action != null && action.length() > 0) {
						String description = ""
								+ (String) link.getProperty("ActDesc");
						String type = ""
								+ (String) link.getProperty("ActType");
						String value = ""
								+ (String) link.getProperty("ActValue");
						tooltipLines[0] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Action.Name")
								+ "</b>" + sepDir + " " + sepDir + action
								+ endDir;
						tooltipLines[1] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Description.Name")
								+ "</b>" + sepDir + " " + sepDir + description
								+ endDir;

						tooltipLines[2] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Type.Name")
								+ "</b>" + sepDir + " " + sepDir + type
								+ endDir;
						if (value != null && value.length() > 0) {
							tooltipLines[3] = startDir
									+ "<b>"
									+ bundle.getString("WFDesignAD.Label.Value.Name")
									+ "</b>" + sepDir + " " + sepDir + value
									+ endDir;
							// index marks where the common lines start: 4 when the action has a
							// value, 3 when it does not.
							index = 4;
						} else {
							index = 3;
						}
					}

					String instruction = (String) link.getProperty("INSTRUCTION");
					if(instruction == null || instruction.length() == 0){
						instruction = "";
					}
					
					String usersql = (String) link.getProperty("USERSQL");
					if(usersql == null || usersql.length() == 0){
						usersql = "";
					}
					
					String iscustomclass = (String) link.getProperty("ISCUSTOMCLASS");
					if(iscustomclass == null || iscustomclass.length() == 0){
						// Any value other than true, including a missing one, is shown with the
						// localized No label.
						iscustomclass = bundle.getString("WFDesignAD.Label.No.Name");
					}
					else{
						if(iscustomclass.equals("true")){
							iscustomclass = bundle.getString("WFDesignAD.Label.Yes.Name");
						}
						else{
							iscustomclass = bundle.getString("WFDesignAD.Label.No.Name");
						}
					}
					
					String commtemplates = (String) link.getProperty("CommTemplates");
					if(commtemplates == null || commtemplates.length() == 0){
						commtemplates = "";
					}
					
					// Without an action this fills slots 0 to 3 of the 4-slot array. With an
					// action and a value it fills 4 to 7, and with an action but no value it fills
					// 3 to 6.
					tooltipLines[index++] = 
								startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Instruction.Name")
								+ "</b>" + sepDir + " " + sepDir + instruction
								+ endDir;
					tooltipLines[index++] = startDir
								+ "<b>"
								+ bundle.getString("WFDesignAD.Label.Expression.Name")
								+ "</b>" + sepDir + " " + sepDir + usersql
								+ endDir;
					tooltipLines[index++] = startDir
							+ "<b>"
							+ bundle.getString("WFDesignAD.Label.IsCustomClass.Name")
							+ "</b>" + sepDir + " " + sepDir + iscustomclass
							+ endDir;
					tooltipLines[index] = startDir
							+ "<b>"
							+ bundle.getString("WFDesignAD.Label.CommTemplates.Name")
							+ "</b>" + sepDir + " " + sepDir + commtemplates
							+ endDir;
					
					String tooltip = IlvSwingUtil.createMultiLineToolTipText(
							tooltipLines, toolTipAlign);
					// when the action has no value the last line stays empty,
					// so drop it from the tooltip
					if (tooltipLines.length == 8) {
						// With an action but no value, slot 7 stays null, so the tooltip is
						// rebuilt from the first seven lines.
						if (tooltipLines[7] == null) {
							String[] tooltip7 = new String[7];
							System.arraycopy(tooltipLines, 0, tooltip7, 0, 7);
							tooltip = IlvSwingUtil.createMultiLineToolTipText(
									tooltip7, toolTipAlign);
						}
					}
					logMessage("tooltip = " + tooltip);
					link.setProperty("tooltip", tooltip);

					// If there is ActionImage, then add it as the icon and
					// modify the position
					if (action != null && action.length() > 0) {
						String actionImage = (String) link
								.getProperty("ActImage");
						ImageIcon image = null;
						IlvIcon icon = null;
						if (actionImage != null) {
							// the image is sent as a hex string
							byte bimage[] = new byte[actionImage.length() / 2];
							for (int i = 0; i < actionImage.length(); i = i + 2) {
								// Each pair is decoded as a number from 0 to 255, and byteValue
								// keeps the low 8 bits: ff gives 255 and stores -1.
								bimage[i / 2] = Integer.decode("0x"
										+ actionImage.charAt(i)
										+ actionImage.charAt(i + 1))
										.byteValue();
							}

							image = new ImageIcon(bimage);
							icon = new IlvIcon(image.getImage(), new IlvRect(
									0f, 0f, 30, 30));

						} else {
							// Links with an action but no image data use the bundled action.png.
							// Both branches build a 30 by 30 icon.
							image = new ImageIcon(
									getClass().getResource(
											"css/images/action.png"));
							icon = new IlvIcon(image.getImage(), new IlvRect(
									0f, 0f, 30, 30));
						}
						// set to true for proper rendering of image
						icon.setHighQualityRendering(true);

						link.setProperty("iconName", icon);

						// shift the icon position so icons of consecutive
						// links don't overlap
						int incr = counter % 3;
						float fincr = 0.0f;
						if (incr == 1) {
							fincr = -0.1f;
						} else if (incr == 2) {
							fincr = 0.1f;
						}
						// The counter advances once per action link, cycling through offsets of 0,
						// -0.1 and +0.1: the 1st, 2nd and 3rd links get positions 0.5, 0.4 and
						// 0.6, and the 4th starts again at 0.5.
						float newPosition = position + fincr;
						link.setProperty("iconPosition", newPosition);

						counter++;
					}
				}
			}
		} catch (MalformedURLException ex) {
			// The three failure kinds are handled the same way: log, print the trace, and show the
			// load error with the current process name. The code then goes on to hand the partly
			// filled model to the engine.
			logMessage("Applet exception loading Model: " + ex.getMessage());
			ex.printStackTrace();
			String message = bundle.getString("message.LoadModelError.label");
			String errorMsg = MessageFormat.format(message, processName);
			showMessage(ILOGCanvasApplet.this,
					bundle.getString("message.Error.title"), errorMsg);

		} catch (IOException ex) {
			logMessage("Applet exception loading Model: " + ex.getMessage());
			ex.printStackTrace();
			String message = bundle.getString("message.LoadModelError.label");
			String errorMsg = MessageFormat.format(message, processName);
			showMessage(ILOGCanvasApplet.this,
					bundle.getString("message.Error.title"), errorMsg);

		} catch (IlvSDMException ex) {
			logMessage("Applet exception loading Model: " + ex.getMessage());
			ex.printStackTrace();
			String message = bundle.getString("message.LoadModelError.label");
			String errorMsg = MessageFormat.format(message, processName);
			showMessage(ILOGCanvasApplet.this,
					bundle.getString("message.Error.title"), errorMsg);
		}

		// This command will reload the Engine.
		diagrammer.getEngine().setModel(model);
		// Runs after the engine has rebuilt its graphics from the new model, followed by
		// re-enabling style application on components.
		diagrammer.alignHorizontalCenter();

		diagrammer.setStyleApplicationComponents(true);

		// we remove and re-add the list of managerContentChanged listeners
		// at the beginning and end of loading the model to ensure that we don't
		// pick up moves during the initial loading.

		sdmView.getManager().addManagerContentChangedListener(
				managerContentChangedListener);

		logMessage("exiting loadModel");
	}

	private void snapAllGraphicsToGrid() {
		// The engine is told an adjustment is in progress for the whole snap pass, and the flag is
		// cleared once all graphics have been snapped.
		sdmEngine.setAdjusting(true);
		IlvGraphicEnumeration e = sdmView.getManager().getObjects();
		while (e.hasMoreElements()) {
			IlvGraphic obj = (IlvGraphic) e.nextElement();
			snapGraphicToGrid(obj);
		}
		sdmEngine.setAdjusting(false);
		// select and deselect all objects after a zoom/pan/fit or move
		sdmEngine.selectAllObjects();
		// Selecting and then deselecting everything leaves nothing selected afterwards.
		sdmEngine.deselectAllObjects();
	}

	/**
	 * Looks up, or creates through the true argument, the graphic for a model node and snaps it,
	 * so a node can be aligned before it has been drawn.
	 */
	void snapNodeToGrid(IlvDefaultSDMNode node) {
		// get the node position in document coordinates
		IlvGraphic graphic = sdmEngine.getGraphic(node, true); // get graphic
																// for model
																// object
		snapGraphicToGrid(graphic);
	}

	/**
	 * Only node graphics are moved. The top-left corner, in view coordinates, is snapped to the
	 * grid, the center is rebuilt from that corner, and the result is converted back to document
	 * coordinates and stored in the x and y properties.
	 */
	private void snapGraphicToGrid(IlvGraphic graphic) {
		Object modelObject = sdmEngine.getObject(graphic);
		if (modelObject instanceof IlvDefaultSDMNode) {
			IlvDefaultSDMNode node = (IlvDefaultSDMNode) modelObject;

			IlvTransformer t = sdmView.getTransformer();

			IlvPoint p = graphic.getCenter(t); // get global center point on
												// screen from graphic
			IlvRect bbox = graphic.boundingBox(t); // get global bounding box
													// on screen from graphic
			p.translate(-(bbox.width / 2), -(bbox.height / 2)); // translate
																// bbox
																// (upper-left
																// corner on
																// screen)
			sdmView.snapToGrid(p); // snap upper left corner to grid
			// The shift back by half the box restores the center. For example, a center of
			// (100,60) with a 40 by 20 box gives a corner of (80,50); if that corner snaps to
			// (85,85), the new center is (105,95) before the inverse transform.
			p.translate((bbox.width / 2), (bbox.height / 2)); // put the global
																// center point
																// back (delta =
																// translation
																// applied to
																// bbox)
			t.inverse(p); // get the node center point in document coordinates

			// save node's x,y
			float x = p.x;
			float y = p.y;
			node.setProperty("x", x);
			node.setProperty("y", y);

		}
	}

	/**
	 * get the next node id based on the current highest node id in use.
	 */
	public String getNextNodeId() {
		// Returns one more than the highest numeric nodeid among the nodeHash keys. A non-numeric
		// or missing nodeid counts as the number of keys, so ids 3, 7 and abc across three nodes
		// give 8, and an empty table gives 1.
		int nextNodeId = 0;
		logMessage("in getNextNodeId(), size of nodeHash = " + nodeHash.size());
		try {
			Enumeration e = nodeHash.keys();
			while (e.hasMoreElements()) {
				IlvDefaultSDMNode node = (IlvDefaultSDMNode) e.nextElement();
				String nodeid = (String) node.getProperty("nodeid");
				// Integer.parseInt throws on a null or non-numeric nodeid. The node count is
				// then taken into account and the scan goes on.
				try {
					Integer iNextNodeId = Integer.parseInt(nodeid);
					nextNodeId = Math.max(nextNodeId, iNextNodeId);
				} catch (NumberFormatException nfe) {
					// Integer.parseInt throws NumberFormatException for null as well, so a node
					// without a nodeid also lands here.
					nextNodeId = Math.max(nextNodeId, nodeHash.size());
				}
			}
		} catch (Exception ex) {
			// fall back to the node count
			nextNodeId = Math.max(nextNodeId, nodeHash.size());
		}
		logMessage("******* returning nextNodeID = " + (nextNodeId + 1));
		return String.valueOf(nextNodeId + 1);
	}

	/**
	 * Each popup holds one ShowPropertiesAction. Node menus get the nodes XML and link menus get
	 * the actions XML, and these are the same arrays setPropertySheetVisible later indexes at 0.
	 */
	private void initPopupMenus(IlvDiagrammer diagrammer) {

		nodeActions = new Action[] { new ShowPropertiesAction(diagrammer, this,
				nodes, bundle) };
		linkActions = new Action[] { new ShowPropertiesAction(diagrammer, this,
				actions, bundle) };

		initPopupMenus(diagrammer, nodeActions, linkActions);
	}

	protected void initPopupMenus(IlvDiagrammer diagrammer,
			Action[] nodeActions, Action[] linkActions) {

		// register only mouse node and link menus.
		if (nodeActions != null && nodeActions.length > 0) {
			logMessage("*** initPopupMenus: nodeActions.length = "
					+ nodeActions.length);

			// Menus are registered under NodePopupMenu and LinkPopupMenu, and are registered only
			// when their action array is non-empty.
			JPopupMenu nodeMenu = createNodeLinkPopupMenu(diagrammer, true,
					nodeActions);
			IlvPopupMenuManager.registerMenu("NodePopupMenu", nodeMenu);
		}
		if (linkActions != null && linkActions.length > 0) {
			logMessage("*** initPopupMenus: linkActions.length = "
					+ linkActions.length);
			JPopupMenu linkMenu = createNodeLinkPopupMenu(diagrammer, false,
					linkActions);
			IlvPopupMenuManager.registerMenu("LinkPopupMenu", linkMenu);
			logMessage("register Menu for " + linkMenu);
		}

		logMessage("exiting initPopupMenus");
	}

	private JPopupMenu createNodeLinkPopupMenu(IlvDiagrammer diagrammer,
			boolean isNode, Action[] actions) {

		// The popup takes the diagrammer's orientation at creation time, so it follows the
		// orientation applied earlier in createGUI.
		IlvSimplePopupMenu popupMenu = new NodeLinkPopupMenu(diagrammer, isNode);
		popupMenu.addActions(actions);
		ComponentOrientation orientation = diagrammer.getComponentOrientation();
		popupMenu.applyComponentOrientation(orientation);
		return popupMenu;
	}

	/**
	 * Popup menu that selects whatever graphic it was opened on before it is shown, so its actions
	 * act on that object.
	 */
	class NodeLinkPopupMenu extends IlvSimplePopupMenu {
		private IlvDiagrammer diagrammer;
		private boolean isNode;

		public NodeLinkPopupMenu(IlvDiagrammer diagrammer, boolean isNode) {
			this.diagrammer = diagrammer;
			this.isNode = isNode;
		}

		protected void beforeDisplay(IlvPopupMenuContext context) {
			super.beforeDisplay(context);
			beforeNodeLinkPopupDisplay(this, context, diagrammer, isNode);
		}
	}

	private void beforeNodeLinkPopupDisplay(IlvSimplePopupMenu popupMenu,
			IlvPopupMenuContext context, IlvDiagrammer diagrammer, boolean isNode) {
		// Selects the graphic under the popup.
		diagrammer.deselectAll();
		// Clears any existing selection first, so the popup's actions see only the object under
		// the pointer; on empty canvas nothing ends up selected.
		IlvGraphic g = context.getGraphic();

		// Ask the Engine to find the model object associated to the graphic.
		Object obj = g == null ? null : diagrammer.getEngine().getObject(g);
		if (obj != null) // select the object
			diagrammer.setSelected(obj, true);
	}

	// keep track of what has been last selected so that we can handle the
	// delete accelerator
	public void selectionChanged(ManagerSelectionChangedEvent event) {

		// Stores the model object of the graphic this event reports, which is what the delete-key
		// accelerator later checks.
		IlvGraphic obj = (IlvGraphic) event.getGraphic();
		selectedObject = sdmEngine.getObject(obj);

		// The graphic may have no model object, in which case null is printed.
		System.out.println("selectedObject = " + selectedObject);

	}

	// create an instance of a listener that monitors changes to the model and
	// through
	// the servers synchronization process, updates all changes back to it
	transient CanvasChangeHandler managerContentChangedListener = new CanvasChangeHandler(
			this);

	// register the ilog license when the class is loaded
	static {
		// Runs when the class is loaded, before any instance exists, so registration happens
		// before the constructor creates diagram components.
		registerIlog();
	}

	/**
	 * Turns the string's default-charset bytes into lowercase hex, two digits per byte.
	 */
	String convertToByteArray(String oldString) {
		byte nodeByteArray[] = oldString.getBytes();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nodeByteArray.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so byte
			// 0x0A gives 10a and then 0a, keeping the leading zero.
			sb.append(Integer.toString((nodeByteArray[i] & 0xff) + 0x100, 16)
					.substring(1));
		}
		String newString = sb.toString();
		return newString;
	}

	/**
	 * validate a newly created link against the connection rules of its source
	 * node; an invalid link is reported to the user and removed.
	 */
	boolean validateLink(IlvGraphic obj, IlvDefaultSDMLink link) {

		// just set this away from managercontentchanged so that the
		// model.setFrom/setTo method calls don't return the engine
		// to us as if they were from a conscious decision to move the model by
		// the user
		validatingLink = true;

		// Checks a link that already exists in the view, so its own count is included by
		// traverseLinks. An invalid link is removed from the manager after the error dialog, and
		// validatingLink is held true around the check.
		StringBuffer errorMsg = new StringBuffer();

		IlvSDMNode from = link.getFrom();
		IlvSDMNode to = link.getTo();
		boolean valid = doValidateLink(link, from, to, errorMsg, false);
		if (!valid) {
			// show an error here
			showMessage(ILOGCanvasApplet.this,
					bundle.getString("message.Error.title"), errorMsg.toString());
			// Delete newly created link on client.
			sdmView.getManager().removeObject(obj, true);
		}
		// Cleared on the normal return path once validation and any removal are finished.
		validatingLink = false;
		return valid;
	}

	/**
	 * Picks the limits from the source node's tag, then asks traverseLinks whether the node's
	 * current links fit them, appending a localized message when they do not. A source tag not
	 * listed here, with a target that is not START, is always valid.
	 */
	private boolean doValidateLink(IlvDefaultSDMLink link, IlvSDMNode from,
			IlvSDMNode to, StringBuffer errorMsg, boolean pending) {
		logMessage(" ---------------------- entering validateLink ---------------- ");
		// validate link based on the from node's tag; a pending link is
		// counted in addition to the links already in the view
		int pendPos = 0;
		int pendNeg = 0;
		// In pending mode the link being drawn uses up one allowance: a POSCONN lowers the
		// positive limit by one, and any other tag lowers the negative limit by one.
		if (pending) {
			String tag = link.getTag();
			if (tag.equals("POSCONN")) {
				pendPos++;
			} else {
				pendNeg++;
			}
		}

		String fromTag = from.getTag();
		String fromID = from.getID();
		String toTag = "";
		String toID = null;
		String toName = "";
		if (to != null) {
			toTag = to.getTag();
			toID = to.getID();
			toName = (String) to.getProperty("Name");
		}
		String fromName = (String) from.getProperty("Name");
		if (fromName == null) {
			fromName = "";
		}
		logMessage("from node id = " + fromID + ", tag = " + fromTag
				+ " Name = " + fromName);
		logMessage("to id = " + toID + ", tag = " + toTag + " Name = " + toName);

		// if you're drawing a link from the start node, it can only go into one
		// node
		boolean valid = true;
		// START allows one positive link and no negative ones; a pending negative link fails at
		// once. This check comes before the target check, so a link from START to START is judged
		// here.
		if (fromTag.equals("START")) {
			logMessage("found from tag = START");
			if (pendNeg == 1) {
				valid = false;
			} else
				valid = traverseLinks(fromID, 1 - pendPos, 0);
			if (!valid) {
				String message = bundle.getString("message.OnePos.label");
				errorMsg.append(MessageFormat.format(message, fromName));
			}

		} else if (toTag.equals("START")) {
			// No link may end at a START node, whatever the source type.
			logMessage("found to tag = START");
			valid = false;
			String message = bundle.getString("message.StartNoTarget.label");
			errorMsg.append(MessageFormat.format(message, toName));
		}

		else if (fromTag.equals("CONDITION")) {
			logMessage("found from tag = CONDITION");
			valid = traverseLinks(fromID, 1 - pendPos, 1 - pendNeg);
			if (!valid) {
				String message = bundle.getString("message.OnePosOneNeg.label");
				errorMsg.append(MessageFormat.format(message, fromName));
			}
		}

		else if (fromTag.equals("INPUT")) {
			logMessage("found from tag = INPUT");
			// Input nodes may have up to 10000 positive links and no negative ones, and the limits
			// are not reduced for a pending link.
			valid = traverseLinks(fromID, 10000, 0);
			if (!valid) {
				String message = bundle.getString("message.NoNeg.label");
				errorMsg.append(MessageFormat.format(message, fromName));
			}
		}

		else if (fromTag.equals("INTERACTION")) {
			logMessage("found from tag = INTERACTION");
			valid = traverseLinks(fromID, 1 - pendPos, 0);
			if (!valid) {
				String message = bundle.getString("message.OnePos.label");
				errorMsg.append(MessageFormat.format(message, fromName));
			}
		}

		else if (fromTag.equals("SUBPROCESS")) {
			logMessage("found from tag = SUBPROCESS");
			valid = traverseLinks(fromID, 1 - pendPos, 1 - pendNeg);
			if (!valid) {
				String message = bundle.getString("message.OnePosOneNeg.label");
				errorMsg.append(MessageFormat.format(message, fromName));
			}
		}

		else if (fromTag.equals("STOPOK") || fromTag.equals("STOPWARNING")
				|| fromTag.equals("STOPERROR")) {
			logMessage("found from tag = " + fromTag);
			// Stop nodes allow no outgoing links: any pending link fails at once, and otherwise a
			// single existing link fails.
			if (pendPos == 1 || pendNeg == 1) {
				valid = false;
			} else {
				valid = traverseLinks(fromID, 0, 0);
			}
			if (!valid) {
				String message = bundle.getString("message.StopNoLinksAllowed.label");
				errorMsg.append(MessageFormat.format(message, fromName));
			}
		}

		else if (fromTag.equals("TASK")) {
			logMessage("found from tag = TASK");
			// For example, a task that already has one POSCONN, with another POSCONN pending, gets
			// a positive limit of 0; traverseLinks counts 1 > 0 and the link is refused.
			valid = traverseLinks(fromID, 1 - pendPos, 1 - pendNeg);
			if (!valid) {
				String message = bundle.getString("message.OnePosOneNeg.label");
				errorMsg.append(MessageFormat.format(message, fromName));
			}
		}

		else if (fromTag.equals("WAIT")) {
			logMessage("found from tag = WAIT");
			valid = traverseLinks(fromID, 1 - pendPos, 0);
			if (!valid) {
				String message = bundle.getString("message.OnePos.label");
				errorMsg.append(MessageFormat.format(message, fromName));
			}
		}

		logMessage(" ---------------------- exiting validateLink ---------------- ");
		return valid;
	}

	/**
	 * return true if the nodeID has at most positive positive connections and
	 * at most negative negative connections
	 */
	private boolean traverseLinks(String nodeID, int positive, int negative) {

		// Scans every graphic in the manager, counting links from nodeID tagged POSCONN as
		// positive and all other tags as negative. It returns false as soon as either count goes
		// past its limit, so a limit of 0 rejects the first such link.
		IlvGraphicEnumeration objects = sdmView.getManager().getObjects();
		boolean rc = true;
		int posLinks = 0;
		int negLinks = 0;
		logMessage("entering traverseLinks, nodeID = " + nodeID);
		while (objects.hasMoreElements()) {
			IlvGraphic obj = (IlvGraphic) objects.nextElement();
			Object modelObject = sdmEngine.getObject(obj);
			if (modelObject instanceof IlvDefaultSDMLink) {
				IlvDefaultSDMLink nextLink = (IlvDefaultSDMLink) modelObject;
				IlvSDMNode from = nextLink.getFrom();
				String fromID = from.getID();
				logMessage("in traverseLinks, fromID = " + fromID);
				// Links are matched to the node by ID string, not by object identity.
				if (fromID.equals(nodeID)) {
					String isPositive = nextLink.getTag();
					logMessage("isPositive = " + isPositive);
					if (isPositive.equals("POSCONN")) {
						posLinks++;
						logMessage("found a positive, posLinks = " + posLinks);
						if (posLinks > positive) {
							rc = false;
							break;
						}

					} else {
						negLinks++;
						logMessage("found a negative, negLinks = " + negLinks);
						if (negLinks > negative) {
							rc = false;
							break;
						}
					}
				}
			}
		}
		return rc;
	}

	// so on the servlet, we're getting parameters just like this (i.e.
	// /servlet?uisessionid=<uisessionid>&controlid=<controlid>&<argName>=<argValue>)
	public URL getControlServletURL(String[] argNames, String[] argValues)
			throws MalformedURLException {
		// The servlet path climbs two levels from the codebase: a codebase path of /app/x/y/
		// resolves to /app/ControlInterfaceServlet. Names and values are appended as given,
		// without URL encoding.
		URL codeBase = getCodeBase();
		StringBuffer servletBase = new StringBuffer(
				"../../ControlInterfaceServlet?uisessionid=" + uiSessionId
						+ "&controlid=" + controlId);
		for (int i = 0; i < argNames.length; i++) {
			servletBase.append("&" + argNames[i] + "=" + argValues[i]);
		}

		// Resolving against the codebase keeps requests on the same host and context the applet
		// was loaded from.
		URL servletUrl = new URL(codeBase, servletBase.toString());
		logMessage("getControlServeltURL(argNames, argValues): servletURL = "
				+ servletUrl);
		return servletUrl;
	}

	// this method is used to pass in a list of arguments in hastable, and will
	// build a servlet call
	public URL getControlServletURL(Hashtable<String, String[]> args)
			throws MalformedURLException, UnsupportedEncodingException {
		URL codeBase = getCodeBase();
		StringBuffer servletBase = new StringBuffer(
				"../../ControlInterfaceServlet?uisessionid=" + uiSessionId
						+ "&controlid=" + controlId);

		// Hashtable key order is unspecified, so parameters may appear in any order. Each value
		// array is URL-encoded and joined, but the argument names are not encoded.
		Enumeration<String> argnamesE = args.keys();
		while (argnamesE.hasMoreElements()) {
			String argname = argnamesE.nextElement();
			String[] argvalue = args.get(argname);
			servletBase.append("&" + argname + "=" + arrayToString(argvalue, ","));
		}

		URL servletUrl = new URL(codeBase, servletBase.toString());
		logMessage("getControlServeltURL(Hashtable, args): servletURL = "
				+ servletUrl);
		return servletUrl;
	}

	/** returns the URL encoded values joined by the encoded separator */
	public static String arrayToString(String[] array, String separator)
			throws UnsupportedEncodingException {
		StringBuffer result = new StringBuffer();
		// An empty array gives an empty string. Each element and the separator are encoded
		// separately: a b and c with a comma give a+b%2Cc.
		if (array.length > 0) {
			result.append(URLEncoder.encode(array[0], "UTF-8"));
			for (int i = 1; i < array.length; i++) {
				result.append(URLEncoder.encode(separator, "UTF-8"));
				result.append(URLEncoder.encode(array[i], "UTF-8"));
			}
		}
		return result.toString();
	}

	protected IlvDiagrammerStatusBar createStatusBar() {
		return new IlvDiagrammerStatusBar(true);
	}

	/**
	 * doInit always runs on the event dispatch thread, directly if already there and through
	 * invokeAndWait otherwise. Any exception is swallowed and only a fixed line is printed.
	 */
	public void init(final Container contentPane) {
		Runnable runnable = new Runnable() {
			public void run() {
				doInit(contentPane);
			}
		};

		try {
			if (SwingUtilities.isEventDispatchThread())
				runnable.run();
			else
				SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			System.err.println("createGUI didn't complete successfully");
		}
	}

	/**
	 * Reads the applet parameters, sets the locale, bundle, orientation and bidi markers, then
	 * runs the base init and, if asked, loadData. The finally block unblocks the page even when a
	 * step throws.
	 */
	private void doInit(Container contentPane) {
		String language = null;
		String country = null;
		String variant = null;
		// Holding the applet's monitor here and in loadData keeps parameter setup and the
		// scheduling of a load from interleaving.
		synchronized (this) {
			try {
				name = this.getParameter("name");

				uiSessionId = this.getParameter("uisessionid");
				controlId = this.getParameter("controlid");
				System.out.println("controlid = " + controlId);

				appId = this.getParameter("appId");
				System.out.println("appId = " + appId);

				loadOnInit = this.getParameter("loadoninit");
				skinName = this.getParameter("skinname");

				nodes = this.getParameter("nodes");
				System.out.println("nodes = " + nodes);

				actions = this.getParameter("actions");
				System.out.println("actions = " + actions);

				datasrc = this.getParameter("datasrc");
				System.out.println("datasrc = " + datasrc);
				
				String appletLocale = this.getParameter("appletlocale");
				System.out.println("appletLocale = " + appletLocale);
				// extra code for 3-piece support (i.e. 'zh_Hant_TW' is
				// optimal)
				StringTokenizer st = new StringTokenizer(appletLocale, "_");
				// Up to three underscore-separated parts are used: zh_Hant_TW gives language zh,
				// country Hant and variant TW, while en gives a language-only locale.
				if (st.hasMoreTokens()) {
					language = st.nextToken();
					if (st.hasMoreTokens()) {
						country = st.nextToken();
						if (st.hasMoreTokens()) {
							variant = st.nextToken();
						}
					}
				}
				if (language != null && country != null && variant != null) {
					this.setLocale(new Locale(language, country, variant));
				} else if (language != null && country != null) {
					this.setLocale(new Locale(language, country));
				} else if (language != null) {
					this.setLocale(new Locale(language));
				}
				System.out.println("Applet locale(!): " + getLocale());

				String orient = getParameter("rtlOrientation");
				if (orient != null && orient.equals("true")) {
					isRTL = true;
				}
				String bidiEnabled = getParameter("bidienabled");
				if (bidiEnabled != null && bidiEnabled.equals("true")) {
					isBidi = true;
				}

				// The bundle must be loaded after setLocale, because getLocale decides which
				// localized properties file is chosen.
				bundle = ResourceBundle
						.getBundle(
								"com.ibm.ism.rba.webclient.ilogcanvas.applet.properties.ilogcanvas",
								getLocale());
				System.out.println("locale = " + getLocale());

				// Right-to-left always sets that orientation. With bidi on, it also swaps in the
				// RTL stylesheet, sets the right-to-left markers and the alternate tooltip
				// alignment, while left-to-right with bidi sets only its own markers.
				if (isRTL) {
					co = ComponentOrientation.RIGHT_TO_LEFT;
					if (isBidi) {
						String cssPath = getClass()
								.getResource("css/bpmn_rtl.css")
								.toExternalForm();
						try {
							setStyleSheetURL(new URL(cssPath));
						} catch (Exception e) {
							System.out
									.println("Unable to get the resource bundle css/bpmn_rtl.css");
						}
						startDir = "\u202B";
						endDir = "\u202C";
						sepDir = "\u200F";
						toolTipAlign = 4;
					}
				} else {
					co = ComponentOrientation.LEFT_TO_RIGHT;
					if (isBidi) {
						startDir = "\u202A";
						endDir = "\u202C";
						sepDir = "\u200E";
					}
				}
				Boolean ltr = co.isLeftToRight();
				System.out.println("componentOrientation, ltr = " + ltr);

				System.out.println("calling super.init");
				// The base init builds the diagrammer and GUI, so it has to come after co, the
				// bundle and the stylesheet are set.
				super.init(contentPane);

				// Loading waits for the loadoninit parameter; without it, the page must call
				// loadData later.
				if (loadDataOnInit())
					loadData();
			} finally {
				// Needed to ensure that hourglass is cleaned up in case of
				// exceptions thrown while loading the applet.
				callJavascriptEval("rbaUnblockGUI();");
			}
		}
		System.out.println("*** exiting ");
	}

	/**
	 * True only for the text true in any letter case; a missing parameter means false.
	 */
	public boolean loadDataOnInit() {
		return loadOnInit != null && loadOnInit.equalsIgnoreCase("true");
	}

	/**
	 * Schedules the load on the event queue and returns before it runs. The first scheduled run
	 * builds the GUI, and every run reloads the model, resets the view when the process changed,
	 * sets the editing mode and asks for warnings.
	 */
	public final void loadData() {
		synchronized (this) {
			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					System.out.println("*** entering loadData() ***");
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							// setupCompleted makes sure createGUI runs once, so toolbar handlers
							// and popup menus are not installed twice on repeated loads.
							if (!setupCompleted) {
								// build the GUI only once
								bundle = ResourceBundle
										.getBundle(
												"com.ibm.ism.rba.webclient.ilogcanvas.applet.properties.ilogcanvas",
												getLocale());
								createGUI();
								setupCompleted = true;
							}
							loadModel();
							System.out.println("lastProcessName = "
									+ lastProcessName);
							System.out.println("processName = " + processName);
							// if a new BPM process was selected reset the
							// transformer
							if (!lastProcessName.equals(processName)) {
								// A different process name puts back the transformer captured at
								// creation, so the zoom and pan of one process do not carry over
								// to the next.
								lastTransformer = originalTransformer;
								diagrammer.getView().setTransformer(
										originalTransformer);
								diagrammer.getView().repaint();
							}

							// A process marked enabled turns editing off and one marked disabled
							// turns it on, and the delete-key accelerator acts only in the latter
							// case.
							if (enabled) {
								try {
									diagrammer.setEditingAllowed(false);
								} catch (ClassCastException cce) {
									System.out
											.println("caught classcastexception for diagrammer.setEditing(false)");
								}
								System.out.println("setting editing false");
							} else {
								diagrammer.setEditingAllowed(true);
								System.out.println("setting editing true");
							}

							showWarnings();
						}

					});
					System.out.println("exiting loadData");
					return null;
				}
			});
		}
	}

	/**
	 * Called once from the static initializer.
	 */
	private static void registerIlog() {
		IlogRegisterApp.register();
	}

	/**
	 * Looks up the browser window for this applet and runs the script on a new thread, so a slow
	 * script does not block the caller. Missing native or plugin classes are reported with an
	 * error dialog.
	 */
	private void callJavascriptEval(String eval) {
		logMessage("callJavascriptEval: eval = " + eval);

		JSObject win;
		try {
			// The lookup runs on the calling thread; only the eval is handed to the new thread.
			win = JSObject.getWindow(this);
			final String evalString = eval;
			final JSObject win2 = win;
			Runnable javascriptCall = new Runnable() {
				public void run() {
					Object retValue = win2.eval(evalString);
					System.out.println(retValue);
				}
			};
			new Thread(javascriptCall).start();

		} catch (UnsatisfiedLinkError ex) {
			// Both error types produce the same log entry and dialog, and the script is never run.
			logMessage("Applet exception: " + ex.getMessage());
			ex.printStackTrace();
			showMessage(ILOGCanvasApplet.this,
					bundle.getString("message.Error.title"),
					bundle.getString("message.JavascriptEvalError.label"));

		} catch (NoClassDefFoundError ex) {
			logMessage("Applet exception: " + ex.getMessage());
			ex.printStackTrace();
			showMessage(ILOGCanvasApplet.this,
					bundle.getString("message.Error.title"),
					bundle.getString("message.JavascriptEvalError.label"));
		}
	}

	//
	// BPM operations.
	//
	public void showWarnings() {
		// Warnings are requested only when an appId parameter was given, and they are sent with
		// the appId as the target.
		if (appId != null)
			sendEvent("showwarnings", appId);

	}

	/**
	 * The one-argument form targets the applet's name parameter and sends no values.
	 */
	public void sendEvent(String event) {
		sendEvent(event, name, null);
	}

	public void sendEvent(String event, Hashtable values) {
		sendEvent(event, name, values);
	}

	public void sendEvent(String event, String target) {
		sendEvent(event, target, null);
	}

	/**
	 * Builds one script: an addCommInput call per value entry, then a sendEvent call. Every key,
	 * value, event and target is escaped for single-quoted JavaScript strings.
	 */
	public void sendEvent(String event, Object target, Hashtable values) {
		StringBuffer jscript = new StringBuffer();

		if (values != null) {
			for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
				String keyName = (String) keys.nextElement();
				String value = (String) values.get(keyName);
				// Values are cast to String, so any non-string value in the table causes a
				// ClassCastException.
				jscript.append("addCommInput('" + escapeJavascript(keyName)
						+ "', '" + escapeJavascript(value) + "');");
			}
		}

		// A null target becomes the text null inside the quotes, because escapeJavascript returns
		// null and string concatenation prints it.
		jscript.append("sendEvent('" + escapeJavascript(event) + "', '"
				+ escapeJavascript(target) + "','');");
		callJavascriptEval(jscript.toString());
	}

	// escape a value placed inside a single-quoted javascript string
	private static String escapeJavascript(Object value) {
		// Null is returned unchanged, not escaped.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped; the other order would double the
		// backslashes just added. For example, it's becomes it\'s.
		return value.toString().replace("\\", "\\\\").replace("'", "\\'");
	}

	/** returns the XML of the node types the user can add */
	public String getNodes() {
		return nodes;
	}

	/** returns the XML describing the allowed actions */
	public String getActions() {
		return actions;
	}

	/**
	 * Frame size used when the editor runs as a standalone application.
	 */
	public JFrame createFrame() {
		JFrame frame = super.createFrame();
		frame.setSize(808, 634);
		return frame;
	}

	/**
	 * Returns false for every caller, so the toolbars cannot be dragged out of the window.
	 */
	public boolean isFloatable() {
		return false;
	}

	/**
	 * Blocks until the dialog is dismissed. It has no parent component, then hides the glass pane.
	 */
	public void showMessage(JApplet appletObject, String title, String message) {
		JOptionPane.showMessageDialog(null, message, title,
				JOptionPane.PLAIN_MESSAGE);
		// hide the glasspane so the applet accepts input again
		appletObject.getGlassPane().setVisible(false);
	}

	/**
	 * Output depends on debugEnabled, which only the START node's DebugEnabled property sets, so
	 * calls before the first model load print nothing.
	 */
	public void logMessage(String msg) {
		if (debugEnabled) {
			System.out.println(msg);
		}
	}

	/**
	 * Order is start, end, separator; all are empty unless doInit turned bidi on.
	 */
	public String[] getBidiMarkers() {
		return new String[]{startDir, endDir, sepDir};
	}

	/**
	 * Standalone entry: it disables user-defined property types, sets the About name, then starts
	 * the modeler with the command-line arguments.
	 */
	public static void main(String[] args) {
		IlvDiagrammerPropertySheet.allowUserDefinedType(false);
		IlvDiagrammerAction.about.putValue(
				"AboutApplicationName",
				"Workflow Designer (AD)");
		ILOGCanvasApplet app = new ILOGCanvasApplet();

		app.init(args);
	}

	// Accessor methods
	public boolean isTransforming() {
		// These flags are true only while their handlers run, so a reader sees them set only
		// during a zoom, a detail-level change or a layout.
		return transforming;
	}

	public boolean isZooming() {
		return zooming;
	}

	public IlvSDMEngine getSdmEngine() {
		return sdmEngine;
	}

	public boolean isLayingOutAllNodes() {
		return layingOutAllNodes;
	}

	public ResourceBundle getMsgBundle() {
		return bundle;
	}

	public IlvDefaultSDMModel getModel() {
		return model;
	}

	/**
	 * True only inside validateLink, while the link rules are checked and an invalid link is
	 * removed.
	 */
	public boolean isValidatingLink() {
		return validatingLink;
	}

	public IlvDiagrammer getDiagrammer() {
		return diagrammer;
	}

	/**
	 * Returns the field itself, not a copy, so changes made by callers affect the table used by
	 * getNextNodeId.
	 */
	public Hashtable<IlvDefaultSDMNode, ArrayList<IlvDefaultSDMLink>> getNodeHash() {
		return nodeHash;
	}
}
