/*
 * Sends actions from the Java applet to a JavaScript object in the browser page and interprets the
 * replies. Every call becomes a text like namespace.function(params,"callback","errorCallback");
 * that is evaluated in the browser window. Calls made before the page object is known are queued
 * and replayed by setMapReady. Server actions are wrapped and sent through the page's
 * sendActionToServer function, and the on* handlers turn the reply into a refresh code. Activity
 * reassignments are collected in a map and sent together by syncUpdatedAssignments, while map
 * drawing is delegated to MapFacade.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMUtility;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import netscape.javascript.JSObject;

public class FWMActionsFacade {


	/**
	 * Refresh codes returned by the callback handlers below; NOOP is returned only by
	 * onServerError.
	 */
	public final static int REFRESH_MODEL_NEEDED = 0;
	public final static int REFRESH_PARTIAL_MODEL_NEEDED = 1;
	public final static int REFRESH_APPLET_MODEL_ONLY = 2;
	private final static int NOOP = 3;

	/**
	 * Browser window used for every eval; namespace names the JavaScript object whose functions
	 * are called.
	 */
	private JSObject jsenv;
	private String namespace;
	/**
	 * Set to true only by isInitialized, once evaluating window.<namespace> succeeds; until then
	 * executeJSCall buffers instead of evaluating.
	 */
	private boolean initialized = false;
	private MapFacade mapFacade;

	/**
	 * Pending reassignments keyed by activity, so a second addUpdateActivity for the same activity
	 * replaces the first; emptied by syncUpdatedAssignments.
	 */
	private Map<MXActivity, UpdateInformation> toBeUpdated = new HashMap<MXActivity, UpdateInformation>();

	public FWMActionsFacade(JSObject window, String namespace){
		jsenv = window;
		this.namespace = namespace;
		mapFacade = new MapFacade(this);
	}

	/**
	 * Retries the probe on each call while the flag is false; a failing eval is printed and leaves
	 * the flag false, so a later call tries again.
	 */
	public boolean isInitialized(){
		if (!initialized) {
			try {
				jsenv.eval("window."+namespace);
				initialized = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return initialized;
	}

	/**
	 * Wraps the request as {"servermethod": beanMethodName, "serverparams": params} and hands it
	 * to the page's sendActionToServer function together with both callback names.
	 */
	private void executeServerCall(String beanMethodName, JSONObject params, String callbackMethodName, String errorCallbackMethodName){
		JSONObject serverParams = new JSONObject();
		serverParams.put("servermethod", beanMethodName);
		serverParams.put("serverparams", params);

		executeJSCall("sendActionToServer", serverParams, callbackMethodName, errorCallbackMethodName);
	}

	public void executeJSCall(String functionName){
		executeJSCall(functionName, null);
	}

	public void executeJSCall(String functionName, JSONArtifact params){
		executeJSCall(functionName, params, null, null);
	}

	private List<JSONObject> buffer = new ArrayList<JSONObject>();
	/**
	 * Builds namespace.functionName(params,"callback","errorCallback"); with params inlined as
	 * JSON text and the two names as quoted strings, leaving out null parts; for example namespace
	 * fwm with triggerMsgs and no arguments gives fwm.triggerMsgs(); .
	 */
	public void executeJSCall(String functionName, JSONArtifact params, String callbackMethodName, String errorCallback){
		// Before initialization the arguments are stored in call order and later replayed
		// unchanged by executeBufferedCalls.
		if (!initialized) {
			JSONObject bcall = new JSONObject();
			bcall.put("functionName", functionName);
			bcall.put("params", params);
			bcall.put("callbackMethodName", callbackMethodName);
			bcall.put("errorCallback", errorCallback);
			buffer.add(bcall);
			return;
		}
		StringBuilder jsCall = new StringBuilder(namespace).append(".");
		jsCall.append(functionName)
		.append("(");
		if (params != null) {
			jsCall.append(params.toString());
		}
		if (callbackMethodName != null) {
			jsCall.append(",\"").append(callbackMethodName).append("\"");
		}
		if (errorCallback != null) {
			jsCall.append(",\"").append(errorCallback).append("\"");
		}
		jsCall.append(");");
		FWMUtility.getUtility().logDebugMessage(jsCall.toString());
		jsenv.eval(jsCall.toString());
	}

	public void deleteAssignment(String assignId, MXResource resource){
		JSONObject params = new JSONObject();
		params.put("ASSIGNID", assignId);
		if (resource != null) {
			JSONObject resJson = mapFacade.convertResourceToJson(resource);
			params.put("resource", resJson);
		}
		executeServerCall("DELETEASSIGN", params, "onAssignmentDelete", "onServerError");
	}

	/**
	 * A RESOBJ_0 value in the server reply selects a partial refresh, otherwise a full model
	 * refresh; the create, split and split-to-shift handlers apply the same rule.
	 */
	public int onAssignmentDelete(JSONObject data){
		FWMUtility.getUtility().logDebugMessage("assignment was deleted");
		String resObj = (String)data.get("RESOBJ_0");
		if (resObj != null) {
			return REFRESH_PARTIAL_MODEL_NEEDED;
		}
		return REFRESH_MODEL_NEEDED;
	}

	public void createAssignment(String assignId, MXResource resource){
		JSONObject params = new JSONObject();
		params.put("ASSIGNID", assignId);
		if (resource != null) {
			JSONObject resJson = mapFacade.convertResourceToJson(resource);
			params.put("resource", resJson);
		}
		FWMUtility.getUtility().logDebugMessage("Calling executeServerCall");
		executeServerCall("CREATEASSIGN", params, "onAssignmentCreate", "onServerError");
	}

	public int onAssignmentCreate(JSONObject data){
		FWMUtility.getUtility().logDebugMessage("assignment was created");
		String resObj = (String)data.get("RESOBJ_0");
		if (resObj != null) {
			return REFRESH_PARTIAL_MODEL_NEEDED;
		}
		return REFRESH_MODEL_NEEDED;
	}

	/**
	 * Sends every queued reassignment in one bulkAssignmentsUpdates call, each entry holding the
	 * assignment, its new resource and, when recorded, the old resource. No call is made for an
	 * empty queue, but the map is replaced either way, so each entry is sent at most once.
	 */
	public void syncUpdatedAssignments(){
		JSONArray updateActivities = new JSONArray();
		Iterator iterator = toBeUpdated.keySet().iterator();
		while(iterator.hasNext()) {
			JSONObject entry = new JSONObject();
			MXActivity act  = (MXActivity)iterator.next();
			UpdateInformation updInfo = toBeUpdated.get(act);
			JSONObject actJson = mapFacade.convertActivityToAssignmentJson(act);
			// newresource must be non-null, since its name is also read for the log line below.
			JSONObject resJson = mapFacade.convertResourceToJson(updInfo.newresource);
			entry.put("assignment", actJson);
			entry.put("resource", resJson);
			if (updInfo.oldresource != null) {
				JSONObject oldResJson = mapFacade.convertResourceToJson(updInfo.oldresource);
				entry.put("oldresource", oldResJson);
			}	
			FWMUtility.getUtility().logDebugMessage("Activity to be updated "+ act.getName()+" resource "+updInfo.newresource.getName()+(updInfo.oldresource==null?"":", oldresource "+updInfo.oldresource.getName()));
			updateActivities.add(entry);
		}
		if (updateActivities.size() > 0){
			executeJSCall("bulkAssignmentsUpdates", updateActivities);
		}
		toBeUpdated = new HashMap<MXActivity, UpdateInformation>();
	}

	/**
	 * Records the move without an old resource, so the entry sent for it has no oldresource key.
	 */
	public void addUpdateActivity(MXResource newResource, MXActivity currentActivity ){
		UpdateInformation updInfo = new UpdateInformation(newResource, currentActivity, null); 
		toBeUpdated.put(currentActivity, updInfo);
	}

	public void addUpdateActivity(MXResource newResource, MXActivity currentActivity, MXResource oldresource){
		UpdateInformation updInfo = new UpdateInformation(newResource, currentActivity, oldresource); 
		toBeUpdated.put(currentActivity, updInfo);
	}
	
	public void splitAssignment(String assignmentId, Integer numberOfSplits, MXResource resource) {
		JSONObject params = new JSONObject();
		params.put("ASSIGNID", assignmentId);
		// Sent as text, so numberOfSplits must be non-null.
		params.put("NUMSPLIT", numberOfSplits.toString());
		if (resource != null) {
			JSONObject resJson = mapFacade.convertResourceToJson(resource);
			params.put("resource", resJson);
		}

		executeServerCall("SPLITASSIGN", params, "onAssignmentSplit", "onServerError");
	}

	public int onAssignmentSplit(JSONObject data){
		FWMUtility.getUtility().logDebugMessage("assignment was split");
		String resObj = (String)data.get("RESOBJ_0");
		if (resObj != null) {
			return REFRESH_PARTIAL_MODEL_NEEDED;
		}
		return REFRESH_MODEL_NEEDED;
	}

	
	/**
	 * Needs no server reply and asks only for an applet-side refresh.
	 */
	public int drawRouteCallback() {
		return REFRESH_APPLET_MODEL_ONLY;
	}

	public void splitAssignmentToShift(String assignmentId, MXResource resource) {
		JSONObject params = new JSONObject();
		params.put("ASSIGNID", assignmentId);
		if (resource != null) {
			JSONObject resJson = mapFacade.convertResourceToJson(resource);
			params.put("resource", resJson);
		}
		executeServerCall("SPLITSHIFT", params, "onAssignmentSplitToShift", "onServerError");		
	}

	public int onAssignmentSplitToShift(JSONObject data) {
		FWMUtility.getUtility().logDebugMessage("assignment was split");
		String resObj = (String)data.get("RESOBJ_0");
		if (resObj != null) {
			return REFRESH_PARTIAL_MODEL_NEEDED;
		}
		return REFRESH_MODEL_NEEDED;
	}

	public void updateMap(IlvGanttModel ganttModel, JSONObject refreshOptions){
		// Uses the time span currently visible on the chart's Gantt sheet.
		IlvTimeInterval visibleInterval = ChartFacade.getChart().getGanttSheet().getVisibleInterval();
		updateMap(visibleInterval, ganttModel, refreshOptions);
	}

	public void updateMap(IlvTimeInterval visibleInterval, IlvGanttModel ganttModel, JSONObject refreshOptions){
		mapFacade.visibleTimeChanged(visibleInterval, ganttModel,refreshOptions);
	}

	/**
	 * Probes initialization first so the replay below evaluates directly; if the probe fails, the
	 * replayed calls are buffered once more.
	 */
	public void setMapReady() {
		isInitialized();
		System.out.println("map is ready");
		executeBufferedCalls();
	}

	public void clearRoutes() {
		mapFacade.clearCache();
		mapFacade.clearRoutes();
	}

	public void refreshRoutes(IlvGanttModel ganttModel) {
		mapFacade.refreshRoutes(ganttModel);		
	}
	
	public void triggerServerMessages(){
		executeJSCall("triggerMsgs");
	}

	private void executeBufferedCalls() {
		FWMUtility.getUtility().logDebugMessage("Executing buffered calls to js: "+buffer.size());
		// Replaced before the loop, so a replayed call that is buffered again goes into the new
		// buffer and is kept for the next replay.
		List<JSONObject> pending = buffer;
		buffer = new ArrayList<JSONObject>();
		for(JSONObject jsCall : pending) {
			executeJSCall((String)jsCall.get("functionName"),
					(JSONArtifact)jsCall.get("params"),
					(String) jsCall.get("callbackMethodName"),
					(String)jsCall.get("errorCallback"));
		}
	}

	/**
	 * Always a partial refresh, whatever the reply contains.
	 */
	public int onBulkAssignments(JSONObject data){
		FWMUtility.getUtility().logDebugMessage("bulk assignment updates");
		return REFRESH_PARTIAL_MODEL_NEEDED;
	}

	public int onSLRTravelTimeUpdated(JSONObject data){
		FWMUtility.getUtility().logDebugMessage("onSLRTravelTimeUpdated " +data);	
		return REFRESH_APPLET_MODEL_ONLY;
	}

	public int onServerError(JSONObject data){		
		FWMUtility.getUtility().logDebugMessage("onServerError " +data);
		return NOOP;
	}
	

	/**
	 * Holder for one queued reassignment; the constructor takes the new resource first, and
	 * oldresource may be null.
	 */
	class UpdateInformation{
		public MXActivity activity;
		public MXResource oldresource;
		public MXResource newresource;
		public UpdateInformation(MXResource newresource, MXActivity activity, MXResource oldresource) {
			this.activity = activity;
			this.newresource = newresource;
			this.oldresource = oldresource;
		}
	}
}
