/*
 * Shows a read-only Gantt schedule chart in an applet. The chart is fed by a serialized Gantt
 * model, read either from a stream cached in the applet context or from the control servlet.
 * createGUI builds the chart, toolbar actions, renderers and status label once. loadModel then
 * installs a model, adds user-defined columns, applies settings stored as properties on the root
 * resource and root activity, strips all editing, and restores expansion and selection. Tree
 * expansion and time scrolling are reported to the servlet through sendUpdateToControl, and a
 * view-range report swaps in the model the servlet returns; the listeners are detached during each
 * model swap so those programmatic changes are not reported back.
 */
package com.ibm.ism.pmgui.webclient.scheduleview.applet;

import com.ibm.ism.pmcom.webclient.ilog.applet.ILogApplet;
import com.ibm.ism.pmgui.scheduleview.constants.ScheduleViewerConstants;

import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.action.IlvAction;
import ilog.views.gantt.action.IlvZoomInAction;
import ilog.views.gantt.action.IlvZoomOutAction;
import ilog.views.gantt.action.IlvZoomToFitAction;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener2;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvActivitySimpleLayout;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;
import ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.gantt.print.IlvGanttPrintableDocument;
import ilog.views.gantt.print.IlvGanttPrintingController;
import ilog.views.gantt.property.IlvActivityUserDefinedProperty;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.gantt.swing.IlvJTreeRenderPolicy;
import ilog.views.gantt.swing.IlvStringColumn;
import ilog.views.util.print.IlvDocumentSetupDialog;
import ilog.views.util.swing.IlvSwingUtil;
import ilog.views.util.swing.tree.IlvDefaultTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class ScheduleViewerApplet
extends ILogApplet 
implements ScheduleViewerConstants {

	private static final long serialVersionUID = 1L;
	
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corp 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";	
	
	/**
	 * Status line at the bottom of the applet; loadModel puts the load error or warning text here
	 * with an icon, and clears both text and icon after a clean load.
	 */
	private JLabel statusMsg;
	
	/**
	 * The chart used by nearly every method, so createGUI must run before loadModel or any
	 * listener fires.
	 */
	private IlvScheduleChart ganttView;
	/**
	 * Tree behind the Name column of the chart table, captured in createGUI so the expansion
	 * listener can be detached and reattached around model swaps.
	 */
	private JTree ganttViewTree;
	
	private PrintAction printGanttAction;
	private PageSetupAction pageSetupGanttAction;
	private PrintPreviewAction printPreviewGanttAction;
	
	/**
	 * zoomToFitAction is also read by ItemZoomToFitActionListener for its margin, so it must be
	 * created before such a listener runs.
	 */
	private IlvZoomInAction zoomInAction;
	private IlvZoomOutAction zoomOutAction;
	private IlvZoomToFitAction zoomToFitAction;
	
	/**
	 * Identifiers of the columns the table has once createGUI has moved and removed columns; user
	 * columns may not reuse them, and stored widths and labels apply only to ids in this set or
	 * the user set.
	 */
	private HashSet<Object> coreTableColumnIds = new HashSet<Object>();
	/**
	 * Identifiers of the user columns added for the current model; loadUserTableColumns removes
	 * these columns and clears the set before rebuilding it.
	 */
	private HashSet<Object> userTableColumnIds = new HashSet<Object>();
	
	private GanttTreeCellRenderer treeCellRenderer;
	private AppLinkTableCellRenderer appLinkTableCellRenderer;
	
	/**
	 * Icons fetched from the server by the tree renderer, keyed by the ICON_NAME property, so
	 * repeat renders of a row reuse the fetched icon.
	 */
	private HashMap<String,ImageIcon> iconCache = new HashMap<String,ImageIcon>();
	/**
	 * Colors keyed by the string they were decoded from; strings that fail to decode are not
	 * stored, so they are tried again on each lookup.
	 */
	private HashMap<String,Color> colorCache = new HashMap<String,Color>();
	
	// Assume only one format per class 
	private HashMap<Class<Date>,Format> formatterCache = new HashMap<Class<Date>,Format>();
	
	/**
	 * Root nodes of the last loaded model; their properties carry the lookup tables and view
	 * settings, such as column ids, tag colors, tag labels and launch applications.
	 */
	private IlvGeneralResource rootResource;
	private IlvGeneralActivity rootActivity;
	
	/**
	 * Trimmed value of the datasrc parameter, or null when the parameter is absent or blank; null
	 * turns off the application link icons and popup menu.
	 */
	private String applinkDataSrc;
		
	/**
	 * Kept in a field so ZoomToFitAction can take it off the sheet and put it back.
	 */
	private IlvCurrentTimeIndicator currTimeIndicator;
	
	/**
	 * Default bar and milestone color, replaced when the model's ACTIVITY_BAR_COLOR decodes; it
	 * keeps its last value across loads when that property is absent.
	 */
	private Color activityBarColor = Color.CYAN;
	
	/**
	 * Single listener instances held in fields so the exact objects can be removed and added again
	 * around model swaps.
	 */
	private MyTreeExpansionListener treeExpansionListener = new MyTreeExpansionListener();
	private MyTimeScrollListener timeScrollListener = new MyTimeScrollListener();
		
	/**
	 * Outcome of the current load: the catch blocks and the model's ERROR_MSG or WARNING_MSG
	 * properties set these, and loadModel reads them at the end to decide what the status line
	 * shows.
	 */
	private boolean isWarning = false;
	private boolean isError = false;
	private String message = "";
	
	/**
	 * Load the Gantt model from the applet context or the control servlet
	 */
	public void loadModel() {
		// Reset the outcome so an error or warning from an earlier load does not carry into this
		// one.
		isWarning = false;
		isError = false;
		message = "";
		    
        ObjectInputStream ois = null;
		String appletModelName = "scheduleviewer";
		try {
			// The URL carries no extra arguments and is opened only when the applet context has no
			// stored stream under the model name.
			URL servletUrl = getControlServletURL(new String[] {}, new String[] {});
			System.out.println("Load applet model using URL " + servletUrl);
            // A stream stored under this name by persistModel takes precedence over a fetch from
            // the servlet.
            InputStream is = getAppletContext().getStream(appletModelName);
            if (is != null) {
            	ois = new ObjectInputStream(getAppletContext().getStream(appletModelName));
            } else {
	            ois = new ObjectInputStream(
	                    servletUrl.openStream());
            }
            // The object read must be an IlvDefaultGanttModel whose root resource and root
            // activity are general nodes; any other type fails a cast and is reported through the
            // Throwable branch.
            IlvDefaultGanttModel model = (IlvDefaultGanttModel) ois.readObject();
            rootResource = (IlvGeneralResource)model.getRootResource();
            rootActivity = (IlvGeneralActivity)model.getRootActivity();
            
	        // Detach both listeners before the swap so the expansion and scroll changes caused by
	        // setGanttModel and the settings below are not sent to the servlet.
	        ganttView.removeTimeScrollListener(timeScrollListener);
	        ganttViewTree.removeTreeExpansionListener(treeExpansionListener);
            
	        ganttView.setGanttModel(model);
            // Add user defined columns
            loadUserTableColumns();
            // Runs after the user columns are built because widths and positions are applied only
            // to ids already in coreTableColumnIds or userTableColumnIds; it may also set isError
            // or isWarning from messages carried in the model.
            applyGlobalSettingsForGantt();
            // Repeated for each model so the freshly installed model also gets no interactors or
            // cell editors.
            makeGanttReadonly();
            applyGanttExpansionAndSelection();
	        // Reattached last, so only changes made by the user from here on are reported.
	        ganttViewTree.addTreeExpansionListener(treeExpansionListener);
	        ganttView.addTimeScrollListener(timeScrollListener);
		} catch (IOException ex) {
			ex.printStackTrace();
			isError = true;
			message = bundle.getString("Gantt.Message.ModelLoadIOError");
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			isError = true;
			message = bundle.getString("Gantt.Message.ModelLoadClassNotFoundError");
		} catch (Throwable ex) {
			ex.printStackTrace();
			isError = true;
			message = bundle.getString("Gantt.Message.ModelLoadUnknownError");
		} finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
		}
		// An error takes precedence over a warning; with neither, the status line text and icon
		// are cleared.
		if (isError) {
			statusMsg.setText(message);
			statusMsg.setIcon(createImageIconFromServer("async/statusicons/status_critical16.gif"));
			showErrorMessage(message);
		} else if (isWarning) {
			statusMsg.setText(message);
			statusMsg.setIcon(createImageIconFromServer("async/statusicons/status_warning16.gif"));
			showWarningMessage(message);
		} else {
			statusMsg.setText(null);
			statusMsg.setIcon(null);
		}
	}
	
	/**
	 * Serializes the model into memory and stores it in the applet context under the name
	 * loadModel checks first, so a later load can take the model from there instead of the
	 * servlet. An IOException from serialization goes to the caller.
	 */
	public void persistModel(IlvDefaultGanttModel model) throws IOException {
		String appletModelName = "scheduleviewer";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(os);
        oos.writeObject(model);
        os.close();
        getAppletContext().setStream(appletModelName, new ByteArrayInputStream(os.toByteArray()));
	}

	/**
	 * Builds the whole user interface once: chart in the center, toolbar at the top, status label
	 * at the bottom. It also sets up the renderers, tooltip policy, mouse handling and listeners.
	 * Records the core column ids that loadModel and its helpers rely on.
	 */
	public void createGUI() {
		
		String applinkDataSrcStr = getParameter("datasrc");
		applinkDataSrc = null;
		// A blank or whitespace-only parameter counts as absent.
		if (applinkDataSrcStr != null && applinkDataSrcStr.trim().length() > 0) {
		    if (isDebugOn()) {
				System.out.println("ScheduleViewerApplet:createGUI data source bean is " + applinkDataSrcStr);
		    }
		    applinkDataSrc = applinkDataSrcStr.trim();
		}

		// Cleared so a repeated call does not keep ids from an earlier build.
		coreTableColumnIds.clear();
		userTableColumnIds.clear();

        // Only Date gets a formatter here; loadUserTableColumns looks up formatterCache by the
        // user property's class, so properties of any other class get no format.
        Format dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,
        		DateFormat.SHORT, getLocale());
        formatterCache.put(Date.class, dateFormatter);
        
		// Created before the table is configured because the ID column renderer and the tree
		// render policy hand out these instances.
		appLinkTableCellRenderer = new AppLinkTableCellRenderer();
		setRTL(appLinkTableCellRenderer);
		treeCellRenderer = new GanttTreeCellRenderer();		
		setRTL(treeCellRenderer);
        // In right-to-left mode Swing is told to use a different combo box UI class, named by the
        // string.
        if (isRTL) {
            UIManager.put("ComboBoxUI", "com.ibm.ism.pmgui.webclient.ganttview.applet.ComboBoxUI");
        }
        // addAction writes the accelerator text into each tooltip itself; this turns off the
        // separate accelerator text that Swing tooltips would add.
        UIManager.getDefaults().put("ToolTip.hideAccelerator", Boolean.TRUE);
        
		ganttView = new IlvScheduleChart();
		// applyRTL reorients the chart and all its child components, unlike setRTL, which changes
		// only the component it is given.
		applyRTL(ganttView);
		getContentPane().add(ganttView, BorderLayout.CENTER);
		
		JToolBar toolbar = new JToolBar(); 
		setRTL(toolbar);
		toolbar.setFloatable(false);
		// Ctrl+P prints, Ctrl+S opens page setup and Ctrl+V opens print preview, all through the
		// shared controller from getPrintController.
		printGanttAction =
			new PrintAction(
					ganttView,
					null,
					createImageIcon("tb_print.gif"),
					KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK),
					bundle.getString("Gantt.Toolbar.Print"),
					null);
		addAction(toolbar, printGanttAction);
		pageSetupGanttAction =
			new PageSetupAction(
					ganttView,
					null,
					createImageIcon("tb_pageSetup.gif"),
					KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK),
					bundle.getString("Gantt.Toolbar.PageSetup"),
					null);
		addAction(toolbar, pageSetupGanttAction);
		printPreviewGanttAction =
			new PrintPreviewAction(
					ganttView,
					null,
					createImageIcon("tb_printPreview.gif"),
					KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK),
					bundle.getString("Gantt.Toolbar.PrintPreview"),
					null);
		addAction(toolbar, printPreviewGanttAction);
		toolbar.addSeparator();
		// Ctrl+Z zooms in and Ctrl+U zooms out, using the library's zoom actions on the chart.
		zoomInAction =
			new IlvZoomInAction(
					ganttView,
					null,
					createImageIcon("tb_zoomIn.gif"),
					KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK),
					bundle.getString("Gantt.Toolbar.ZoomIn"),
					null);
		addAction(toolbar, zoomInAction);
		zoomOutAction =
			new IlvZoomOutAction(
					ganttView,
					null,
					createImageIcon("tb_zoomOut.gif"),
					KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK),
					bundle.getString("Gantt.Toolbar.ZoomOut"),
					null);
		addAction(toolbar, zoomOutAction);
		// Uses the local subclass so the current-time indicator is off the sheet while the fit
		// runs; bound to Ctrl+T.
		zoomToFitAction =
			new ZoomToFitAction(
					ganttView,
					null,
					createImageIcon("tb_expandToFit.gif"),
					KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK),
					bundle.getString("Gantt.Toolbar.ZoomToFit"),
					null);
		addAction(toolbar, zoomToFitAction);
		getContentPane().add(toolbar, BorderLayout.NORTH);
		
		statusMsg = new JLabel();
		setRTL(statusMsg);
		statusMsg.setBorder(new EmptyBorder(5,0,5,0));
		getContentPane().add(statusMsg, BorderLayout.SOUTH);
		
        // Set up the table and hide the Qty column 
        IlvJTable table = ganttView.getTable();
        // Tooltips for table rows list every column's header and value, and skip the root row.
        table.setToolTipPolicy(new MyTableToolTipPolicy());
        // A press in the ID column may open the application link menu.
        table.addMouseListener(new TableMousePressDetector());
        // The ID column shows the link icon on rows that have launch applications.
        table.getTableColumn("ID").getColumn().setCellRenderer(appLinkTableCellRenderer);
        table.getTreeColumn("Name").setRenderPolicy(new GanttTreeRenderPolicy());
        // Moves ID to the first position; in right-to-left mode that is the rightmost column.
        int index = table.getColumnIndex("ID");
        table.moveColumn(index, 0);
        table.removeColumn(table.getTableColumn("Qty"));
        // The tree is taken from the Name column after setup, so expansion events from the chart
        // rows reach treeExpansionListener.
        ganttViewTree = table.getTreeColumn("Name").getTree();
        ganttViewTree.addTreeExpansionListener(treeExpansionListener);
        
		table.getTableColumn("ID").getColumn().setHeaderValue(bundle.getString("Gantt.Table.Column.ID"));
        table.getTableColumn("Name").getColumn().setHeaderValue(bundle.getString("Gantt.Table.Column.Name"));
        
        // Taken after the move and removal above, so Qty is not a core id and ID is at index 0.
        int numColumns = table.getColumnCount();
        for (int i = 0; i < numColumns; i++) {
            coreTableColumnIds.add(table.getTableColumn(i).getColumn().getIdentifier());
        }
		
        // Shows the current time as a yellow marker on the sheet.
        currTimeIndicator = new IlvCurrentTimeIndicator();
        currTimeIndicator.setForeground(Color.YELLOW);
        ganttView.getGanttSheet().addTimeIndicator(currTimeIndicator); 
        ganttView.getGanttSheet().setVerticalGrid(new IlvVerticalGanttGrid());
		// Custom renderers choose blank, milestone, summary or leaf drawing, and the custom layout
		// orders overlapping bars by ACTIVITY_ZORDER.
		ganttView.getGanttSheet().setActivityRendererFactory(new ActivityRendererFactory());
    	ganttView.getGanttSheet().setActivityLayout(new MyGeneralActivitySimpleLayout());
        // Zooming in stops at a window of one hour.
        ganttView.setMinVisibleDuration(IlvDuration.ONE_HOUR);
        ganttView.addTimeScrollListener(timeScrollListener);
       
	}
	
    /**
     * Turns an action into a toolbar button and binds its accelerator for the whole window. Builds
     * an HTML tooltip that shows the description together with the accelerator text.
     */
    private void addAction(JToolBar toolbar, IlvAction action) {
        JButton button = new JButton(action);
        setRTL(button);
        ActionMap actionMap = button.getActionMap();
        // The action object itself is the key, matching the value put in the input map below, so
        // the key stroke resolves back to this action.
        if (actionMap != null) {
            actionMap.put(action, action);
        }
        KeyStroke accelerator = action.getAccelerator();
        if (accelerator != null) {
            // WHEN_IN_FOCUSED_WINDOW makes the shortcut work wherever focus is inside the window,
            // not only on the button.
            InputMap inputMap = button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            inputMap.put(accelerator, action);
        }
        String shortDescription = action.getShortDescription();
        if (shortDescription != null) {
            // With description D and accelerator text A, left-to-right gives "<HTML>D   A</HTML>";
            // right-to-left puts A before D inside a right-aligned paragraph. Without an
            // accelerator the plain description is used.
            if (accelerator != null) {
                if (isRTL) {
                   // Bidi mode aligns with a CSS text-align style; plain right-to-left mode uses
                   // the older align attribute.
                   if (isBidi) {
                       shortDescription = "<HTML><p style='text-align:right'>" + 
                                           action.getAcceleratorText() + "   " + shortDescription + 
                                           "</p></HTML>";
                   } else {
                       shortDescription = "<HTML><p align=\"right\">" + 
                                           action.getAcceleratorText() + "   " + shortDescription + 
                                           "</p></HTML>";
                   }
                } else {
                    shortDescription = "<HTML>" + 
                                        shortDescription + "   " + action.getAcceleratorText() +
                                        "</HTML>";
                }
            }
            button.setToolTipText(shortDescription);
        }
        toolbar.add(button);
    }

    /**
     * Rebuilds user columns from lookup tables on the root resource. USER_COLUMN_IDS lists the ids
     * in order, USER_COLUMN_PROPERTY maps an id to a property name, USER_PROPERTY_CLASS maps a
     * property name to its value class, and COLUMN_LABELS maps an id to a header. rootResource
     * must already hold the new model.
     */
    private void loadUserTableColumns() {
    	IlvJTable table = ganttView.getTable();
		// The previous model's user columns come out first, so columns do not pile up across
		// loads.
		Iterator<Object> it1 = userTableColumnIds.iterator();
		while (it1.hasNext()) {
			Object id = it1.next();
			try {
				// A missing column raises IllegalArgumentException, which is ignored.
				table.removeColumn(id);
			} catch (IllegalArgumentException ex) {
				// No such column - ignore and continue
			}
		}
		userTableColumnIds.clear();
		
		@SuppressWarnings("unchecked") 
		ArrayList<Object> userProps = (ArrayList<Object>)rootResource.getProperty("USER_COLUMN_IDS");
		// Without both the id list and the property map, no user columns are added.
		if (userProps != null) {
			@SuppressWarnings("unchecked") 
			HashMap<Object,String> colProps = (HashMap<Object,String>)rootResource.getProperty("USER_COLUMN_PROPERTY");
			if (colProps != null) {
				@SuppressWarnings("unchecked") 
				HashMap<String,Class<?>> propClasses = (HashMap<String,Class<?>>)rootResource.getProperty("USER_PROPERTY_CLASS");
				@SuppressWarnings("unchecked") 
				HashMap<Object,String> colLabels = (HashMap<Object,String>)rootResource.getProperty("COLUMN_LABELS");
	            Iterator<?> it2 = userProps.iterator();
				while (it2.hasNext()) {
					Object id = it2.next();
					// Skips ids that clash with a core column, and repeats of an id within the
					// list, so each id gives at most one column.
					if (!coreTableColumnIds.contains(id) &&
						!userTableColumnIds.contains(id)) {
						String prop = colProps.get(id);
						// An id with no property name is skipped.
						if (prop != null) {
	
							if (isDebugOn()) {
								System.out.println("ScheduleViewerApplet:loadUserTableColumns found user defined property " + prop);
							}
							
							// The header falls back to the property name when COLUMN_LABELS has no
							// entry for the id.
							String header = prop;
							if (colLabels != null &&
								colLabels.containsKey(id)) {
								header = colLabels.get(id);
							}
		
							IlvStringColumn column;
							// Three cases. If the class is known and has a cached formatter, the
							// column uses a formatted property; if the class is known without one,
							// a typed property with no format; otherwise an untyped property.
							if (propClasses != null &&
								propClasses.containsKey(prop)) {
								Class<?> c = propClasses.get(prop);
								Format formatter = formatterCache.get(c);
								if (formatter != null) {
									if (isDebugOn()) {
										System.out.println("ScheduleViewerApplet:loadUserTableColumns found formatter for class " + c);
									}
									// The subclass leaves the root row blank and skips the
									// formatter for null values.
									IlvActivityUserDefinedProperty property = new MyActivityUserDefinedProperty(prop, c);
									property.setFormat(formatter);
									column = new IlvStringColumn(header,
											property, id);
								} else {
									if (isDebugOn()) {
										System.out.println("ScheduleViewerApplet:loadUserTableColumns could not find renderer for class " + c);
									}
									column = new IlvStringColumn(header,
											new IlvActivityUserDefinedProperty(prop, c), id);
								}
							} else {
								column = new IlvStringColumn(header,
										new IlvActivityUserDefinedProperty(prop), id);
							}
							table.addColumn(column);
							// Recorded so the next load can remove the column, and so widths and
							// positions can target it.
							userTableColumnIds.add(id);
						}
					}   
				}
			}
		}
    }
	
	/**
	 * Adjust time interval and width of gantt columns
	 */
	private void applyGlobalSettingsForGantt() {
        // Reads view settings from root activity properties. These cover bar color, visible
        // interval, status message, divider location, column widths, core column labels and user
        // column positions.
        String defaultBarColor = (String)rootActivity.getProperty("ACTIVITY_BAR_COLOR");
        if (defaultBarColor != null) {
            // A string that does not decode leaves activityBarColor as it was.
            Color color = getColorFromCache(defaultBarColor);
            if (color != null) {
            	activityBarColor = color;
            }
        }
		
		Date viewStart = (Date)rootActivity.getProperty("VIEW_START");
		Date viewEnd = (Date)rootActivity.getProperty("VIEW_END");
		// Both bounds must be present; for example VIEW_START 08:00 and VIEW_END 20:00 show twelve
		// hours starting at 08:00. Otherwise one day from the root activity's start is shown.
		if (viewStart != null && viewEnd != null) {
			IlvTimeInterval delta = new IlvTimeInterval(viewStart, viewEnd);
			ganttView.setVisibleInterval(viewStart, delta.getDuration());
		} else {
			viewStart = rootActivity.getStartTime();
			ganttView.setVisibleInterval(viewStart, IlvDuration.ONE_DAY);
		}
			
		String errorMsg = (String)rootActivity.getProperty("ERROR_MSG");
		String warnMsg = (String)rootActivity.getProperty("WARNING_MSG");
		// ERROR_MSG wins over WARNING_MSG; only the chosen text is kept in message.
		if (errorMsg != null) {
			isError = true;
			message = errorMsg;
		} else if (warnMsg != null) {
			isWarning = true;
			message = warnMsg;
		}
		
		Integer dividerLoc = (Integer)rootActivity.getProperty("DIVIDER_LOCATION");
		if (dividerLoc != null) {
			// The stored location counts from the left edge, so right-to-left mode mirrors it. For
			// example, width 1000, location 300 and divider size 5 give 695.
			if (isRTL) {
				int width = ganttView.getWidth() - dividerLoc.intValue() - ganttView.getDividerSize();
				ganttView.setDividerLocation(width);
			} else {
				ganttView.setDividerLocation(dividerLoc);
			}
		}

        IlvJTable table = ganttView.getTable();
    	@SuppressWarnings("unchecked") 
		HashMap<Object,Integer> colWidths = (HashMap<Object,Integer>)rootActivity.getProperty("COLUMN_WIDTH");
		if (colWidths != null) {
			Iterator<?> idWidthIterator = colWidths.entrySet().iterator();
			while (idWidthIterator.hasNext()) {
				@SuppressWarnings("unchecked") 
				Map.Entry<Object, Integer> idWidth = (Map.Entry<Object, Integer>)idWidthIterator.next();
				Object id = idWidth.getKey();
				Integer width = idWidth.getValue(); 
				// Widths apply only to ids in the core or user sets, so entries for columns not in
				// the table are skipped.
				if (width != null && 
					(coreTableColumnIds.contains(id) || userTableColumnIds.contains(id))) {
					table.getTableColumn(id).getColumn().setPreferredWidth(width);
				}
			}
		}
		
    	@SuppressWarnings("unchecked") 
		HashMap<Object,String> colLabels = (HashMap<Object,String>)rootActivity.getProperty("COLUMN_LABELS");
		if (colLabels != null) {
			Iterator<?> idLabelIterator = colLabels.entrySet().iterator();
			while (idLabelIterator.hasNext()) {
				@SuppressWarnings("unchecked") 
				Map.Entry<Object,String> idLabel = (Map.Entry<Object,String>)idLabelIterator.next();
				Object id = idLabel.getKey();
				String label = idLabel.getValue(); 
				// Only core columns are relabeled here; user columns got their headers when they
				// were created.
				if (label != null && coreTableColumnIds.contains(id)) {
					table.getTableColumn(id).getColumn().setHeaderValue(label);
				}
			}
		}
		
    	@SuppressWarnings("unchecked") 
		HashMap<Object,Integer> colPositions = (HashMap<Object,Integer>)rootActivity.getProperty("USER_PROPERTY_POSITION");
		if (colPositions != null) {
			Iterator<?> idPositionIterator = colPositions.entrySet().iterator();
			while (idPositionIterator.hasNext()) {
				@SuppressWarnings("unchecked") 
				Map.Entry<Object,Integer> idPosition = (Map.Entry<Object,Integer>)idPositionIterator.next();
				Object id = idPosition.getKey();
				Integer position = idPosition.getValue(); 
				// Positions apply only to user columns, one entry at a time, in the map's
				// iteration order; each move uses the column's current index.
				if (position != null && userTableColumnIds.contains(id)) {
					int index = table.getColumnIndex(id);
					table.moveColumn(index, position.intValue());
				}
			}
		}
	}
	
	/**
	 * Makes the chart read-only: all interactors are popped off the sheet, every column loses its
	 * cell editor, and the table allows only one selected row.
	 */
	private void makeGanttReadonly() {
        IlvGanttSheet sheet = ganttView.getGanttSheet();
        IlvManagerViewInteractor interactor;
        // popInteractor returns null once the stack is empty, which ends the loop.
        do {
        	interactor = sheet.popInteractor();
        } while (interactor != null);

        IlvJTable table = ganttView.getTable();
        int numColumns = table.getColumnCount();
        for (int i = 0; i < numColumns; i++) {
        	IlvJTableColumn col = table.getTableColumn(i);
        	col.getColumn().setCellEditor(null);
        }
        table.setCellEditor(null);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	/**
	 * Walks the resources in preorder, so a parent is expanded before its children. It expands
	 * rows whose IS_EXPANDED is true and selects rows whose IS_SELECTED is true; a missing flag
	 * counts as false. Each resource must be a general resource for the cast.
	 */
	private void applyGanttExpansionAndSelection() {
		Iterator<IlvResource> it = IlvGanttModelUtil.resourcePreorderIterator(ganttView.getGanttModel());
		while (it.hasNext()) {
			IlvGeneralResource act = (IlvGeneralResource)it.next();
	        Boolean isExpanded = (Boolean)act.getProperty("IS_EXPANDED");
	        if (isExpanded != null && isExpanded) {
	        	if (isDebugOn()) {
	        		System.out.println("ScheduleViewerApplet:applyGanttExpansionAndSelection expanding activity " + act.getID());
	        	}
	        	ganttView.expandRow(act);
	        }
	        Boolean isSelected = (Boolean)act.getProperty("IS_SELECTED");
	        if (isSelected != null && isSelected) {
	        	if (isDebugOn()) {
	        		System.out.println("ScheduleViewerApplet:applyGanttExpansionAndSelection selecting activity " + act.getID());
	        	}
	        	ganttView.select(act, true);
	        }
		}
	}
	
    /**
     * Created on first use by getPrintController and then shared by the print, page setup and
     * preview actions.
     */
    private GanttPrintingController printController;

    private IlvGanttPrintingController getPrintController() {
        if (printController != null) {
            return printController;
        }
        printController = new GanttPrintingController(ganttView);
        printController.setPreviewMode(2);
        // In right-to-left mode the setup dialog and preview window are created here, owned by the
        // chart's frame, so their component trees can be switched to right-to-left.
        if (isRTL) {
        	printController.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            IlvDocumentSetupDialog setup = 
                printController.createSetupDialog(JOptionPane.getFrameForComponent(ganttView), true, true);
            IlvSwingUtil.updateComponentTreeOrientation(setup, ComponentOrientation.RIGHT_TO_LEFT);
            Window preview = 
                printController.createPrintPreviewWindow(JOptionPane.getFrameForComponent(ganttView));
            IlvSwingUtil.updateComponentTreeOrientation(preview, ComponentOrientation.RIGHT_TO_LEFT);
        }
        return printController;
    }
    
    /**
     * Applies right-to-left orientation to the component and, through applyComponentOrientation,
     * to its children; does nothing in left-to-right mode.
     */
    private void applyRTL(Component comp) {
        if (isRTL) {
            comp.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }
    
    /**
     * Sets right-to-left orientation on this component only; children are left unchanged.
     */
    private void setRTL(Component comp) {
        if (isRTL) {
            comp.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
    }
    
    /**
     * Reports an expanded node to the servlet by its unique id; whatever the servlet returns is
     * ignored.
     */
    private void rememberGanttNodeExpand(Long uniqueId) {
    	if (isDebugOn()) {
    		System.out.println("ScheduleViewerApplet:rememberGanttNodeExpand uniqueId=" + uniqueId);
    	}

    	sendUpdateToControl(
    			new String[]{ "updatetype", "uniqueid" }, 
    			new String[]{ "nodeexpanded", uniqueId.toString() });
    }
    
    /**
     * Reports a collapsed node the same way as an expansion, with the update type nodecollapsed.
     */
    private void rememberGanttNodeCollapse(Long uniqueId) {
    	if (isDebugOn()) {
    		System.out.println("ScheduleViewerApplet:rememberGanttNodeCollapse uniqueId=" + uniqueId);
    	}

    	sendUpdateToControl(
    			new String[]{ "updatetype", "uniqueid" }, 
    			new String[]{ "nodecollapsed", uniqueId.toString() });
    }
    
    /**
     * Sends the visible range as epoch milliseconds and takes back a fresh model from the servlet.
     * It installs that model with the listeners detached, reapplies expansion and selection, and
     * restores the interval captured before the call.
     */
    private void rememberGanttViewRange() {
		Date start = ganttView.getVisibleInterval().getStart();
		Date end = ganttView.getVisibleInterval().getEnd();
    	if (isDebugOn()) {
    		System.out.println("ScheduleViewerApplet:rememberGanttViewRange start=" + start + ", end=" + end);
    	}
    	
    	IlvDefaultGanttModel model = (IlvDefaultGanttModel)sendUpdateToControl(
    			new String[]{ "updatetype", "viewstart", "viewend" }, 
    			new String[]{ "viewrange", 
    						  String.valueOf(start.getTime()), 
    						  String.valueOf(end.getTime()) });
    	// Null means the request failed or returned nothing; the current model then stays.
    	if (model == null) {
    		return;
    	}
        // Without detaching, setVisibleInterval below would fire visibleTimeChanged, call this
        // method again and start another round trip.
        ganttView.removeTimeScrollListener(timeScrollListener);
        ganttViewTree.removeTreeExpansionListener(treeExpansionListener);
        try {
        	ganttView.setGanttModel(model);
            applyGanttExpansionAndSelection();
        	
    		// Reuses the start and end read at the top, so the user's view is kept after the swap.
    		IlvTimeInterval delta = new IlvTimeInterval(start, end);
    		ganttView.setVisibleInterval(start, delta.getDuration());
        } finally {
            ganttViewTree.addTreeExpansionListener(treeExpansionListener);
            ganttView.addTimeScrollListener(timeScrollListener);
        }
    	
		ganttView.validate();
    }
    
    /**
     * Builds the servlet URL from parallel name and value arrays and reads one serialized object
     * from the response. Returns null when any exception occurs; the exception is only printed.
     */
    private Object sendUpdateToControl(String[] argNames, String[] argValues) {
        Object result = null;
        InputStream is = null;
    	try {
    		URL servletUrl = getControlServletURL(argNames, argValues);
            is = servletUrl.openStream();
            ObjectInputStream ois = new ObjectInputStream(is);
            result = ois.readObject();
        	if (isDebugOn()) {
        		System.out.println("ScheduleViewerApplet:sendUpdateToControl servletUrl=" + servletUrl);
        	}
        } catch (IOException ex) {
            ex.printStackTrace();
        }  catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing the underlying stream ends the request whether or not the read succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**
     * Color.decode parses through Integer.decode, so "#FF0000" or "0xFF0000" gives red. A string
     * it cannot parse logs a message and returns null.
     */
    private Color getColorFromCache(String colorName) {
    	Color color = colorCache.get(colorName);
    	if (color == null) {
        	try {
        		color = Color.decode(colorName);
        		colorCache.put(colorName, color);
        	} catch (NumberFormatException ex) {
        		System.out.println("ScheduleViewerApplet: cannot decode color string " + colorName);
        	}
    	}
    	return color;
    }
    
    /**
     * Color for an activity: its own BAR_COLOR first, otherwise the color that NODE_TAG_COLORS on
     * the root activity maps its TAG_ID to. Null when neither is set or the string does not
     * decode.
     */
    private Color getActivityColor(IlvGeneralActivity act) {
        String colorStr = (String)act.getProperty("BAR_COLOR");
        if (colorStr == null) {
    	    String tagId = (String)act.getProperty("TAG_ID");
    	    @SuppressWarnings("unchecked") 
    	    HashMap<String,String> colorKey = (HashMap<String,String>)rootActivity.getProperty("NODE_TAG_COLORS");
            if (tagId != null && colorKey != null) {
            	colorStr = colorKey.get(tagId);
            }
        }
        Color color = null;
        if (colorStr != null) {
        	color = getColorFromCache(colorStr);
        }
        return color;
    }

    /**
     * Label that NODE_TAG_LABELS on the root activity maps the activity's TAG_ID to; shown in bold
     * at the top of tooltips, or null when absent.
     */
    private String getActivityTagLabel(IlvGeneralActivity act) {
        String tooltip = null;
	    String tagId = (String)act.getProperty("TAG_ID");
	    @SuppressWarnings("unchecked")
	    HashMap<String,String> labelKey = (HashMap<String,String>)rootActivity.getProperty("NODE_TAG_LABELS");
        if (tagId != null && labelKey != null) {
        	tooltip = labelKey.get(tagId);
        }
        return tooltip;
    }

	/**
	 * True only when the node has a non-empty ID, a datasrc was given, and the node's OBJECT_NAME
	 * has an entry in LAUNCH_APPS on the root resource; the ID cell renderer and the press handler
	 * both use this test.
	 */
	private boolean showPopupMenuIcon(IlvGeneralResource act) {
		boolean showIcon = false;
		if (act.getID().length() == 0) {
			// No icon for nodes without an ID
			showIcon = false;
		} else if (applinkDataSrc != null) {
			String objName = (String)act.getProperty("OBJECT_NAME");
			if (objName != null) {
				@SuppressWarnings("unchecked")
				HashMap<String,HashMap<String,String>> objLaunchApps = 
					(HashMap<String,HashMap<String,String>>)rootResource.getProperty("LAUNCH_APPS");
				if (objLaunchApps != null && 
					objLaunchApps.containsKey(objName)) {
					showIcon = true;
				}
			}
		} 
		return showIcon;
	}
	
    /**
     * Formats a duration as hours:minutes, with minutes rounded. For example 5,400,000 ms gives
     * "1:30", and 3,900,000 ms gives "1:05". Hours are not padded and may exceed 24.
     */
    private String millisecToDuration(long millisec) {
        double d = (((double)millisec)/1000.0)/60.0/60.0;
        int hours = (int)d;
        int mins = (int)Math.round((d-hours)*60);
        // Rounding can reach 60: 7,170,000 ms is 1.99166 hours, and the fraction times 60 is 59.5,
        // which rounds to 60. The carry turns this into "2:00".
        if (mins == 60) {
        	hours++;
        	mins = 0;
        }
        String retStr = null;
        // Minutes below ten get a leading zero so the result always has two minute digits.
        if (mins < 10) {
            retStr = new StringBuilder().append(hours).append(":").append("0").append(mins).toString();
        } else {
            retStr = hours + ":" + mins;
        }
        return retStr;
    }
    
	/**
	 * Prints the chart through the shared controller; a PrinterException is printed and shown to
	 * the user as a localized error.
	 */
	class PrintAction extends IlvAction {

		private static final long serialVersionUID = 1L;

		public PrintAction(
			IlvScheduleChart ganttView,
			String name,
			Icon icon,
			KeyStroke accelerator,
			String shortDescription,
			String longDescription) {
			super(name, icon, accelerator, shortDescription, longDescription);
		}

		public void actionPerformed(ActionEvent event) {
			try {
				getPrintController().print(true);
			} catch (PrinterException e) {
				e.printStackTrace();
				showErrorMessage(bundle.getString("Gantt.Message.PrintError"));
			}
		}

	}
	
	/**
	 * Opens the page setup dialog of the shared controller, owned by the frame that holds the
	 * chart.
	 */
	class PageSetupAction extends IlvAction {

		private static final long serialVersionUID = 1L;

		public PageSetupAction(
			IlvScheduleChart ganttView,
			String name,
			Icon icon,
			KeyStroke accelerator,
			String shortDescription,
			String longDescription) {
			super(name, icon, accelerator, shortDescription, longDescription);
		}

		public void actionPerformed(ActionEvent event) {
			getPrintController().setupDialog(JOptionPane.getFrameForComponent(ganttView), 
					true, true);
		}
	}

	/**
	 * Opens the print preview of the shared controller, owned by the frame that holds the chart.
	 */
	class PrintPreviewAction extends IlvAction {

		private static final long serialVersionUID = 1L;

		public PrintPreviewAction(
			IlvScheduleChart ganttView,
			String name,
			Icon icon,
			KeyStroke accelerator,
			String shortDescription,
			String longDescription) {
			super(name, icon, accelerator, shortDescription, longDescription);
		}

		public void actionPerformed(ActionEvent event) {
			getPrintController().printPreview(
				JOptionPane.getFrameForComponent(ganttView));
		}
	}
	
	/**
	 * Takes the current-time indicator off the sheet while the library's zoom-to-fit runs, and
	 * puts it back afterwards.
	 */
	class ZoomToFitAction extends IlvZoomToFitAction {

		private static final long serialVersionUID = 1L;

		public ZoomToFitAction(IlvHierarchyChart chart, String name,
				Icon icon, KeyStroke accelerator, String shortDescription,
				String longDescription) {
			super(chart, name, icon, accelerator, shortDescription,
					longDescription);
		}
		
		public void actionPerformed(ActionEvent event) {
			if (currTimeIndicator != null) {
	        	ganttView.getGanttSheet().removeTimeIndicator(currTimeIndicator);
			}
			super.actionPerformed(event);
			if (currTimeIndicator != null) {
	        	ganttView.getGanttSheet().addTimeIndicator(currTimeIndicator);
			}
		}

	}
	
	/**
	 * Tree policy for the Name column: it has no editor and no node is editable. The text is the
	 * resource name, or null for other node types, and the configuration setters do nothing.
	 */
	class GanttTreeRenderPolicy implements IlvJTreeRenderPolicy {

		public TreeCellEditor getEditor() {
			return null;
		}

		public TreeCellRenderer getRenderer() {
			return treeCellRenderer;
		}

		public String getValueAsText(IlvHierarchyNode node) {
			if (node instanceof IlvResource) {
				return ((IlvResource)node).getName();
			}
			return null;
		}

		public boolean isEditable(IlvHierarchyNode node) {
			return false;
		}

		public void setGanttConfiguration(IlvGanttConfiguration configuration) {
		}

		public void setTree(IlvJTree tree) {
		}

		public void setValue(IlvHierarchyNode node, Object value) {
		}

	}
	
	/**
	 * Renders ID column cells: the ID text, an optional link icon after it, and a background that
	 * depends on selection.
	 */
	class AppLinkTableCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;
		
		ImageIcon appLinkIcon;
		
		public AppLinkTableCellRenderer() {
			super();
			appLinkIcon = ILogApplet.createImageIcon("img_menu.gif");
		}
		
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	
			JLabel comp = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// A null value shows as empty text rather than "null".
			String label = value == null ? "" : value.toString();
			comp.setText(label);
			// The renderer component is reused for every cell, so the icon is cleared before it
			// may be set again.
			comp.setIcon(null);
			if (isSelected) {
				comp.setBackground(table.getSelectionBackground());			
			} else {
				comp.setBackground(table.getBackground());
			}
			// The cell's row index is mapped to the chart's visible row to find its node.
			IlvHierarchyNode node = ganttView.getVisibleRow(row);
			if (node != null && node instanceof IlvGeneralResource) {
				IlvGeneralResource act = (IlvGeneralResource)node;
				if (!isSelected) {
					// Unselected rows take the color resolved for the root activity, if that color
					// is set.
					Color color = getActivityColor(rootActivity);
					if (color != null) {
						comp.setBackground(color);
					}
				}
				if (showPopupMenuIcon(act)) {
					comp.setIcon(appLinkIcon);
				}
			}
			// LEADING puts the text before the icon in the current orientation.
			comp.setHorizontalTextPosition(SwingConstants.LEADING);
	        return comp;
		}

	}
	
	/**
	 * Tree cell renderer: clears the library's icon and text, shows the resource name, and shows
	 * the icon named by ICON_NAME, fetched from the server and cached in iconCache.
	 */
	class GanttTreeCellRenderer extends IlvDefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(
				JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {

			JLabel comp = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			comp.setIcon(null);
			comp.setText(null);
			if (value instanceof IlvResource) {
				comp.setText(((IlvResource)value).getName());
			} 
			if (value instanceof IlvGeneralResource) {
				String iconName = (String)((IlvGeneralResource)value).getProperty("ICON_NAME");
				if (iconName != null) {
					ImageIcon icon = iconCache.get(iconName);
					if (icon == null) {
						icon = createImageIconFromServer(iconName);
						iconCache.put(iconName, icon);
					}
					comp.setIcon(icon);
				}
			}
			return comp;
		}

	}
	
    /**
     * Forwards both constructors and createPrintPreviewWindow to the library controller;
     * getPrintController calls createPrintPreviewWindow on it directly.
     */
    static class GanttPrintingController extends IlvGanttPrintingController {

		public GanttPrintingController(IlvGanttPrintableDocument document) {
			super(document);
		}

		public GanttPrintingController(IlvHierarchyChart chart) {
			super(chart);
		}
		
		public Window createPrintPreviewWindow(Window owner) {
			return super.createPrintPreviewWindow(owner);
		}
    	
    }

	/**
	 * On a press in the table, selects the row under the pointer. On the ID column it opens a menu
	 * with one "go to" item per launch application of the row's object.
	 */
	class TableMousePressDetector extends MouseAdapter {
		
		public void mousePressed(MouseEvent e) {
			
			int nModifier = e.getModifiers();
			// Any of the three mouse buttons qualifies, so a plain left click also opens the menu.
			if ((nModifier & InputEvent.BUTTON3_MASK) != 0 ||
					(nModifier & InputEvent.BUTTON2_MASK) != 0 ||
					(nModifier & InputEvent.BUTTON1_MASK) != 0) {
				
				IlvJTable table = (IlvJTable) e.getSource();
				int menurow = table.rowAtPoint(e.getPoint());
				int selectedcolumn = table.columnAtPoint(e.getPoint());
				// Presses outside any row or column are ignored.
				if (menurow < 0 || selectedcolumn < 0) {
					return;
				}
				int selectedrow = table.getSelectedRow();
				TableColumn tableColumn = table.getColumnModel().getColumn(selectedcolumn);
				Object columnId = tableColumn.getIdentifier();
				// Moves the single selection to the pressed row so the menu acts on that row.
				if (menurow != selectedrow) {
					if (selectedrow >= 0) {
						table.removeRowSelectionInterval(selectedrow, selectedrow);
					}
					table.setRowSelectionInterval(menurow, menurow);
					selectedrow = menurow;
				}
				
				if (isDebugOn()) {
					System.out.println("ScheduleViewerApplet: table column " + columnId + " and row " + selectedrow + " selected");
				}
				
				if (columnId.equals("ID")) {
					
					IlvHierarchyNode node = table.getNode(selectedrow);
					if (node != null && node instanceof IlvGeneralResource) {
						IlvGeneralResource act = (IlvGeneralResource)node;
						if (showPopupMenuIcon(act)) {
							JPopupMenu popupmenu = new JPopupMenu();
							setRTL(popupmenu);
							popupmenu.removeAll();
							int itemCount = 0;
							if (applinkDataSrc != null) {
								String objName = (String)act.getProperty("OBJECT_NAME");
								// OBJECT_ID must hold a Long; without it, or without OBJECT_NAME,
								// no items are added and no menu is shown.
								Long uniqueId = (Long)act.getProperty("OBJECT_ID");
								if (objName != null && uniqueId != null) {
									if (isDebugOn()) {
										System.out.println("ScheduleViewerApplet: build applink menu for object " +
														   objName + " with unique ID " + uniqueId);
									}
									@SuppressWarnings("unchecked")
									HashMap<String,HashMap<String,String>> objLaunchApps = 
										(HashMap<String,HashMap<String,String>>)rootResource.getProperty("LAUNCH_APPS");
									if (objLaunchApps != null &&
										objLaunchApps.containsKey(objName)) {
										// Each entry maps an application name, passed on with the
										// link, to a description used in the item label.
										HashMap<?,?> applinklist = objLaunchApps.get(objName);
										Iterator<?> appNameDescIterator = applinklist.entrySet().iterator();
										while (appNameDescIterator.hasNext()) {
											@SuppressWarnings("unchecked") 
											Map.Entry<String,String> appnamedesc = (Map.Entry<String,String>)appNameDescIterator.next();
											String appname = appnamedesc.getKey();
											if (isDebugOn()) {
												System.out.println("ScheduleViewerApplet: add application " + appname + " to applink menu");
											}
											String appdesc = appnamedesc.getValue();
											String gocaption = bundle.getString("Gantt.PopupMenu.GoTo");
											JMenuItem menu = new JMenuItem(gocaption + " " + appdesc);
											setRTL(menu);
			 								if (isRTL) {
			 									menu.setHorizontalAlignment(JMenuItem.RIGHT);
			 								}
											menu.addActionListener(new ApplinkActionListener(appname, objName, uniqueId));
											popupmenu.add(menu);
											itemCount++;
										}
									}
								}
							}
							// The menu is shown only when at least one item was added.
							if (itemCount > 0) {
								int menulen = 0;
								// In right-to-left mode the menu is shifted left by its width so
								// its right edge meets the pointer; for example a press at x 400
								// with a 150-pixel menu shows it at x 250.
								if (isRTL) {
									menulen = (int)popupmenu.getPreferredSize().getWidth();
								} 
								popupmenu.show(table, e.getX() - menulen, e.getY());
							}
						}
					}
				}
			}
		}
		
	}

	/**
	 * Menu item action: caches the current model in the applet context, then sends an applink
	 * event to the data source with the application, unique id and object name.
	 */
	class ApplinkActionListener implements ActionListener {
		
		private String appName;
		private String objName;
		private Long uniqueId;
		
		public ApplinkActionListener(String appName, String objName, Long uniqueId) {
			this.appName = appName;
			this.objName = objName;
			this.uniqueId = uniqueId;
		}

		public void actionPerformed(ActionEvent event) {
			if (isDebugOn()) {
				System.out.println("ScheduleViewerApplet: applink to application " + appName + " for " + objName + " (" + uniqueId + ")");
			}
			Hashtable<String,String> values = new Hashtable<String,String>();
			values.put("linkedapp", appName);
	        values.put("uniqueid", "" + uniqueId);
			values.put("objectname", objName);
			try {
				// Stored first, under the name loadModel reads before the servlet; a failure is
				// only logged and the event is still sent.
				persistModel((IlvDefaultGanttModel)ganttView.getGanttModel());
			} catch (IOException e) {
				System.out.println("ScheduleViewerApplet: cannot persist model");
			}
			sendEvent("applink", applinkDataSrc, values);
		}
		
	}
	
	/**
	 * Zooms to one interval with a margin on both sides. For example, a ten-hour interval and a
	 * 0.1 margin add one hour at each end, giving a twelve-hour window.
	 */
	class ItemZoomToFitActionListener implements ActionListener {

		private IlvTimeInterval timeInterval;
		
		public ItemZoomToFitActionListener(Date startTime, Date endTime) {
			timeInterval = new IlvTimeInterval(startTime, endTime);
		}

		public void actionPerformed(ActionEvent e) {

			double margin = zoomToFitAction.getMargin();
	        IlvDuration dur = timeInterval.getDuration().multiply(margin);
	        Date start = IlvTimeUtil.subtract(timeInterval.getStart(), dur);
	        Date end = IlvTimeUtil.add(timeInterval.getEnd(), dur);
	        IlvTimeInterval i = new IlvTimeInterval(start, end);
	        ganttView.setVisibleInterval(i.getStart(), i.getDuration());
	        
		}
	}
	
    /**
     * Chooses among four shared renderer instances per activity. The depth-0 root is checked
     * first, so it is blank even with zero duration; a zero-duration activity is a milestone; an
     * activity with children is a summary bar; any other is a leaf bar.
     */
    class ActivityRendererFactory implements IlvActivityRendererFactory {
    	IlvActivityRenderer leaf = new MyActivityBar();
        IlvActivityRenderer node = new MyActivityBar();
        IlvActivityRenderer root = new BlankActivityBar();
        IlvActivityRenderer milestone = new MyMilestoneSymbol();
    	public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
    		IlvActivityRenderer renderer;
			if (IlvGanttModelUtil.getDepth(ganttView.getGanttModel(), activity) == 0) {
				renderer = root;
			} else if (activity.getTimeInterval().getDuration().getMillis() == 0) {
				renderer = milestone;
            } else if (IlvGanttModelUtil.hasChildren(ganttView.getGanttModel(), activity)) {
    			renderer = node;
    		} else {
    			renderer = leaf;
    		}
			return renderer;
    	}
    }
    
    /**
     * Draws nothing and gives no tooltip, so the root activity has no visible bar.
     */
    static class BlankActivityBar extends IlvActivityBar {
    	public void draw(Graphics dst, IlvActivityGraphic g, IlvTransformer t) {
    	}
    	public String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t) {
    		return null;
    	}
    }

    /**
     * Activity bar colored per activity, with tooltips built from the tag label, name, times and
     * duration. Dates use a short date-time format in the applet's locale.
     */
    class MyActivityBar extends IlvActivityBar {
    	public MyActivityBar() {
    		super();
            setToolTipDateFormat(DateFormat.getDateTimeInstance(DateFormat.SHORT,
            		DateFormat.SHORT, ScheduleViewerApplet.this.getLocale()));
    	}
    	public void draw(Graphics dst, IlvActivityGraphic g, IlvTransformer t) {
    		// The renderer is shared across activities, so the default color is set again before
    		// each draw; otherwise the previous activity's color would stay.
    		setBackground(activityBarColor);
    		if (g.getActivity() instanceof IlvGeneralActivity) {
				IlvGeneralActivity act = (IlvGeneralActivity)g.getActivity();
    			Color color = getActivityColor(act);
    			if (color != null) {
    				setBackground(color);
    			}
    		}
    		super.draw(dst, g, t);
    	}
    	/**
    	 * The center tooltip shows start, end and duration. For an activity with
    	 * ACTIVITY_UNBOUNDED true, the center, start and end tooltips all show only the duration,
    	 * which reads as unbounded.
    	 */
    	public String getToolTipCenterText(IlvActivityGraphic g, IlvPoint p, IlvTransformer t) {
			IlvGeneralActivity act = (IlvGeneralActivity)g.getActivity();
    		Boolean unbounded = (Boolean)act.getProperty("ACTIVITY_UNBOUNDED");
    		if (unbounded != null && unbounded) {
    			return getToolTipText(g, false, false, true);
    		}
    		return getToolTipText(g, true, true, true);
    	}
    	public String getToolTipEndText(IlvActivityGraphic g, IlvPoint p, IlvTransformer t) {
			IlvGeneralActivity act = (IlvGeneralActivity)g.getActivity();
    		Boolean unbounded = (Boolean)act.getProperty("ACTIVITY_UNBOUNDED");
    		if (unbounded != null && unbounded) {
    			return getToolTipText(g, false, false, true);
    		}
    		// The end tooltip shows only the end time.
    		return getToolTipText(g, false, true, false);
    	}
    	public String getToolTipStartText(IlvActivityGraphic g, IlvPoint p, IlvTransformer t) {
			IlvGeneralActivity act = (IlvGeneralActivity)g.getActivity();
    		Boolean unbounded = (Boolean)act.getProperty("ACTIVITY_UNBOUNDED");
    		if (unbounded != null && unbounded) {
    			return getToolTipText(g, false, false, true);
    		}
    		// The start tooltip shows only the start time.
    		return getToolTipText(g, true, false, false);
    	}
		/**
		 * Builds the HTML tooltip paragraph by paragraph, aligned left or right by orientation:
		 * bold tag label if any, name, then the chosen lines in the order duration, start, end.
		 */
		private String getToolTipText(IlvActivityGraphic g, boolean showStart, boolean showEnd, boolean showDuration) {
			IlvActivity act = g.getActivity();
    		String label = act.getName();
    		Date start = act.getStartTime();
    		Date end = act.getEndTime();
    		long dur = act.getTimeInterval().getDuration().getMillis();
    		StringBuffer buff = new StringBuffer();
    		String align = "left";
    		if (isRTL) {
    			align = "right";
    		}
            buff.append("<html>");
            if (act instanceof IlvGeneralActivity) {
        		String tag = getActivityTagLabel((IlvGeneralActivity)g.getActivity());
        		if (tag != null) {
        			buff.append("<p align=\"" + align + "\"><b>");
        			buff.append(tag);
        			buff.append("</b></p>");
        		}
            }
			buff.append("<p align=\"" + align + "\">");
			buff.append(label);
			buff.append("</p>");
			if (showDuration) {
				String l = bundle.getString("Gantt.Tooltip.Duration");
				String v = millisecToDuration(dur);
				if (act instanceof IlvGeneralActivity) {
					Boolean unbounded = (Boolean)((IlvGeneralActivity)act).getProperty("ACTIVITY_UNBOUNDED");
					if (unbounded != null && unbounded) {
						v = bundle.getString("Gantt.Tooltip.Unbounded");
					}
				} 
				buff.append("<p align=\"" + align + "\">");
				if (isRTL) {
					// Right-to-left puts the value first and the label after the colon, so the
					// label reads first from the right.
					buff.append(v + " :" + l);
				} else {
					buff.append(l + ": " + v);
				}
    			buff.append("</p>");
			}
            if (showStart) {
            	String l = bundle.getString("Gantt.Tooltip.StartTime");
            	String v = getToolTipDateFormat().format(start);
    			buff.append("<p align=\"" + align + "\">");
				if (isRTL) {
					buff.append(v + " :" + l);
				} else {
					buff.append(l + ": " + v);
				}
    			buff.append("</p>");
            }
            if (showEnd) {
            	String l = bundle.getString("Gantt.Tooltip.EndTime");
            	String v = getToolTipDateFormat().format(end);
    			buff.append("<p align=\"" + align + "\">");
				if (isRTL) {
					buff.append(v + " :" + l);
				} else {
					buff.append(l + ": " + v);
				}
    			buff.append("</p>");
            }
			buff.append("</html>");
			return buff.toString();
		}
    }
    
    /**
     * Milestone symbol drawn in the activity's color or the default bar color; its tooltip shows
     * the tag label, name and start time.
     */
    class MyMilestoneSymbol extends IlvActivitySymbol {
    	public MyMilestoneSymbol() {
    		super();
            setToolTipDateFormat(DateFormat.getDateTimeInstance(DateFormat.SHORT,
            		DateFormat.SHORT, ScheduleViewerApplet.this.getLocale()));
    	}
    	/**
    	 * The symbol is shared, so its color, alignment and shape are set again on every draw.
    	 */
    	public void draw(Graphics dst, IlvActivityGraphic g, IlvTransformer t) {
    		setForeground(activityBarColor);
    		setAlignment(0);
    		setShape(2);
    		if (g.getActivity() instanceof IlvGeneralActivity) {
				IlvGeneralActivity act = (IlvGeneralActivity)g.getActivity();
    			Color color = getActivityColor(act);
    			if (color != null) {
    				setForeground(color);
    			}
    		}
    		super.draw(dst, g, t);
    	}
    	public String getToolTipText(IlvActivityGraphic g, IlvPoint p, IlvTransformer t) {
    		String label = g.getActivity().getName();
    		Date start = g.getActivity().getStartTime();
    		StringBuffer buff = new StringBuffer();
			String align = "left";
			if (isRTL) {
				align = "right";
			}
            buff.append("<html>");
            if (g.getActivity() instanceof IlvGeneralActivity) {
        		String tag = getActivityTagLabel((IlvGeneralActivity)g.getActivity());
        		if (tag != null) {
        			buff.append("<p align=\"" + align + "\"><b>");
        			buff.append(tag);
        			buff.append("</b></p>");
        		}
            }
			buff.append("<p align=\"" + align + "\">");
			buff.append(label);
			buff.append("</p>");
			buff.append("<p align=\"" + align + "\">");
			buff.append(getToolTipDateFormat().format(start));
			buff.append("</p>");
			buff.append("</html>");
			return buff.toString();
    	}
    }
    
	/**
	 * User property that leaves the root row blank and avoids formatting null values.
	 */
	class MyActivityUserDefinedProperty extends IlvActivityUserDefinedProperty {

		private Format saveFormater = null;
		
		public MyActivityUserDefinedProperty(String userPropertyName,
				Class<?> userPropertyClass) {
			super(userPropertyName, userPropertyClass);
		}
		
		/**
		 * A depth-0 node gives empty text. After the superclass produces the text, a format
		 * stashed by getValueImpl is restored so the next row is formatted again.
		 */
		public String getValue(Object target) {
			boolean rootNode = false;
			if (target instanceof IlvHierarchyNode && 
				IlvGanttModelUtil.getDepth(ganttView.getGanttModel(), (IlvHierarchyNode)target) == 0) {
				rootNode = true;
			}
			if (rootNode) {
				return "";
			}
			String str = super.getValue(target);
			if (saveFormater != null) {
				setFormat(saveFormater);
				saveFormater = null;
			}
			return str;
		}
		
		/**
		 * When the raw value is null the current format is kept in saveFormater and cleared;
		 * getValue puts it back after its superclass call returns.
		 */
		protected Object getValueImpl(Object target) { 
			Object value = super.getValueImpl(target);
			if (value == null) {
				saveFormater = getFormat();
				setFormat(null);
			}
			return value;
		}
	}
	
	/**
	 * Reports expansion and collapse of general resources to the servlet by their UNIQUE_ID; nodes
	 * without that property, or of other types, are only logged.
	 */
	class MyTreeExpansionListener implements TreeExpansionListener {
		
		public void treeCollapsed(TreeExpansionEvent event) {
			Object node = event.getPath().getLastPathComponent();
	
			if (node instanceof IlvGeneralResource) {
				IlvGeneralResource act = (IlvGeneralResource)node;
				if (isDebugOn()) {
					System.out.println("ScheduleViewerApplet: resource tree node " + act.getID() + " has collapsed");
				}
				Long uniqueId = (Long)act.getProperty("UNIQUE_ID");
				if (uniqueId != null) {
					rememberGanttNodeCollapse(uniqueId);
				}
			} else {
				if (isDebugOn()) {
					System.out.println("ScheduleViewerApplet: unknown tree node has collapsed");
				}
			}
		}

		public void treeExpanded(TreeExpansionEvent event) {
			Object node = event.getPath().getLastPathComponent();

			if (node instanceof IlvGeneralResource) {
				IlvGeneralResource act = (IlvGeneralResource)node;
				if (isDebugOn()) {
					System.out.println("ScheduleViewerApplet: resource tree node " + act.getID() + " has expanded");
				}
				Long uniqueId = (Long)act.getProperty("UNIQUE_ID");
				if (uniqueId != null) {
					rememberGanttNodeExpand(uniqueId);
				}
			} else {
				if (isDebugOn()) {
					System.out.println("ScheduleViewerApplet: unknown tree node has expanded");
				}
			}
		}
	}
    
	/**
	 * Reports view changes to the servlet. A change of visible duration is reported every time; a
	 * change of visible time only once it is no longer adjusting, for example after a scroll drag
	 * ends. Each report makes a servlet round trip and swaps the model.
	 */
	class MyTimeScrollListener implements TimeScrollListener2 {

		public void minVisibleDurationChanged(VisibleDurationChangedEvent event) {
		}

		public void maxVisibleTimeChanged(TimeChangedEvent event) {
		}

		public void minVisibleTimeChanged(TimeChangedEvent event) {
		}

		public void visibleDurationChanged(VisibleDurationChangedEvent event) {
			if (isDebugOn()) {
				System.out.println("ScheduleViewerApplet: Gantt chart visible duration has changed");
			}
			rememberGanttViewRange();
		}

		public void visibleTimeChanged(VisibleTimeChangedEvent event) {
			if (isDebugOn()) {
				System.out.println("ScheduleViewerApplet: Gantt chart visible time has changed");
			}
			if (!event.isAdjusting()) {
				rememberGanttViewRange();
			} 
		}
	}
	
    /**
     * Sorts a row's activity graphics before the library lays them out. Order is by start time,
     * but an overlapping pair of general activities is ordered by ACTIVITY_ZORDER. For example, A
     * from 8 to 10 with order 2 and B from 9 to 11 with order 1 overlap, so B comes first.
     */
    class MyGeneralActivitySimpleLayout extends IlvActivitySimpleLayout {
        public void arrange(final IlvGanttRow row, IlvActivityGraphic[] graphics) {
            java.util.Arrays.sort(graphics, new Comparator<IlvActivityGraphic> () {
                public int compare(IlvActivityGraphic o1, IlvActivityGraphic o2) {
                    IlvActivity act1 = o1.getActivity();
                    IlvActivity act2 = o2.getActivity();
                    Date start1 = act1.getStartTime();
                    Date start2 = act2.getStartTime();
                    IlvTimeInterval int1 = new IlvTimeInterval(start1, act1.getEndTime());
                    IlvTimeInterval int2 = new IlvTimeInterval(start2, act2.getEndTime());
                    int ret = start1.compareTo(start2);
                    if (int1.overlaps(int2)) {
                        if (act1 instanceof IlvGeneralActivity) {
                            if (act2 instanceof IlvGeneralActivity) {
                                Integer order1 = (Integer)((IlvGeneralActivity)act1).getProperty("ACTIVITY_ZORDER"); 
                                Integer order2 = (Integer)((IlvGeneralActivity)act2).getProperty("ACTIVITY_ZORDER"); 
                                ret = order1.compareTo(order2);
                            }
                        }
                    }
                    return ret;
                }
            });
            super.arrange(row, graphics);
        }
    }
    
   
	/**
	 * Table tooltip listing every column as "header: value", preceded by the bold tag label; row
	 * 0, the root row, gets no tooltip.
	 */
	class MyTableToolTipPolicy extends IlvJTable.DefaultToolTipPolicy {

		public String getToolTipText(IlvJTable table, MouseEvent event,
				IlvHierarchyNode row, String val, int rowIndex, int columnIndex) {
			
			if (rowIndex == 0) {
				return null;
			}

			super.getToolTipText(table, event, row, val, rowIndex, columnIndex);
			StringBuffer buff = new StringBuffer();
			String align = "left";
			if (isRTL) {
				align = "right";
			}
			buff.append("<html>");
            if (row instanceof IlvGeneralActivity) {
        		String label = getActivityTagLabel((IlvGeneralActivity)row);
        		if (label != null) {
        			buff.append("<p align=\"" + align + "\"><b>");
        			buff.append(label);
        			buff.append("</b></p>");
        		}
            }
			int colCount = table.getColumnCount();
			for (int i = 0; i < colCount; i++) {
				buff.append("<p align=\"" + align + "\">");
				TableColumn column = table.getColumn(i);
				Object label = column.getHeaderValue();
				Object value = table.getValueAt(rowIndex, i);
				// Tree column values are nodes, so they are replaced by their names before being
				// shown.
				if (value instanceof IlvActivity) {
					value = ((IlvActivity)value).getName();
				} else if (value instanceof IlvResource) {
					value = ((IlvResource)value).getName();
				}
				// Right-to-left puts the value before the reversed colon and label, as the bar
				// tooltips do.
				if (isRTL) {
					buff.append(value + " :" + label);
				} else {
					buff.append(label + ": " + value);
				}
    			buff.append("</p>");
			}
			buff.append("</html>");
			return buff.toString();
		}

	}
}
