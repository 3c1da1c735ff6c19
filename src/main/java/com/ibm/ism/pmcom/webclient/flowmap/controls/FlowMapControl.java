/*
 * Serves the activities and tasks of the current application record as an XML diagram model for a
 * flow map. A servlet request enters handleServletRequest, which calls loadData. loadData reads
 * the app bean's current Mbo and the relation names set on the control, then hands each related
 * set to addWorkorder. addWorkorder builds one node per record and recurses into the children and
 * tasks of non-task records. A second pass then joins predecessor records with links. Links find
 * their end nodes by ID, so the node IDs from the first pass and the link end IDs from the second
 * must be built the same way. When bidi support is enabled, every ID and text field is wrapped in
 * direction marks. Helpers build the HTML hover tip, escape text, decide lateness, map status
 * values and format dates.
 */
package com.ibm.ism.pmcom.webclient.flowmap.controls;

import com.ibm.ism.pmcom.webclient.ilog.controls.ILogControl;
import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.sdm.util.IlvXMLConnector;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

/**
 * FlowMap control to display View Flow Map
 */
public class FlowMapControl extends ILogControl {
    private static final Class<FlowMapControl> CLASS = FlowMapControl.class;
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n" + 
    		"5725-E24\n" + 
    		"(C)Copyright Acme Corporation 2007, 2012.\n" +
            "All Rights Reserved.\n" + 
            "US Government Users Restricted Rights - Use, duplication \n" + 
            "or disclosure restricted by GSA " +
            "ADP Schedule Contract with Acme Corp.\n" + "\n";

    /**
     * Handles the requests from the webclient.
     * 
     * @param context
     *            ServletContext
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return boolean
     * @throws ServletException
     * @throws IOException
     */
    @Override
    public boolean handleServletRequest(final ServletContext context, final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {    	
        PmUiwidgetsLogHelper.debugEntry(CLASS, "handleServletRequest", "");

        // setup the data model
        IlvDefaultSDMModel model = loadData();

        // setup request & response
        request.setCharacterEncoding("UTF-8");
        // The content type and charset are set before anything is written, so the client parses
        // the body as UTF-8 XML.
        response.setContentType("text/xml; charset=UTF-8");

        // Create a XML connector and write the model as XML to the response
        IlvXMLConnector xmlConnector = new IlvXMLConnector();

        // The writer's encoding matches the declared charset. Closing it flushes the buffered XML
        // into the response stream before the method returns true.
        OutputStreamWriter writer = new OutputStreamWriter(response.getOutputStream(), "UTF-8");
        xmlConnector.writeXML(model, writer, null, null);
        writer.close();

        PmUiwidgetsLogHelper.debugExit(CLASS, "handleServletRequest", "");
        return true;
    }

    /**
     * Loads the activities and tasks of the current record into a diagram model.
     * 
     * @return the model; empty if the current record cannot be read
     */
    private IlvDefaultSDMModel loadData() {
        PmUiwidgetsLogHelper.debugEntry(CLASS, "loadData", "");
        IlvDefaultSDMModel model = new IlvDefaultSDMModel();
        // Both relation names come from the control's properties. A null or blank name skips that
        // set, so the model can hold activities only, tasks only, or neither.
        String activityrelation = getProperty("activityrelation");
        String taskrelation = getProperty("taskrelation");
        
        PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "activityrelation=" + activityrelation);
        PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "taskrelation=" + taskrelation);

        try {
            // get the appinstance
            AppInstance appInst = getWebClientSession().getCurrentApp();
            // Each missing link in the chain of app, bean and Mbo is only logged, and the empty
            // model is still returned and written as XML.
            if (appInst == null) {
                PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "appInst is null!");
            } else {
                DataBean appBean = appInst.getAppBean();
                if (appBean == null) {
                    PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "appBean is null!");
                } else {
                    MboRemote mbo = appBean.getMbo();
                    if (mbo == null) {
                        PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "mbo is null!");
                    } else {
                    	String parentWonum = mbo.getString("wonum");
                    	// The parent wonum is wrapped the same way addWorkorder wraps wonum
                    	// values, so task IDs built from it line up with those built in the
                    	// recursive calls.
                    	if (BidiUtils.isBidiEnabled() && parentWonum.length() > 0)
                    	{
                    		parentWonum = BidiUtils.applyBidiAttributes(mbo.getName(), "wonum", parentWonum, mbo.getUserInfo().getLangCode());
                    	}
                        if (activityrelation != null && activityrelation.trim().length() > 0) {
                            MboSetRemote activities = mbo.getMboSet(activityrelation);
                            PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "activity count=" + activities.count());
                            addWorkorder(model, activities, parentWonum, null);
                        }
                        if (taskrelation != null && taskrelation.trim().length() > 0) {
                            MboSetRemote tasks = mbo.getMboSet(taskrelation);
                            PmUiwidgetsLogHelper.debugNote(CLASS, "loadData", "task count=" + tasks.count());
                            addWorkorder(model, tasks, parentWonum, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the model is returned with whatever nodes and links were
            // added before the exception.
            PmUiwidgetsLogHelper.logException(CLASS, "loadData", e);
        }
        
        PmUiwidgetsLogHelper.debugExit(CLASS, "loadData", "");
        return model;
    }    

    /**
     * Adds every record in the set as a node under parentNode, then links each record to its
     * predecessors within the same set. parentWonum prefixes task IDs. parentNode is null at the
     * top level and is the activity's node in recursive calls. The second pass needs the first to
     * have finished so that every node named by a predecessor already exists in the model.
     */
    private void addWorkorder(IlvDefaultSDMModel model, MboSetRemote mboSet, String parentWonum, Object parentNode) throws MXException, RemoteException {
        PmUiwidgetsLogHelper.debugEntry(CLASS, "addWorkorder", "");
        boolean isBidi = BidiUtils.isBidiEnabled();
        String startMarks = "";
        String endMarks = "";
        
        //first pass adds all the node
        MboRemote mbo = null;
        // Iterates by index until getMbo returns null, so the set's length is never read up front.
        for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++) {       	
            String mboName = mbo.getName();
            String langCode = mbo.getUserInfo().getLangCode();
            // A mirrored GUI gets a right-to-left embedding plus a right-to-left mark. Otherwise
            // it gets a left-to-right embedding plus a left-to-right mark. The end marks repeat
            // the mark and pop the embedding.
            startMarks = BidiUtils.isGUIMirrored(langCode) ? "\u202B\u200F" : "\u202A\u200E";
            endMarks = (BidiUtils.isGUIMirrored(langCode) ? "\u200F" : "\u200E") + "\u202C";
            String wonum = mbo.getString("wonum");
            String siteid = mbo.getString("siteid");
            String taskId = mbo.getString("taskid");
            boolean isTask = mbo.getBoolean("istask");
            String nodeId;
            // A task under a non-empty parent is identified by parent wonum and task id, for
            // example parent 1010 with taskid 5 gives 1010-5. An activity, or a task with no
            // parent wonum, uses its own wonum.
            if (isTask && parentWonum.length() > 0)
            {
            	if(!isBidi)
            	{
            		nodeId = parentWonum + "-" + taskId;
            	}
            	else
            	{
            		nodeId = BidiUtils.getDelimeterPrefix(langCode) + parentWonum + BidiUtils.pushBidiStringToDir("-", "LTR") + startMarks + taskId + endMarks + BidiUtils.getDelimeterPrefix(langCode);
            	}
            }
            else
            {
            	if(!isBidi)
            	{
            		nodeId = wonum;
            	}
            	else
            	{
            		nodeId = BidiUtils.getDelimeterPrefix(langCode) + BidiUtils.applyBidiAttributes(mboName, "wonum", wonum, langCode) + BidiUtils.getDelimeterPrefix(langCode);
            	}
            }
            // In bidi mode the whole ID is wrapped once more, so the same wrapping must happen in
            // the link pass for the lookups to match.
            if(isBidi)
            {
            	nodeId = startMarks + nodeId + endMarks;
            }
            Object node = model.createNode("node");
            // Link creation later calls getObject with this exact string, so any change to the ID
            // format must be made in both passes and in the predecessor IDs.
            model.setID(node, nodeId);

            String desc = !isBidi ? mbo.getString("description") : bidiPrepareForWrap(BidiUtils.applyBidiAttributes(mboName, "description", mbo.getString("description"), langCode));
            String wostatus = mbo.getString("status");
            String statusValue = getInternalValue(wostatus, mbo);
            String owner = mbo.getString("owner");
            Date schedStart = mbo.getDate("SCHEDSTART");
            Date schedFinish = mbo.getDate("SCHEDFINISH");
            Date actStart = mbo.getDate("ACTSTART");
            Date actFinish = mbo.getDate("ACTFINISH");
            boolean late = isLate(schedStart, actStart);

            String plannedStart = getNodeDate(schedStart);
            String plannedEnd = getNodeDate(schedFinish);
            String actualStart = getNodeDate(actStart);
            String actualEnd = getNodeDate(actFinish);
            model.setObjectProperty(node, "name", desc);
            model.setObjectProperty(node, "nodeToolTip", getNodeToolTip(desc, langCode));
            model.setObjectProperty(node, "status", wostatus);
            model.setObjectProperty(node, "statusValue", statusValue);
            model.setObjectProperty(node, "wonum", wonum);
            model.setObjectProperty(node, "siteid", siteid);
            model.setObjectProperty(node, "owner", owner);
            // The node records activity as the opposite of istask, so a diagram can tell
            // activities from tasks.
            model.setObjectProperty(node, "activity", !isTask);
            model.setObjectProperty(node, "late", late);
            model.setObjectProperty(node, "plannedStart", plannedStart);
            model.setObjectProperty(node, "planendEnd", plannedEnd);
            model.setObjectProperty(node, "actualStart", actualStart);
            model.setObjectProperty(node, "atualEnd", actualEnd);
            model.setObjectProperty(node, "warning", false);
            // Added under parentNode, which nests task and child nodes inside their activity's
            // node.
            model.addObject(node, parentNode, null);

            if (!isTask) {
                // Only non-task records recurse, once for SHOWCHILDREN and once for SHOWTASKS.
                // Each call passes this record's wonum as the new parent and its node as the
                // container. The recursion ends at tasks or at records whose sets are empty.
                MboSetRemote tasks = mbo.getMboSet("SHOWCHILDREN");
                PmUiwidgetsLogHelper.debugNote(CLASS, "addWorkorder", "Tasks count=" + tasks.count());
                addWorkorder(model, tasks, !isBidi ? wonum : BidiUtils.applyBidiAttributes(mboName, "wonum", wonum, langCode), node);
                tasks = mbo.getMboSet("SHOWTASKS");
                PmUiwidgetsLogHelper.debugNote(CLASS, "addWorkorder", "Tasks count=" + tasks.count());
                addWorkorder(model, tasks, !isBidi ? wonum : BidiUtils.applyBidiAttributes(mboName, "wonum", wonum, langCode), node);
            }
        }

        //second pass add all the links
        mbo = null;
        // The second walk over the same set rebuilds each record's node ID with the same rules as
        // the first pass, so it can be used as the link target.
        for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++) {
            String langCode = mbo.getUserInfo().getLangCode();
            String predecessor = mbo.getString("PREDESSORWOS");
            boolean isTask = mbo.getBoolean("istask");
            String wonum = mbo.getString("wonum");
            String taskId = mbo.getString("taskid");
            PmUiwidgetsLogHelper.debugNote(CLASS, "addWorkorder", "predecessor=" + predecessor);
            String nodeId;
            if (isTask && parentWonum.length() > 0)
            {
            	if(!isBidi)
            	{
            		nodeId = parentWonum + "-" + taskId;
            	}
            	else
            	{
            		nodeId = BidiUtils.getDelimeterPrefix(langCode) + parentWonum + BidiUtils.pushBidiStringToDir("-", "LTR") + startMarks + taskId + endMarks + BidiUtils.getDelimeterPrefix(langCode);
            	}
            }
            else
            {
            	if(!isBidi)
            	{
            		nodeId = wonum;
            	}
            	else
            	{
            		nodeId = BidiUtils.getDelimeterPrefix(langCode) + BidiUtils.applyBidiAttributes(mbo.getName(), "wonum", wonum, langCode) + BidiUtils.getDelimeterPrefix(langCode);
            	}
            }
            if(isBidi)
            {
            	nodeId = startMarks + nodeId + endMarks;
            }

            // predecessors are a comma separated list; link each one to this node
            if (predecessor.length() > 0) {
                // PREDESSORWOS is split on commas. StringTokenizer skips empty fields, so 10,,20
                // yields two predecessors, and spaces around a token are kept as part of the ID.
                StringTokenizer st = new StringTokenizer(predecessor, ",");
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    PmUiwidgetsLogHelper.debugNote(CLASS, "addWorkorder", "token=" + token);
                    String linkId;
                    // A predecessor token is resolved in the same scope as the record. For task 30
                    // under 1000 with predecessors 10,20, the links come from 1000-10 and from
                    // 1000-20 and go to 1000-30.
                    if (isTask && parentWonum.length() > 0)
                    {
                    	if(!isBidi) {
                    		linkId = parentWonum + "-" + token;
                    	}
                    	else {
                    		linkId = BidiUtils.getDelimeterPrefix(langCode) + parentWonum + BidiUtils.pushBidiStringToDir("-", "LTR") + startMarks + token + endMarks + BidiUtils.getDelimeterPrefix(langCode);
                    	}
                    }
                    else
                    {
                    	if(!isBidi){
                    		linkId = token;
                    	}
                    	else{
                    		linkId = BidiUtils.getDelimeterPrefix(langCode) + BidiUtils.applyBidiAttributes(mbo.getName(), "wonum", token, langCode) + BidiUtils.getDelimeterPrefix(langCode);
                    	}
                    }
                    if(isBidi)
                    {
                    	linkId = startMarks + linkId + endMarks;
                    }
                    PmUiwidgetsLogHelper.debugNote(CLASS, "addWorkorder", "Link FROM --> "+linkId + " TO --> "+nodeId);
                    Object link = model.createLink("link");
                    // The link ID joins source and target with a hyphen, for example
                    // 1000-10-1000-30. It is added at the same level as the nodes of this set.
                    model.setID(link, linkId+"-"+nodeId);
                    Object from = model.getObject(linkId);
                    Object to = model.getObject(nodeId);
                    model.setFrom(link, from);
                    model.setTo(link, to);
                    model.addObject(link, parentNode, null);
                }
            }
        }
        
        PmUiwidgetsLogHelper.debugExit(CLASS, "loadData", "");
    }

    /**
     * Builds an HTML table with one row: a bundle label cell and an escaped description cell. In
     * right-to-left layouts the two cells are swapped and right-aligned.
     */
    private String getNodeToolTip(String desc, String langCode) {
    	
    	String bidiPrefix = BidiUtils.isBidiEnabled() ? BidiUtils.getDelimeterPrefix(langCode) : "";
    	boolean isRTL = BidiUtils.isBidiEnabled() && BidiUtils.getLayoutOrientation(langCode).equals("RTL");
    	
    	StringBuffer codeBuff = new StringBuffer();
    	StringBuffer subBuff1 = new StringBuffer();
    	StringBuffer subBuff2 = new StringBuffer();
    	
    	codeBuff.append("<html>");    	
    	codeBuff.append("<head><style type=\"text/css\" >.table-border{border:2px solid #333333}.tdbg{padding-top: 11px;padding-bottom: 11px;padding-left:15px;padding-right: 15px;background-color:#fefee2}</style></head>");
    	codeBuff.append("<table class=\"table-border\" ><tr><td class=\"tdbg\" >");
    	codeBuff.append("<table width=\"400\">");
    	codeBuff.append("<tr>");
    	// The bidi delimiter prefix is put only in front of the label. The description is escaped
    	// but gets no prefix here.
    	subBuff1.append("<td class=\"txtgray\"").append(isRTL ? " align=\"right\"" : "").append(">");
    	subBuff1.append(bidiPrefix + bundle.getString("Flowmap.Hover.Summary"));
    	subBuff2.append("<td class=\"txtblack\"").append(isRTL? " align=\"right\"" : "").append(">");
    	subBuff2.append(escapeHtml(desc));
    	// Each buffer leaves its cell open. The middle closing tag ends the first cell, and the
    	// one after the branch ends the second.
    	if(!isRTL)
    	{
    		codeBuff.append(subBuff1).append("</td>").append(subBuff2);
    	}
    	else
    	{
    		codeBuff.append(subBuff2).append("</td>").append(subBuff1);
    	}
    	codeBuff.append("</td>");
    	codeBuff.append("</tr>");
    	codeBuff.append("</table>");
    	codeBuff.append("</td></tr></table>");
    	codeBuff.append("</html>");
    	
        return codeBuff.toString();
    }

    /**
     * Replaces the five HTML-special characters with entities, so A<B & "C" becomes A&lt;B &amp;
     * &quot;C&quot;. Null gives an empty string.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * A missing actual start is treated as now, so a record not yet started counts as late once
     * its scheduled start has passed. A missing scheduled start always gives false, and a start
     * exactly at the scheduled time is not late.
     */
    private boolean isLate(Date schedStart, Date actualStart) {
        PmUiwidgetsLogHelper.debugEntry(CLASS, "isLate", "");
        boolean late = false;
        if (actualStart == null) {
            PmUiwidgetsLogHelper.debugNote(CLASS, "addWorkorder", "Actual Start is null, Setting to current date");
            actualStart = new Date();
        }
        if (schedStart != null && actualStart != null && actualStart.after(schedStart)) {
            late = true;
        }
        PmUiwidgetsLogHelper.debugExit(CLASS, "isLate", "");
        return late;
    }

    /**
     * Passes the displayed status through the data dictionary's translator for the WOSTATUS list
     * with the record as context. The result is stored as statusValue next to the raw status.
     */
    private String getInternalValue(String wostatus, MboRemote mbo) throws RemoteException, MXException {
        String statusVal = null;
        statusVal = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOSTATUS", wostatus, mbo);
        return statusVal;
    }

    /**
     * Formats with the JVM default locale's date style, without the time of day. A null date
     * becomes an empty string, so the node properties are never null.
     */
    private String getNodeDate(Date time) {
        String dateStr = "";
        if (time != null) {
            dateStr = DateFormat.getDateInstance().format(time);
        }
        return dateStr;
    }
}
