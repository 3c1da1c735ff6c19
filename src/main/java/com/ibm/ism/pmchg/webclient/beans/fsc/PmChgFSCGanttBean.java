package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.PmChgGanttHelper;
import com.ibm.ism.pmchg.app.fsc.PmChgGanttServiceRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmgui.ganttview.constants.GanttModelCreator;

import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Builds the work order Gantt model for the current result set and remembers per-session view
 * state (expanded and selected nodes, visible range) so a rebuilt model looks like the one the
 * user left.
 */
public class PmChgFSCGanttBean extends ResultsBean implements MboConstants, GanttModelCreator {

	private static final Class CLASS = PmChgFSCGanttBean.class;

	private static final String WO_STATUS_PROP = "WOSTATUS";
	private static final String WO_OWNER_PROP = "WOOWNER";
	private static final String WO_OWNERGROUP_PROP = "WOOWNERGROUP";

	private static final String WO_STATUS_ATTR = "status";
	private static final String WO_OWNER_ATTR = "owner";
	private static final String WO_OWNERGROUP_ATTR = "ownergroup";

	private HashMap<String, String> propTitles = new HashMap<String, String>();

	private String nameTitle;
	private String idTitle;
	private String startTitle;
	private String endTitle;

	/**
	 * Node sets hold activity unique ids; they are passed into every model build, so they persist
	 * across REFRESH and across an app link round trip.
	 */
	private HashSet<Long> selectedNodes = new HashSet<Long>();
	private HashSet<Long> expandedNodes = new HashSet<Long>();

	private Date viewStart;
	private Date viewEnd;

	/***************************************************************************
	 * Create the workorder model
	 * 
	 * @see com.ibm.ism.pmgui.ganttview.constants.GanttModelCreator#createGanttModel()
	 */
	@Override
	public IlvDefaultGanttModel createGanttModel() throws MXException, RemoteException {
		final String METHOD = "createGanttModel";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		MXServer mx = MXServer.getMXServer();

		Date currentDate = mx.getDate();
		UserInfo userInfo = this.getMXSession().getUserInfo();
		MboSetRemote workorders = getMboSet();

		// if orderby present in saved query and not in mboset
		// apply it to the dataset.
		// TODO: is this supposed to be here?
		if (getOrderBy() != null && workorders.getOrderBy() == null) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "mboset orderBy is null, set to " + getOrderBy());
			// The reset is required because a new order only takes effect when the set is
			// requeried.
			workorders.setOrderBy(getOrderBy());
			workorders.reset();
		}

		PmChgGanttServiceRemote ganttService =
				(PmChgGanttServiceRemote) mx.lookup("PMCHGGANTT");

		// TODO: where to put this data? property file? look up the labels?
		// use App bean?
		HashMap<String, String> properties = new HashMap<String, String>();
		// Keys are the Gantt property names used later as table column properties; values are the
		// work order attribute names the service reads.
		properties.put(WO_STATUS_PROP, WO_STATUS_ATTR);
		properties.put(WO_OWNER_PROP, WO_OWNER_ATTR);
		properties.put(WO_OWNERGROUP_PROP, WO_OWNERGROUP_ATTR);

		IlvDefaultGanttModel model =	ganttService.getWorkorderModel(
				userInfo, workorders, properties, expandedNodes, selectedNodes);
		IlvGeneralActivity rootActivity = (IlvGeneralActivity) model.getRootActivity();

		// get the saved query name
		String queryname = getCurrentQueryName();
		// An empty saved query name is treated like no query, so the root falls back to the
		// localized all-records label.
		if (queryname != null && queryname.length() > 0) {
			rootActivity.setName(queryname);
		}
		else {
			String allrecord =
					clientSession.getMaxMessage("jspmessages", "ALL_RECORDS").getMessage();
			rootActivity.setName(allrecord);
		}

		// Create a helper to help setup the model as we want.
		PmChgGanttHelper helper = new PmChgGanttHelper(rootActivity);

		// A range is reused only when both ends were reported by ganttViewRange; otherwise the
		// default is one day.
		if (viewStart != null && viewEnd != null) {
			helper.setChartViewRange(viewStart, viewEnd);
		} else {
			// Create a view from today (at midnight) to tommorrow
			Calendar calendar = new GregorianCalendar(userInfo.getTimeZone(), userInfo.getLocale());
			calendar.setTime(currentDate);
			calendar.set(Calendar.MILLISECOND,0);
			calendar.set(Calendar.SECOND,0);
			calendar.set(Calendar.MINUTE,0);
			calendar.set(Calendar.HOUR_OF_DAY,0);
			Date start = calendar.getTime();
			// Adding DAY_OF_MONTH rolls over month and year ends, and across a daylight saving
			// change the span may be 23 or 25 hours.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			Date end = calendar.getTime();
			helper.setChartViewRange(start, end);
		}

		// Set up the table columns. For the titles, use the values from
		// the SKDACTIVITY SKDPROPERTY records or the MAXATTRIBUTE titles,
		// falling back to the property or attribute name.

		// Set up the 4 initial columns.
		helper.setIdColumn(getIdTitle(), 100);
		helper.setNameColumn(getNameTitle(), 200);
		helper.setStartColumn(getStartTitle(), 100);
		helper.setEndColumn(getEndTitle(), 100);

		// Set the rest of the columns based on what's in the properties
		// Call addTableColumn(id, title, width, property) for each one.
		helper.addTableColumn("STATUS", getAttributeTitle(WO_STATUS_PROP, WO_STATUS_ATTR), 100, WO_STATUS_PROP);
		helper.addTableColumn("OWNER", getAttributeTitle(WO_OWNER_PROP, WO_OWNER_ATTR), 100, WO_OWNER_PROP);
		helper.addTableColumn("OWNERGROUP", getAttributeTitle(WO_OWNERGROUP_PROP, WO_OWNERGROUP_ATTR), 100, WO_OWNERGROUP_PROP);
		// 300 is the width of the id and name columns together (100 + 200), so the divider opens
		// just after the name column.
		helper.setDividerLocation(300);

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return model;
	}

	@Override
	public void ganttNodeCollapsed(Long uniqueId) throws RemoteException, MXException {
		final String METHOD = "ganttNodeCollapsed";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// Collapsing an unknown id only logs; the set is left unchanged.
		if (expandedNodes.contains(uniqueId)) {
			expandedNodes.remove(uniqueId);
			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "Marking node " + uniqueId + " as collapsed");
			}
		} else {
			PmChgLogHelper.debugNote(CLASS, METHOD, "Node " + uniqueId + " already marked as collapsed!");
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

	@Override
	public void ganttNodeExpanded(Long uniqueId) throws RemoteException, MXException {
		final String METHOD = "ganttNodeExpanded";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// Set semantics make a repeated expand a no-op apart from the debug note.
		if (expandedNodes.contains(uniqueId)) {
			PmChgLogHelper.debugNote(CLASS, METHOD, "Node " + uniqueId + " already marked as expanded!");
		} else {
			expandedNodes.add(uniqueId);
			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "Marking node " + uniqueId + " as expanded");
			}
		}

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

	@Override
	public void ganttViewRange(Date start, Date end) throws RemoteException, MXException {
		final String METHOD = "ganttViewRange";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// If the model is being re-created, we can set the view range on it
		// to the same values.
		viewStart = start;
		viewEnd = end;

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}

	// this event is initiated because the user selected an action from the
	// application popup menu. The details for the application link are
	// contained in the client session as request parameters.
	public int applink() throws RemoteException, MXException {
		final String METHOD = "applink";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		// get the request parameters:
		long uniqueid = -1;
		String objectname = "";
		String linkedAppId = "";
		boolean readOnlyMode = true;

		// Get the object name and the mbo's unique ID (the long uniqueid
		// for the ganttactivity object). These may or may not have valid
		// values.
		if (!WebClientRuntime.isNull(clientSession.getRequestParameter("uniqueid"))) {
			// A non-numeric uniqueid parameter throws NumberFormatException here.
			uniqueid = Long.parseLong(clientSession.getRequestParameter("uniqueid"));
		}
		if (!WebClientRuntime.isNull(clientSession.getRequestParameter("objectname"))) {
			objectname = clientSession.getRequestParameter("objectname");
		}

		// Get the name of the hotlinked application:
		if (!WebClientRuntime.isNull(clientSession.getRequestParameter("linkedapp"))) {
			linkedAppId = clientSession.getRequestParameter("linkedapp");
		}

		if (PmChgLogHelper.isDebugEnabled()) {
			PmChgLogHelper.debugNote(CLASS, METHOD,
					"uniqueid=" + uniqueid + ", objectname=" + objectname + ", linkedAppId=" + linkedAppId);
		}


		// Rather than highlight a particular table row or chart line,
		// we will mark the node as currently selected, and re-constitute
		// the data model when we arrive back at the gantt chart application.
		if (uniqueid > -1) {
			// Only one node is selected at a time; the previous selection is dropped.
			selectedNodes.clear();
			selectedNodes.add(uniqueid);


			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "Marking node " + uniqueid + " as selected");
			}
		} else {
			selectedNodes.clear();
			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugNote(CLASS, METHOD, "Marking no nodes as selected");
			}
		}


		// Save a reference to this bean as the app link bean.
		clientSession.getCurrentApp().setAppLinkBean(this);

		// The linked application is always opened with read-only return input.
		if (readOnlyMode) {
			clientSession.getCurrentApp().put("returninputR/O", "true");
		}

		// create the request string:
		// <requestURI>?event=gotoapp&value=<APP>&uniqueid=<uniqueId>
		StringBuffer newUrl = new StringBuffer(clientSession.getRequest().getRequestURI());
		newUrl.append("?event=gotoapp&value=");
		// The linked app id is appended as received, and may be empty when the parameter was
		// absent.
		newUrl.append(linkedAppId);

		if (uniqueid > -1) {
			newUrl.append("&uniqueid=");
			newUrl.append(uniqueid);
		}

		clientSession.getCurrentApp().put("applinked", "true");

		// and redirect the navigation to the linked application.
		clientSession.gotoApplink(newUrl.toString());

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	/**
	 * Iniitate a refresh of the data.
	 */

	public int REFRESH() throws MXException, RemoteException {
		final String METHOD = "REFRESH";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");

		getMboSet().reset();
		fireStructureChangedEvent();

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}

	/**
	 * Returns attrName itself when no MAXATTRIBUTE row matches; with several matches the first
	 * row's title is used.
	 */
	private String lookupMaxAttrTitle(String objectName, String attrName)
	throws MXException, RemoteException {
		final String METHOD = "lookupMaxAttrTitle";
		UserInfo userInfo = this.getMXSession().getUserInfo();

		String title = attrName;

		SqlFormat sqf = new SqlFormat(userInfo, "objectname=:1 and attributename=:2");
		sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", objectName);
		sqf.setObject(2, "MAXATTRIBUTE", "ATTRIBUTENAME", attrName);
		String whereClause = sqf.format();

		MboSetRemote attributes = MXServer.getMXServer().getMboSet("MAXATTRIBUTE", userInfo);
		try {
			attributes.setWhere(whereClause);

			if (attributes.count() > 0) {
				MboRemote titleRecord = attributes.getMbo(0);
				title = titleRecord.getString("title");
			} else {
				PmChgLogHelper.debugNote(CLASS, METHOD,
						"Cannot lookup title for object=" + objectName + " attribute=" + attrName);
			}
		} finally {
			attributes.close();
		}

		return title;
	}

	/**
	 * Same fallback rule as lookupMaxAttrTitle: the property name is returned when no SKDPROPERTY
	 * row matches.
	 */
	private String lookupSkdPropertyTitle(String objectName, String propName)
	throws MXException, RemoteException {
		final String METHOD = "lookupSkdPropertyTitle";
		UserInfo userInfo = this.getMXSession().getUserInfo();

		String title = propName;

		SqlFormat sqf = new SqlFormat(userInfo, "skdobjectname=:1 and propertyname=:2");
		sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", objectName);
		sqf.setObject(2, "SKDPROPERTY", "PROPERTYNAME", propName);
		String whereClause = sqf.format();

		MboSetRemote properties = MXServer.getMXServer().getMboSet("SKDPROPERTY", userInfo);
		try {
			properties.setWhere(whereClause);

			if (properties.count() > 0) {
				MboRemote titleRecord = properties.getMbo(0);
				title = titleRecord.getString("title");
			} else {
				PmChgLogHelper.debugNote(CLASS, METHOD,
						"Cannot lookup title for object=" + objectName + " property=" + propName);
			}
		} finally {
			properties.close();
		}

		return title;
	}

	// defer lookup of labels until needed


	private String getEndTitle() throws MXException, RemoteException {
		if (endTitle == null) {
			endTitle = lookupSkdPropertyTitle("SKDACTIVITY", "endTime");
		}
		return endTitle;
	}

	private String getIdTitle() throws MXException, RemoteException {
		if (idTitle == null) {
			idTitle = lookupSkdPropertyTitle("SKDACTIVITY", "WONUM");
		}
		return idTitle;
	}

	private String getNameTitle() throws MXException, RemoteException {
		if (nameTitle == null) {
			nameTitle = lookupSkdPropertyTitle("SKDACTIVITY", "name");
		}
		return nameTitle;
	}

	private String getStartTitle() throws MXException, RemoteException {
		if (startTitle == null) {
			startTitle = lookupSkdPropertyTitle("SKDACTIVITY", "startTime");
		}
		return startTitle;
	}

	/**
	 * Cached by property name, not attribute; the attribute is upper-cased because MAXATTRIBUTE
	 * stores names in upper case.
	 */
	private String getAttributeTitle(String property, String attr) throws MXException, RemoteException {

		String title = propTitles.get(property);
		if (title == null) {
			title = lookupMaxAttrTitle("WORKORDER", attr.toUpperCase());
			propTitles.put(property, title);
		}

		return title;
	}


}
