/*
 * Builds the dispatcher toolbar as a BorderLayout holding a borderless nested icon bar at the line
 * start and a fixed-size progress panel at the line end. init sets icon, text and keyboard
 * shortcut on the chart's own zoom-in and zoom-out actions, creates zoom-to-fit, zoom-to-day and
 * reset-view actions, and adds a resource filter toggle. addAction turns each action into an icon
 * button, binds its accelerator window-wide and builds a tooltip that includes the accelerator
 * text. startProgressBar and stopProgressBar add and remove an indeterminate bar with a wait
 * label, using a null progressBar as the "not running" state so repeated calls do nothing.
 * ChartFacade.getChart() must already return the chart when the toolbar is constructed.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import com.ibm.tivoli.maximo.skd.applet.Viewer;
import com.ibm.tivoli.maximo.skd.applet.util.ImageUtilities;
import com.ibm.tivoli.maximo.skd.applet.util.SKDBidiUtil;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.actions.FWMResetViewAction;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.actions.FWMZoomFitPolicy;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.actions.FWMZoomToDay;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMUtility;

import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.action.IlvAction;
import ilog.views.gantt.action.IlvZoomInAction;
import ilog.views.gantt.action.IlvZoomOutAction;
import ilog.views.gantt.action.IlvZoomToFitAction;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Toolbar for the FWM dispatcher chart: zoom actions, resource filter and a progress indicator.
 *
 */
public class FWMToolbar
	extends JToolBar {
	private static final float ZOOM_IN_FACTOR = 1.5f;
	private static final float ZOOM_OUT_FACTOR = 1.5f;
	/**
	 * Ctrl+Z zooms in, Ctrl+U zooms out and Ctrl+T zooms to fit; addAction binds them for the
	 * whole focused window.
	 */
	private static final KeyStroke zoomInAccelerator =
		KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
    private static final KeyStroke zoomOutAccelerator =
        KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK);
    private static final KeyStroke zoomFitAccelerator =
        KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK);

    /**
     * Null while no progress is shown; start and stop test it to stay idempotent.
     */
    private JProgressBar progressBar = null;
    /**
     * One size is used as preferred, minimum and maximum, so the panel keeps 300x20 whether or not
     * the bar is showing.
     */
    private static final Dimension progressBarsize = new Dimension(300, 20);
    private JToolBar iconbar = null;
    private JPanel progressPanel = null;
    private JLabel progressLabel = null;
    
	/**
	 * Only action kept in a field; the other actions are local to init.
	 */
	protected IlvZoomToFitAction zoomFitAction = null;

	/**
	 * Each constructor runs init after the JToolBar constructor, so the BorderLayout replaces the
	 * default layout.
	 */
	public FWMToolbar() {
		super();
        init();
	}

	public FWMToolbar(int orientation) {
		super(orientation);
        init();
	}

	public FWMToolbar(String name, int orientation) {
		super(name, orientation);
        init();
	}

	public FWMToolbar(String name) {
		super(name);
        init();
	}

    private void init() {
    
    	FWMUtility skdu = FWMUtility.getUtility();
        setLayout(new BorderLayout());
        iconbar = new JToolBar();
        iconbar.setBorderPainted(false);
        iconbar.setMargin(null);
        // BEFORE_LINE_BEGINS and AFTER_LINE_ENDS follow component orientation, so the icon bar and
        // progress panel swap sides in right-to-left layouts.
        add(iconbar, BorderLayout.BEFORE_LINE_BEGINS);
        progressPanel = new JPanel();
        progressPanel.setPreferredSize(progressBarsize);
        progressPanel.setMaximumSize(progressBarsize);
        progressPanel.setMinimumSize(progressBarsize);
        add(progressPanel, BorderLayout.AFTER_LINE_ENDS);
        FWMUtility.getUtility().enforceOrientation(progressPanel);
    	// Created once and reused by every start/stop cycle.
    	progressLabel = new JLabel(FWMUtility.getUtility().getMessage("pleasewait"));

    
    	IlvScheduleChart theChart = ChartFacade.getChart(); 
    	// These are the chart's own action objects, so setting factor, icon and accelerator here
    	// changes them wherever the chart uses them.
    	IlvZoomInAction zoomin = theChart.getZoomInAction();
		zoomin.setZoomFactor(ZOOM_IN_FACTOR);
    	zoomin.setIcon(ImageUtilities.getIcon(getClass(),
			    "/com/ibm/tivoli/maximo/skd/applet/images/tb_zoomIn.gif"));
    	zoomin.setShortDescription(skdu.getMessage("ZoomIn"));
    	zoomin.setLongDescription(skdu.getMessage("ZoomIn"));
    	zoomin.setAccelerator(zoomInAccelerator);
 		addAction(this, zoomin);

    	IlvZoomOutAction zoomout = theChart.getZoomOutAction();
    	zoomout.setZoomFactor(ZOOM_OUT_FACTOR);
    	zoomout.setIcon(ImageUtilities.getIcon(getClass(), 
    		"/com/ibm/tivoli/maximo/skd/applet/images/tb_zoomOut.gif"));
		zoomout.setShortDescription(skdu.getMessage("ZoomOut"));
		zoomout.setLongDescription(skdu.getMessage("ZoomOut"));
        zoomout.setAccelerator(zoomOutAccelerator);
 		addAction(this, zoomout);
 
        String actionName = skdu.getMessage("ZoomToFit");
       
        zoomFitAction = new IlvZoomToFitAction(theChart, "zoomfit",
        	ImageUtilities.getIcon(getClass(),
        	   "/com/ibm/tivoli/maximo/skd/applet/images/tb_expandToFit.gif"),
        	zoomFitAccelerator,
        	actionName, actionName);
        	
		// Lets FWMZoomFitPolicy choose the time interval that zoom-to-fit shows.
		zoomFitAction.setIntervalPolicy(new FWMZoomFitPolicy());
		addAction(this, zoomFitAction);

 		FWMZoomToDay zoomDay = new FWMZoomToDay("ZoomToDay", 
 			ImageUtilities.getIcon(getClass(), 
 			"/com/ibm/tivoli/maximo/skd/applet/images/tb_selectDay.gif"));
 		// Registered on the chart as well, so the accelerator works whenever focus is inside the
 		// chart.
 		theChart.registerKeyboardAction(zoomDay, zoomDay.getAccelerator(), 
 			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // addAction always creates a JButton, so the cast holds; zoomDay keeps a reference to its
        // own button.
        zoomDay.setButton((JButton)addAction(this, zoomDay));
        FWMResetViewAction resetView = new FWMResetViewAction("Resetview", ImageUtilities.getIcon(getClass(),
        		FWMConstants.ZOOM_START));
        theChart.registerKeyboardAction(resetView, resetView.getAccelerator(), 
 			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
         addAction(iconbar, resetView);
         
        addFilterIconsToToolbar();
	}


    public void startProgressBar() {
        if (progressBar == null) {
               // Range 0 to 100 starting at 0, but indeterminate mode shows only an animation.
               progressBar = new JProgressBar(0, 0, 100);
               progressBar.setIndeterminate(true);
              progressPanel.add(progressLabel);
             progressPanel.add(progressBar);
            // Components were added to a displayed container, so layout must be redone and the
            // panel repainted.
            this.validate();
            this.repaint();
        }
    }


    public void stopProgressBar() {
        if (progressBar != null) {
            progressPanel.remove(progressBar);
            progressPanel.remove(progressLabel);
            // Reset so the next startProgressBar builds and adds a fresh bar.
            progressBar = null;
            this.validate();
            this.repaint();
        }
    }


    protected AbstractButton addAction(JToolBar toolbar, IlvAction action) {
    	FWMUtility skdu = FWMUtility.getUtility();
        AbstractButton button = new JButton(action);

        // Buttons with an icon show no text; the action's name remains available in the tooltip.
        if (button.getIcon() != null) {
            button.setText(null);
        }

        ActionMap actionMap = button.getActionMap();

        if (actionMap != null) {
            // The action object itself is the key, matching the value stored in the input map
            // below, so a keystroke resolves to the action.
            actionMap.put(action, action);
        }

        KeyStroke accelerator = action.getAccelerator();

        if (accelerator != null) {
            // WHEN_IN_FOCUSED_WINDOW lets the shortcut fire from anywhere in the window, not only
            // when the button has focus.
            InputMap inputMap =
                button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            inputMap.put(accelerator, action);
        }

        String shortDescription = action.getShortDescription();

        if (shortDescription != null) {
            if (accelerator != null) {
                // Combines the accelerator text and the description into a two-part table tooltip
                // separated by ":", honouring the bidi and mirroring settings.
                shortDescription =
                  SKDBidiUtil.htmlTableTooltip(FWMUtility.getUtility().isBIDIEnabled(), skdu.isGUIMirrored(), "", "", false, 
            						":", new Object[] {
                        	   action.getAcceleratorText(),
                			   shortDescription });
            }
          // Global look-and-feel setting that stops Swing from appending accelerator text to
          // tooltips, since the text built above already shows it; it affects every tooltip.
          UIManager.getDefaults().put("ToolTip.hideAccelerator", Boolean.TRUE);
            button.setToolTipText(shortDescription);
       }
        if (skdu.isGUIMirrored()) {
			button.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		// buttons always go to the icon bar, whatever toolbar is passed
		iconbar.add(button);
        return button;
    }
    
  
	/*
	 * adds icon(s) to the FWM toolbar
	 */
	protected void addFilterIconsToToolbar(){
		// Final so the anonymous listener can read its selected state; the icon is loaded relative
		// to Viewer.class.
		final JToggleButton filter = new JToggleButton(ImageUtilities.getIcon(Viewer.class, "/com/ibm/tivoli/maximo/skd/applet/images/tb_icon_labourFilter.png"));
		FWMUtility.getUtility().enforceOrientation(filter);
		filter.setToolTipText(FWMUtility.getUtility().getMessage("dispatchfilter"));
		filter.setSelected(false);		
		filter.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Runs on every click with the new selected state, so the filter method sees both
				// switching on and switching off.
				ChartFacade.filterResourcesBasedOnSelectedActivities(filter.isSelected());
				
			}
		});
		iconbar.add(filter);
	}
}
