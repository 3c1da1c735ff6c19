/*
 * Popup menu action that reads the "wonum" and "siteid" properties of the diagram object under the
 * popup and sends a "gotoactivitiesandtasks" event with them to the configured target through the
 * applet.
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
 * Action used to go to the activities and tasks of a workorder.
 * This action is used when the cursor is over an item.
 * 
 */
public class GoToActivitiesAndTasksAction extends AbstractAction
{
   private static final long serialVersionUID = 3637531721527336489L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private IlvDiagrammer diagrammer;
	private ILogApplet   applet;
	private String       target;
        
    public GoToActivitiesAndTasksAction( IlvDiagrammer diagrammer,
											ILogApplet applet,
											String target, 
                                            ResourceBundle bundle )
    {
        // The same localized label is used for the action name both in the constructor and through
        // putValue.
        super( bundle.getString("Flowmap.Label.GotoActivitiesAndTasks.Name") );
        putValue(Action.NAME, bundle.getString("Flowmap.Label.GotoActivitiesAndTasks.Name") );
		this.diagrammer = diagrammer;	
		this.applet = applet;
		this.target = target;	
    }
        
	public void actionPerformed(ActionEvent e) 
    {
        // Assumes the event comes from a JMenuItem; any other source makes the cast throw
        // ClassCastException.
        JMenuItem m = (JMenuItem)e.getSource();  
        IlvPopupMenuContext context = 
        	(IlvPopupMenuContext)IlvPopupMenuManager.getPopupMenuContext(m);
        
        // With no popup context, or no model object behind the clicked graphic, the action does
        // nothing.
        if (context == null)
        	return;
        
        IlvGraphic g = context.getGraphic();
        Object obj = g==null?null:diagrammer.getEngine().getObject(g);
        if (obj == null)
            return;
        
        Hashtable<String, String> args = new Hashtable<String, String>();
        
        
        String wonum = (String) diagrammer.getObjectProperty(obj, "wonum");
        String siteid = (String) diagrammer.getObjectProperty(obj, "siteid");
        // Hashtable rejects null values, so an object without a "wonum" or "siteid" property makes
        // put throw NullPointerException before any event is sent.
        args.put("wonum", wonum);
        args.put("siteid", siteid);
       
        // The target is the "nodepopuptarget" value passed in at construction.
        applet.sendEvent("gotoactivitiesandtasks", target, args);        
    }
}
