/*
 * Loads the work order activities matching a work order number and site taken from the current
 * request into this bean's set, and then either tells a target control to show properties or opens
 * the activity application on that record. Both event methods read wonum and siteid from the
 * request and bind them through SqlFormat into the same two-column where clause. Each then sets
 * that clause on the bean's set, resets it so the query runs again, selects row 0 and refreshes
 * the table. The first row is the record the later step works on.
 */
package com.ibm.ism.pmcom.webclient.flowmap.beans;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class TaskDataSrcBean extends DataBean {

    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Acme\n" + "5725-E24\n" + "(C)Copyright Acme Corporation 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA " +
            "ADP Schedule Contract with Acme Corp.\n" + "\n";

    private final static Class CLASS = TaskDataSrcBean.class;

    public TaskDataSrcBean() {
    }

    /**
     * Needs a targetid request parameter naming the control that receives the pmcomtaskproperties
     * event, sent only after the set is requeried and positioned.
     */
    public int properties() {
        //assign the activity's mbo to currentrow..
        PmUiwidgetsLogHelper.debugEntry(CLASS, "properties", "");
        try {
            //get the target id to send the properties event to
            String targetId = clientSession.getRequest().getParameter("targetid");
            String wonum = clientSession.getRequest().getParameter("wonum");
            String siteid = clientSession.getRequest().getParameter("siteid");

            PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "getMboName() = " + getMboName());

            //调用该mboset所属mboset对象获得某条工单的工单活动wonum,siteid工单
            MboSetRemote mboSet = getMboSet();
            // Placeholders :1 and :2 are filled through setObject against WOACTIVITY.WONUM and
            // WOACTIVITY.SITEID, so the request strings are formatted for those attributes rather
            // than pasted into the clause.
            SqlFormat sqf = new SqlFormat(getMXSession().getUserInfo(), "wonum = :1 and siteid = :2");
            sqf.setObject(1, "WOACTIVITY", "WONUM", wonum);
            sqf.setObject(2, "WOACTIVITY", "SITEID", siteid);

            String whereClause = sqf.format();

            PmUiwidgetsLogHelper.debugNote(CLASS, "properties", "whereClause=" + whereClause);
            
            //针对某个mboset对象的自定义sql语句
            mboSet.setWhere(whereClause);
            //真正执行sql语句
            mboSet.reset();
            // Row 0 is the first matching activity, which becomes the current Mbo that the
            // properties dialog or the uniqueid lookup below reads.
            this.setCurrentRow(0);
            refreshTable();
            
            // Runs only if every step above succeeded; any exception skips the event, prints its
            // stack trace, and the method still returns 1.
            WebClientRuntime.sendEvent(clientSession, targetId, "pmcomtaskproperties", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }     
        
        PmUiwidgetsLogHelper.debugExit(CLASS, "properties", "");
        return 1;
    }
    
    public int gotoactivitiesandtasks() {
        //assign the activity's mbo to currentrow..
        PmUiwidgetsLogHelper.debugEntry(CLASS, "gotoactivitiesandtasks", "");
        try {
            String wonum = clientSession.getRequest().getParameter("wonum");
            String siteid = clientSession.getRequest().getParameter("siteid");

            PmUiwidgetsLogHelper.debugNote(CLASS, "gotoactivitiesandtasks", "getMboName() = " + getMboName());

            //调用该mboset所属mboset对象获得某条工单的工单活动wonum,siteid工单
            MboSetRemote mboSet = getMboSet();
            SqlFormat sqf = new SqlFormat(getMXSession().getUserInfo(), "wonum = :1 and siteid = :2");
            sqf.setObject(1, "WOACTIVITY", "WONUM", wonum);
            sqf.setObject(2, "WOACTIVITY", "SITEID", siteid);

            String whereClause = sqf.format();

            PmUiwidgetsLogHelper.debugNote(CLASS, "gotoactivitiesandtasks", "whereClause=" + whereClause);          
            mboSet.setWhere(whereClause);
            mboSet.reset();
            this.setCurrentRow(0);
            refreshTable();  
            
            // Uses -1 when the requery matched nothing and no current Mbo exists, so the link
            // below is built without a record id.
            long uniqueId = getMbo() == null ? -1 : getMbo().getUniqueIDValue();
            
        	WebClientSession wcs = clientSession.getCurrentApp().getWebClientSession();
        	StringBuffer newUrl = new StringBuffer(wcs.getMaximoRequestURL());
        	newUrl.append("?event=gotoapp&value=");
        	newUrl.append("ACTIVITY");
        	// For a current record with unique id 1234 the URL ends in
        	// ?event=gotoapp&value=ACTIVITY&uniqueid=1234; with no record it stops after
        	// value=ACTIVITY.
        	if (uniqueId > -1) {
        		newUrl.append("&uniqueid=");
        		newUrl.append(uniqueId);
        	}
        	
            clientSession.gotoApplink(newUrl.toString());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
      
        PmUiwidgetsLogHelper.debugExit(CLASS, "gotoactivitiesandtasks", "");
		return 1;
    }
}
