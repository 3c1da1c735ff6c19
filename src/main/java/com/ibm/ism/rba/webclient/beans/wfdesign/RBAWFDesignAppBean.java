/*
 * Drives the workflow designer screens: list-tab queries, process lifecycle actions, and edits
 * sent from the graphical canvas. List queries first clear the classification tree selection and
 * reset the list's where clause. Lifecycle actions go through performAction(String). On the list
 * tab it applies an action to each matching results row inside a long operation. Otherwise it
 * applies the action to the current process. Canvas handlers read request parameters and call
 * bindBeans before touching the cached node and action beans, locate nodes by hex-encoded title,
 * and report failures back to the canvas as showerror events.
 */
package com.ibm.ism.rba.webclient.beans.wfdesign;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;
import com.ibm.ism.rba.webclient.ilogcanvas.controls.ILOGCanvasControl;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.wfdesign.WFDesignAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.WFNode;
import psdi.workflow.WFProcessRemote;
import psdi.workflow.WFStop;

public class RBAWFDesignAppBean extends WFDesignAppBean {
	/**
	 * Receives debug traces for each canvas edit.
	 */
	private MXLogger myLogger = MXLoggerFactory.getLogger("maximo.workflow");

	/**
	 * Set by the first bindBeans call and reused by every later canvas request on this bean; null
	 * until then.
	 */
	private DataBean nodes = null;
	private DataBean actions = null;
	private ILOGCanvasControl canvas = null;

	/**
	 * Action codes used both as the long-operation key passed to runLongOp and as the selector in
	 * performAction(proc, action).
	 */
	private static final String STOP = "STOP";
	private static final String ENABLE = "ENABLE";
	private static final String DISABLE = "DISABLE";
	private static final String DEACTIVATE = "DEACTIVATE";
	private static final String VALIDATE = "VALIDATE";
	private static final String ACTIVATE = "ACTIVATE";
	private static final String DELETABLE = "DELETABLE";
	private static final String NODELETE = "NODELETE";

	/**
	 * Resolves the canvas control from the given id, then the node and action data beans named by
	 * its nodedatasrc and actiondatasrc properties. Each field is filled only while null, so the
	 * first successful binding is kept for the bean's lifetime. Any exception is printed, and
	 * fields not yet reached stay null.
	 */
	public void bindBeans(String targetControlId) {
		try {
			if (canvas == null) {
				canvas = (ILOGCanvasControl) this.clientSession.getControlInstance(targetControlId);
			}
			if (nodes == null) {
				nodes = this.clientSession.getDataBean(canvas.getProperty("nodedatasrc"));
			}
			if (actions == null) {
				actions = this.clientSession.getDataBean(canvas.getProperty("actiondatasrc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int useAllRecsQuery() throws MXException, RemoteException {
		// The tree refresh and the query run only when the session reports no completed long
		// operation; otherwise the method just returns 1.
		if(!this.clientSession.hasLongOpCompleted()){

			SelectWorkflowClassificationBean treeBean =
					(SelectWorkflowClassificationBean) app.getDataBean("workflowClassification_tree");
			// The tree bean is looked up by id and may be absent, in which case only the list
			// reset and query run.
			if(treeBean != null){
				treeBean.refreshTree();
			}
			
			resetClassificationTree();
			
			super.useAllRecsQuery();
		}

		return 1;
	}

	public int useAllBookmarksQuery() throws MXException, RemoteException {
		
		// Clears the tree selection and the list's where clause before delegating, so the bookmark
		// query does not start from a tree-filtered list.
		resetClassificationTree();
		
		return super.useAllBookmarksQuery();
		
	}
	
	public int usequery() throws MXException, RemoteException {

		if(!this.clientSession.hasLongOpCompleted()){
			resetClassificationTree();
			super.usequery();
		}
		
		return 1;
	}

	public int find() throws MXException, RemoteException {

		// Proceeds only when the save check returns true; otherwise nothing is reset and 1 is
		// returned.
		if (saveYesNoInteractionCheck()) {
			resetClassificationTree();
			return super.find();
		}
		
		return 1;

	}
	
	/**
	 * Clears the tree bean's stored unique id, then sets the results set's where clause to 1=1 and
	 * resets it so it requeries without a classification filter. Does nothing when the application
	 * has no workflowClassification_tree bean.
	 */
	public void resetClassificationTree() throws MXException, RemoteException{
		DataBean results = app.getResultsBean();

		SelectWorkflowClassificationBean treeBean =
				(SelectWorkflowClassificationBean) app.getDataBean("workflowClassification_tree");

		if(treeBean != null){

			treeBean.setuniqueidvalue("");

			// clear the tree selection and reset the list query to all records
			MboSetRemote mboSet = results.getMboSet();
			mboSet.setWhere("1=1");
			mboSet.reset();
			
		}

	}
	
	/********************************************************************
	 Add this option to the more actions found on the list tab and to
	 the more actions found on the view workflow panel.  This option
	 opens the workflow instances dialog for the selected process.
	 ********************************************************************/
	public int VIEWWFINST() throws MXException, RemoteException {
		ResultsBean resultBean = (ResultsBean)this.app.getResultsBean();
		int row=resultBean.getCurrentRow();
		// A negative current row means no list row is selected, so the table_noselectedrows
		// message is raised instead of opening the dialog.
		if(row<0)
			throw new MXApplicationException("jspmessages",
				"table_noselectedrows");
			MboSetRemote mSet = resultsBean.getMboSet();
			RBAWFProcess proc=(RBAWFProcess)mSet.getMbo(row);
		// The dialog opens only when a process record exists at the selected row.
		if(proc!=null) {
			this.clientSession.loadDialog("workflowInstances");		
		}
		return 1;
	}



	/********************************************************************
	 Add this option to the more actions found on workflowInstances so
	 the user can see update changes immediately.
	 ********************************************************************/
	public int REFRESHLIST() throws MXException, RemoteException {
		try {
			MboRemote currentMbo = this.getMbo();
			// The current record's owner is the process whose WFINSTANCE child set is reset. Any
			// failure here is printed, and the change events below still fire.
			MboRemote eventOwner = currentMbo.getOwner();
			// reset the child record set whose state indicates its records
			// have previously been displayed and hence will not be loaded.
			MboSetRemote wfInstanceSet = eventOwner.getMboSet("WFINSTANCE");
			wfInstanceSet.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both events are sent so the dialog's table re-renders from the reloaded set.
		this.structureChangedEvent(this);
		this.fireChildChangedEvent();
		return 1;
	}

	/* -------------------------------------------------------------------------------- */
	public int VALIDATE() throws MXException, RemoteException {
		// Each lifecycle action below delegates to performAction(String), which chooses list-tab
		// or single-record handling.
		performAction(VALIDATE);
		return 1;
	}

	/* -------------------------------------------------------------------------------- */
	public void ACTIVATE() throws MXException, RemoteException {
		performAction(ACTIVATE);
		// The APPSUPPORT dialog is considered only off the list tab, and only when the current
		// process reports it needs application support.
		if ((!app.onListTab()) && ((WFProcessRemote) this.getMbo()).needAppSupport())
			this.clientSession.loadDialog("APPSUPPORT");
	}

	/* -------------------------------------------------------------------------------- */
	public void DEACTIVATE() throws MXException, RemoteException {
		performAction(DEACTIVATE);
	}

	/* -------------------------------------------------------------------------------- */
	public int ENABLE() throws MXException, RemoteException {
		performAction(ENABLE);
		// A structure-changed event follows so the view redraws after the enabled state changes.
		this.fireStructureChangedEvent();
		return 1;
	}

	/* -------------------------------------------------------------------------------- */
	public void DISABLE() throws MXException, RemoteException {
		performAction(DISABLE);
		this.fireStructureChangedEvent();
	}
	
	public void DELETABLE() throws MXException, RemoteException {
		performAction(DELETABLE);
	}
	
	public void NODELETE() throws MXException, RemoteException {
		performAction(NODELETE);
	}
	
	/* ------------------------------------------------------ */
	private void performAction(WFProcessRemote proc, String action) throws RemoteException, MXException {
		if (action.equals(DISABLE))
			proc.disableProcess();
		else if (action.equals(ENABLE))
			proc.enableProcess();
		else if (action.equals(DEACTIVATE))
			proc.deactivateProcess();
		else if (action.equals(VALIDATE))
			proc.validateProcess();
		else if (action.equals(ACTIVATE))
			proc.makeProcessActive();
		else if (action.equals(DELETABLE))
			proc.setDeletableFlag(true);
		else if (action.equals(NODELETE))
			proc.setDeletableFlag(false);
	}
	
	private void performAction(String action) throws RemoteException, MXException {
		// On the list tab with records eligible for the action, the work runs inside a long
		// operation keyed by the action code. When runLongOp returns true, results rows are
		// fetched by index from 0 until getMbo returns null.
		if (app.onListTab() && app.getResultsBean().hasRecordsForAction()) {
			if (this.clientSession.runLongOp(this, action)) {
				// 32768L: table row selection mode flag
				boolean tableSelectOn = app.getResultsBean().getTableStateFlags().isFlagSet(32768L);
				for (int i = 0; true; i++) {
					WFProcessRemote proc = (WFProcessRemote) app.getResultsBean().getMbo(i);
					if (proc == null) {
						break;
					}
					// With selection mode off, every fetched row is processed. With it on, only
					// selected rows are: for three rows with only row 1 selected, just row 1 is
					// changed.
					if(!tableSelectOn || tableSelectOn && proc.isSelected()) {
						performAction(proc, action);
					}
				}
			}
			// After the long operation completes, the results are saved, the table is refreshed,
			// and the canvas stored under ilogCanvasId is told to redraw.
			if (this.clientSession.hasLongOpCompleted()) {
				app.getResultsBean().save();
				app.getResultsBean().refreshTable();
				WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
			}
		} else if (!app.onListTab()) {
			if (this.toBeSaved()) 
				this.save();
			WFProcessRemote proc = (WFProcessRemote) this.getMbo();
			if (proc != null) {
				performAction(proc, action);
				// save the process mboset
				proc.getThisMboSet().save();
				this.fireDataChangedEvent();
				WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
				if (app.getResultsBean() != null)
					this.app.getResultsBean().recHasChanged();
			}
		}

	}

	/* -------------------------------------------------------------------------------- */
	public void CREATEREV() throws MXException, RemoteException {
		WFProcessRemote proc = (WFProcessRemote) getMbo();
		// A new or modified process is saved before the revision is created.
		if (proc != null && (proc.isNew() || proc.toBeSaved() || proc.toBeUpdated()))
			super.save();
		// A non-null result means a revision was created. The bean's current row is then pointed
		// at the set's current position so the view follows the set, and the canvas is redrawn.
		if (proc != null && proc.createRevision() != null) {
			setCurrentRow(this.getMboSet().getCurrentPosition());
			this.fireDataChangedEvent();
			WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
		}
	}

	/* -------------------------------------------------------------------------------- */
	public void RESYNC() throws MXException, RemoteException {
		// Calls the process method, then fires a data change and sends updateapplet so the form
		// and the canvas both refresh. Does nothing when there is no current process. The
		// auto-initiate, LOD and go-to-instance actions below follow the same pattern.
		WFProcessRemote proc = (WFProcessRemote) getMbo();
		if (proc != null) {
			proc.resynchronize();
			this.fireDataChangedEvent();
			WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
		}
	}

	/* -------------------------------------------------------------------------------- */
	public void AUTOINIT() throws MXException, RemoteException {
		WFProcessRemote proc = (WFProcessRemote) getMbo();
		if (proc != null) {
			proc.makeAutoInitiate();
			this.fireDataChangedEvent();
			WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
		}
	}

	/* -------------------------------------------------------------------------------- */
	public void ATOINITCLR() throws MXException, RemoteException {
		WFProcessRemote proc = (WFProcessRemote) getMbo();
		if (proc != null) {
			proc.clearAutoInitiate();
			this.fireDataChangedEvent();
			WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
		}
	}

	/* -------------------------------------------------------------------------------- */
	public int VIEWSYNC() throws MXException, RemoteException {
		MboRemote proc = getMbo();
		// An inactive process gets the ViewSyncNotActive message instead of the VIEWSYNC dialog.
		if (!proc.getBoolean("ACTIVE"))
			this.clientSession.showMessageBox(this.clientSession.getCurrentEvent(), "workflow", "ViewSyncNotActive",
					null);
		else
			this.clientSession.loadDialog("VIEWSYNC");
		return 1;
	}

	/**
	 * Each canvas request carries the canvas control id in the targetid parameter. This handler
	 * reloads the node table and, like every canvas handler here, ends by clearing the canvas's
	 * data-changed flag.
	 */
	public int refresh() {
		HttpServletRequest request = this.clientSession.getRequest();
		String targetControlId = request.getParameter("targetid");
		bindBeans(targetControlId);
		nodes.refreshTable();
		
		canvas.setDataChanged(false);
		return 1;
	}

	/* -------------------------------------------------------------------------------- */
	public int addnode() throws RemoteException {
		HttpServletRequest request = this.clientSession.getRequest();
		String targetControlId = request.getParameter("targetid");
		bindBeans(targetControlId);

		String nodeType;
		String nodeX;
		String nodeY;
		try {

			nodes.insertAtEnd();
			nodeX = request.getParameter("node_x0");
			nodeY = request.getParameter("node_y0");
			nodeType = request.getParameter("node_type");

			nodes.setValue("xcoordinate", nodeX);
			nodes.setValue("ycoordinate", nodeY);
			nodes.setValue("nodetype", "!" + ("wf" + nodeType).toUpperCase() + "!");
			
			if (nodeType.equals(STOP)) {
				WFNode nodeMbo = (WFNode) nodes.getMbo();
				// The first record of the node's companion set is treated as its stop record. Its
				// type is the WFSTOPTYPE external value translated from the stop_type parameter.
				WFStop stopMbo = (WFStop) nodeMbo.getCompanionSet().getMbo(0);
				String stopType = request.getParameter("stop_type");
				String trStopType = nodeMbo.getTranslator().toExternalDefaultValue("WFSTOPTYPE", stopType, null, null);
				stopMbo.setValue("type", trStopType);
			}
			myLogger.debug("RBAWFDesignAppBean.addnode, nodeType = " + nodeType);

		} catch (Exception ex) {
			returnError(ex, targetControlId);
		}
		
		canvas.setDataChanged(false);
		return 1;
	}

	/* -------------------------------------------------------------------------------- */
	public int addaction() throws RemoteException, IOException, ServletException {

		boolean createdAction = false;
		HttpServletRequest request = this.clientSession.getRequest();
		String targetControlId = request.getParameter("targetid");
		bindBeans(targetControlId);

		String from_nodename = request.getParameter("from_nodename");

		String isPositive;
		String to_nodename;
		try {

			// select the owner node so the new action is added under it
			int from_nodeindex = getNodeIndexFromName(from_nodename);
			nodes.setCurrentRow(from_nodeindex);

			actions.insertAtEnd();
			createdAction = true;

			actions.refreshTable();

			isPositive = request.getParameter("action_positive");
			// Owner and member ids are resolved by name; an unknown name yields -1, which is
			// written as the id.
			int owner_node_id = getNodeIdFromName(from_nodename);
			to_nodename = request.getParameter("to_nodename");
			int member_node_id = getNodeIdFromName(to_nodename);

			actions.setValue("ispositive", isPositive);
			actions.setValue("ownernodeid", String.valueOf(owner_node_id));
			actions.setValue("membernodeid", String.valueOf(member_node_id));

			myLogger.debug("RBAWFDesignAppBean.addaction, ownernodeid = " + owner_node_id + " memberNodeId = "
					+ member_node_id + " isPositive = " + isPositive);
			request.setAttribute("actionid", actions.getString("actionid"));
			WebClientRuntime.sendEvent(this.clientSession, targetControlId, "actionAdded",
					from_nodename + ":::" + to_nodename + ":::" + isPositive + ":::" + actions.getString("actionid"));

		} catch (Exception ex) {
			ex.printStackTrace();

			// After a failure, an already inserted action row is removed so no partly filled
			// action remains. A failure to remove it is only printed, and the original error is
			// still sent to the canvas.
			if (createdAction)
				try {
					actions.deleteAndRemove();
				} catch (MXException e) {
					e.printStackTrace();
				}

			returnError(ex, targetControlId);
		}

		canvas.setDataChanged(false);
		return 1;
	}

	/* -------------------------------------------------------------------------------- */
	public int movenodes() throws RemoteException {

		HttpServletRequest request = this.clientSession.getRequest();

		int nodecount = Integer.parseInt(request.getParameter("nodecount"));
		String targetControlId = request.getParameter("targetid");
		bindBeans(targetControlId);

		for (int i = 0; i < nodecount; i++) {

			try {

				String nodename = request.getParameter("nodename" + i);
				try {
					int nodeindex = getNodeIndexFromName(nodename);
					nodes.setCurrentRow(nodeindex);

					nodes.setValue(nodeindex, "xcoordinate", request.getParameter("node_x" + i));
					nodes.setValue(nodeindex, "ycoordinate", request.getParameter("node_y" + i));

					myLogger.debug("RBAWFDesignAppBean.movenodes, noderow= " + nodename);
				} catch (NumberFormatException nfe) {
				}
				// bad coordinate values are ignored
			} catch (MXException ex) {
				returnError(ex, targetControlId);
			}

		}

		canvas.setDataChanged(false);
		return 1;
	}

	/* -------------------------------------------------------------------------------- */
	public int moveaction() throws RemoteException, IOException, ServletException {

		String lineAction = null;

		HttpServletRequest request = this.clientSession.getRequest();
		String targetControlId = request.getParameter("targetid");
		bindBeans(targetControlId);

		String delActionRow = request.getParameter("del_action_row");

		String del_nodename;
		String from_nodename;
		String to_nodename;
		try {

			del_nodename = request.getParameter("del_nodename");
			from_nodename = request.getParameter("from_nodename");
			to_nodename = request.getParameter("to_nodename");

			myLogger.debug("RBAWFDesignAppBean.moveaction, del_nodename = " + del_nodename + ", del_action_row = "
					+ delActionRow);

			// select the owner node and the action row to reconnect

			int nodeindex = getNodeIndexFromName(del_nodename);
			nodes.setCurrentRow(nodeindex);

			actions.setCurrentRow(Integer.parseInt(delActionRow));

			int owner_node_id = getNodeIdFromName(from_nodename);
			int member_node_id = getNodeIdFromName(to_nodename);

			actions.setValue("ownernodeid", String.valueOf(owner_node_id));
			actions.setValue("membernodeid", String.valueOf(member_node_id));

			myLogger.debug("RBAWFDesignAppBeanmoveaction, from_nodename = " + from_nodename + " to_nodename = "
					+ to_nodename);

		} catch (Exception ex) {
			returnError(ex, targetControlId);
		}

		canvas.setDataChanged(false);
		return 1;
	}

	// Errors are reported to the canvas instead of being thrown.
	public int deletenodes() throws RemoteException, IOException, ServletException {

		HttpServletRequest request = this.clientSession.getRequest();
		String targetControlId = request.getParameter("targetid");
		bindBeans(targetControlId);

		int nodecount = Integer.parseInt(request.getParameter("nodecount"));

		for (int i = 0; i < nodecount; i++) {
			try {

				String nodename = request.getParameter("nodename" + i);
				int deleteRow = getNodeIndexFromName(nodename);

				if (deleteRow > -1) {
					// The row is made current before deletion so dependent beans track the node
					// being removed.
					nodes.setCurrentRow(deleteRow);
					nodes.delete(deleteRow);
				}

				myLogger.debug("RBAWFDesignAppBean.deletenodes, nodename = " + nodename);

			} catch (Exception ex) {
				returnError(ex, targetControlId);
			}
		}

		canvas.setDataChanged(false);
		return 1;
	}

	/* -------------------------------------------------------------------------------- */
	public int deleteaction() throws RemoteException, IOException, ServletException {

		HttpServletRequest request = this.clientSession.getRequest();
		String targetControlId = request.getParameter("targetid");
		bindBeans(targetControlId);

		String actionRow = request.getParameter("action_row");

		String nodename;
		try {

			nodename = request.getParameter("del_nodename");

			// select the owner node, then delete the action row

			int deleteRow = getNodeIndexFromName(nodename);
			nodes.setCurrentRow(deleteRow);

			actions.delete(Integer.parseInt(actionRow));

			myLogger.debug("RBAWFDesignAppBean.deleteaction, del_nodename = " + nodename + ", action_row = "
					+ actionRow);

		} catch (Exception ex) {
			returnError(ex, targetControlId);
		}
		canvas.setDataChanged(false);
		return 1;
	}

	/* -------------------------------------------------------------------------------- */
	public int getNodeIndexFromName(String name) throws MXException, RemoteException {

		int index = -1;
		for (int i = 0; nodes.getMbo(i) != null; i++) {
			MboRemote mbo = nodes.getMbo(i);
			String title = mbo.getString("TITLE");
			byte[] titleByteArray = title.getBytes();

			// node names on the canvas are the hex-encoded node titles
			StringBuffer sb = new StringBuffer();

			for (int j = 0; j < titleByteArray.length; j++) {
				// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so
				// each byte gives exactly two digits: 0x0A gives "10a" then "0a", and 0x41 gives
				// "41". Title "AB" therefore encodes to "4142". Matching is case-sensitive, so the
				// canvas must send lowercase hex.
				sb.append(Integer.toString((titleByteArray[j] & 0xff) + 0x100, 16).substring(1));
			}
			String newtitle = sb.toString();

			if (newtitle.equals(name))
				return i;

		}
		return index;
	}

	/* -------------------------------------------------------------------------------- */
	public int getNodeIdFromName(String name) throws MXException, RemoteException {

		int index = -1;
		for (int i = 0; nodes.getMbo(i) != null; i++) {
			MboRemote mbo = nodes.getMbo(i);
			String title = mbo.getString("TITLE");
			byte[] titleByteArray = title.getBytes();

			// node names on the canvas are the hex-encoded node titles
			StringBuffer sb = new StringBuffer();

			for (int j = 0; j < titleByteArray.length; j++) {
				sb.append(Integer.toString((titleByteArray[j] & 0xff) + 0x100, 16).substring(1));
			}
			String newtitle = sb.toString();
			if (newtitle.equals(name))
				return mbo.getInt("NODEID");

		}
		return index;
	}

	/**
	 * Sends a showerror event to the given canvas control. MXException instances carry the
	 * session's translated message text, and any other exception sends an empty string.
	 */
	private void returnError(Exception ex, String idErr) {
		if (ex instanceof MXException)
			WebClientRuntime.sendEvent(this.clientSession, idErr, "showerror", this.clientSession
					.getMessage((MXException) ex));
		else if (ex instanceof MXApplicationWarningException) {
			myLogger.debug("RBAWFDesignAppBean.returnError - sending WARNING");

			WebClientRuntime.sendEvent(this.clientSession, idErr, "showerror", this.clientSession
					.getMessage((MXApplicationWarningException) ex));
		} else
			WebClientRuntime.sendEvent(this.clientSession, idErr, "showerror", "");
	}
	
	/* -------------------------------------------------------------------------------- */
	public void ENABLELOD() throws MXException, RemoteException {
		RBAWFProcess proc = (RBAWFProcess) getMbo();
		if (proc != null) {
			proc.setLOD();
			this.fireDataChangedEvent();
			WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
		}
	}
	
	/* -------------------------------------------------------------------------------- */
	public void DISABLELOD() throws MXException, RemoteException {
		RBAWFProcess proc = (RBAWFProcess) getMbo();
		if (proc != null) {
			proc.clearLOD();
			this.fireDataChangedEvent();
			WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
		}
	}
	
	/* -------------------------------------------------------------------------------- */
	public void GOTOINS() throws MXException, RemoteException {
		RBAWFProcess proc = (RBAWFProcess) getMbo();
		if (proc != null) {
			// When the process needs an application chosen first, the SELECTGOTOINSAPP dialog
			// opens and nothing is set here. Otherwise go-to-instance is set directly and the
			// views refresh.
			if (proc.needsAppForGoToInstance())
				this.clientSession.loadDialog("SELECTGOTOINSAPP");
			else {
				proc.setGoToInstance();
				this.fireDataChangedEvent();
				WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
			}
		}
	}
	
	/* -------------------------------------------------------------------------------- */
	public void GOTOINSCLR() throws MXException, RemoteException {
		RBAWFProcess proc = (RBAWFProcess) getMbo();
		if (proc != null) {
			proc.clearGoToInstance();
			this.fireDataChangedEvent();
			WebClientRuntime.sendEvent(this.clientSession, (String) this.app.get("ilogCanvasId"), "updateapplet", null);
		}
	}
}
