/*
 * Listens to content changes on the diagram manager and turns user edits to nodes and links into
 * workflow structure commands, which it sends to a control servlet through the applet.
 * contentsChanged sorts each event, ORs a flag into changeEvent and calls a handler. The handler
 * updates the model and the applet's table of each node's outgoing links, and fills evValues with
 * request parameters. When an adjusting gesture ends, commitChangeToServer sends one command
 * chosen by the combined flag, then either stores the id the server returns or runs the matching
 * undo. It then asks the applet to refresh, and clearState resets all collected state. The undo
 * methods rely on the old endpoints, positions and pending objects captured while events were
 * handled.
 */
package com.ibm.ism.rba.webclient.ilogcanvas.applet;

import com.ibm.ism.rba.webclient.beans.wfdesign.CanvasConstants;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.event.ObjectBBoxChangedEvent;
import ilog.views.event.ObjectInsertedEvent;
import ilog.views.event.ObjectRemovedEvent;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvDefaultSDMNode;
import ilog.views.sdm.model.IlvSDMNode;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class CanvasChangeHandler implements ManagerContentChangedListener, CanvasConstants {
	
	/**
	 * Bit flags ORed together in changeEvent, so some values combine others: WF_ADDNODE 5 contains
	 * WF_MVNODE 1, WF_MVLINK 10 is WF_DELLINK 2 plus WF_ADDLINK 8, and WF_DELNODE 18 contains
	 * WF_DELLINK 2.
	 */
	public final static int WF_NOOP = 0;
	public final static int WF_MVNODE = 1;
	public final static int WF_DELLINK = 2;
	public final static int WF_ADDNODE = 5;
	public final static int WF_ADDLINK = 8;
	public final static int WF_DELNODE = 18;
	public final static int WF_MVLINK = 10;
	
	
	/**
	 * Accumulated flags for the current gesture; commitChangeToServer acts only when the whole
	 * value equals one of the constants.
	 */
	private int changeEvent = WF_NOOP;
	
	/**
	 * Endpoints of the last link whose bounding box changed, kept as the link's old ends for
	 * linkMoved, linkRemoved and the link undo methods.
	 */
	private IlvSDMNode selectedLinkFromNode;
	private IlvSDMNode selectedLinkToNode;
	/**
	 * Link being added, moved or deleted; the commit stores the returned action id on it, and the
	 * undo methods restore or remove it.
	 */
	private IlvDefaultSDMLink pendingLink;
	
	private ILOGCanvasApplet applet;
		
	// remember the grid position for each node moved,
	// used by undoMoveNode if the revision to the server fails
	private HashMap<IlvDefaultSDMNode, Integer[]> nodesMoved = new HashMap<IlvDefaultSDMNode, Integer[]>();

	
	// used as args value pairs when logging to server
	private Hashtable<String, String> evValues = new Hashtable<String, String>();

	// used to identify node when moved
	// can be used as an index in array to
	// refer to most recent node moved
	private int moveNodeCount;
	
	/**
	 * Nodes removed during the current gesture, sent as nodeid0, nodeid1, ... and re-added by
	 * undoDeleteNode on failure.
	 */
	private ArrayList<IlvDefaultSDMNode> deleteNodes = new ArrayList<IlvDefaultSDMNode>();
	
	// saved name=value pairs for delete action
	private Hashtable<String, String> deleteActionValues = new Hashtable<String, String>();
	
	private IlvDefaultSDMLink selectedLink;
	/**
	 * Node created by nodeAdded; it receives the server's node id, or is removed again by
	 * undoAddNode.
	 */
	private IlvDefaultSDMNode pendingNode;
	
	public CanvasChangeHandler(ILOGCanvasApplet newApplet){
		applet = newApplet;
	}    
	
	/**
	 * Ignores every event while the applet is transforming. Add, remove and bounding-box events
	 * only collect state; the commit runs on ADJUSTMENT_END, and only if some flag was set and the
	 * applet is not laying out all nodes.
	 */
	public void contentsChanged(ManagerContentChangedEvent event) {
		
		if (!applet.isTransforming()) { 
			boolean zooming = applet.isZooming();
			applet.logMessage("event = " + event + " event.getType = " + event.getType() + ", isAdjusting = " + event.isAdjusting() + " zooming = " + zooming);
			IlvGraphic  graphic = null;
			Object      userObject = null;
			Object      nodeObject = null;

			IlvSDMEngine sdmEngine = applet.getSdmEngine();
			// Any bounding-box change on a link records its current ends, even while zooming, so
			// that a following delete-and-add can be treated as a move.
			if (event instanceof ObjectBBoxChangedEvent) {
				graphic = ((ObjectBBoxChangedEvent)event).getGraphicObject();
				userObject = sdmEngine.getObject(graphic);
				if (userObject instanceof IlvDefaultSDMLink) {
					selectedLink = (IlvDefaultSDMLink)userObject;
					selectedLinkFromNode = selectedLink.getFrom();
					selectedLinkToNode = selectedLink.getTo();
				}
			}
			// 4 = OBJECT_BBOX_CHANGED
			if (event.getType() == 4 && !zooming) {
				graphic = ((ObjectBBoxChangedEvent)event).getGraphicObject();
				nodeObject = sdmEngine.getObject(graphic);
				
				// Bounding-box changes on links are not moves; only nodes are reported to the
				// server.
				if (!(nodeObject instanceof IlvDefaultSDMLink)) {
					changeEvent |= WF_MVNODE;
					nodeMoved(event, nodeObject);
				}
				applet.logMessage("------------leaving OBJECT_BBOX_CHANGED ----------");

			// 1 = OBJECT_ADDED
			} else if (event.getType() == 1) {
				graphic = ((ObjectInsertedEvent)event).getGraphicObject();
				nodeObject = sdmEngine.getObject(graphic);
				applet.logMessage("------------in OBJECT_ADDED ---------- nodeObject = " + nodeObject);
				
				if (nodeObject instanceof IlvDefaultSDMLink) {
					
					// If a link removal came first in the same gesture, 2 | 8 gives 10, equal to
					// WF_MVLINK, so the add is handled as a reconnection of the same link.
					changeEvent |= WF_ADDLINK;
					
					if(changeEvent == WF_MVLINK) {
						linkMoved(event, graphic, nodeObject);
					} else {
						linkAdded(event, graphic, nodeObject);
					}
					
				} else { 
					// After this, a follow-up bounding-box event ORs in 1, but 5 | 1 stays 5, so
					// the commit still sends addnode.
					changeEvent |= WF_ADDNODE;
					nodeAdded(nodeObject);
				} 
				
			// 2 = OBJECT_REMOVED
			} else if (event.getType() == 2) {
				graphic = ((ObjectRemovedEvent)event).getGraphicObject();
				
				// Get the user object associated with the remove graphic object
				Object modelObject = sdmEngine.getObject(graphic);
				applet.logMessage("------------in OBJECT_REMOVED ---------- modelObject = " + modelObject);
				
				applet.logMessage("selected object = " + modelObject.toString());
				if (modelObject instanceof IlvDefaultSDMLink) {
					changeEvent |= WF_DELLINK;
					linkRemoved(modelObject);
				} else { // it is a node
					changeEvent |= WF_DELNODE;
					nodeRemoved(modelObject);
				} 
				
			// 32 = ADJUSTMENT_END
			} else if (event.getType() == 32 && changeEvent != WF_NOOP && !applet.isLayingOutAllNodes()) {
				// should only commit changes when user is finished
				commitChangeToServer();
				// reset change state
				changeEvent = WF_NOOP;
			}
		}

	}
	


	/**
	 * Resets every piece of per-gesture state. When linkRemoved has made deleteActionValues the
	 * same table as evValues, the two clear calls empty that one table.
	 */
	private void clearState() {
		changeEvent = WF_NOOP;
		pendingLink = null;
		selectedLinkFromNode = null;
		selectedLinkToNode = null;
		evValues.clear();
		deleteActionValues.clear();
		nodesMoved.clear();
		deleteNodes.clear();
		moveNodeCount = 0;
	}
	
	/**
	 * Commits whatever change is pending if the delete-action table holds values. Once linkRemoved
	 * has shared that table with evValues, entries from other changes also count.
	 */
	void commitPendingActionDeletes() {
		if( deleteActionValues.size() > 0 ) {
			commitChangeToServer();
		}
	}
	/**
	 * Sends one command for the combined flag. A combined value that matches no case, such as 3,
	 * sends nothing and only clears state. Each case checks the reply, undoes the local change on
	 * failure, then requests a refresh.
	 */
	public void commitChangeToServer() {
		applet.logMessage("in ADJUSTMENT_END, changeEvent = " + changeEvent);
		String result;
		switch( changeEvent ) {
		case WF_ADDNODE: {
			result = sendStructureChangeEvent("addnode", evValues);
			
			try {
				// Success means the reply is an integer. A null reply also fails here, because
				// parseInt throws NumberFormatException for null.
				Integer.parseInt(result);
				pendingNode.setProperty("nodeid", result);
			} catch (NumberFormatException nfe) {
				applet.showMessage(applet, applet.getMsgBundle().getString("message.Error.title"), result);
				undoAddNode();
			}
			// refresh after node add
			applet.sendEvent("refresh");
			break;
		}
		case WF_MVNODE: {
			// could have multiple moves, fire a single command
			evValues.put("nodecount", "" + moveNodeCount);
			// Moves were collected as node_x<i>, node_y<i> and nodeid<i> for i below
			// moveNodeCount; an empty reply means success.
			result = sendStructureChangeEvent("movenodes", evValues);
			if (result == null || result.length() > 0 ) {
				applet.showMessage(applet, applet.getMsgBundle().getString("message.Error.title"), result);
				undoMoveNode();
			}
			// refresh after node move
			applet.sendEvent("refresh");
		
			break;
		}
		case WF_DELNODE: {
			// Rebuilds the parameters from deleteNodes alone, dropping anything collected by other
			// handlers in this gesture.
			evValues.clear();
			evValues.put("nodecount", "" + deleteNodes.size());
			for (int i = 0; i < deleteNodes.size(); i++) {
				String nodeId = (String)deleteNodes.get(i).getProperty("nodeid");
				evValues.put("nodeid" + i, nodeId);
			}
			
			result = sendStructureChangeEvent("deletenodes", evValues);
			if (result == null || result.length() > 0 ) {
				applet.showMessage(applet, applet.getMsgBundle().getString("message.Error.title"), result);
				undoDeleteNode();
			}
			// refresh after node delete
			applet.sendEvent("refresh");
		
			break;
		}
		case WF_ADDLINK: {		
			result = sendStructureChangeEvent("addaction", evValues);
			try {
				// The numeric reply becomes the link's actionid, which later deletes send back.
				Integer.parseInt(result);
				pendingLink.setProperty("actionid", result);
			} catch (NumberFormatException nfe) {
				applet.showMessage(applet, applet.getMsgBundle().getString("message.Error.title"), result);
				undoAddLink();
			}
			// refresh after link add
			applet.sendEvent("refresh");
			break;
		}
		case WF_MVLINK: {
			result = sendStructureChangeEvent("moveaction", evValues);
			try {
				Integer.parseInt(result);
				pendingLink.setProperty("actionid", result);
			} catch (NumberFormatException nfe) {
				applet.showMessage(applet, applet.getMsgBundle().getString("message.Error.title"), result);
				undoMoveLink();
			}
			// refresh after link move
			applet.sendEvent("refresh");
			break;
		}
		case WF_DELLINK: {
			// Sends the parameters that linkRemoved saved, even if evValues was replaced since.
			evValues = deleteActionValues;
			result = sendStructureChangeEvent("deleteaction", evValues);
			if (result == null || result.length() > 0 ) {
				applet.showMessage(applet, applet.getMsgBundle().getString("message.Error.title"), result);
				undoDeleteLink();
			}
			// refresh after link delete
			applet.sendEvent("refresh");
			break;

		}
		case WF_NOOP: {
			break;
		}
		}
		clearState();
	}
	
	/**
	 * Records the node for the deletenodes commit and removes it from the model. Nothing is sent
	 * until the gesture ends.
	 */
	private void nodeRemoved(Object modelObject) {
		IlvDefaultSDMNode nodeRemoved = (IlvDefaultSDMNode)modelObject;
		applet.logMessage("------------in NODE OBJECT_REMOVED ---------- nodeRemoved = " + nodeRemoved);
		
		applet.logMessage("removing node = " + nodeRemoved);
		applet.logMessage("wfAction = deletenodes");

		String nodename = (String)nodeRemoved.getProperty("Name");
		
		// remember the node for the deletenodes commit
		deleteNodes.add(nodeRemoved);
		
		applet.logMessage("removing object = " + nodename + " from model");
		
		applet.getModel().removeObject(nodeRemoved);
			
		applet.logMessage("------------leaving NODE OBJECT_REMOVED ----------");
		
		
	}

	/**
	 * Ignored while the applet is validating a link, so removals made by validation are not
	 * reported as deletes.
	 */
	private void linkRemoved(Object modelObject) {

		IlvDefaultSDMLink link = (IlvDefaultSDMLink)modelObject;
		applet.logMessage("validatingLink = " + applet.isValidatingLink());

		if (applet.isValidatingLink() == false) {
			applet.logMessage("------------in LINK OBJECT_REMOVED ---------- link = " + link);

			applet.logMessage("removing link = "  + modelObject);

			// now build the parms for wfAction=deleteaction
			applet.logMessage("wfAction = deleteaction");
			pendingLink = link;
			
			// Prefers the from node captured by the last bounding-box event, since the removed
			// link may no longer report its ends.
			IlvSDMNode fromNode = selectedLinkFromNode;
			if( fromNode == null ) {
				fromNode = pendingLink.getFrom();
			}
			// fromNode could still be null
			if( fromNode == null ) {
				fromNode = link.getFrom();
			}
			applet.logMessage("fromNode = " + fromNode);
			if( fromNode != null ) {
				String nodename = (String)fromNode.getProperty("Name");
				applet.logMessage("del_nondename = " + nodename);
				
				evValues.put("nodeid", (String)fromNode.getProperty("nodeid"));
			}
			
			// A link that never got an id is sent as the text "null".
			Object actionid = pendingLink.getProperty("actionid");
			applet.logMessage("actionid = " + actionid);
			evValues.put("actionid", "" + actionid);
			
			// Makes the saved delete parameters and evValues the same table, so later puts into
			// evValues also land here.
			deleteActionValues = evValues; // saved for commit
			
			applet.getModel().removeObject(link);
			applet.logMessage("------------leaving LINK OBJECT_REMOVED ----------");

		} // if valid links
	}
	
	/**
	 * Prepares the addnode parameters and gives the new node a display name, id and row taken from
	 * the applet's next node id. It also registers an empty outgoing-link list for the node.
	 */
	private void nodeAdded(Object nodeObject) {
		
		applet.logMessage("------------NODE OBJECT_ADDED ----------");
		IlvDefaultSDMNode nodeAdded = (IlvDefaultSDMNode)nodeObject;

		// setup the node_type
		String type = nodeAdded.getTag();
		String id = applet.getDiagrammer().getID(nodeAdded);
		applet.logMessage("node_type = " + type + ", id = " + id);		
		
		// STOP variants are sent as node type STOP with a stop_type
		if (type.startsWith("STOP")) {
			// For example, tag STOPERROR is sent as node_type STOP with stop_type ERROR; any other
			// STOP tag becomes SUCCESS.
			String stopType = "SUCCESS";
			if (type.equals("STOPWARNING")) {
				stopType = "WARNING";
			} else if (type.equals("STOPERROR")) {
				stopType = "ERROR";
			}
			type = "STOP";
			evValues.put("stop_type", stopType);
			applet.logMessage("node_type = " + type + ", stopType = " + stopType);
			
		}
		
		evValues.put("node_type", type);
		
		pendingNode = nodeAdded;

		applet.logMessage("type = " + type);

		String name = type;
		// If the bundle lookup throws, the raw type stays as the name.
		String sNameLabel = "WFDesignAD.Label." + type + "NodeLabel";
		try {
			applet.logMessage("sNameLabel = " + sNameLabel);
			
			name = applet.getMsgBundle().getString(sNameLabel);
			applet.logMessage("name1 = " + name);
			
		} catch (Exception e) {
			applet.logMessage("caught exception for bundle.getString() for " + sNameLabel + " using " + type);
		}
		
		String nextNodeID = applet.getNextNodeId();
		applet.logMessage("nextNodeID from getNextNodeId() = " + nextNodeID);
		
		// name plus " " plus node id is limited to 10 characters
		int len = nextNodeID.length() + 1;
		// The name and the id together are kept to 10 characters. For example, with id "12" len is
		// 3, so "Decision" is cut to 7 characters, giving "Decisio 12".
		if ((name.length()) > (10 - len)) {
		
			name = name.substring(0, 10 - len);
		}
		
		name = name + " " + nextNodeID;
		applet.logMessage("name1 = " + name);
		
		nodeAdded.setProperty("Name", name);
		nodeAdded.setProperty("NodeDesc", name);
		nodeAdded.setProperty("node_row", nextNodeID);
		nodeAdded.setProperty("nodeid", nextNodeID);
					
		// node name is sent byte-array encoded
		evValues.put("Name", "" + applet.convertToByteArray(name));
		// Registers an empty outgoing-link list so that linkAdded and undo can find the node in
		// the table.
		applet.getNodeHash().put(nodeAdded, new ArrayList<IlvDefaultSDMLink>());
		applet.logMessage("setting up addnode action");
	
		applet.logMessage("------------leaving NODE OBJECT_ADDED ----------");
	}
	
	/**
	 * Validates the new link through the applet. If it passes, fills the addaction parameters and
	 * appends the link to its from node's list. A rejected link is removed from the model and the
	 * state is cleared.
	 */
	private void linkAdded(ManagerContentChangedEvent event, IlvGraphic graphic, Object nodeObject) {
		applet.logMessage("------------LINK OBJECT_ADDED ----------");
		pendingLink = (IlvDefaultSDMLink)nodeObject;
		
		// call applet API to validate link
		String fromName = null;
		boolean valid = applet.validateLink(graphic, pendingLink);
		
		if (valid) {
			applet.logMessage("adding link:" + applet.getDiagrammer().getID(pendingLink));
			
			IlvSDMNode fromNode = pendingLink.getFrom();					
			if( fromNode != null ) {
				fromName = (String)fromNode.getProperty("Name");
				
				// node name is sent byte-array encoded
				String sNewFromName = applet.convertToByteArray(fromName);
				
				applet.logMessage("fromName = " + fromName + ", sNewFromName = " + sNewFromName);
				evValues.put("from_nodename", "" + sNewFromName);
				evValues.put("fromId", (String)fromNode.getProperty("nodeid"));
			}
			
			IlvSDMNode toNode = pendingLink.getTo();
			if (toNode != null) {
				String toName = (String)toNode.getProperty("Name");
				
				// node name is sent byte-array encoded
				String sNewToName = applet.convertToByteArray(toName);
				
				applet.logMessage("toName = " + toName + ", sNewToName = " + sNewToName);
				evValues.put("to_nodename", "" + sNewToName);
				evValues.put("toId", (String)toNode.getProperty("nodeid"));
			}
			
			String type = pendingLink.getTag();
			applet.logMessage("type = " + type);
			String action_positive = "true";
			// Only tag NEGCONN gives action_positive false; every other link tag is positive.
			if (type.equals("NEGCONN")) {
				action_positive = "false";
			}
			applet.logMessage("action_positive = " + action_positive);
			
			evValues.put("action_positive", action_positive);
			
			String action_row = "";
			// The row may be stored as an Integer or as a String; it is sent as text either way.
			Object arow = pendingLink.getProperty("action_row");
			if (arow instanceof Integer){
				Integer iRow = (Integer)arow;
				
				action_row = iRow.toString();	
				
			} else {
				action_row = (String)arow;
			}
			applet.logMessage("action_row = " + action_row);
			
			// map fromNode, action_row to action
			Hashtable<IlvDefaultSDMNode, ArrayList<IlvDefaultSDMLink>> nodeHash = applet.getNodeHash();
			ArrayList<IlvDefaultSDMLink> linkArrayList = nodeHash.get(fromNode);
			if (linkArrayList == null){
				linkArrayList = new ArrayList<IlvDefaultSDMLink>();
			}
			
			applet.logMessage("got linkArrayList for " + fromNode + ", linkArrayList.size = " + linkArrayList.size());
			
			// A link without a row takes the next free index. For example, a from node with 2
			// links already gets action_row 2, and the link keeps that as an Integer property.
			if (action_row == null) {
				int nextAction_row = linkArrayList.size();
				applet.logMessage("action row == null, adding action_row = " + nextAction_row);
				
				evValues.put("action_row", "" + String.valueOf(nextAction_row));		
				
				pendingLink.setProperty("action_row", nextAction_row);
			} else {
				evValues.put("action_row", "" + action_row);		
			}
			
			
			linkArrayList.add(pendingLink);
			
			// Stores the list back, because a list created just above is not yet in the table.
			nodeHash.put((IlvDefaultSDMNode)fromNode, linkArrayList);
			
			evValues.put("action_index", "");
			
			applet.logMessage("wfAction = addaction");
			
		} else {
			applet.logMessage("validateLink failed for event = " + event);
			
			// remove the rejected link from the view
			undoAddLink();
		}
		applet.logMessage("------------leaving LINK OBJECT_ADDED ----------");
	}
	
	/**
	 * Handles a link whose ends changed. The old ends are sent as oldFromId and oldToId next to
	 * the new ones, and the link moves from the old from node's list to the new one.
	 */
	private void linkMoved(ManagerContentChangedEvent event, IlvGraphic graphic, Object nodeObject) {
		applet.logMessage("------------LINK OBJECT_ADDED ----------");
		pendingLink = (IlvDefaultSDMLink)nodeObject;
		
		// call applet API to validate link
		String fromName = null;
		boolean valid = applet.validateLink(graphic, pendingLink);
		
		if (valid) {
			applet.logMessage("adding link:" + applet.getDiagrammer().getID(pendingLink));
			
			IlvSDMNode fromNode = pendingLink.getFrom();
			// If no bounding-box change captured the old endpoints, the current from and to nodes
			// are used as the old ones.
			if (selectedLinkFromNode == null) {
				selectedLinkFromNode = fromNode;
			}
			if (selectedLinkToNode == null) {
				selectedLinkToNode = pendingLink.getTo();
			}
			if( fromNode != null ) {
				fromName = (String)fromNode.getProperty("Name");
				
				// node name is sent byte-array encoded
				String sNewFromName = applet.convertToByteArray(fromName);
				
				applet.logMessage("fromName = " + fromName + ", sNewFromName = " + sNewFromName);
				evValues.put("from_nodename", "" + sNewFromName);
				evValues.put("fromId", (String)fromNode.getProperty("nodeid"));
				// Depends on selectedLinkFromNode, which was filled just above if it was null.
				evValues.put("oldFromId", (String)selectedLinkFromNode.getProperty("nodeid"));
			}
			
			IlvSDMNode toNode = pendingLink.getTo();
			if (toNode != null) {
				String toName = (String)toNode.getProperty("Name");
				
				// node name is sent byte-array encoded
				String sNewToName = applet.convertToByteArray(toName);
				
				applet.logMessage("toName = " + toName + ", sNewToName = " + sNewToName);
				evValues.put("to_nodename", "" + sNewToName);
				evValues.put("toId", (String)toNode.getProperty("nodeid"));
				evValues.put("oldToId", (String)selectedLinkToNode.getProperty("nodeid"));
			}
			
			// move the link from the old from node's list to the new one
			Hashtable<IlvDefaultSDMNode,ArrayList<IlvDefaultSDMLink>> nodeHash = applet.getNodeHash();
			ArrayList<IlvDefaultSDMLink> newLinkArrayList = nodeHash.get(fromNode);
			// The old from node may be the same as the new one, in which case the link is removed
			// and re-added in the same list.
			ArrayList<IlvDefaultSDMLink> oldLinkArrayList = nodeHash.get(selectedLinkFromNode);
			if (newLinkArrayList == null){
				newLinkArrayList = new ArrayList<IlvDefaultSDMLink>();
				nodeHash.put((IlvDefaultSDMNode)fromNode, newLinkArrayList);
			}
			
			applet.logMessage("got linkArrayList for " + fromNode + ", linkArrayList.size = " + newLinkArrayList.size());
	
			oldLinkArrayList.remove(pendingLink);
			newLinkArrayList.add(pendingLink);
			
			evValues.put("action_index", "");
			
		} else {
			applet.logMessage("validateLink failed for event = " + event);
			
			// replace object
			undoMoveLink();
			
			// undoMoveLink has already cleared the state; the second call finds nothing left to
			// reset.
			clearState();
		}
		

	}		

	/**
	 * Snaps the node to the grid and records its new grid cell under the current moveNodeCount
	 * index. It also keeps the node's first old cell for undo, and commits at once when the event
	 * is not adjusting and no full layout is running.
	 */
	private void nodeMoved(ManagerContentChangedEvent event, Object nodeObject) {
		
		applet.logMessage("------------in OBJECT_BBOX_CHANGED ---------- nodeObject = " + nodeObject);
		applet.snapNodeToGrid((IlvDefaultSDMNode)nodeObject);
		ObjectBBoxChangedEvent bboxEvent = ((ObjectBBoxChangedEvent)event);

		applet.logMessage("wfAction = movenodes");
		
		IlvRect oldBox = bboxEvent.getOldBoundingBox();
		IlvRect newBox = bboxEvent.getNewBoundingBox();		
		// Only the distance moved matters, not its direction.
		float xDiff = Math.abs(oldBox.x - newBox.x);
		float yDiff = Math.abs(oldBox.y - newBox.y);

		applet.logMessage("oldBox = " + oldBox.toString());
		applet.logMessage("newBox = " + newBox.toString());
		// when moving a new node, node move gets fired immediately after node add;
		// send node move only if user moved Node location.
		// require user to move node more than 1 x,y unit - changeEvent will indicate
		if( xDiff > 1 || yDiff > 1 || changeEvent != WF_ADDNODE ) {
			IlvDefaultSDMNode nodeChanged = (IlvDefaultSDMNode)nodeObject;
	
			// setup the node_x and node_y in grid units of 85
			int ix = (int)newBox.x / 85;
			// round to nearest unit
			if( newBox.x % 85.0F > 42.0F ) {
				ix += 1;
			}
	
			evValues.put("node_x" + moveNodeCount, "" + ix);
	
			int iy = (int)newBox.y / 85;
			// round to nearest unit
			if( newBox.y % 85.0F > 42.0F ) {
				iy += 1;
			}
			evValues.put("node_y" + moveNodeCount, "" + iy);
	
			applet.logMessage("ix = " + ix + ",iy = " + iy);
	
			if (!nodesMoved.containsKey(nodeChanged)) {
				// Only the first move of a node in a gesture is stored, so undo returns it to
				// where the gesture began. For example, an old x of 127.5 gives 1.5, which
				// Math.round makes 2.
				nodesMoved.put(nodeChanged, new Integer[] { Math.round(oldBox.x / 85.0F), Math.round(oldBox.y / 85.0F) });
			}
	
			String sNodeName = (String)nodeChanged.getProperty("Name");
			String nodeId = (String)nodeChanged.getProperty("nodeid");
			applet.logMessage("nodename = " + sNodeName);
	
			// The id is sent with a leading underscore.
			evValues.put("nodeid" + moveNodeCount, "_" + nodeId);
			
			// while the user event is adjusting, collect moves;
			// otherwise send them to the server unless all nodes are being laid out
			if(!event.isAdjusting()) {
				// During a full layout, moves keep collecting until the commit is forced from
				// elsewhere.
				if(!applet.isLayingOutAllNodes()) {
					moveNodeCount += 1;
					commitChangeToServer();				
					clearState();
				} else {
					moveNodeCount += 1;
				}
			} else {
				moveNodeCount += 1;
			}
		}

	}

	/**
	 * Puts each deleted node back into the model and registers it again with an empty link list.
	 * As in loadModel, this listener is off meanwhile, so the nodes put back do not read as adds.
	 */
	private void undoDeleteNode() {
		applet.getDiagrammer().getView().getManager().removeManagerContentChangedListener(this);
		for( IlvDefaultSDMNode node : deleteNodes ) {
			applet.getModel().addObject(node, null, null);
			applet.getNodeHash().put(node,new ArrayList<IlvDefaultSDMLink>());
		}
		applet.getDiagrammer().getView().getManager().addManagerContentChangedListener(this);
		
		clearState();
	}
	
	/**
	 * Drops the new node from the link table and from the model, then clears all state.
	 */
	private void undoAddNode() {
		applet.getNodeHash().remove(pendingNode);
		
		applet.getModel().removeObject(pendingNode);
			
		clearState();
	}
	
	private void undoDeleteLink() {
		// Puts the link back only into the table of outgoing links, under the from node captured
		// before deletion.
		if (changeEvent == WF_DELLINK) {
			// put the link back into its from node's link list
			ArrayList<IlvDefaultSDMLink> nodeLinks = applet.getNodeHash().get(selectedLinkFromNode);
			if( nodeLinks == null ) {
				nodeLinks = new ArrayList<IlvDefaultSDMLink>();
				applet.getNodeHash().put((IlvDefaultSDMNode)selectedLinkFromNode, nodeLinks);
			}
			nodeLinks.add(pendingLink);
		}
		
		clearState();
	}
	
	/**
	 * Removes the pending link from the model and clears state; used both for rejected links and
	 * for failed addaction replies.
	 */
	private void undoAddLink() {
		applet.getModel().removeObject(pendingLink);
			
		clearState();
	}
	
	private void undoMoveLink() {
		// oldToId is set only when linkMoved saw a to node, so only then are the list entries
		// swapped back.
		if (evValues.containsKey("oldToId")) {
			// move link back to its old from node's list
	
			IlvSDMNode fromNode = pendingLink.getFrom();
			
			Hashtable<IlvDefaultSDMNode,ArrayList<IlvDefaultSDMLink>> nodeHash = applet.getNodeHash();
			ArrayList<IlvDefaultSDMLink> newLinkArrayList = nodeHash.get(fromNode);
			ArrayList<IlvDefaultSDMLink> oldLinkArrayList = nodeHash.get(selectedLinkFromNode);
			if (newLinkArrayList == null){
				newLinkArrayList = new ArrayList<IlvDefaultSDMLink>();
				nodeHash.put((IlvDefaultSDMNode)fromNode, newLinkArrayList);
			}
			
			applet.logMessage("got linkArrayList for " + fromNode + ", linkArrayList.size = " + newLinkArrayList.size());
	
			if (oldLinkArrayList != null) {
				oldLinkArrayList.add(pendingLink);
			}
			newLinkArrayList.remove(pendingLink);
			
		}

		// Restores the ends captured before the move and tells the model that the link's
		// destination changed, so the view redraws it.
		pendingLink.setFrom(selectedLinkFromNode);
		pendingLink.setTo(selectedLinkToNode);
		applet.getModel().fireLinkDestinationChanged(pendingLink);
		
		clearState();
	}
	
	private void undoMoveNode() {
		for (IlvDefaultSDMNode node : nodesMoved.keySet()) {
			Integer[] oldPos = nodesMoved.get(node);
			
			// Restores grid cells, not pixel positions, under the properties x and y.
			node.setProperty("x", oldPos[0]);
			node.setProperty("y", oldPos[1]);
		}
		clearState();
}
	
		/**
		 * Returns the whole response body as text, with each byte read as one char. Returns null
		 * if the request or the read throws. Callers treat only empty as success for moves and
		 * deletes, but need a numeric id for adds.
		 */
		public String sendStructureChangeEvent(String eventType, Hashtable<String, String> values) {
			String result = null;
			InputStream is = null;
			try {
				// Keys and values are paired by position, which relies on keySet and values
				// walking the Hashtable in the same order; "action" and the event type are put in
				// front as the first pair.
				ArrayList<String> args = new ArrayList<String>(values.keySet());
				args.add(0, "action");
				ArrayList<String> vals = new ArrayList<String>(values.values());
				vals.add(0, eventType);
				
				URL servletUrl = applet.getControlServletURL(
						args.toArray(new String[values.keySet().size()]),
						vals.toArray(new String[values.values().size()]));
				
				applet.logMessage("Sending structure change event using url " + servletUrl);
				is = servletUrl.openConnection().getInputStream();
				StringBuffer sb = new StringBuffer();
				int ch;
				// Reads byte by byte, so multi-byte characters in the reply are not decoded.
				while((ch = is.read()) != -1) {
					sb.append((char)ch);
				}
				
				result = sb.toString();
			} catch (Exception e) {
				applet.logMessage("caught exception " + e);
				
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						applet.logMessage("caught exception " + e);
					}
				}
			}
			
			return result;
		}
		
		/**
		 * Number of moves recorded in the current gesture, which is also the index the next move
		 * will use.
		 */
		public int getMoveNodeCount() {
			return moveNodeCount;
		}
		
}
