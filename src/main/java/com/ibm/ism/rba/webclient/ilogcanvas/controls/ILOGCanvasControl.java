/*
 * Serves a diagram canvas backed by a workflow process: handleServletRequest reads the request's
 * action parameter and either sends the process as an SDM model in XML or edits the node and
 * action data beans and writes back a new id or an error text. Loading runs loadData, which calls
 * addNode for every node not marked for deletion and then addLink for each remaining action.
 * addNode records each model node in the nodes table by node id, and addLink finds both ends of a
 * link there, so all nodes must be added before any link. The edit handlers find a row by scanning
 * a data bean until getMbo returns null, make it the current row, then change it.
 */
package com.ibm.ism.rba.webclient.ilogcanvas.controls;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;
import com.ibm.ism.rba.webclient.beans.wfdesign.CanvasConstants;

import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.sdm.model.IlvDefaultSDMNode;
import ilog.views.sdm.util.IlvXMLConnector;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.workflow.WFAction;
import psdi.workflow.WFNode;
import psdi.workflow.WFNotification;
import psdi.workflow.WFNotificationSet;
import psdi.workflow.WFStop;
import psdi.workflow.WFStopRemote;
import psdi.workflow.WFStopSetRemote;

/**
 * Implementing CanvasConstants brings that interface's constants into scope; the request handling
 * and model building live in the methods below.
 */
@SuppressWarnings("serial")
public class ILOGCanvasControl extends ILogControl implements
		CanvasConstants {

	/**
	 * Maps a node id string to the SDM node that addNode built for it, so that addLink can look up
	 * both ends of a link. loadData rebuilds it on each call; the edit handlers declare local
	 * DataBean variables with the same name, which hide this field.
	 */
	private Hashtable<String, Object> nodes = null;
	private MXLogger myLogger = MXLoggerFactory
			.getLogger("maximo.workflow");
	/**
	 * Set in initialize and read by addLink for getDataBean(); the edit handlers fetch the current
	 * app again for themselves.
	 */
	private AppInstance app = null;

	/**
	 * processName, enabled and debugEnabled are filled by loadData from the process record and the
	 * logger. addNode copies them only onto the START node; enabled and debugEnabled hold "true"
	 * or "false".
	 */
	private String processName = "";
	private String enabled = "";
	private String debugEnabled = "";

	/**
	 * These are the values of the request's action parameter that handleServletRequest compares
	 * against; "loadModel" and "movenodes" are compared as literals.
	 */
	private static final String ADDNODE = "addnode";
	private static final String DELETENODES = "deletenodes";
	private static final String ADDACTION = "addaction";
	private static final String DELETEACTION = "deleteaction";
	private static final String MOVEACTION = "moveaction";
	/**
	 * Link types that addLink creates: POSCONN when ispositive is 1 and NEGCONN otherwise.
	 */
	private static final String POSCONN = "POSCONN";
	private static final String NEGCONN = "NEGCONN";
	private static final String STOP = "STOP";
	/**
	 * addNode maps the internal stop types SUCCESS, ERROR and WARNING to these three node types.
	 */
	private static final String STOPOK = "STOPOK";
	private static final String STOPERROR = "STOPERROR";
	private static final String STOPWARNING = "STOPWARNING";
	private static final String STOPTYPE = "StopType";
	private static final String START = "START";
	private static final String SUCCESS = "SUCCESS";
	private static final String ERROR = "ERROR";
	private static final String WARNING = "WARNING";
	/**
	 * Property names that addLink sets on a link for the action it carries.
	 */
	private static final String ACTIONTYPE = "ActType";
	private static final String ACTIONDESCRIPTION = "ActDesc";
	private static final String ACTIONVALUE = "ActValue";
	private static final String ACTIONIMAGE = "ActImage";
	private static final String COMMTEMPLATES = "CommTemplates";
	private static final String TASK = "TASK";
	private static final String CONDITION = "CONDITION";
	private static final String CONDITIONCLASS = "CONDITIONCLASS";
	private static final String CUSTOMCLASS = "CUSTOMCLASS";
	private static final String ISCUSTOMCLASS = "ISCUSTOMCLASS";
	private static final String SUBPROCESS = "SUBPROCESS";
	private static final String WAIT = "WAIT";
	private static final String WAITLIST = "WAITLIST";
	private static final String INTERACTION = "INTERACTION";
	private static final String INPUT = "INPUT";
	private static final String NODETYPE = "NodeType";
	private static final String WFNODETYPE = "WFNODETYPE";
	private static final String WF = "WF";
	private static final String NODEDESCRIPTION = "NodeDesc";
	private static final String NODETITLE = "NodeTitle";
	private static final String TITLE = "TITLE";
	private static final String DESCRIPTION = "DESCRIPTION";
	private static final String PROCESSNAME = "ProcessName";
	private static final String ENABLED = "Enabled";
	private static final String DEBUGENABLED = "DebugEnabled";
	private static final String APP = "APP";
	private static final String TASKAPP = "TaskApp";
	private static final String TASKROLEIDS = "TaskRoleIDs";
	private static final String INSTRUCTION = "INSTRUCTION";
	private static final String USERSQL = "USERSQL";
	private static final String SUBPROCESSNAME = "SUBPROCESSNAME";
	private static final String SUBPRNAME = "SubPrName";
	private static final String SUBPRDESC = "SubPrDesc";
	private static final String WAITEVENTNAME = "WaitEventName";
	private static final String EVENTNAME = "EVENTNAME";
	private static final String TABNAME = "TABNAME";
	private static final String ACTION = "ACTION";
	private static final String RELATION = "RELATION";
	private static final String LAUNCHPROCESS = "LAUNCHPROCESS";
	private static final String DIRECTIONSTITLE = "DIRECTIONS";
	private static final String DIRECTIONS_LONGDESCRIPTION = "directions_longdescription";
	/**
	 * Property keys under which addNode stores the fields of an interaction node's first
	 * interaction record.
	 */
	private static final String INTERACTIONAPP = "IntApp";
	private static final String INTERACTIONTABNAME = "IntTabName";
	private static final String INTERACTIONACTION = "IntAction";
	private static final String INTERACTIONRELATION = "IntRelation";
	private static final String INTERACTIONLAUNCHPROCESS = "IntLaunchPr";
	private static final String INTERACTIONDIRECTIONSTITLE = " IntDirsTitle";
	private static final String INTERACTIONDIRECTIONSBODY = " IntDirsBody";

	/**
	 * Registers the control with the session's current app and with the node and action data beans
	 * named by its properties.
	 */
	@Override
	public void initialize() {
		super.initialize();
		// Kept in the app field because addLink later needs the app's data bean.
		app = getWebClientSession().getCurrentApp();
		app.put("ilogCanvasId", getId()); // the designer's beans find the canvas by this id
		// The same two properties are read again in each edit handler to fetch the node and action
		// beans.
		String nodedatasrc = getProperty("nodedatasrc");
		String actiondatasrc = getProperty("actiondatasrc");
		// register the control as a listener of changes from the data beans
		app.getDataBean(nodedatasrc).addListener(this);
		app.getDataBean(actiondatasrc).addListener(this);
	}

	/**
	 * Main method to handle some servlet requests from the iLOG Canvas widget.
	 * This handles events such as model reloads, deletion of actions (links),
	 * adding of links, and movement of nodes and actions. This method sends
	 * queries back to the server to add/delete/edit actions (links) or nodes,
	 * and updated mbos are returned. After addition of these items, a database
	 * refresh is called to reflect these changes in the model.
	 * 
	 * @param context
	 *            ServletContext passed from iLOG Canvas widget
	 * @param request
	 *            HTTP request passed from iLOG Canvas widget
	 * @param response
	 *            HTTP response passed from iLOG Canvas widget
	 */
	@Override
	public boolean handleServletRequest(ServletContext context,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		myLogger.debug("Entered ILOGCanvasControl.handleServletRequest()");
		// If the action is not one of the known values, no handler runs, nothing is written, and
		// true is returned.
		boolean retValue = true;
		String action = request.getParameter("action");
		// The handlers for moveaction, deletenodes and addaction return false; the others return
		// true.
		if (action.equals("loadModel")) {
			retValue = handleModelLoadRequest(request, response);
		} else if (action.equals(ADDACTION)) {
			retValue = handleAddAction(request, response);
		} else if (action.equals(ADDNODE)) {
			retValue = handleAddNode(request, response);
		} else if (action.equals(DELETEACTION)) {
			retValue = handleDeleteAction(request, response);
		} else if (action.equals(DELETENODES)) {
			retValue = handleDeleteNodes(request, response);
		} else if (action.equals(MOVEACTION)) {
			retValue = handleMoveAction(request, response);
		} else if (action.equals("movenodes")) {
			retValue = handleMoveNodes(request, response);
		}

		return retValue;
	}

	/**
	 * Moves a link to new end nodes by deleting the action row and inserting a copy with the new
	 * owner and member ids. The copy's new actionid is written back as the response body.
	 */
	private boolean handleMoveAction(HttpServletRequest request,
			HttpServletResponse response) {
		// oldToId is only used in the debug log below.
		String oldFromId = request.getParameter("oldFromId");
		String oldToId = request.getParameter("oldToId");

		String newFromId = request.getParameter("fromId");
		String newToId = request.getParameter("toId");

		String actionId = request.getParameter("actionid");
		myLogger.debug("RBAWFDesignAppBean.moveaction "
				+ "with id = " + actionId
				+ ", oldFromId = " + oldFromId
				+ ", newFromId = " + newFromId
				+ ", oldToId = " + oldToId
				+ ", newToId = " + newToId);
		try {
			AppInstance app = this.getWebClientSession().getCurrentApp();
			DataBean appBean = app.getAppBean();
			DataBean actions = null;
			DataBean nodes = null;

			// With no app bean, nothing is changed and no response body is written.
			if (appBean != null) {
				actions = getWebClientSession().getDataBean(
						this.getProperty("actiondatasrc"));
				nodes = getWebClientSession().getDataBean(
						this.getProperty("nodedatasrc"));

				// The loop stops at the first index where getMbo returns null, that is, past the
				// last loaded row. If no node matches, the current row stays as it was.
				for (int i = 0; nodes.getMbo(i) != null; i++) {
					MboRemote mbo = nodes.getMbo(i);
					if (mbo != null) {
						String nodeid = mbo.getString("nodeid");
						if (nodeid.equals(oldFromId)) {
							// Selects the old owner node before the actions are searched;
							// handleDeleteAction and handleAddAction also select a node before
							// working on actions.
							nodes.setCurrentRow(i);
							break;
						}
					}
				}

				// Makes the action being moved the current row so that the reads and the delete
				// below act on it.
				for (int i = 0; actions.getMbo(i) != null; i++) {
					MboRemote mbo = actions.getMbo(i);
					if (mbo != null) {
						String deleteActionId = mbo.getString("actionid");
						if (deleteActionId.equals(actionId)) {
							actions.setCurrentRow(i);
							break;
						}
					}
				}
				// Reads these fields before the delete so they can be copied onto the new row. If
				// no action matched, they come from whatever row was current.
				String action = actions.getString("action");
				String instruction = actions.getString("instruction");
				String ispositive = actions.getString("ispositive");
				String condition = actions.getString("condition");
				String conditionClass = actions.getString("conditionclass");

				// Deletes the current action row, which is the one selected above.
				actions.delete();

				// Selects the new owner node before inserting, just as handleAddAction does before
				// its insert.
				for (int i = 0; nodes.getMbo(i) != null; i++) {
					MboRemote mbo = nodes.getMbo(i);
					if (mbo != null) {
						String nodeid = mbo.getString("nodeid");
						if (nodeid.equals(newFromId)) {
							nodes.setCurrentRow(i);
							break;
						}
					}
				}

				// The new row takes the owner and member ids exactly as the request sent them,
				// plus the five fields copied from the deleted row.
				actions.insertAtEnd();
				actions.setValue("ownernodeid", newFromId);
				actions.setValue("membernodeid", newToId);
				actions.setValue("action", action);
				actions.setValue("instruction", instruction);
				actions.setValue("ispositive", ispositive);
				actions.setValue("condition", condition);
				actions.setValue("conditionclass", conditionClass);

				// The reply carries the new row's actionid rather than the request's, so the
				// canvas can refer to the moved link by that id from now on.
				actionId = actions.getString("actionid");

				response.setContentType("text/xml; charset=UTF-8");
				// This length counts characters, which equals the UTF-8 byte count only when the
				// id is ASCII; handleCommandException counts bytes instead.
				response.setContentLength(actionId.length());
				PrintWriter out = response.getWriter();
				out.print(actionId);
				out.close();
				out.flush();
				// Both beans are refreshed only after the response has been written.
				actions.refreshTable();
				nodes.refreshTable();
			}
		} catch (Exception ex) {
			// Any failure, including a RemoteException from a data access, is turned into an error
			// body.
			handleCommandException(response, ex);
		}
		setDataChanged(false);
		return false;
	}

	/**
	 * Updates the stored coordinates of each node listed in the request. The request carries
	 * nodecount and, for each index i from 0, the parameters nodeidi, node_xi and node_yi.
	 */
	public boolean handleMoveNodes(HttpServletRequest request,
			HttpServletResponse response) throws RemoteException {

		// A missing or non-numeric nodecount makes parseInt throw NumberFormatException, which is
		// not caught in this method.
		int nodecount = Integer.parseInt(request.getParameter("nodecount"));
		String nodePosId = "";
		String nodeId = "";
		for (int i = 0; i < nodecount; i++) {
			try {
				nodePosId = request.getParameter("nodeid" + i);
				// Keeps the text after the first underscore; for example "abc_12" gives "12". With
				// no underscore, indexOf returns -1 and substring(0) keeps the whole string.
				nodeId = nodePosId.substring(nodePosId.indexOf("_") + 1);
				AppInstance app = this.getWebClientSession().getCurrentApp();
				DataBean appBean = app.getAppBean();
				DataBean nodes = null;

				if (appBean != null) {
					nodes = getWebClientSession().getDataBean(
							this.getProperty("nodedatasrc"));

					for (int j = 0; nodes.getMbo(j) != null; j++) {
						MboRemote mbo = nodes.getMbo(j);
						if (mbo != null) {
							String mboId = mbo.getString("nodeid");
							if (mboId.equals(nodeId)) {
								nodes.setCurrentRow(j);
								// Coordinates are stored exactly as received; no inverse of
								// addNode's x*85+42 scaling is applied here.
								nodes.setValue("xcoordinate", request
										.getParameter("node_x" + i));
								nodes.setValue("ycoordinate", request
										.getParameter("node_y" + i));
								// The app is marked as changed and refreshed once for each node
								// moved, not once per request.
								app.setChangedFlag();
								appBean.refreshTable();
								break;
							}
						}
					}
				}
				myLogger.debug("RBAWFDesignAppBean.movenodes, nodeid= "
						+ nodeId);
			} catch (MXException ex) {
				// Only an MXException is caught for each node; the loop then goes on to the next
				// index. A RemoteException leaves the method.
				handleCommandException(response, ex);
			}
		}
		setDataChanged(false);
		return true;
	}

	/**
	 * Deletes every node whose id is listed as nodeid0 to nodeid(n-1). Unlike handleMoveNodes, the
	 * ids are compared as sent, with no prefix stripped.
	 */
	private boolean handleDeleteNodes(HttpServletRequest request,
			HttpServletResponse response) {
		// get deleted_nodes from the request
		int nodecount = Integer.parseInt(request.getParameter("nodecount"));

		// On success nothing is written to the response; only a failure produces a body.
		AppInstance app = this.getWebClientSession().getCurrentApp();
		DataBean appBean = app.getAppBean();
		if (appBean != null) {
			DataBean nodes = getWebClientSession().getDataBean(
					this.getProperty("nodedatasrc"));

			for (int i = 0; i < nodecount; i++) {
				try {
					String nodeId = request.getParameter("nodeid" + i);

					for (int j = 0; nodes.getMbo(j) != null; j++) {
						MboRemote mbo = nodes.getMbo(j);
						if (mbo != null) {
							String mboId = mbo.getString("nodeid");
							if (mboId.equals(nodeId)) {
								nodes.setCurrentRow(j);
								// Deletes by the index just found; the break then moves on to the
								// next requested id.
								nodes.delete(j);
								break;
							}
						}
					}
					myLogger.debug("RBAWFDesignAppBean.deletenodes, "
							+ "nodeid = " + nodeId);
				} catch (Exception ex) {
					// A failure on one id is reported, and the loop goes on with the remaining
					// ids.
					handleCommandException(response, ex);
				}
			}
		}
		setDataChanged(false);
		// Returns false, unlike handleMoveNodes and handleDeleteAction.
		return false;
	}

	/**
	 * Deletes the action whose actionid matches the request, after selecting the node named by
	 * nodeid. Nothing is written on success.
	 */
	private boolean handleDeleteAction(HttpServletRequest request,
			HttpServletResponse response) {
		String nodeId = request.getParameter("nodeid");
		String actionId = request.getParameter("actionid");

		try {
			AppInstance app = this.getWebClientSession().getCurrentApp();
			DataBean appBean = app.getAppBean();
			DataBean actions = null;
			DataBean nodes = null;

			if (appBean != null) {
				actions = getWebClientSession().getDataBean(
						this.getProperty("actiondatasrc"));
				nodes = getWebClientSession().getDataBean(
						this.getProperty("nodedatasrc"));

				for (int i = 0; nodes.getMbo(i) != null; i++) {
					MboRemote mbo = nodes.getMbo(i);
					if (mbo != null) {
						String mboId = mbo.getString("nodeid");
						// The node match only sets the current row; the action search below does
						// not check that the action belongs to this node.
						if (mboId.equals(nodeId)) {
							nodes.setCurrentRow(i);
							break;
						}
					}
				}

				for (int i = 0; actions.getMbo(i) != null; i++) {
					MboRemote mbo = actions.getMbo(i);
					if (mbo != null) {
						String mboId = mbo.getString("actionid");
						if (mboId.equals(actionId)) {
							// Deletes by row index without first making that row current.
							actions.delete(i);
							break;
						}
					}
				}
				myLogger.debug("RBAWFDesignAppBean.deleteaction, "
						+ "nodeid = " + nodeId + ", actionid = " + actionId);
			}
		} catch (Exception ex) {
			handleCommandException(response, ex);
		}
		setDataChanged(false);
		return true;
	}

	/**
	 * Inserts a node row at the end, sets its coordinates and type from the request, and writes
	 * the new nodeid as the response body.
	 */
	private boolean handleAddNode(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			AppInstance app = this.getWebClientSession().getCurrentApp();
			DataBean appBean = app.getAppBean();
			DataBean nodes = null;

			if (appBean != null) {
				nodes = getWebClientSession().getDataBean(
						this.getProperty("nodedatasrc"));
				nodes.insertAtEnd();
				String nodeX = request.getParameter("node_x0");
				String nodeY = request.getParameter("node_y0");
				String nodeType = request.getParameter("node_type");

				nodes.setValue("xcoordinate", nodeX);
				nodes.setValue("ycoordinate", nodeY);

				// For example, node_type "task" is stored as "!WFTASK!": the type gets a "WF"
				// prefix, is upper-cased, and is wrapped in exclamation marks.
				nodes.setValue("nodetype", "!"
						+ ("wf" + nodeType).toUpperCase() + "!");
				// This check compares the raw parameter exactly, before any upper-casing, so only
				// "STOP" reaches the stop-type branch.
				if (nodeType.equals("STOP")) {
					WFNode nodeMbo = (WFNode) nodes.getMbo();
					// The first row of the new node's companion set is treated as its stop record.
					WFStop stopMbo = (WFStop) nodeMbo.getCompanionSet().getMbo(
							0);
					String stopType = request.getParameter("stop_type");
					// Converts the stop_type parameter to the default external value of the
					// WFSTOPTYPE domain before storing it.
					String trStopType = nodeMbo.getTranslator()
							.toExternalDefaultValue("WFSTOPTYPE", stopType,
									null, null);
					stopMbo.setValue("type", trStopType);
				}
				myLogger.debug("RBAWFDesignAppBean.addnode, nodeType = "
						+ nodeType);

				response.setContentType("text/xml; charset=UTF-8");
				// Read after all values are set; this is the id the canvas uses for the new node.
				String newId = nodes.getString("nodeid");

				response.setContentLength(newId.length());
				PrintWriter out = response.getWriter();
				out.print(newId);
				out.close();
				out.flush();
				response.getWriter().print(newId);
				response.flushBuffer();
				// The app bean is refreshed only after the id has been sent.
				appBean.refreshTable();
			}
		} catch (Exception ex) {
			handleCommandException(response, ex);
		}
		setDataChanged(false);
		return true;
	}

	/**
	 * Creates an action, or link, from fromId to toId with the positive flag taken from
	 * action_positive, and writes the new actionid back.
	 */
	private boolean handleAddAction(HttpServletRequest request,
			HttpServletResponse response) {
		String from_nodeId = request.getParameter("fromId");
		String to_nodeId = request.getParameter("toId");

		try {
			AppInstance app = this.getWebClientSession().getCurrentApp();
			DataBean appBean = app.getAppBean();
			DataBean actions = null;
			DataBean nodes = null;

			if (appBean != null) {
				actions = getWebClientSession().getDataBean(
						this.getProperty("actiondatasrc"));
				nodes = getWebClientSession().getDataBean(
						this.getProperty("nodedatasrc"));

				for (int i = 0; nodes.getMbo(i) != null; i++) {
					MboRemote mbo = nodes.getMbo(i);
					if (mbo != null) {
						String mboId = mbo.getString("nodeid");
						if (mboId.equals(from_nodeId)) {
							// Selects the owner node before the insert, so the new action row is
							// created with that node current.
							nodes.setCurrentRow(i);
							break;
						}
					} else {
						// This path returns false at once, with no response body and without the
						// setDataChanged call at the end.
						return false;
					}
				}
				actions.insertAtEnd();
				// The bean is refreshed right after the insert and again after the values are set.
				actions.refreshTable();
				String isPositive = request.getParameter("action_positive");

				// A non-numeric id makes parseInt throw; the catch below reports it. Because the
				// parsed values are written back as decimal strings, "007" is stored as "7".
				int owner_node_id = Integer.parseInt(from_nodeId);
				int member_node_id = Integer.parseInt(to_nodeId);

				actions.setValue("ispositive", isPositive);
				actions.setValue("ownernodeid", String.valueOf(owner_node_id));
				actions.setValue("membernodeid", String.valueOf(member_node_id));

				myLogger.debug("RBAWFDesignAppBean.addaction"
						+ ", ownernodeid = " + owner_node_id
						+ " memberNodeId = " + member_node_id
						+ " isPositive = " + isPositive);
				actions.refreshTable();

				response.setContentType("text/xml; charset=UTF-8");
				// The new row's actionid is the response body.
				String newId = actions.getString("actionid");
				response.setContentLength(newId.length());
				PrintWriter out = response.getWriter();
				out.print(newId);
				out.close();
				out.flush();
				appBean.refreshTable();
			}
		} catch (Exception ex) {
			handleCommandException(response, ex);
		}
		setDataChanged(false);
		return false;
	}

	/**
	 * Logs the exception and sends its text as the response body. Every handler uses it to report
	 * a failure to the canvas.
	 */
	private void handleCommandException(HttpServletResponse response, Exception ex) {
		try {
			myLogger.error("", ex);
			response.setContentType("text/xml; charset=UTF-8");
			// Only an MXException is cast; any other type is reported by its own text.
			String newId = (ex instanceof MXException) ? getWebClientSession().getMessage(
					(MXException) ex) : ex.toString();
			// The length is counted in UTF-8 bytes so that it matches what the writer sends; for
			// example, "é" counts as 2.
			response.setContentLength(newId.getBytes("UTF-8").length);
			PrintWriter out = response.getWriter();
			out.print(newId);
			out.close();
			out.flush();
		} catch (Exception e) {
			// A failure while writing the error is only logged, so the caller never sees a second
			// exception.
			myLogger.error("", e);
		}
	}

	/**
	 * Builds the model and streams it as UTF-8 XML. It always returns true, even when loadData
	 * fails.
	 */
	private boolean handleModelLoadRequest(HttpServletRequest request,
			HttpServletResponse response) throws UnsupportedEncodingException,
			IOException {
		IlvXMLConnector xmlFileConnector;
		IlvXMLConnector xmlConnector;
		IlvDefaultSDMModel model;

		// load the data for the model
		try {
			// If loadData throws an MXException, the catch below only logs it: nothing is written
			// and the content type is not set.
			model = loadData();
			request.setCharacterEncoding("UTF-8");
			response.setContentType("text/xml; charset=UTF-8");

			// This will print out the model to the logs when the logger is at
			// debug level.
			if (myLogger.isDebugEnabled()) {

				// write out the model to a StringWriter variable
				xmlFileConnector = new IlvXMLConnector();
				// This second serialization runs only at debug level, so the extra full write
				// costs nothing otherwise.
				xmlFileConnector.setValidating(true);
				StringWriter sw = new StringWriter();
				xmlFileConnector.writeXML(model, sw, null, null);
				sw.flush();

				// write it to the MXLogger object
				myLogger.debug(sw.toString());
			}
			// write out the model to the response
			xmlConnector = new IlvXMLConnector();
			xmlConnector.setValidating(true);

			// The writer's charset matches the charset declared in the content type.
			OutputStreamWriter writer = new OutputStreamWriter(response
					.getOutputStream(), "UTF-8");
			xmlConnector.writeXML(model, writer, null, null);
			// Closing flushes the XML and closes the response output stream.
			writer.close();
			// jarsLoaded is inherited from ILogControl and is set only after a model has been
			// written successfully.
			jarsLoaded = true;

		} catch (MXException e) {
			myLogger.debug("loadData failed");
		}

		myLogger.debug("Exited ILOGCanvasControl.handleServletRequest()");
		return true;
	}

	/**
	 * Builds a fresh SDM model from the app bean's current process. Nodes go in first, then each
	 * node's actions become links.
	 */
	private IlvDefaultSDMModel loadData() throws MXException {
		IlvDefaultSDMModel model = new IlvDefaultSDMModel();
		myLogger.debug("Entered ILOGCanvasControl.loadData()");
		// A new table on each load means links can only attach to nodes built during this load.
		nodes = new Hashtable<String, Object>();
		int node_row = 1;
		int action_row = 1;

		model.clear();

		myLogger.debug("  BidiUtils.isBidiEnabled() = "
				+ BidiUtils.isBidiEnabled());

		try {

			AppInstance app = this.getWebClientSession().getCurrentApp();
			DataBean appBean = app.getAppBean();
			if (appBean != null) {

				// set the processName, enabled, and debug values for the model
				MboRemote mbo = appBean.getMbo();
				// With no current record, an empty model is returned.
				if (mbo != null) {
					// A record that is not an RBAWFProcess throws ClassCastException, and the
					// catch below wraps it.
					RBAWFProcess wfProcess = (RBAWFProcess) mbo;
					processName = wfProcess.getString("ProcessName");
					enabled = String.valueOf(wfProcess.getBoolean("Enabled"));
					debugEnabled = String.valueOf(myLogger.isDebugEnabled());

					// obtain the wfNodes MboSet
					MboSetRemote wfNodes = null;
					wfNodes = wfProcess.getMboSet("NODES");

					// obtain an enumeration for this set
					MboSetEnumeration mse = new MboSetEnumeration(wfNodes);

					// add all the nodes to the model first, so that the links
					// can look up both of their end nodes
					while (mse.hasMoreElements()) {
						WFNode node = (WFNode) mse.nextMbo();
						// Nodes marked for deletion are skipped, so they never enter the nodes
						// table.
						if (!node.toBeDeleted()) {
							myLogger.debug("node = " + node);
							addNode(model, node, node_row);
							node_row++;
						}
					}

					// A second enumeration over the same set starts again from the first node.
					mse = new MboSetEnumeration(wfNodes);
					// add all the actions to the model now.
					while (mse.hasMoreElements()) {
						WFNode node = (WFNode) mse.nextMbo();
						MboSetRemote wfActionsMboSet = node.getMboSet("ACTIONS");
						MboSetEnumeration mseActions = new MboSetEnumeration(
								wfActionsMboSet);
						// action_row restarts for each node, so it is the action's position among
						// that node's live actions. For example, a node with three actions gets 0,
						// 1 and 2.
						action_row = 0;
						while (mseActions.hasMoreElements()) {
							WFAction action = (WFAction) mseActions
									.nextMbo();
							if (!action.toBeDeleted()) {
								myLogger.debug("action = " + action);
								addLink(model, action, action_row);
								action_row++;
							}
						}
					}
				}
			} // end of if appBean != null
		} catch (Exception e) {
			myLogger.debug("ILOGCanvasControl loadData exception: "
					+ e.getMessage());
			myLogger.debug(e.getStackTrace());
			// Every failure is raised as the same rba/loadDataFailed application error, with the
			// cause attached.
			throw new MXApplicationException("rba", "loadDataFailed", e);
		}
		myLogger.debug("Exiting ILOGCanvasControl.loadData()");
		return model;
	}

	/**
	 * Creates the model node for one workflow node, sets its common and type-specific properties,
	 * adds it to the model, and records it in the nodes table.
	 */
	private Object addNode(IlvDefaultSDMModel model, Object node, int node_row)
			throws MXException {
		Object newNode = null;
		String xmlNodeType = "";
		String typeIV = SUCCESS;
		try {
			WFNode wfNode = (WFNode) node;
			// Returns null for a node marked for deletion; loadData already skips these.
			if (wfNode.toBeDeleted()) {
				return null;
			}

			// get the node id and use it as the ID for the newNode
			String nodeid = wfNode.getString("nodeid");
			String wfNodeType = wfNode.getString("nodeType");
			myLogger.debug("wfNodeType = " + wfNodeType);
			Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
			// Converts the stored external node type to its internal value, for example "WFTASK".
			String nodeType = tr.toInternalString("WFNODETYPE", wfNodeType);

			// drop the two-character "WF" prefix of the internal node type
			xmlNodeType = nodeType.substring(2);
			// Dropping the prefix turns "WFTASK" into "TASK". A STOP node is then refined using
			// its first stop record.
			if (xmlNodeType.equals(STOP)) {
				// Need the stop type to determine the xml node type.
				WFStopSetRemote wfStopSet = (WFStopSetRemote) wfNode
						.getMboSet("STOP");
				WFStopRemote stopMbo = (WFStopRemote) wfStopSet.getMbo(0);
				tr = MXServer.getMXServer().getMaximoDD().getTranslator();
				String stopType = stopMbo.getString("type");
				myLogger.debug("stopType = " + stopType);
				if (stopType != null && stopType.length() > 0) {
					// The internal types SUCCESS, ERROR and WARNING select STOPOK, STOPERROR and
					// STOPWARNING. Any other value leaves the type as "STOP".
					typeIV = tr.toInternalString("WFSTOPTYPE", stopType);
					myLogger.debug("typeIV = " + typeIV);
					if (typeIV.equals(SUCCESS)) {
						xmlNodeType = STOPOK;
					} else if (typeIV.equals(ERROR)) {
						xmlNodeType = STOPERROR;
					} else if (typeIV.equals(WARNING)) {
						xmlNodeType = STOPWARNING;
					}
				} else {
					// An empty stop type is shown as STOPOK and saved as the external default of
					// SUCCESS. typeIV then holds that external value, and it is what StopType
					// receives below.
					xmlNodeType = STOPOK;
					typeIV = tr.toExternalDefaultValue("WFSTOPTYPE",
							SUCCESS, wfNode);
					stopMbo.setValue("TYPE", typeIV, 11L);
				}
				myLogger.debug("Nodeid = " + nodeid + " nodeType = "
						+ wfNodeType + "xmlNodeType = " + xmlNodeType);
			}

			myLogger.debug("creating Nodeid = " + nodeid + " nodeType = "
					+ wfNodeType + "xmlNodeType = " + xmlNodeType);
			// The node type is the element type; the ID joins it with the node id, for example
			// "TASK12" or "STOPOK7".
			newNode = model.createNode(xmlNodeType);
			model.setID(newNode, xmlNodeType + nodeid);
			myLogger.debug("newNode id = " + model.getID(newNode));
			String title = wfNode.getString("title");
			// When bidi is on and the value is not empty, the text is wrapped with direction
			// attributes based on the record name, attribute and user language. The same pattern
			// repeats for each text field below.
			if (BidiUtils.isBidiEnabled() && title.length() > 0) {
				title = BidiUtils.applyBidiAttributes(wfNode.getName(),
						"title", title, wfNode.getUserInfo().getLangCode());
			}
			myLogger.debug("  title = " + title);
			model.setObjectProperty(newNode, "Name", title);
			myLogger.debug("name = " + model.getObjectProperty(newNode, "title"));
			// scale the stored xcoordinate to the canvas position
			int xCoordinate = wfNode.getInt("xcoordinate");
			// Grid positions are scaled to canvas units; for example, an xcoordinate of 3 becomes
			// 3*85+42 = 297.0.
			model.setObjectProperty(newNode, "x", xCoordinate * 85.0 + 42.0);
			myLogger.debug("x = " + model.getObjectProperty(newNode, "x"));

			// scale the stored ycoordinate to the canvas position
			int yCoordinate = wfNode.getInt("ycoordinate");
			model.setObjectProperty(newNode, "y", yCoordinate * 85.0 + 42.0);
			myLogger.debug("y = " + model.getObjectProperty(newNode, "y"));

			// The plain node id is kept as a separate property alongside the type-prefixed model
			// ID.
			model.setObjectProperty(newNode, "nodeid", nodeid);
			myLogger
					.debug("nodeid = " + model.getObjectProperty(newNode, "nodeid"));

			// Only the START node carries the values that apply to the whole process.
			if (xmlNodeType.equals(START)) {
				// set the name of the process
				String pName = processName;
				if (BidiUtils.isBidiEnabled() && pName.length() > 0) {
					pName = BidiUtils.applyBidiAttributes(wfNode.getName(), "ProcessName", pName, wfNode.getUserInfo().getLangCode());
				}
				myLogger.debug("  pName = " + pName);
				model.setObjectProperty(newNode, "ProcessName", pName);
				myLogger.debug("startnode processname = " + 
				               model.getObjectProperty(newNode, "ProcessName"));

				// set the enabled status
				model.setObjectProperty(newNode, "Enabled", enabled);
				myLogger.debug("startnode enabled = " + 
				               model.getObjectProperty(newNode, "Enabled"));

				// set the debug enabled status
				model.setObjectProperty(newNode, "DebugEnabled", debugEnabled);
				myLogger.debug("startnode debugenabled = " + 
				               model.getObjectProperty(newNode, "DebugEnabled"));
			}

			// set the node type
			String nodetype = wfNodeType;
			if (BidiUtils.isBidiEnabled() && nodetype.length() > 0) {
				nodetype = BidiUtils.applyBidiAttributes(wfNode.getName(), "NodeType", nodetype, wfNode.getUserInfo().getLangCode());
			}
			myLogger.debug("  nodetype = " + nodetype);
			// NodeType holds the internal value, for example "WFCONDITION"; addLink compares it
			// against WF + CONDITION.
			model.setObjectProperty(newNode, "NodeType", nodeType);
			myLogger.debug("nodetype = " + 
			               model.getObjectProperty(newNode, "NodeType"));

			// set the description
			String desc = wfNode.getString("DESCRIPTION");
			if (BidiUtils.isBidiEnabled() && desc.length() > 0) {
				// The description is also split into short lines by bidiPrepareForWrap.
				desc = bidiPrepareForWrap(BidiUtils.applyBidiAttributes(wfNode
						.getName(), "DESCRIPTION", desc, wfNode.getUserInfo()
						.getLangCode()));
			}
			model.setObjectProperty(newNode, "NodeDesc", desc);
			myLogger.debug("  desc = " + desc);
			myLogger.debug("nodedescription = " + 
			               model.getObjectProperty(newNode, "NodeDesc"));

			// set the nodetitle
			String title1 = wfNode.getString("TITLE");
			if (BidiUtils.isBidiEnabled() && title1.length() > 0) {
				title1 = BidiUtils.applyBidiAttributes(wfNode.getName(), "TITLE", title1, wfNode.getUserInfo().getLangCode());
			}
			model.setObjectProperty(newNode, "NodeTitle", title1);
			myLogger.debug("nodetitle = " + 
			               model.getObjectProperty(newNode, "NodeTitle"));

			// startsWith covers STOP, STOPOK, STOPERROR and STOPWARNING.
			if (xmlNodeType.startsWith(STOP)) {
				model.setObjectProperty(newNode, "StopType", typeIV);
				myLogger.debug("stoptype = " + 
				               model.getObjectProperty(newNode, "StopType"));
			} else if (xmlNodeType.equals(TASK)) {
				MboSetRemote wfTaskMboSet = wfNode.getMboSet("TASK");
				// Only the first task record supplies TaskApp.
				if (wfTaskMboSet.count() > 0) {
					Mbo taskMbo = (Mbo) wfTaskMboSet.getMbo(0);
					String app = taskMbo.getString("APP");
					if (BidiUtils.isBidiEnabled() && app.length() > 0) {
						app = BidiUtils.applyBidiAttributes(taskMbo.getName(),
								"APP", app, taskMbo.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, "TaskApp", app);
					myLogger.debug("taskapp = " + 
					              model.getObjectProperty(newNode, "TaskApp"));
				}

				MboSetRemote wfAssignmentMboSet = wfNode
						.getMboSet("DEFINEDASSIGNMENTS");
				int count = wfAssignmentMboSet.count();
				if (count > 0) {
					// Non-empty role ids are joined with ", " and the trailing separator is cut.
					// For example, A and B give "A, B, ", which becomes "A, B". If no role id is
					// non-empty, the property is not set.
					StringBuffer roleIDs = new StringBuffer();
					for (int i = 0; i < count; i++) {
						Mbo assignMbo = (Mbo) wfAssignmentMboSet.getMbo(i);
						String roleID = assignMbo.getString("ROLEID");
						if (BidiUtils.isBidiEnabled() && roleID.length() > 0) {
							roleID = BidiUtils.applyBidiAttributes(assignMbo
									.getName(), "ROLEID", roleID, assignMbo
									.getUserInfo().getLangCode());
						}
						if (roleID != null && roleID.length() > 0) {
							roleIDs.append(roleID + ", ");
						}
					}
					if (roleIDs.length() > 0) {
						String roleIDsStr = roleIDs.substring(0, roleIDs
								.length() - 2);
						model.setObjectProperty(newNode, "TaskRoleIDs",
								roleIDsStr);
					}
				}
			} else if (xmlNodeType.equals(CONDITION)) {
				MboSetRemote wfConditionMboSet = wfNode.getMboSet("CONDITION");
				if (wfConditionMboSet.count() > 0) {
					Mbo conditionMbo = (Mbo) wfConditionMboSet.getMbo(0);
					String customClass = conditionMbo
							.getString(CUSTOMCLASS);
					if (BidiUtils.isBidiEnabled() && customClass.length() > 0) {
						customClass = BidiUtils.applyBidiAttributes(conditionMbo
								.getName(), CUSTOMCLASS, customClass,
								conditionMbo.getUserInfo().getLangCode());
					}
					String condition = conditionMbo.getString(CONDITION);
					if (BidiUtils.isBidiEnabled() && condition.length() > 0) {
						condition = BidiUtils.applyBidiAttributes(conditionMbo
								.getName(), CONDITION, condition, conditionMbo
								.getUserInfo().getLangCode());
					}
					// A custom class takes priority over the condition text. USERSQL holds
					// whichever applies, and ISCUSTOMCLASS says which one it is; addLink copies
					// both onto links leaving this node.
					if (customClass == null || customClass.length() == 0) {
						model.setObjectProperty(newNode, "ISCUSTOMCLASS",
								"false");
						if (condition != null) {
							model.setObjectProperty(newNode, "USERSQL",
									condition);
						}
					} else {
						model.setObjectProperty(newNode, "USERSQL",
								customClass);
						model.setObjectProperty(newNode, "ISCUSTOMCLASS",
								"true");
					}
				}
			} else if (xmlNodeType.equals(SUBPROCESS)) {
				MboSetRemote wfSubProcessMboSet = wfNode
						.getMboSet(SUBPROCESS);
				if (wfSubProcessMboSet.count() > 0) {
					Mbo subProcessMbo = (Mbo) wfSubProcessMboSet.getMbo(0);
					String subName = subProcessMbo.getString(SUBPROCESSNAME);
					if (BidiUtils.isBidiEnabled() && subName.length() > 0) {
						subName = BidiUtils.applyBidiAttributes(subProcessMbo
								.getName(), SUBPROCESSNAME, subName,
								subProcessMbo.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, SUBPRNAME, subName);
					// The subprocess description is read through the record's wfprocess
					// relationship.
					String subDesc = subProcessMbo.getString("wfprocess.description");
					if (BidiUtils.isBidiEnabled() && subDesc.length() > 0) {
						subDesc = BidiUtils.applyBidiAttributes(subProcessMbo.
								getName(), "wfprocess.description", subDesc, 
								subProcessMbo.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, SUBPRDESC, subDesc);
				}
			} else if (xmlNodeType.equals(WAIT)) {
				// Event names are joined with ", " in the same way as role ids. The property is
				// set only if at least one name is non-empty.
				MboSetRemote wfWaitListMboSet = wfNode.getMboSet(WAITLIST);
				StringBuffer events = new StringBuffer();
				int count = wfWaitListMboSet.count();
				for (int i = 0; i < count; i++) {
					Mbo waitListMbo = (Mbo) wfWaitListMboSet.getMbo(i);
					String eventName = waitListMbo.getString(EVENTNAME);
					if (BidiUtils.isBidiEnabled() && eventName.length() > 0) {
						eventName = BidiUtils.applyBidiAttributes(waitListMbo
								.getName(), EVENTNAME, eventName, waitListMbo
								.getUserInfo().getLangCode());
					}
					if (eventName != null && eventName.length() > 0) {
						events.append(eventName + ", ");
					}
				}
				if (events.length() > 0) {
					String eventStr = events.substring(0, events.length() - 2);
					model.setObjectProperty(newNode, WAITEVENTNAME, eventStr);
				}
			} else if (xmlNodeType.equals(INTERACTION)) {
				MboSetRemote wfInteractionMboSet = wfNode
						.getMboSet(INTERACTION);
				if (wfInteractionMboSet.count() > 0) {
					// Only the first interaction record is used; each of its fields goes to its
					// own Int property.
					Mbo interactionMbo = (Mbo) wfInteractionMboSet.getMbo(0);
					String buf = interactionMbo.getString("APP");
					if (BidiUtils.isBidiEnabled() && buf.length() > 0) {
						buf = BidiUtils.applyBidiAttributes(interactionMbo
								.getName(), "APP", buf, interactionMbo
								.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, INTERACTIONAPP, buf);

					buf = interactionMbo.getString("TABNAME");
					if (BidiUtils.isBidiEnabled() && buf.length() > 0) {
						buf = BidiUtils.applyBidiAttributes(interactionMbo
								.getName(), "TABNAME", buf, interactionMbo
								.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, INTERACTIONTABNAME, buf);

					buf = interactionMbo.getString("ACTION");
					if (BidiUtils.isBidiEnabled() && buf.length() > 0) {
						buf = BidiUtils.applyBidiAttributes(interactionMbo
								.getName(), "ACTION", buf, interactionMbo
								.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, INTERACTIONACTION, buf);
					buf = interactionMbo.getString("RELATION");
					if (BidiUtils.isBidiEnabled() && buf.length() > 0) {
						buf = BidiUtils.applyBidiAttributes(interactionMbo
								.getName(), "RELATION", buf, interactionMbo
								.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, INTERACTIONRELATION, buf);
					buf = interactionMbo.getString("LAUNCHPROCESS");
					if (BidiUtils.isBidiEnabled() && buf.length() > 0) {
						buf = BidiUtils.applyBidiAttributes(interactionMbo
								.getName(), "LAUNCHPROCESS", buf, interactionMbo
								.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, INTERACTIONLAUNCHPROCESS,
							buf);
					buf = interactionMbo.getString(DIRECTIONSTITLE);
					if (BidiUtils.isBidiEnabled() && buf.length() > 0) {
						buf = BidiUtils.applyBidiAttributes(interactionMbo
								.getName(), DIRECTIONSTITLE, buf, interactionMbo
								.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, INTERACTIONDIRECTIONSTITLE,
							buf);
					buf = interactionMbo.getString(DIRECTIONS_LONGDESCRIPTION);
					if (BidiUtils.isBidiEnabled() && buf.length() > 0) {
						buf = BidiUtils.applyBidiAttributes(interactionMbo
								.getName(), DIRECTIONS_LONGDESCRIPTION, buf, 
								interactionMbo.getUserInfo().getLangCode());
					}
					model.setObjectProperty(newNode, INTERACTIONDIRECTIONSBODY,
							buf);
				}
			}
			myLogger.debug("newNode now = " + newNode.toString());
			model.addObject(newNode, null, null);
			// The key is the nodeid string, while addLink looks keys up with String.valueOf of the
			// integer id, so the two match only when nodeid is in plain decimal form.
			nodes.put(nodeid, newNode);
		} catch (RemoteException e) {
			myLogger.debug("ILOGCanvasControl addNode exception: "
					+ e.getMessage());
			myLogger.debug(e.getStackTrace());
			throw new MXApplicationException("rba", "loadDataFailed", e);
		}

		return newNode;
	}

	/**
	 * Builds one model link for an action, sets its condition, templates, action details and end
	 * nodes, and adds it to the model.
	 */
	private Object addLink(IlvDefaultSDMModel model, WFAction action, int action_row)
			throws MXException {
		Object link = null, fNode, tNode;
		try {
			int fromNode = action.getInt("ownernodeid");
			String fromKey = String.valueOf(fromNode);
			// Both ends come from the nodes table built by addNode; an id that is not in the table
			// gives null.
			fNode = nodes.get(fromKey);
			int toNode = action.getInt("membernodeid");
			String toKey = String.valueOf(toNode);
			tNode = nodes.get(toKey);
			int isPositive = action.getInt("ispositive");
			myLogger.debug("ispositive = " + isPositive);
			String linkAction = action.getString("action");
			String linkPositive = "true";
			// Only the value 1 creates a POSCONN link with action_positive "true"; any other value
			// creates NEGCONN with "false".
			if (isPositive == 1) {

				link = model.createLink("POSCONN");
				linkPositive = "true";
			} else {
				link = model.createLink("NEGCONN");
				linkPositive = "false";
			}
			String instruction = action.getString("instruction");
			if (instruction == null) {
				instruction = "";
			}
			if (BidiUtils.isBidiEnabled() && instruction.length() > 0) {
				instruction = BidiUtils.applyBidiAttributes(action.getName(),
						"instruction", instruction, action.getUserInfo()
								.getLangCode());
			}
			model.setObjectProperty(link, "INSTRUCTION", instruction);
			myLogger.debug("link instruction = " + 
			               model.getObjectProperty(link, "INSTRUCTION"));
			// The owner node must already be in the nodes table; this is why loadData adds every
			// live node before any link.
			IlvDefaultSDMNode fromDefaultNode = (IlvDefaultSDMNode) fNode;
			// Compares the NodeType property, which holds the internal WF-prefixed type, against
			// the internal condition type.
			String fNodeType = (String) fromDefaultNode.getProperty("NodeType");
			// A link leaving a condition node inherits that node's USERSQL and ISCUSTOMCLASS.
			// Other links use the action's own condition class or condition.
			if (fNodeType != null && fNodeType.equals(WF + CONDITION)) {
				String customClass = (String) fromDefaultNode
						.getProperty(USERSQL);
				model.setObjectProperty(link, USERSQL, customClass);
				String isCustomClass = (String) fromDefaultNode
						.getProperty(ISCUSTOMCLASS);
				model.setObjectProperty(link, ISCUSTOMCLASS, isCustomClass);
			} else {
				String condition = action.getString(CONDITION);
				String conditionClass = action.getString(CONDITIONCLASS);
				// A non-empty condition class takes priority over the condition text.
				if (conditionClass != null && conditionClass.length() > 0) {
					model.setObjectProperty(link, ISCUSTOMCLASS, "true");
					if (BidiUtils.isBidiEnabled()) {
						conditionClass = BidiUtils.applyBidiAttributes(action
								.getName(), CONDITIONCLASS, conditionClass, 
								action.getUserInfo().getLangCode());
					}
					model.setObjectProperty(link, USERSQL, conditionClass);
				} else {
					model.setObjectProperty(link, ISCUSTOMCLASS, "false");
					if (BidiUtils.isBidiEnabled() && condition.length() > 0) {
						condition = BidiUtils.applyBidiAttributes(action
								.getName(), CONDITION, condition, action
								.getUserInfo().getLangCode());
					}
					model.setObjectProperty(link, USERSQL, condition);
				}

			}

			// add communication templates
			String commTemplates = "";
			WFNotificationSet templates = (WFNotificationSet) action
					.getMboSet("NOTIFICATIONS");
			MboSetEnumeration mse = new MboSetEnumeration(templates);
			while (mse.hasMoreElements()) {
				WFNotification notification = (WFNotification) mse
						.nextMbo();
				String template = notification.getString("TEMPLATEID");
				if (BidiUtils.isBidiEnabled() && template.length() > 0) {
					template = BidiUtils.applyBidiAttributes(notification
							.getName(), "TEMPLATEID", template, notification
							.getUserInfo().getLangCode());
				}
				// Template ids are joined with ", " and no trailing separator, for example "T1,
				// T2". If there are none, the property is not set.
				if (commTemplates.length() > 0) {
					commTemplates = commTemplates + ", " + template;
				} else {
					commTemplates = template;
				}
			}
			if (commTemplates.length() > 0) {
				model.setObjectProperty(link, COMMTEMPLATES, commTemplates);
			}

			// obtain the associated action

			if (linkAction != null && linkAction.length() > 0) {
				if (BidiUtils.isBidiEnabled() && linkAction.length() > 0) {
					linkAction = BidiUtils.applyBidiAttributes(action.getName(),
							"action", linkAction, action.getUserInfo()
									.getLangCode());
				}
				model.setObjectProperty(link, "Action", linkAction);
				MboSetRemote actionMboSet = action.getMboSet(ACTION);
				// The details come from the first record of the action's ACTION relationship.
				Mbo actionMbo = (Mbo) actionMboSet.getMbo(0);
				String actionType = actionMbo.getString("Type");
				try {
					MboSetRemote synonyms = actionMbo.getMboSet("SYNONYMDOMAIN");
					String[][] valueList = app.getDataBean()
							.getDataListFromMboSetRemote(synonyms, "value",
									"description");
					// The columns were requested as value then description, so [0][1] is the
					// description of the first synonym row. If this fails, actionType keeps the
					// stored Type.
					actionType = valueList[0][1];
				} catch (Exception e) {
					myLogger.debug(e.getStackTrace());
				}
				model.setObjectProperty(link, ACTIONTYPE, "" + actionType);
				String description = actionMbo.getString("Description");
				if (BidiUtils.isBidiEnabled() && description.length() > 0) {
					description = BidiUtils.applyBidiAttributes(actionMbo
							.getName(), "Description", description, actionMbo
							.getUserInfo().getLangCode());
				}
				model.setObjectProperty(link, ACTIONDESCRIPTION, ""
						+ description);

				String value = actionMbo.getString("Value");
				if (BidiUtils.isBidiEnabled() && value.length() > 0) {
					value = BidiUtils.applyBidiAttributes(actionMbo.getName(),
							"Value", value, actionMbo.getUserInfo()
									.getLangCode());
				}
				model.setObjectProperty(link, ACTIONVALUE, "" + value);

				// pass the action image as a hex string
				MboSetRemote imglibMboSet = actionMbo.getMboSet("IMGLIB");
				if (imglibMboSet.count() > 0) {
					Mbo imglibMbo = (Mbo) imglibMboSet.getMbo(0);
					byte[] imageData = null;
					try {
						imageData = imglibMbo.getBytes("IMAGE");
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < imageData.length; i++) {
							// Adding 0x100 forces three hex digits, and substring(1) drops the
							// leading 1. For example, byte 0x0a gives 266, then "10a", then "0a";
							// byte -1 gives 511, then "1ff", then "ff".
							sb.append(Integer
									.toString((imageData[i] & 0xff) + 0x100, 16)
									.substring(1));
						}
						String imageString = sb.toString();
						model.setObjectProperty(link, ACTIONIMAGE, imageString);
					} catch (Exception e) {
						myLogger.debug(e.toString());
						e.printStackTrace();
					}
				}
			}
			// connect the link
			model.setFrom(link, fNode);
			model.setTo(link, tNode);
			// For example, an action from node 3 to node 5 gets the ID "Link3-5", so the ID is
			// unique only for each pair of nodes.
			model.setID(link, "Link" + fromKey + "-" + toKey);
			model.setObjectProperty(link, "action_row", action_row);
			myLogger.debug("action_row = " + 
			               model.getObjectProperty(link, "action_row"));
			model.setObjectProperty(link, "action_positive", linkPositive);
			myLogger.debug("action_positive = " + 
			               model.getObjectProperty(link, "action_positive"));
			String actionid = action.getString("actionid");
			// The edit handlers match their actionid request parameter against this column.
			model.setObjectProperty(link, "actionid", actionid);
			myLogger.debug("actionid = " + 
			               model.getObjectProperty(link, "actionid"));
			model.addObject(link, null, null);
		} catch (RemoteException e) {
			myLogger.debug("ILOGCanvasControl addLink exception: "
					+ e.getMessage());
			myLogger.debug(e.getStackTrace());
			throw new MXApplicationException("rba", "loadDataFailed", e);
		}
		return link;

	}

	/**
	 * <p>
	 * Method to format strings with BIDI directionality attributes into a form
	 * that will be properly word wrapped.
	 *
	 * <p>
	 * The string is split into lines of about 15 characters, and each line is
	 * wrapped in the directionality markers of the original string.
	 * </p>
	 * 
	 * @param str
	 *            The string with directionality parameters to format
	 * @return The formatted string
	 */
	@Override
	public String bidiPrepareForWrap(String str) {
		// A null input comes back unchanged, as do strings without a leading LRE or RLE mark and
		// strings shorter than 11 characters.
		if (str == null)
			return (str);
		// Check for illegal inputs: no LRE or RLE
		if (!str.startsWith("\u202a") && !str.startsWith("\u202b"))
			return (str);

		// Check for invalid string length
		if (str.length() < 11)
			return (str);

		// The first two and last two characters are kept aside as the markers; only the text
		// between them is split.
		int length = str.length();

		// Set up data structures for result
		StringBuffer result = new StringBuffer();
		// r1 collects whole words for the line being built, and r2 collects the word now being
		// read.
		StringBuffer r1 = new StringBuffer(); // previous line
		StringBuffer r2 = new StringBuffer(); // current word

		// Grab the directionality indicators and throw away from edges
		String start = str.substring(0, 2);
		String stop = str.substring(length - 2, length);

		// Loop over the interior of the string
		for (int i = 2; i < str.length() - 2; i++) {
			char c = str.charAt(i);
			// Each character joins the current word; a word ends at its first whitespace
			// character, which stays in the word.
			r2.append(c);

			// Word breaking
			if (Character.isWhitespace(c)) {
				// Any further whitespace is skipped, so a run of spaces counts as the single space
				// already stored in r2.
				int m = i + 1;
				while (m < str.length() && Character.isWhitespace(str.charAt(m)))
					m++;
				i = m - 1;

				// Too long: flush to screen on it's own
				if (r2.length() > 15) {
					if (r1.length() > 0) {
						result.append(start).append(r1).append(stop).append("\n");
					}
					result.append(start).append(r2).append(stop).append("\n");
					r1 = new StringBuffer();
				} else {
					// Just right: start a new line
					if (r2.length() + r1.length() > 15) {
						result.append(start).append(r1).append(stop).append("\n");
						r1 = new StringBuffer(r2);
					} else {
						r1.append(r2);
					}
				}
				// The word buffer is cleared after each word is placed.
				r2 = new StringBuffer();
			}
		}

		// Handle last lines
		if (r1.length() + r2.length() > 0) {
			// Something still in buffers to add
			if (r1.length() == 0)
				result.append(start).append(r2).append(stop);
			else if (r2.length() == 0)
				result.append(start).append(r1).append(stop);
			else if (r1.length() + r2.length() > 15) {
				// For example, "aaaa bbbbbbbbbbbb cc" gives the line "aaaa ", then r1 =
				// "bbbbbbbbbbbb " (13 characters) and r2 = "cc". Since 13 + 2 = 15 is not over 15,
				// the last two parts share a line.
				result.append(start).append(r1).append(stop).append("\n");
				result.append(start).append(r2).append(stop);
			} else {
				result.append(start).append(r1).append(r2).append(stop);
			}
		}

		// Each output line is wrapped in the start and stop markers, and lines are separated by
		// "\n".
		return (result.toString());
	}

}
