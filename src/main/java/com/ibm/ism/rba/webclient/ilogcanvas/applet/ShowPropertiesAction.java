/*
 * Swing menu action that asks the applet to show properties for the diagram object under a popup
 * menu. Its label is a bundle string prefixed with the applet's first bidi marker. On invocation
 * it maps the clicked graphic to its model object. A link sends its numeric action id and its
 * source node's id to the applet's actions target. Any other object is read as a node and sends
 * its own id to the nodes target. Both go out as a "properties" event through the applet.
 */
package com.ibm.ism.rba.webclient.ilogcanvas.applet;

import ilog.views.IlvGraphic;
import ilog.views.diagrammer.IlvDiagrammer;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMNode;
import ilog.views.sdm.model.IlvSDMNode;
import ilog.views.swing.IlvPopupMenuContext;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

public class ShowPropertiesAction extends AbstractAction
{
    private IlvDiagrammer diagrammer;
    private ILOGCanvasApplet applet;
    private String target;
    
    private static final String className = "ShowPropertiesAction";

    // ---------------------------------------------------------------
    //  Constructor
    // ---------------------------------------------------------------

    public ShowPropertiesAction(IlvDiagrammer diagrammer, ILOGCanvasApplet applet, String target,ResourceBundle resBundle)
    {
	// The bidi marker comes first so the label keeps the applet's text direction.
	super(applet.getBidiMarkers()[0]+resBundle.getString("WFDesignAD.Label.Properties.Name"));

	putValue(Action.NAME, applet.getBidiMarkers()[0]+resBundle.getString("WFDesignAD.Label.Properties.Name"));

	this.diagrammer = diagrammer;
	this.applet     = applet;
        this.target     = target;
    }

    // ---------------------------------------------------------------
    //  ActionListener interface
    // ---------------------------------------------------------------

    public void actionPerformed(ActionEvent e)
    {
	applet.logMessage("propertySheetVisible = " + applet.isPropertySheetVisible());

	IlvGraphic g = null;

	Object obj = e.getSource();
	applet.logMessage("obj = " + obj);
	if (obj instanceof JMenuItem) {
	    JMenuItem m = (JMenuItem)obj;
	    // Without a popup context there is no clicked graphic to resolve, so the action does
	    // nothing.
	    IlvPopupMenuContext context = IlvPopupMenuManager.getPopupMenuContext(m);
	    if (context == null) {
		return;
	    }
	    g = context.getGraphic();
	    // The engine maps the graphic to its model object; a null graphic leaves obj null, which
	    // ends the action below.
	    obj = g == null ? null : diagrammer.getEngine().getObject(g);
	}
        String target = "";
        String nodeid = "";
	
	if (obj == null) {
	    return;
	}
	applet.logMessage("obj = " + obj.getClass().getName());
        Hashtable<String,String> args = new Hashtable<String,String>();

	if (obj instanceof IlvDefaultSDMLink) {
	    IlvDefaultSDMLink link = (IlvDefaultSDMLink)obj;
	    applet.logMessage("link = " + link);
            target = applet.getActions();
	    applet.logMessage("target = " + target);

            // The action id falls back to 0 when the property is missing or non-numeric: an
            // Integer 7 gives 7, "12" gives 12, "abc" gives 0.
            int ar = 0;
	    Object actid = link.getProperty("actionid");
	    if (actid instanceof Integer) {
	    	Integer actionid = (Integer) actid;
            	applet.logMessage("Integer actionid = " + actionid);
            	ar = actionid.intValue();
	    }
	    else if (actid instanceof String) {
	      try {
		Integer actionid = Integer.valueOf((String) actid);
            	applet.logMessage("String actionid = " + actionid);
            	ar = actionid.intValue();
              }
              catch (NumberFormatException nfe) {}
	    }

            try {
             args.put("actionid", URLEncoder.encode(String.valueOf(ar),"UTF-8"));
	    }
            catch(UnsupportedEncodingException e1){
             args.put("actionid", String.valueOf(ar-1));
	    }
	    // A link reports the node id of its source end, so the server gets both the action and the
	    // node it leaves from.
	    IlvSDMNode from = (IlvSDMNode) link.getFrom();
  	        nodeid = (String) from.getProperty("nodeid");
		applet.logMessage("link, nodeid = " + nodeid);
	} else {
	    	// Every object that is not a link is cast to a node here.
	    	IlvDefaultSDMNode node = (IlvDefaultSDMNode)obj;
	    	nodeid = (String) node.getProperty("nodeid");
                applet.logMessage("node, nodeid = " + nodeid);
                target = applet.getNodes();
	}

        // The node id is URL-encoded as UTF-8 before it is added to the event arguments.
        try {
           args.put("nodeid", URLEncoder.encode(nodeid,"UTF-8"));
        }
        catch(UnsupportedEncodingException e1){
           args.put("nodeid", nodeid);
        }
	applet.sendEvent("properties", target, args);


    }
}
