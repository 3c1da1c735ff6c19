/*
 * Builds an HTML tooltip for a business object by listing labelled attribute values, where the
 * attribute names and labels come from SRMTOOLTIPCFG rows for the object's name in attrorder
 * order. The configured list is cached per object name and language in a static synchronized map
 * shared by every session, so a non-empty configuration is queried once per key. When no
 * configuration rows exist, the tooltip falls back to the plain value of the requested attribute,
 * or to an empty string.
 */
package com.ibm.ism.pmgui.webclient.utils;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class ToolTipGenerator
{

    private static Class<ToolTipGenerator> CLASSNAME = com.ibm.ism.pmgui.webclient.utils.ToolTipGenerator.class;
	/**
	 * Maps "OBJECTNAME:langcode" (for example "WORKORDER:EN") to entries of the form
	 * "attributename:label". Empty lists are never stored, so an object with no configuration runs
	 * the query again on every call.
	 */
	private static Map<String, Vector> tooltipCache = Collections.synchronizedMap(new HashMap());
	
    public static String getToolTip(WebClientSession wcs, MboRemote mbo, String attribute)
        throws RemoteException, MXException
    {
        final String METHOD = "getToolTip";

        
        StringBuffer html = new StringBuffer();
        html.append("<table cellpadding=\"5\" style=\"border-spacing: 5px;border-collapse: separate;\" width=\"250\">");

        
        Vector<String> attrList = null;
        if (mbo == null)
            return null;
 
        if (wcs == null)
            return null;
        
		String langcode = wcs.getUserInfo().getLangCode();
		String key = mbo.getName()+":"+langcode;
 		
        //get attributes to display
        if (tooltipCache.containsKey(key))
        {
        	attrList = tooltipCache.get(key);
        }
        else
        {
            MboSetRemote toolTipSet = MXServer.getMXServer().getMboSet("SRMTOOLTIPCFG", wcs.getUserInfo());
            SqlFormat sqf = new SqlFormat("objectname = :1");
            sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", mbo.getName());
            toolTipSet.setWhere(sqf.format());
            toolTipSet.setOrderBy("attrorder");
            toolTipSet.reset();
            MboRemote toolTipMbo;
        
            attrList = new Vector<String>();
           
            // getMbo returns null past the last row, which ends the loop; each row becomes one
            // attributename:label entry.
            for(int i = 0; (toolTipMbo = toolTipSet.getMbo(i)) != null; i++)
            {
            	String attrName = toolTipMbo.getString("attributename");
            	String name_label = attrName + ":" + toolTipMbo.getString("label");
            	attrList.add(name_label);
            }
            toolTipSet.close();
            
            if (attrList.size() > 0)
            {
            	tooltipCache.put(key, attrList);
            }
            else if (attribute != null)
            {
                return mbo.getString(attribute);
            }
        }
        
        for(int i=0; i<attrList.size(); i++)
        {
        	String name_label = attrList.get(i);
       	    // Splits at the first colon, so the attribute name cannot contain one but the label
       	    // may. For "DESCRIPTION:Summary: text" the name is DESCRIPTION and the label is
       	    // "Summary: text".
       	    String name = name_label.substring(0,name_label.indexOf(":"));
        	String label = name_label.substring(name_label.indexOf(":")+1);
            String val = mbo.getString(name);
            if(val != null)
            {
                // Only the value goes through makesafevalue; the label is appended as read from
                // the configuration.
                html.append("<tr><td style = \"vertical-align: top\"><b>").append(label).append(": </b></td><td>").append(WebClientRuntime.makesafevalue(val)).append("</td></tr>");
            }
        }
        if (attrList.size() > 0)
            return html.append("</table>").toString();
        if (attribute != null)
            return mbo.getString(attribute);
        return "";
    }
}
