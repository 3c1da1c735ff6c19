/*
 * Fetches a serialized Gantt model from the control servlet and shows it either as a read-only
 * Gantt chart with a data table or as a month and day calendar, chosen once by the "charttype"
 * parameter. createGUI builds one set of components, and loadModel fills them, so createGUI must
 * run first. loadModel reads its settings (view range, colours, column layout, expansion and
 * selection) from properties stored on the model's root activity. Tree expansion and changes to
 * the visible time range are sent back to the servlet as URL queries, so they can be restored on
 * the next load. Inner renderer classes colour each activity, and tooltip classes describe it,
 * from the same root-activity lookup tables.
 */
package com.ibm.ism.pmgui.webclient.ganttview.applet;

import com.ibm.ism.pmcom.webclient.ilog.applet.ILogApplet;
import com.ibm.ism.pmgui.ganttview.constants.GanttViewerConstants;

import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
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
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;
import ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.print.IlvGanttPrintableDocument;
import ilog.views.gantt.print.IlvGanttPrintingController;
import ilog.views.gantt.property.IlvActivityUserDefinedProperty;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.gantt.swing.IlvJTreeRenderPolicy;
import ilog.views.gantt.swing.IlvStringColumn;
import ilog.views.gantt.swing.calendarview.IlvDayView;
import ilog.views.gantt.swing.calendarview.IlvMonthPanel;
import ilog.views.gantt.swing.calendarview.IlvMonthView;
import ilog.views.util.print.IlvDocumentSetupDialog;
import ilog.views.util.swing.IlvSwingUtil;
import ilog.views.util.swing.tree.IlvDefaultTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * Fields and helpers used below but not declared here (bundle, isRTL, isBidi, isDebugOn,
 * getControlServletURL, createImageIcon, createImageIconFromServer, sendEvent and the message
 * dialogs) are inherited.
 */
public class GanttViewerApplet
    extends ILogApplet
    implements GanttViewerConstants
{
   private static final long serialVersionUID = -6744439297000318885L;

   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\n"
                                        + "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
                                        + "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

   /**
    * Status line along the bottom edge. loadModel sets it to the load error or warning with a
    * matching server icon, and clears both text and icon after a clean load.
    */
   private JLabel statusMsg;
   
   // used when gantt chart type
   
   private IlvGanttChart ganttView;
   /**
    * JTree behind the "Name" column of the Gantt table. The expansion listener hangs on it, and
    * loadModel detaches it while a model is being installed.
    */
   private JTree ganttViewTree;
   
   /**
    * The three print actions share the one lazily created controller from getPrintController.
    */
   private PrintAction printGanttAction;
   private PageSetupAction pageSetupGanttAction;
   private PrintPreviewAction printPreviewGanttAction;
   
   private IlvZoomInAction zoomInAction;
   private IlvZoomOutAction zoomOutAction;
   private IlvZoomToFitAction zoomToFitAction;
   
   /**
    * Identifiers of every column that createGUI builds. loadUserTableColumns skips model columns
    * with these ids, and only these ids can have their header text replaced from COLUMN_LABELS.
    */
   private HashSet<Object> coreTableColumnIds = new HashSet<Object>();
   /**
    * Identifiers of the columns added from the current model. They are removed and rebuilt on each
    * load, and only these columns can be moved by USER_PROPERTY_POSITION.
    */
   private HashSet<Object> userTableColumnIds = new HashSet<Object>();
   
   private GanttTreeCellRenderer treeCellRenderer;
   private AppLinkTableCellRenderer appLinkTableCellRenderer;
   /**
    * Icons keyed by the ICON_NAME activity property, so each icon is fetched from the server once
    * rather than on every tree repaint.
    */
   private HashMap<String, ImageIcon> iconCache = new HashMap<String, ImageIcon>();
   /**
    * Decoded colours keyed by their source string. Only strings that decode are stored, so an
    * undecodable string is decoded again, and logged again, each time it is asked for.
    */
   private HashMap<String, Color> colorCache = new HashMap<String, Color>();
   
   /**
    * Maps a value class to the Format used for user columns of that class. createGUI registers
    * only Date, so user columns of any other class get no custom format.
    */
   private HashMap<Class<Date>, Format> formatterCache = new HashMap<Class<Date>, Format>();
   
   /**
    * Root of the most recently loaded model. Its properties carry the view settings and lookup
    * tables (tag colours, labels, launch applications) that renderers and menus read on every use.
    */
   private IlvGeneralActivity rootActivity;
   
   // used when calendar chart type
   
   private boolean isCalendarType;
   
   /**
    * Calendar-mode views. They are created only when the chart type is "calendar" and stay null in
    * Gantt mode, just as ganttView stays null in calendar mode.
    */
   private IlvMonthView monthView;
   private IlvDayView dayView;
   /**
    * Trimmed "datasrc" parameter, or null when the parameter is missing or blank. A non-null value
    * enables the application-link entries in the ID column popup menu.
    */
   private String applinkDataSrc;

   /**
    * Yellow marker for the current time, kept in a field so ZoomToFitAction can take it off the
    * sheet and put it back.
    */
   private IlvCurrentTimeIndicator currTimeIndicator;
   
   /**
    * Fallback fill colour for bars and milestones with no colour of their own. It is replaced by
    * ACTIVITY_BAR_COLOR from the model when that string decodes.
    */
   private Color activityBarColor = Color.CYAN;
   
   /**
    * Single listener instances, so loadModel can remove exactly the objects it added and add them
    * back afterwards.
    */
   private MyTreeExpansionListener treeExpansionListener = new MyTreeExpansionListener();
   private MyTimeScrollListener timeScrollListener = new MyTimeScrollListener();
   
   /**
    * While true, every activity with a non-empty ID gets the menu icon and a zoom-to-fit menu
    * item, and showPopupMenuIcon never reaches the LAUNCH_APPS check.
    */
   private boolean enableItemZoomToFit = true;
   
   /**
    * Outcome of the last load. loadModel resets these, and they are set either by a caught
    * exception or by the ERROR_MSG and WARNING_MSG root properties.
    */
   private boolean isWarning = false;
   private boolean isError = false;
   private String message = "";
   
   /**
    * Reads one serialized model from the control servlet URL built with no extra arguments,
    * installs it in whichever views createGUI built, applies the stored settings, then updates the
    * status line and shows a dialog on error or warning.
    */
   public void loadModel()
   {
      // Reset so an error or warning from an earlier load does not carry over into this one.
      isWarning = false;
      isError = false;
      message = "";
      
      ObjectInputStream ois = null;
      try
      {
         // read the model
         
         URL servletUrl = getControlServletURL(new String[0], new String[0]);
         System.out.println("Load applet model using URL " + servletUrl);
         // Any failure to reach the servlet or to read the stream ends up in the IOException
         // branch below.
         ois = new ObjectInputStream(servletUrl.openStream());
         // If the servlet sends another type, or the root is not an IlvGeneralActivity, the
         // resulting ClassCastException is caught by the Throwable branch and reported as an
         // unknown error.
         IlvDefaultGanttModel model = (IlvDefaultGanttModel) ois.readObject();
      
         rootActivity = (IlvGeneralActivity) model.getRootActivity();
         
         if (isCalendarType)
         {
            monthView.setGanttModel (model);
            dayView.setGanttModel (model);
         
            applyGlobalSettingsForCalendar();
         }
         
         else
         {
            // Both listeners are detached before the model is swapped. Otherwise the new model,
            // the restored visible interval and the restored expansion would trigger listener
            // callbacks and be sent back to the servlet as though the user had made them.
            ganttView.removeTimeScrollListener (timeScrollListener);
            ganttViewTree.removeTreeExpansionListener (treeExpansionListener);
            
            ganttView.setGanttModel (model);
         
            // Must run before applyGlobalSettingsForGantt, because widths and positions are
            // applied only to ids that are already in userTableColumnIds.
            loadUserTableColumns();
         
            applyGlobalSettingsForGantt();
         
            // Runs after the user columns are added, so their cell editors are also removed.
            makeGanttReadonly();
         
            applyGanttExpansionAndSelection();
            
            // Reattached only after the expansion and selection stored in the model are restored,
            // so later changes come from the user.
            ganttViewTree.addTreeExpansionListener (treeExpansionListener);
            ganttView.addTimeScrollListener (timeScrollListener);
         }
      }
      catch (IOException ex)
      {
         ex.printStackTrace();
         isError = true;
         message = bundle.getString ("Gantt.Message.ModelLoadIOError");
      }
      catch (ClassNotFoundException ex)
      {       
         ex.printStackTrace();
         isError = true;
         message = bundle.getString ("Gantt.Message.ModelLoadClassNotFoundError");
      }
      catch (Throwable ex)
      {       
         ex.printStackTrace();
         isError = true;
         message = bundle.getString ("Gantt.Message.ModelLoadUnknownError");
      }
      finally
      {
         // The stream is closed whether or not reading succeeded. A failure while closing is only
         // logged and does not change the status.
         if (ois != null)
         {
            try
            {
               ois.close();
            }
            catch (Throwable ex)
            {
               ex.printStackTrace();
            }
         }
      }

      // An error takes precedence over a warning. Either can come from an exception or from the
      // model's own ERROR_MSG and WARNING_MSG properties.
      if (isError)
      {
         statusMsg.setText (message);
         statusMsg.setIcon(createImageIconFromServer ("async/statusicons/status_critical16.gif"));
         
         showErrorMessage (message);
      }
      
      else if (isWarning)
      {
         statusMsg.setText (message);
         statusMsg.setIcon(createImageIconFromServer ("async/statusicons/status_warning16.gif"));
         
         showWarningMessage (message);
      }
      
      else
      {
         statusMsg.setText (null);
         statusMsg.setIcon(null);
      }
   }
  
   
   /**
    * Builds the components once, before any model is loaded. In calendar mode these are a month
    * view, a day view and a status line. In any other mode they are a Gantt chart with a toolbar,
    * customised table columns and renderers, and a status line.
    */
   public void createGUI()
   {
      String chartTypeStr = getParameter ("charttype");
      
      isCalendarType = false;
      // The check ignores case, so "Calendar" or "CALENDAR" also select calendar mode. A missing
      // or different value gives the Gantt chart.
      if (chartTypeStr != null && chartTypeStr.equalsIgnoreCase("calendar"))
      {
         if (isDebugOn())
            System.out.println ("GanttViewerApplet:createGUI wall calendar chart type selected");
         
         isCalendarType = true;
      }
      
      String applinkDataSrcStr = getParameter ("datasrc");
      applinkDataSrc = null;
      if (applinkDataSrcStr != null && applinkDataSrcStr.trim().length() > 0)
      {
         if (isDebugOn())
            System.out.println ("GanttViewerApplet:createGUI data source bean is " +
                                applinkDataSrcStr);
         
         applinkDataSrc = applinkDataSrcStr.trim();
      }
      
      if (isCalendarType)
      {
         // The month view fills the centre, and the day view sits on the trailing side: west for
         // right-to-left layouts, east otherwise.
         monthView = new IlvMonthView();
         applyRTL (monthView);
         getContentPane().add (monthView, BorderLayout.CENTER);
         
         dayView = new IlvDayView();
         applyRTL (dayView);
         if (isRTL)
            getContentPane().add (dayView, BorderLayout.WEST);
         
         else
            getContentPane().add (dayView, BorderLayout.EAST);
         
         // Pressing a day cell in the month grid shows that date in the day view.
         monthView.getMonthPanel().addMouseListener(new DayCellListener());
         
         statusMsg = new JLabel();
         setRTL (statusMsg);
         statusMsg.setBorder (new EmptyBorder (5, 0, 5, 0));
         getContentPane().add (statusMsg, BorderLayout.SOUTH);
      }
      
      else
      {
         // Cleared so that the ids recorded below describe only the columns built by this call.
         coreTableColumnIds.clear();
         userTableColumnIds.clear();
      
         // One short date-and-time format in the applet's locale, shared by the Start and End
         // columns and by any user column whose class is Date.
         Format dateFormatter =
            DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.SHORT, getLocale());
      
         formatterCache.put (Date.class, dateFormatter);
      
         appLinkTableCellRenderer = new AppLinkTableCellRenderer();
         setRTL (appLinkTableCellRenderer);
         
         treeCellRenderer = new GanttTreeCellRenderer();
         setRTL (treeCellRenderer);
         
         // In right-to-left layouts, Swing is told to build combo boxes with the ComboBoxUI class
         // in this package.
         if (isRTL)
            UIManager.put("ComboBoxUI", "com.ibm.ism.pmgui.webclient.ganttview.applet.ComboBoxUI");
         
         // addAction already writes the accelerator text into each button's tooltip, so Swing is
         // told not to add it a second time.
         UIManager.getDefaults().put ("ToolTip.hideAccelerator", Boolean.TRUE);
         ganttView = new IlvGanttChart ();
         applyRTL (ganttView);
         getContentPane().add (ganttView, BorderLayout.CENTER);

         JToolBar toolbar = new JToolBar();
         setRTL (toolbar);
         toolbar.setFloatable(false);

         // Each toolbar action carries a Ctrl shortcut: P print, S page setup, V print preview, Z
         // zoom in, U zoom out, T zoom to fit.
         printGanttAction = new PrintAction(ganttView, null, createImageIcon("tb_print.gif"),
                                            KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK),
                                            bundle.getString("Gantt.Toolbar.Print"), null);
         addAction (toolbar, printGanttAction);
      
         pageSetupGanttAction = new PageSetupAction(ganttView, null, createImageIcon("tb_pageSetup.gif"),
                                                    KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK),
                                                    bundle.getString("Gantt.Toolbar.PageSetup"), null);
         addAction (toolbar, pageSetupGanttAction);
      
         printPreviewGanttAction = new PrintPreviewAction(ganttView, null, createImageIcon("tb_printPreview.gif"),
                                                          KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK),
                                                          bundle.getString("Gantt.Toolbar.PrintPreview"), null);
         addAction (toolbar, printPreviewGanttAction);
      
         toolbar.addSeparator();

         // ZoomIn/ZoomOut/ZoomToFit
         zoomInAction = new IlvZoomInAction(ganttView, null, createImageIcon("tb_zoomIn.gif"),
                                            KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK),
                                            bundle.getString("Gantt.Toolbar.ZoomIn"), null);
         addAction (toolbar, zoomInAction);

         zoomOutAction = new IlvZoomOutAction(ganttView, null, createImageIcon("tb_zoomOut.gif"),
                                              KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK),
                                              bundle.getString("Gantt.Toolbar.ZoomOut"), null);
         addAction (toolbar, zoomOutAction);
      
         // The subclass keeps the current-time indicator out of the way during the fit. Its margin
         // is also read by ItemZoomToFitActionListener, so the popup zoom pads intervals the same
         // way.
         zoomToFitAction = new ZoomToFitAction(ganttView, null, createImageIcon("tb_expandToFit.gif"),
                                               KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK),
                                               bundle.getString("Gantt.Toolbar.ZoomToFit"), null);
         addAction (toolbar, zoomToFitAction);

         getContentPane().add (toolbar, BorderLayout.NORTH);
      
         statusMsg = new JLabel();
         setRTL (statusMsg);
         statusMsg.setBorder (new EmptyBorder (5, 0, 5, 0));
         getContentPane().add (statusMsg, BorderLayout.SOUTH);
      
         IlvJTable table = ganttView.getTable();
      
         // The custom tooltip lists every column for the row, and the mouse listener opens the ID
         // column's popup menu.
         table.setToolTipPolicy (new MyTableToolTipPolicy());
         table.addMouseListener (new TableMousePressDetector());
      
         table.getTableColumn("ID").getColumn().setCellRenderer (appLinkTableCellRenderer);//$NON-NLS-1$
      
         table.getTreeColumn("Name").setRenderPolicy (new GanttTreeRenderPolicy());//$NON-NLS-1$
      
         // The default Resources, Start and End columns are dropped. Start and End are rebuilt
         // below from formatted user-defined properties, so dates use the shared formatter and the
         // root row shows blank.
         table.removeColumn ("Resources");//$NON-NLS-1$
         table.removeColumn ("Start");//$NON-NLS-1$
         table.removeColumn ("End");//$NON-NLS-1$
      
         // Moves the ID column to the first position, where the popup icon is drawn.
         int index = table.getColumnIndex ("ID");//$NON-NLS-1$
         table.moveColumn (index, 0);
      
         ganttViewTree = table.getTreeColumn("Name").getTree();//$NON-NLS-1$
         ganttViewTree.addTreeExpansionListener (treeExpansionListener);
      
         // MyActivityUserDefinedProperty leaves the root row empty and shows no formatting for
         // null values.
         MyActivityUserDefinedProperty property = new MyActivityUserDefinedProperty("startTime", Date.class);//$NON-NLS-1$
         property.setFormat (dateFormatter);
         IlvStringColumn column = new IlvStringColumn(bundle.getString("Gantt.Table.Column.Start"), property, "Start");//$NON-NLS-1$//$NON-NLS-2$
         table.addColumn (column);

         property = new MyActivityUserDefinedProperty("endTime", Date.class);//$NON-NLS-1$
         property.setFormat (dateFormatter);
         column = new IlvStringColumn(bundle.getString("Gantt.Table.Column.End"), property, "End");//$NON-NLS-1$//$NON-NLS-2$
         table.addColumn (column);

         table.getTableColumn("ID").getColumn().setHeaderValue (bundle.getString("Gantt.Table.Column.ID"));//$NON-NLS-1$
         table.getTableColumn("Name").getColumn().setHeaderValue (bundle.getString("Gantt.Table.Column.Name"));//$NON-NLS-1$
      
         // Recorded after every core column exists, including the rebuilt Start and End, so model
         // columns with the same ids are skipped and COLUMN_LABELS can relabel any of them.
         int numColumns = table.getColumnCount();
         for (int i = 0; i < numColumns; i++)
         {
            coreTableColumnIds.add (table.getTableColumn(i).getColumn().getIdentifier());
         }

         currTimeIndicator = new IlvCurrentTimeIndicator();
         currTimeIndicator.setForeground(Color.YELLOW);
         ganttView.getGanttSheet().addTimeIndicator(currTimeIndicator);
      
         ganttView.getGanttSheet().setVerticalGrid( new IlvVerticalGanttGrid() );
      
         ganttView.getGanttSheet().setActivityRendererFactory(new ActivityRendererFactory());
      
         // Limits zoom-in so that the visible span never goes below one hour.
         ganttView.setMinVisibleDuration(IlvDuration.ONE_HOUR);
         
         ganttView.addTimeScrollListener (timeScrollListener);
      }
   }
   
   /**
    * Wraps an action in a toolbar button, registers its accelerator so it works anywhere in the
    * focused window, and sets an HTML tooltip that shows the accelerator text. In right-to-left
    * layouts the order is reversed and the text right-aligned.
    */
   private void addAction(JToolBar toolbar, IlvAction action) {
      final JButton button = new JButton(action);
      setRTL (button);
      final ActionMap actionMap = button.getActionMap();
      if (actionMap != null) {
        // The action object itself is the key in both maps, which ties the InputMap keystroke
        // entry below to this ActionMap entry.
        actionMap.put(action, action);
      }

      final KeyStroke accelerator = action.getAccelerator();
      if (accelerator != null) {
        final InputMap inputMap =
          button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(accelerator, action);
      }

      // Left-to-right gives the description, three spaces and the accelerator text. Right-to-left
      // puts the accelerator text first inside a right-aligned paragraph, using a CSS text-align
      // style when isBidi is set and the align attribute otherwise.
      String shortDescription = action.getShortDescription();
      if (shortDescription != null) {
        if (accelerator != null) {
          if (isRTL)
          {
             if (isBidi)
                shortDescription = "<HTML><p style='text-align:right'>" +
                                    action.getAcceleratorText() + "   " + //$NON-NLS-1$ $NON-NLS-2$
                                    shortDescription + "</p></HTML>";
             else
                shortDescription = "<HTML><p align=\"right\">" +
                                   action.getAcceleratorText() + "   " + //$NON-NLS-1$ $NON-NLS-2$
                                   shortDescription + "</p></HTML>";
          }
          
          else
          {
             shortDescription = "<HTML>" + shortDescription + "   " + //$NON-NLS-1$ $NON-NLS-2$
                        action.getAcceleratorText() + "</HTML>"; //$NON-NLS-1$
          }
        }
        button.setToolTipText(shortDescription);
      }
      
      toolbar.add(button);
   }
   
   /**
    * Replaces the model-defined table columns. It removes last load's columns, then adds one
    * string column per id in USER_COLUMN_IDS. Each column reads the property named for its id in
    * USER_COLUMN_PROPERTY, is titled from COLUMN_LABELS, and is typed by USER_PROPERTY_CLASS.
    */
   private void loadUserTableColumns()
   {
      IlvJTable table = ganttView.getTable();
      
      Iterator<Object> it1 = userTableColumnIds.iterator();
      while (it1.hasNext())
      {
         Object id = it1.next();
         
         try
         {
            // Any IllegalArgumentException is swallowed, so a column that is already gone does not
            // stop the rest from being removed.
            table.removeColumn (id);
         }
         catch (IllegalArgumentException ex)
         {}
      }

      userTableColumnIds.clear();
      
      // These root properties are cast unchecked. A value of another type throws
      // ClassCastException, which the Throwable branch of loadModel reports.
      ArrayList<Object> userProps =
         (ArrayList<Object>) rootActivity.getProperty ("USER_COLUMN_IDS");
   
      if (userProps != null)
      {
         HashMap<Object, String> colProps =
            (HashMap<Object, String>) rootActivity.getProperty ("USER_COLUMN_PROPERTY");
         
         // Without the id-to-property map, no user columns are added at all, even if
         // USER_COLUMN_IDS lists some.
         if (colProps != null)
         {
            HashMap<String, Class> propClasses =
               (HashMap<String, Class>) rootActivity.getProperty ("USER_PROPERTY_CLASS");
            
            HashMap<Object, String> colLabels =
               (HashMap<Object, String>) rootActivity.getProperty ("COLUMN_LABELS");
            
            Iterator<Object> it2 = userProps.iterator();
            while (it2.hasNext())
            {
               Object id = it2.next();

               // An id that matches a core column, or that appears twice in the list, is added
               // only once or not at all.
               if (!coreTableColumnIds.contains (id) &&
                   !userTableColumnIds.contains (id))
               {
                  String prop = colProps.get (id);
                  if (prop != null)
                  {
                     if (isDebugOn())
                        System.out.println ("GanttViewerApplet:loadUserTableColumns found user defined property " + prop); //$NON-NLS-1$
                     
                     // The header falls back to the property name when COLUMN_LABELS has no entry
                     // for this id.
                     String header = prop;
                     if (colLabels != null && colLabels.containsKey(id))
                        header = colLabels.get (id);
                     
                     IlvStringColumn column;
                     // There are three cases. A class with a cached Format, for example Date, gets
                     // a formatted property that shows null as blank. A class without one gets a
                     // plain typed property. A property with no class entry gets an untyped one.
                     if (propClasses != null && propClasses.containsKey(prop))
                     {
                        Class c = propClasses.get (prop);
                        
                        Format formatter = formatterCache.get (c);
                        if (formatter != null)
                        {
                           if (isDebugOn())
                              System.out.println ("GanttViewerApplet:loadUserTableColumns found formatter for class " + c); //$NON-NLS-1$
                           
                           IlvActivityUserDefinedProperty property = new MyActivityUserDefinedProperty(prop, c);
                           
                           property.setFormat (formatter);

                           column = new IlvStringColumn (header, property, id);
                        }
                        
                        else
                        {
                           if (isDebugOn())
                              System.out.println ("GanttViewerApplet:loadUserTableColumns could not find renderer for class " + c);//$NON-NLS-1$
                           
                           column = new IlvStringColumn (header, new IlvActivityUserDefinedProperty(prop, c), id);
                        }
                     }
                     
                     else
                     {
                        column = new IlvStringColumn (header, new IlvActivityUserDefinedProperty(prop), id);
                     }
                     
                     table.addColumn (column);
                     
                     userTableColumnIds.add (id);
                  }
               }
            }
         }
      }
   }
   
   /**
    * Applies root-activity settings to the Gantt chart: default bar colour, visible interval,
    * status message, divider position, and column widths, headers and positions. It relies on the
    * column id sets already matching the loaded model.
    */
   private void applyGlobalSettingsForGantt()
   {
      // set the default bar color
      
      String defaultBarColor =
         (String) rootActivity.getProperty ("ACTIVITY_BAR_COLOR");
      
      if (defaultBarColor != null)
      {
         Color color = getColorFromCache (defaultBarColor);
         if (color != null)
            activityBarColor = color;
      }
      
      // initialize the visible interval
      
      Date viewStart =
         (Date) rootActivity.getProperty ("VIEW_START");
      
      Date viewEnd =
         (Date) rootActivity.getProperty ("VIEW_END");

      // For example, a VIEW_START of 09:00 and a VIEW_END of 17:00 show 8 hours from 09:00. If
      // either bound is missing, one day is shown from the root activity's start.
      if (viewStart != null && viewEnd != null)
      {
         IlvTimeInterval delta = new IlvTimeInterval (viewStart, viewEnd);
         ganttView.setVisibleInterval (viewStart, delta.getDuration());
      }
      
      else
      {
         viewStart = rootActivity.getStartTime();
         ganttView.setVisibleInterval (viewStart, IlvDuration.ONE_DAY);
      }

      // These set the shared status fields that loadModel reads after this method returns.
      // ERROR_MSG wins when both are present.
      String errorMsg =
         (String) rootActivity.getProperty ("ERROR_MSG");
      String warnMsg =
         (String) rootActivity.getProperty ("WARNING_MSG");

      // check if any error messages
      
      if (errorMsg != null)
      {
         isError = true;
         message = errorMsg;
      }
      
      else if (warnMsg != null)
      {
         isWarning = true;
         message = warnMsg;
      }
      
      Integer dividerLoc =
         (Integer) rootActivity.getProperty ("DIVIDER_LOCATION");

      if (dividerLoc != null)
      {
         if (isRTL)
         {
            // In right-to-left layouts the stored value is mirrored. With a chart 1000 wide, a
            // stored 300 and a divider 5 wide, the divider is placed at 1000 - 300 - 5 = 695.
            int width = ganttView.getWidth() - dividerLoc.intValue() - ganttView.getDividerSize();
            ganttView.setDividerLocation (width);
         }
         
         else
         {
            ganttView.setDividerLocation (dividerLoc);
         }
      }

      IlvJTable table = ganttView.getTable();

      HashMap<Object, Integer> colWidths =
         (HashMap<Object, Integer>) rootActivity.getProperty ("COLUMN_WIDTH");

      if (colWidths != null)
      {
         Iterator<Map.Entry<Object, Integer>> idWidthIterator = colWidths.entrySet().iterator();
         while (idWidthIterator.hasNext())
         {
            Map.Entry<Object, Integer> idWidth = idWidthIterator.next();
            
            Object id = idWidth.getKey();
            Integer width = idWidth.getValue();

            // Widths are applied only to ids known to be in the table, so stale ids in the map are
            // ignored rather than looked up.
            if (width != null && (coreTableColumnIds.contains(id) ||
                                  userTableColumnIds.contains(id)))
            {
               table.getTableColumn (id).getColumn().setPreferredWidth(width);
            }
         }
      }
      
      HashMap<Object, String> colLabels =
         (HashMap<Object, String>) rootActivity.getProperty ("COLUMN_LABELS");
      
      if (colLabels != null)
      {
         Iterator<Map.Entry<Object, String>> idLabelIterator = colLabels.entrySet().iterator();
         while (idLabelIterator.hasNext())
         {
            Map.Entry<Object, String> idLabel = idLabelIterator.next();
            
            Object id = idLabel.getKey();
            String label = idLabel.getValue();

            // Only core headers are replaced here. User columns already took their header from
            // COLUMN_LABELS when they were created.
            if (label != null && coreTableColumnIds.contains(id))
            {
               table.getTableColumn (id).getColumn().setHeaderValue (label);
            }
         }
      }
      
      HashMap<Object, Integer> colPositions =
         (HashMap<Object, Integer>) rootActivity.getProperty ("USER_PROPERTY_POSITION");
      
      if (colPositions != null)
      {
         Iterator<Map.Entry<Object, Integer>> idPositionIterator = colPositions.entrySet().iterator();
         while (idPositionIterator.hasNext())
         {
            Map.Entry<Object, Integer> idPosition = idPositionIterator.next();
            
            Object id = idPosition.getKey();
            Integer position = idPosition.getValue();

            if (position != null && userTableColumnIds.contains(id))
            {
               // The index is looked up again for each entry, because earlier moves shift other
               // columns.
               int index = table.getColumnIndex (id);
               table.moveColumn (index, position);
            }
         }
      }
   }
   
   /**
    * Points both calendar views at one date, taken from VIEW_START, else VIEW_END, else the root
    * activity's start, then records ERROR_MSG or WARNING_MSG in the same way as the Gantt path.
    */
   private void applyGlobalSettingsForCalendar()
   {
      Date viewStart =
         (Date) rootActivity.getProperty ("VIEW_START");
      
      Date viewEnd =
         (Date) rootActivity.getProperty ("VIEW_END");

      if (viewStart != null)
      {
         monthView.setDate (viewStart);
         dayView.setDate (viewStart);
      }
      
      else if (viewEnd != null)
      {
         monthView.setDate (viewEnd);
         dayView.setDate (viewEnd);
      }
      
      else
      {
         viewStart = rootActivity.getStartTime();
         monthView.setDate (viewStart);
         dayView.setDate (viewStart);
      }
      
      String errorMsg =
         (String) rootActivity.getProperty ("ERROR_MSG");
      String warnMsg =
         (String) rootActivity.getProperty ("WARNING_MSG");

      // check if any error messages
      
      if (errorMsg != null)
      {
         isError = true;
         message = errorMsg;
      }
      
      else if (warnMsg != null)
      {
         isWarning = true;
         message = warnMsg;
      }
   }
   
   /**
    * Turns off interaction with the chart. It pops every interactor off the Gantt sheet, removes
    * the table's column and table-level editors, and limits selection to one row.
    */
   private void makeGanttReadonly()
   {
      IlvGanttSheet sheet = ganttView.getGanttSheet();
      
      IlvManagerViewInteractor interactor;
      // popInteractor returns null once the stack is empty, which ends the loop.
      do
      {
         interactor = sheet.popInteractor();
         
      } while (interactor != null);

      IlvJTable table = ganttView.getTable();
      
      int numColumns = table.getColumnCount();
      for (int i = 0; i < numColumns; i++)
      {
         IlvJTableColumn col = table.getTableColumn (i);
         col.getColumn().setCellEditor (null);
      }
      
      table.setCellEditor (null);
      table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
   }
   
   /**
    * Walks the model in pre-order, expanding rows flagged IS_EXPANDED and selecting rows flagged
    * IS_SELECTED. Pre-order reaches each parent before its children, so a parent is expanded
    * before its descendants are handled.
    */
   private void applyGanttExpansionAndSelection()
   {
      Iterator<IlvActivity> it = IlvGanttModelUtil.activityPreorderIterator (ganttView.getGanttModel());
      while (it.hasNext())
      {
         IlvGeneralActivity act = (IlvGeneralActivity) it.next();
         
         Boolean isExpanded = (Boolean) act.getProperty ("IS_EXPANDED"); 
         if (isExpanded != null && isExpanded)
         {
            if (isDebugOn())
               System.out.println ("GanttViewerApplet:applyGanttExpansionAndSelection expanding activity " + act.getID()); //$NON-NLS-1$
            ganttView.expandRow (act);
         }
         
         Boolean isSelected = (Boolean) act.getProperty ("IS_SELECTED");
         if (isSelected != null && isSelected)
         {
            if (isDebugOn())
               System.out.println ("GanttViewerApplet:applyGanttExpansionAndSelection selecting activity " + act.getID()); //$NON-NLS-1$
            ganttView.select (act, true);
         }
      }    
   }
   
   /**
    * Created on first use by getPrintController and then reused, so page setup choices carry over
    * to print and preview.
    */
   private GanttPrintingController printController;

   /**
    * Builds the printing controller once for the Gantt chart with preview mode 2. In right-to-left
    * layouts it also sets the controller's orientation, and creates the setup dialog and preview
    * window with their component trees flipped right-to-left.
    */
   private IlvGanttPrintingController getPrintController()
   {
      if (printController != null)
         return printController;

      printController = new GanttPrintingController(ganttView);
      printController.setPreviewMode(2);

      if (isRTL)
      {
         printController.setComponentOrientation (ComponentOrientation.RIGHT_TO_LEFT);
         IlvDocumentSetupDialog setup = printController.createSetupDialog(JOptionPane.getFrameForComponent(ganttView), true, true);
         IlvSwingUtil.updateComponentTreeOrientation (setup, ComponentOrientation.RIGHT_TO_LEFT);
         Window preview = printController.createPrintPreviewWindow (JOptionPane.getFrameForComponent(ganttView));
         IlvSwingUtil.updateComponentTreeOrientation (preview, ComponentOrientation.RIGHT_TO_LEFT);
      }
   
      return printController;
   }
   
   /**
    * applyComponentOrientation also reorients every child, which suits whole views. setRTL below
    * changes only the component itself, for single widgets.
    */
   private void applyRTL (Component comp)
   {
      if (isRTL)
         comp.applyComponentOrientation (ComponentOrientation.RIGHT_TO_LEFT);
   }
   
   private void setRTL (Component comp)
   {
      if (isRTL)
         comp.setComponentOrientation (ComponentOrientation.RIGHT_TO_LEFT);
   }
   
   /**
    * Sends updatetype=nodeexpanded with the object's unique id to the control servlet, so the
    * expansion can be restored on a later load.
    */
   private void rememberGanttNodeExpand (Long uniqueId)
   {
      if (isDebugOn())
         System.out.println ("GanttViewerApplet:rememberGanttNodeExpand uniqueId=" + uniqueId); //$NON-NLS-1$
      
      sendUpdateToControl (new String[] {"updatetype", "uniqueid"},
                           new String[] {"nodeexpanded", uniqueId.toString()} );
   }
   
   private void rememberGanttNodeCollapse (Long uniqueId)
   {
      if (isDebugOn())
         System.out.println ("GanttViewerApplet:rememberGanttNodeCollapse uniqueId=" + uniqueId); //$NON-NLS-1$
      
      sendUpdateToControl (new String[] {"updatetype", "uniqueid"},
                           new String[] {"nodecollapsed", uniqueId.toString()} );
   }
   
   /**
    * Sends the visible interval bounds as milliseconds since the epoch, so the same range can be
    * restored through VIEW_START and VIEW_END.
    */
   private void rememberGanttViewRange()
   {
      Date start = ganttView.getVisibleInterval().getStart();
      Date end = ganttView.getVisibleInterval().getEnd();
      
      if (isDebugOn())
         System.out.println ("GanttViewerApplet:rememberGanttViewRange start=" + start + ", end=" + end); //$NON-NLS-1$ //$NON-NLS-2$
      
      sendUpdateToControl (new String[] {"updatetype", "viewstart", "viewend"},
                           new String[] {"viewrange", String.valueOf(start.getTime()), String.valueOf(end.getTime())} );
   }
   
   /**
    * Passes names and values to getControlServletURL, calls the servlet, and reads back one
    * serialized String, which is printed if it is not empty. Every failure is only printed, so the
    * user is never told that an update was lost.
    */
   private void sendUpdateToControl (String[] argNames, String[] argValues)
   {
      try
      {
         URL servletUrl = getControlServletURL (argNames, argValues);
         if (isDebugOn())
            System.out.println ("GanttViewerApplet:sendUpdateToControl servletUrl=" + servletUrl); //$NON-NLS-1$
         
         // call the servlet
         
         InputStream in = servletUrl.openStream();
         String result;
         try
         {
            ObjectInputStream ois = new ObjectInputStream(in);
            result = (String) ois.readObject();
         }
         finally
         {
            // The stream is closed even if deserialisation throws.
            in.close();
         }
         
         if (result.length() > 0)
         { 
            System.out.println ("GanttViewerApplet:sendUpdateToControl result = " + result); //$NON-NLS-1$
         }
      }
      catch (IOException ex)
      {
         ex.printStackTrace();
      }
      catch (ClassNotFoundException ex)
      {
         ex.printStackTrace();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Color.decode accepts decimal, hex with a 0x or # prefix, and octal with a leading 0. For
    * example, "#FF0000" gives red. A string that does not decode returns null, so callers keep
    * their current colour.
    */
   private Color getColorFromCache (String colorName)
   {
      Color color = colorCache.get (colorName);
      if (color == null)
      {
         try
         {
            color = Color.decode (colorName);
            colorCache.put (colorName, color);
         }
         catch (NumberFormatException ex)
         {
            System.out.println ("GanttViewerApplet: cannot decode color string " + colorName); //$NON-NLS-1$
         }
      }

      return color;
   }

   /**
    * An activity's own BAR_COLOR string comes first. Failing that, its TAG_ID is looked up in the
    * root's NODE_TAG_COLORS map. It returns null when neither yields a decodable colour.
    */
   private Color getActivityColor (IlvGeneralActivity act)
   {
      Color color = null;

      String colorStr = (String) act.getProperty ("BAR_COLOR");

      if (colorStr == null)
      {
         String tagId = (String) act.getProperty ("TAG_ID");

         HashMap<String, String> colorKey =
            (HashMap<String, String>) rootActivity.getProperty( "NODE_TAG_COLORS");

         if (tagId != null && colorKey != null)
            colorStr = colorKey.get (tagId);
      }

      if (colorStr != null)
         color = getColorFromCache (colorStr);

      return color;
   }

   /**
    * Looks up the activity's TAG_ID in the root's NODE_TAG_LABELS map, returning null when the
    * activity has no tag, the map is missing, or the tag has no label.
    */
   private String getActivityTagLabel (IlvGeneralActivity act)
   {
      String tooltip = null;

      String tagId = (String) act.getProperty ("TAG_ID");

      HashMap<String, String> labelKey =
         (HashMap<String, String>) rootActivity.getProperty( "NODE_TAG_LABELS");

      if (tagId != null && labelKey != null)
         tooltip = labelKey.get (tagId);

      return tooltip;
   }
   
   /**
    * Decides whether the ID cell shows the menu icon and whether the popup opens, so the icon and
    * the menu stay in step. An empty ID never qualifies. Without zoom-to-fit, a LAUNCH_APPS entry
    * for the object's OBJECT_NAME is needed, and only when a data source is set.
    */
   private boolean showPopupMenuIcon (IlvGeneralActivity act)
   {
      boolean showIcon = false;
      
      if (act.getID().length() == 0)
      {
         showIcon = false;
      }
      
      else if (enableItemZoomToFit)
      {
         showIcon = true;
      }
      
      else if (applinkDataSrc != null)
      {
         String objName = (String) act.getProperty ("OBJECT_NAME");
         if (objName != null)
         {
            HashMap<String, HashMap<String, String>> objLaunchApps =
               (HashMap<String, HashMap<String, String>>) rootActivity.getProperty( "LAUNCH_APPS");
                  
            if (objLaunchApps != null && objLaunchApps.containsKey (objName))
            {
               showIcon = true;
            }
         }
      }
      
      return showIcon;
   }
   
   /**
    * Formats a duration as hours:minutes, rounded to the nearest minute. For example, 5,400,000 ms
    * is 1.5 h, which gives "1:30", and 3,900,000 ms gives "1:05". Hours do not wrap at 24, so
    * 90,000,000 ms gives "25:00".
    */
   private String millisecToDuration (long millisec)
   {
      double d = (double) millisec / (double) 1000 / (double) 60 / (double) 60;
      int hours = (int) d;
      int mins = (int) Math.round((d - hours) * 60);
      // A rounding carry: 7,199,000 ms is 1.9997 h, and the minutes round to 60, so the result
      // becomes "2:00" rather than "1:60".
      if (mins == 60)
      {
         hours++;
         mins = 0;
      }

      String retStr = null;

      if (mins < 10)
         retStr = hours + ":" + "0" + mins; //$NON-NLS-1$ //$NON-NLS-2$
      else
         retStr = hours + ":" + mins; //$NON-NLS-1$
      
      return retStr;
   }

   /*
    *******************************************************************************
    * Inner classes
    *******************************************************************************
    */

   class PrintAction extends IlvAction {
     public PrintAction (IlvGanttChart gantt, String name, Icon icon,
         KeyStroke accelerator, String shortDescription, String longDescription) {
       super(name, icon, accelerator, shortDescription, longDescription);
     }

     /**
      * Prints through the shared controller. A PrinterException is logged and shown to the user as
      * a localised error dialog.
      */
     @Override
     public void actionPerformed(ActionEvent event) {
       try {
         getPrintController().print(true);
       } catch (PrinterException e) {
          e.printStackTrace();
          showErrorMessage (bundle.getString ("Gantt.Message.PrintError"));//$NON-NLS-1$
       }
     }
   }

   class PageSetupAction extends IlvAction {
     public PageSetupAction (IlvGanttChart gantt, String name, Icon icon,
         KeyStroke accelerator, String shortDescription, String longDescription) {
       super(name, icon, accelerator, shortDescription, longDescription);
     }

     @Override
     public void actionPerformed(ActionEvent event) {
       // Opens the page setup dialog owned by the frame that contains the chart, using the same
       // controller that print and preview use.
       getPrintController().setupDialog(JOptionPane.getFrameForComponent(ganttView), true, true);
     }
   }

   class PrintPreviewAction extends IlvAction {
     public PrintPreviewAction (IlvGanttChart gantt, String name, Icon icon,
         KeyStroke accelerator, String shortDescription, String longDescription) {
       super(name, icon, accelerator, shortDescription, longDescription);
     }

     @Override
     public void actionPerformed(ActionEvent event) {
       // Opens the preview owned by the frame that contains the chart, with the settings held by
       // the shared controller.
       getPrintController().printPreview(JOptionPane.getFrameForComponent(ganttView));
     }
   }


   /**
    * Zoom to fit with the current-time indicator taken off the sheet while the default fit runs,
    * and put back after it finishes.
    */
   class ZoomToFitAction extends IlvZoomToFitAction {
       public ZoomToFitAction (IlvHierarchyChart chart, String name, Icon icon,
                    KeyStroke accelerator, String shortDescription, String longDescription) {
         super(chart, name, icon, accelerator, shortDescription, longDescription);
       }

       @Override
       public void actionPerformed(ActionEvent event) {
         // Remove the time indicator before setting the visible interval
         if (currTimeIndicator != null) {
           ganttView.getGanttSheet().removeTimeIndicator(currTimeIndicator);
         }
         // perform default zoom to fit behavior
         super.actionPerformed(event);
         // Add the time indicator after setting the visible interval
         if (currTimeIndicator != null) {
           ganttView.getGanttSheet().addTimeIndicator(currTimeIndicator);
         }
       }
   }


   /**
    * Makes the Name column's tree read-only. It supplies no editor, reports no node as editable,
    * and ignores every setter. Nodes are drawn by the shared GanttTreeCellRenderer, and the text
    * is the activity name, or null for other node types.
    */
   class GanttTreeRenderPolicy implements IlvJTreeRenderPolicy
   {
      public TreeCellEditor getEditor()
      {
         return null;
      }
  
      public TreeCellRenderer getRenderer()
      {
         return treeCellRenderer;
      }
  
      public String getValueAsText (IlvHierarchyNode node)
      {
         if (node instanceof IlvActivity)
         {
            return ((IlvActivity) node).getName();
         }
         
         return null;
      }
  
      public boolean isEditable (IlvHierarchyNode node)
      {
         return false;
      }
  
      public void setGanttConfiguration (IlvGanttConfiguration configuration) {}
  
      public void setTree (IlvJTree tree) {}
  
      public void setValue (IlvHierarchyNode node, Object value) {}
   }


   /**
    * Renders the ID column. It shows the value's text, fills unselected rows with the activity's
    * colour, and adds the menu icon when showPopupMenuIcon allows it. LEADING text position puts
    * the icon after the text.
    */
   class AppLinkTableCellRenderer extends DefaultTableCellRenderer
   {
      ImageIcon appLinkIcon = ILogApplet.createImageIcon ("img_menu.gif");
      
      public AppLinkTableCellRenderer()
      {
         super();
      }
      
      public Component getTableCellRendererComponent(JTable table, Object value,
                                                            boolean isSelected, boolean hasFocus,
                                                            int row, int column)   
      {   
         JLabel comp = (JLabel) super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);   
         
         String label = (value == null) ? "" : value.toString();//$NON-NLS-1$ 
         comp.setText (label);
         // One renderer component is reused for every cell, so the icon and background are reset
         // before each cell is styled.
         comp.setIcon (null);
         
         if (isSelected)
            comp.setBackground (table.getSelectionBackground());
         else
            comp.setBackground (table.getBackground());

         // The table row index is mapped to its visible node through the chart, so the colour and
         // icon belong to the activity that is actually in that row.
         IlvHierarchyNode node = ganttView.getVisibleRow (row);
         if (node != null && node instanceof IlvGeneralActivity)
         {
            IlvGeneralActivity act = (IlvGeneralActivity) node;

            if (!isSelected)
            {
               Color color = getActivityColor (act);
               if (color != null)
                  comp.setBackground (color);      
            }
            
            if (showPopupMenuIcon (act))
               comp.setIcon (appLinkIcon);
         }
         
         comp.setHorizontalTextPosition (JLabel.LEADING);
         
         return comp;   
      }   
   }


   /**
    * Replaces the default tree label with the activity name and an optional ICON_NAME icon,
    * fetched from the server once and then reused from iconCache. Non-activity nodes render with
    * no text and no icon.
    */
   class GanttTreeCellRenderer
       extends IlvDefaultTreeCellRenderer
   {
      public Component getTreeCellRendererComponent (JTree tree,
                                                     Object value,
                                                     boolean selected,
                                                     boolean expanded,
                                                     boolean leaf,
                                                     int row,
                                                     boolean hasFocus)
      {
         JLabel comp = (JLabel) super.getTreeCellRendererComponent (tree, value, selected, expanded, leaf, row, hasFocus);

         comp.setIcon (null);
         comp.setText (null);
         
         if (value instanceof IlvActivity)
         {
            comp.setText (((IlvActivity) value).getName());
         }
         
         if (value instanceof IlvGeneralActivity)
         {
            String iconName = (String) ((IlvGeneralActivity) value).getProperty( "ICON_NAME");
            
            if (iconName != null)
            {
               ImageIcon icon = iconCache.get (iconName);
               
               if (icon == null)
               {
                  icon = createImageIconFromServer (iconName);
                  iconCache.put (iconName, icon);
               }
                  
               comp.setIcon (icon);
            }
         }
         
         return comp;
      }
   }


   /**
    * Subclass of the library printing controller. Its only override declares
    * createPrintPreviewWindow public here and passes the call straight to the superclass.
    */
   static class GanttPrintingController
       extends IlvGanttPrintingController
   {
      public GanttPrintingController (IlvGanttPrintableDocument document)
      {
         super (document);
      }
      
      public GanttPrintingController (IlvHierarchyChart chart)
      {
         super (chart);
      }
      
      public Window createPrintPreviewWindow (Window owner)
      {
         return super.createPrintPreviewWindow (owner);
      }
   }


   /*
    * Detect when a user presses a mouse button on a table cell and,
    * for the ID column, provide a pop up menu with some operations on
    * the activity displayed in that row.
    */
   class TableMousePressDetector
       extends MouseAdapter
   {
      /**
       * On a press of any mouse button inside a cell, the row under the pointer becomes the single
       * selection. If the cell is in the ID column and showPopupMenuIcon accepts the activity, a
       * menu is built with zoom-to-fit and one "go to" item per launch application.
       */
      public void mousePressed(MouseEvent e)
      {
         int nModifier = e.getModifiers();
    
         // detect a press of any mouse button
         if ( (nModifier & InputEvent.BUTTON1_MASK) != 0 ||
              (nModifier & InputEvent.BUTTON2_MASK) != 0 ||
              (nModifier & InputEvent.BUTTON3_MASK) != 0)
         {
            IlvJTable table = (IlvJTable) e.getSource();
            int menurow = table.rowAtPoint (e.getPoint());
            int selectedcolumn = table.columnAtPoint (e.getPoint());
            // A press outside any row or column is ignored.
            if (menurow < 0 || selectedcolumn < 0)
               return;
            int selectedrow = table.getSelectedRow();
            
            TableColumn tableColumn = table.getColumnModel().getColumn (selectedcolumn);   
            Object columnId = tableColumn.getIdentifier();   
            
            if (menurow != selectedrow)
            {
               if (selectedrow >= 0)
                  table.removeRowSelectionInterval (selectedrow, selectedrow);
                  
               table.setRowSelectionInterval (menurow, menurow);
               selectedrow = menurow;
            }
               
            if (isDebugOn()) 
               System.out.println ("GanttViewerApplet: table column " +columnId+" and row " +selectedrow+" selected"); //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$ //$NON-NLS-4$
      
            // Columns are matched by identifier, not by header, so a localised or relabelled ID
            // header still opens the menu.
            if (columnId.equals ("ID")) //$NON-NLS-1$
            {
               IlvHierarchyNode node = table.getNode (selectedrow);
               if (node != null && node instanceof IlvGeneralActivity)
               {
                  IlvGeneralActivity act = (IlvGeneralActivity) node;
                  
                  if (showPopupMenuIcon (act))
                  {
                     JPopupMenu popupmenu = new JPopupMenu();
                     setRTL (popupmenu);
                     popupmenu.removeAll();

                     int itemCount = 0;
                     
                     if (enableItemZoomToFit)
                     {
                        JMenuItem menu = new JMenuItem (bundle.getString("Gantt.Toolbar.ZoomToFit"));
                        setRTL (menu);
                        
                        if (isRTL)
                           menu.setHorizontalAlignment (SwingConstants.RIGHT);
                        
                        // The listener captures the activity's start and end when the menu is
                        // built.
                        menu.addActionListener (new ItemZoomToFitActionListener (act.getStartTime(), act.getEndTime()));
                        popupmenu.add (menu);
                        
                        itemCount++;
                     }
                     
                     if (applinkDataSrc != null)
                     {
                        String objName = (String) act.getProperty ("OBJECT_NAME");
                        Long uniqueId = (Long) act.getProperty ("OBJECT_ID");
               
                        // Both OBJECT_NAME and OBJECT_ID are required. The items come from this
                        // object's LAUNCH_APPS map, in that map's iteration order, each captioned
                        // with the localised "go to" text and the application description.
                        if (objName != null && uniqueId != null)
                        {
                           if (isDebugOn()) 
                              System.out.println ("GanttViewerApplet: build applink menu for object " +objName+" with unique ID " +uniqueId); //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$ //$NON-NLS-4$
                  
                           HashMap<String, HashMap<String, String>> objLaunchApps =
                              (HashMap<String, HashMap<String, String>>) rootActivity.getProperty( "LAUNCH_APPS");
                  
                           if (objLaunchApps != null && objLaunchApps.containsKey (objName))
                           {
                              HashMap<String, String> applinklist = objLaunchApps.get (objName);
                              Iterator<Map.Entry<String, String>> appNameDescIterator = applinklist.entrySet().iterator();
                              while (appNameDescIterator.hasNext())
                              {
                                 Map.Entry<String, String> appnamedesc = appNameDescIterator.next();
                                          
                                 String appname = appnamedesc.getKey();
                                 if (isDebugOn()) 
                                    System.out.println ("GanttViewerApplet: add application " +appname+" to applink menu"); //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$

                                 String appdesc = appnamedesc.getValue();
                                 String gocaption = bundle.getString ("Gantt.PopupMenu.GoTo"); //$NON-NLS-1$
                                    
                                 JMenuItem menu = new JMenuItem (gocaption + " " + appdesc); //$NON-NLS-1$
                                 setRTL (menu);
                                 
                                 if (isRTL)
                                    menu.setHorizontalAlignment (SwingConstants.RIGHT);
                                 
                                 menu.addActionListener (new ApplinkActionListener (appname, objName, uniqueId));
                                 popupmenu.add (menu);
                                 
                                 itemCount++;
                              }
                           }
                        }
                     }
                     
                     // The menu opens only if it has items. In right-to-left layouts it is shifted
                     // left by its own width so its right edge is at the pointer. For example, a
                     // click at x=400 with a menu 150 wide opens it at x=250.
                     if (itemCount > 0)
                     {
                        int menulen = 0;
                        if (isRTL)
                        {
                           menulen = (int) popupmenu.getPreferredSize().getWidth();
                        }
                           
                        popupmenu.show (table, e.getX() - menulen, e.getY());
                     }
                  }
               }
            }
         }
      }
   }


   /**
    * Fires an "applink" event to the data source bean named by applinkDataSrc. The event carries
    * the chosen application name, the object's unique id as text and the object name.
    */
   class ApplinkActionListener
       implements ActionListener
   {
      private String appName;
      private String objName;
      private Long uniqueId;
                                 
      public ApplinkActionListener (String appName, String objName, Long uniqueId)
      {
         this.appName = appName;
         this.objName = objName;
         this.uniqueId = uniqueId;
      }
         
      public void actionPerformed (ActionEvent e)
      {
         if (isDebugOn()) 
            System.out.println ("GanttViewerApplet: applink to application " +appName); //$NON-NLS-1$
               
         Hashtable<String, String> values = new Hashtable<String, String>(); 
         values.put ("linkedapp", appName); //$NON-NLS-1$
         values.put ("uniqueid", "" + uniqueId); //$NON-NLS-1$ //$NON-NLS-2$
         values.put ("objectname", objName); //$NON-NLS-1$
         sendEvent ("applink", applinkDataSrc, values); //$NON-NLS-1$
      }
   }


   /**
    * Zooms the chart to a single activity and pads both ends by the toolbar zoom-to-fit margin.
    * For example, with a margin of 0.1, a 10:00–14:00 activity (4 h) gets 24 minutes on each side
    * and shows 09:36–14:24.
    */
   class ItemZoomToFitActionListener
       implements ActionListener
   {
      private IlvTimeInterval timeInterval;
      
      public ItemZoomToFitActionListener (Date startTime, Date endTime)
      {
         this.timeInterval = new IlvTimeInterval (startTime, endTime);
      }
         
      public void actionPerformed (ActionEvent e)
      {
         // Use the same algorithm as IlvZoomToFitAction.
   
         // Get margin size.
         double margin = zoomToFitAction.getMargin();
      
         // Add margin to interval duration.
         IlvDuration dur = timeInterval.getDuration().multiply(margin);
         Date start = IlvTimeUtil.subtract(timeInterval.getStart(), dur);
         Date end= IlvTimeUtil.add(timeInterval.getEnd(), dur);
       
         // Compute timeInterval taking margin into account.
         IlvTimeInterval i = new IlvTimeInterval(start, end);
         ganttView.setVisibleInterval(i.getStart(), i.getDuration());
      }
   }


   /**
    * getCellDate returns null when the press is not on a day cell, and the day view is left
    * unchanged.
    */
   class DayCellListener
       extends MouseAdapter
   {
      public void mousePressed (MouseEvent e)
      {
         final Point point = e.getPoint();
         IlvMonthPanel monthPanel = monthView.getMonthPanel();
         Calendar calendar = monthPanel.getCellDate(point);
         if (calendar != null)
            dayView.setDate (calendar.getTime());
      }
   }

   /**
    * Picks a renderer per activity, checked in this order. Depth 0 (the root) gets a blank bar,
    * even if its duration is zero. A zero duration gets the milestone. An activity with children
    * gets the node bar, and any other activity gets the leaf bar.
    */
   class ActivityRendererFactory
       implements IlvActivityRendererFactory
   {
      /**
       * Leaf and node use separate instances of the same class. Each instance is shared by all
       * activities of its kind, which is why the draw methods reset their colour on every call.
       */
      IlvActivityRenderer leaf = new MyActivityBar();
      IlvActivityRenderer node = new MyActivityBar();
      IlvActivityRenderer root = new BlankActivityBar();
      IlvActivityRenderer milestone = new MyMilestoneSymbol();
   
      public IlvActivityRenderer createActivityRenderer(IlvActivity activity)
      {
         IlvActivityRenderer renderer;
      
         if (IlvGanttModelUtil.getDepth (ganttView.getGanttModel(), activity) == 0)
            renderer = root;
         else if (activity.getTimeInterval().getDuration().getMillis() == 0)
            renderer = milestone;
         else if (IlvGanttModelUtil.hasChildren (ganttView.getGanttModel(), activity))
            renderer = node;
         else
            renderer = leaf;
      
         return renderer;
      }
   }

   // blank activity bar for root node
   static class BlankActivityBar extends IlvActivityBar
   {
      /**
       * Draws nothing, so the root row shows no bar.
       */
      public void draw (Graphics dst, IlvActivityGraphic g, IlvTransformer t) {}

      /**
       * Returns null, so hovering over the root row shows no tooltip.
       */
      public String getToolTipText (IlvActivityGraphic ag, IlvPoint p, IlvTransformer t)
      {
         return null;
      }
   }

   /*
    * Draws the activity bar in the activity's color.
    * Implements a method to show customized tooltip text.
    */
   class MyActivityBar extends IlvActivityBar
   {
      /**
       * Tooltip dates use the short date-and-time style in the applet's locale, the same style as
       * the Start and End columns.
       */
      public MyActivityBar()
      {
         setToolTipDateFormat (DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.SHORT, getLocale()));
      }
   
      public void draw (Graphics dst, IlvActivityGraphic g, IlvTransformer t)
      {
         // Reset to the default on every call, because this one instance draws many activities and
         // would otherwise keep the previous activity's colour.
         setBackground (activityBarColor);
         
       	if (g.getActivity() instanceof IlvGeneralActivity)
       	{
            IlvGeneralActivity act = (IlvGeneralActivity) g.getActivity();
            
            Color color = getActivityColor (act);
            if (color != null)
               setBackground (color);
            
         }
         
         super.draw (dst, g, t);
      }
   
      /**
       * The centre of a bar shows start, end and duration. The start and end regions each show
       * only their own time.
       */
      public String getToolTipCenterText (IlvActivityGraphic g, IlvPoint p, IlvTransformer t)
      {
         return getToolTipText (g, true, true, true);
      }
   
      public String getToolTipEndText (IlvActivityGraphic g, IlvPoint p, IlvTransformer t)
      {
         return getToolTipText (g, false, true, false);
      }
   
      public String getToolTipStartText (IlvActivityGraphic g, IlvPoint p, IlvTransformer t)
      {
         return getToolTipText (g, true, false, false);
      }
   
      /**
       * Builds an HTML tooltip from an optional bold tag label, the activity name, and the
       * requested duration, start and end lines. In right-to-left layouts each line is
       * right-aligned and written value-first, for example "1:30 :Duration" instead of "Duration:
       * 1:30".
       */
      private String getToolTipText (IlvActivityGraphic g,
                                     boolean showStart, boolean showEnd, boolean showDuration)
      {
         String label = g.getActivity().getName();
         Date start = g.getActivity().getStartTime();
         Date end = g.getActivity().getEndTime();
         long dur = g.getActivity().getTimeInterval().getDuration().getMillis();
         
         StringBuffer buff = new StringBuffer();
         String l, v;
         
         String align = "left";
         if (isRTL)
            align = "right";
      
         buff.append("<html>");//$NON-NLS-1$

         if (g.getActivity() instanceof IlvGeneralActivity)
         {
            String tag = getActivityTagLabel ((IlvGeneralActivity) g.getActivity());

            if (tag != null)
            {
               buff.append("<p align=\"" + align + "\"><b>");        //$NON-NLS-1$ //$NON-NLS-2$
               buff.append(tag);
               buff.append("</b></p>");          //$NON-NLS-1$
            }
         }

         buff.append("<p align=\"" + align + "\">");     //$NON-NLS-1$ //$NON-NLS-2$
         buff.append(label);
         buff.append("</p>");               //$NON-NLS-1$
      
         if (showDuration)
         {
            l = bundle.getString ("Gantt.Tooltip.Duration"); //$NON-NLS-1$
            v = millisecToDuration (dur);

            buff.append("<p align=\"" + align + "\">");  //$NON-NLS-1$ //$NON-NLS-2$
            if (isRTL)
               buff.append(v + " :" + l); //$NON-NLS-1$
            else
               buff.append(l + ": " + v); //$NON-NLS-1$
            buff.append("</p>");        //$NON-NLS-1$
         }
      
         if (showStart)
         {
            l = bundle.getString ("Gantt.Tooltip.StartTime"); //$NON-NLS-1$
            v = getToolTipDateFormat().format (start);

            buff.append("<p align=\"" + align + "\">");        //$NON-NLS-1$ //$NON-NLS-2$
            if (isRTL)
               buff.append(v + " :" + l); //$NON-NLS-1$
            else
               buff.append(l + ": " + v); //$NON-NLS-1$
            buff.append("</p>");              //$NON-NLS-1$
         }
      
         if (showEnd)
         {
            l = bundle.getString ("Gantt.Tooltip.EndTime"); //$NON-NLS-1$
            v = getToolTipDateFormat().format (end);

            buff.append("<p align=\"" + align + "\">");        //$NON-NLS-1$ //$NON-NLS-2$
            if (isRTL)
               buff.append(v + " :" + l); //$NON-NLS-1$
            else
               buff.append(l + ": " + v); //$NON-NLS-1$
            buff.append("</p>");              //$NON-NLS-1$
         }
      
         buff.append("</html>");    //$NON-NLS-1$
         
         return buff.toString();
      }
   }


   /**
    * Draws zero-duration activities as a symbol in the activity's colour, or the default bar
    * colour. Its tooltip shows the optional tag label, the name and the single date.
    */
   class MyMilestoneSymbol extends IlvActivitySymbol
   {
      public MyMilestoneSymbol()
      {
         setToolTipDateFormat (DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.SHORT, getLocale()));
      }
   
      public void draw (Graphics dst, IlvActivityGraphic g, IlvTransformer t)
      {
         // Colour, alignment and shape are set again on every draw, because this one instance is
         // shared by every milestone.
         setForeground (activityBarColor);
         setAlignment (0);
         setShape(2);
         
       	if (g.getActivity() instanceof IlvGeneralActivity)
       	{
            IlvGeneralActivity act = (IlvGeneralActivity) g.getActivity();
            
            Color color = getActivityColor (act);
            if (color != null)
               setForeground (color);
         }
         
         super.draw (dst, g, t);
      }
   
      public String getToolTipText (IlvActivityGraphic g, IlvPoint p, IlvTransformer t)
      {
         String label = g.getActivity().getName();
         Date start = g.getActivity().getStartTime();
         
         StringBuffer buff = new StringBuffer();
         
         String align = "left";
         if (isRTL)
            align = "right";
      
         buff.append("<html>");//$NON-NLS-1$

         if (g.getActivity() instanceof IlvGeneralActivity)
         {
            String tag = getActivityTagLabel ((IlvGeneralActivity) g.getActivity());

            if (tag != null)
            {
               buff.append("<p align=\"" + align + "\"><b>");        //$NON-NLS-1$ //$NON-NLS-2$
               buff.append(tag);
               buff.append("</b></p>");          //$NON-NLS-1$
            }
         }
         
         buff.append("<p align=\"" + align + "\">");        //$NON-NLS-1$ //$NON-NLS-2$
         buff.append(label);
         buff.append("</p>");  
         
         buff.append("<p align=\"" + align + "\">");        //$NON-NLS-1$ //$NON-NLS-2$
         buff.append(getToolTipDateFormat().format(start));
         buff.append("</p>");
         
         buff.append("</html>");    //$NON-NLS-1$
         
         return buff.toString();
      }
   }

   // This class is used to render user defined properties with null values as 
   // empty strings and remove any formatting for them.
   class MyActivityUserDefinedProperty extends IlvActivityUserDefinedProperty
   {
      /**
       * Holds the format that getValueImpl removed for a null value, until getValue puts it back.
       */
      private Format saveFormater = null;

      public MyActivityUserDefinedProperty(String userPropertyName,
                                           Class userPropertyClass)
      {
         super(userPropertyName, userPropertyClass);
      }

      /**
       * Returns an empty string for the root row. For other rows, the superclass formats the
       * value, and any format removed for a null value is restored afterwards. Restoring it only
       * after super.getValue returns keeps the null blank and lets the next non-null value be
       * formatted again.
       */
      public String getValue(Object target)
      {
         // The root (project) node shows an empty value.
         boolean rootNode = false;
         if (target instanceof IlvHierarchyNode &&
             IlvGanttModelUtil.getDepth(ganttView.getGanttModel(), (IlvHierarchyNode) target) == 0)
         {
            rootNode = true;
         }

         if (rootNode)
            return "";
         else
         {
            String str = super.getValue(target);

            if (saveFormater != null)
            {
               setFormat(saveFormater);
               saveFormater = null;
            }

            return str;
         }
      }

      protected Object getValueImpl(Object target)
      {
         Object obj = super.getValueImpl(target);

         if (obj == null)
         {
            // Without a format, the superclass does not apply formatting to the missing value, and
            // getValue restores the saved format afterwards.
            saveFormater = getFormat();
            setFormat(null);
         }

         return obj;
      }
   }

   /**
    * Reports each user expand or collapse of an activity row to the servlet, keyed by its
    * OBJECT_ID. Activities without that property, and non-activity nodes, are only logged when
    * debugging.
    */
   class MyTreeExpansionListener
       implements TreeExpansionListener
   {
      public void treeCollapsed (TreeExpansionEvent event)
      {
         Object node = event.getPath().getLastPathComponent();

         if (node instanceof IlvGeneralActivity)
         {
            IlvGeneralActivity act = (IlvGeneralActivity) node;

            if (isDebugOn())
               System.out.println ("GanttViewerApplet: activity tree node " + act.getID() + " has collapsed"); //$NON-NLS-1$
               
            Long uniqueId = (Long) act.getProperty ("OBJECT_ID");
            if (uniqueId != null)
            {
               rememberGanttNodeCollapse (uniqueId);
            }
         }
         
         else
         {
            if (isDebugOn())
               System.out.println ("GanttViewerApplet: unknown tree node has collapsed"); //$NON-NLS-1$
         }
      }
   
      public void treeExpanded (TreeExpansionEvent event)
      {
         Object node = event.getPath().getLastPathComponent();
         
         if (node instanceof IlvGeneralActivity)
         {
            IlvGeneralActivity act = (IlvGeneralActivity) node;

            if (isDebugOn())
               System.out.println ("GanttViewerApplet: activity tree node " + act.getID() + " has expanded"); //$NON-NLS-1$
               
            Long uniqueId = (Long) act.getProperty ("OBJECT_ID");
            if (uniqueId != null)
            {
               rememberGanttNodeExpand (uniqueId);
            }
         }
         
         else
         {
            if (isDebugOn())
               System.out.println ("GanttViewerApplet: unknown tree node has expanded"); //$NON-NLS-1$
         }
      }
   }

   /**
    * Sends the visible range to the servlet when it changes. A zoom (duration change) is sent at
    * once, while a time scroll is sent only once the adjustment ends, so dragging the scrollbar
    * produces one update rather than many.
    */
   class MyTimeScrollListener
       implements TimeScrollListener2
   {
      public void minVisibleDurationChanged (VisibleDurationChangedEvent event) {}

      public void maxVisibleTimeChanged (TimeChangedEvent event) {}

      public void minVisibleTimeChanged (TimeChangedEvent event) {}

      public void visibleDurationChanged (VisibleDurationChangedEvent event)
      {
         if (isDebugOn())
            System.out.println ("GanttViewerApplet: Gantt chart visible duration has changed"); //$NON-NLS-1$
         rememberGanttViewRange();
      }

      public void visibleTimeChanged (VisibleTimeChangedEvent event)
      {
         if (isDebugOn())
            System.out.println ("GanttViewerApplet: Gantt chart visible time has changed"); //$NON-NLS-1$
         if (!event.isAdjusting())
         {
            rememberGanttViewRange();
         }
      }
   }

   /**
    * Builds the row tooltip: an optional bold tag label, then one "header: value" line per column,
    * reversed and right-aligned in right-to-left layouts. The first table row gets no tooltip.
    */
   class MyTableToolTipPolicy
       extends IlvJTable.DefaultToolTipPolicy
   {
      public String getToolTipText(IlvJTable table, MouseEvent event, IlvHierarchyNode row,
                                   String val, int rowIndex, int columnIndex)
      {
         // no tooltip for the first row
         if (rowIndex == 0)
            return null;

         super.getToolTipText(table, event, row, val, rowIndex, columnIndex);

         
         StringBuffer buff = new StringBuffer();


         String align = "left";
         if (isRTL)
            align = "right";
         
         buff.append("<html>");//$NON-NLS-1$

         if (row instanceof IlvGeneralActivity)
         {
            String label = getActivityTagLabel ((IlvGeneralActivity)row);

            if (label != null)
            {
               buff.append("<p align=\"" + align + "\"><b>");         //$NON-NLS-1$ //$NON-NLS-2$
               buff.append(label);
               buff.append("</b></p>");     //$NON-NLS-1$
            }
         }
         
         int colCount = table.getColumnCount();
         for (int i = 0; i < colCount; i++)
         {
            buff.append("<p align=\"" + align + "\">");  //$NON-NLS-1$ //$NON-NLS-2$
            TableColumn column = table.getColumn(i);
            Object label = column.getHeaderValue();
            // The tree column's cell value is the activity itself, so it is replaced by its name
            // rather than printed with toString.
            Object value = table.getValueAt(rowIndex, i);
            if (value instanceof IlvActivity)
            {
               value = ((IlvActivity) value).getName();
            }
            
            if (isRTL)
               buff.append(value + " :" + label); //$NON-NLS-1$ $NON-NLS-2$
            else
               buff.append(label + ": " + value); //$NON-NLS-1$ $NON-NLS-2$
            
            buff.append("</p>");     //$NON-NLS-1$
         }
      
         buff.append("</html>");    //$NON-NLS-1$
         
         return buff.toString();
      }
   }

}
