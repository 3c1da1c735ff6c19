package com.ibm.tivoli.maximo.skd.dispatcher.applet;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMUtility;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.MXShiftInfo;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * The Class MapFacade.
 * 
 */
public class MapFacade  {

	/** The action facade. */
	private FWMActionsFacade actionFacade;

	/** The fwm type to MBO mapping. */
	private Map<String, String> fwmTypeToMBO = new HashMap<String, String> ();

	/**
	 * Instantiates a new map facade.
	 * 
	 * @param actions the actions
	 */
	public MapFacade(FWMActionsFacade actions) {
		this.actionFacade = actions;
		// Maps FWMTYPE values to the MBO name sent as mxdata.mboName. Both location types resolve
		// to LOCATIONS.
		this.fwmTypeToMBO.put("STARTLOCATION", "LOCATIONS");
		this.fwmTypeToMBO.put("ENDLOCATION", "LOCATIONS");
		this.fwmTypeToMBO.put("ASSIGNMENT", "WORKORDER");
	}

	/**
	 * On route error.
	 * 
	 * @param errorCode the error code
	 * 
	 * function that handles route error
	 */
	public void onRouteError(String errorCode) {
		FWMUtility.getUtility().logDebugMessage("error routing");

	}

	/**
	 * Draw callback.
	 * 
	 * @param json the json
	 * 
	 * function that handles a successful route
	 */
	public void drawCallback(String json) {
		FWMUtility.getUtility().logDebugMessage("route ended");

	};
	
	
	/**
	 * Wraps an MXActivity to expose its GIS data
	 * 
	 */
	private class GISAbleActivity{
		MXActivity activity;
		
		GISAbleActivity(MXActivity activity){
			this.activity = activity;
		}
		
		public Double getLatitudeY(){
			return (Double) activity.getProperty("LATITUDEY");
		}
		
		public Double getLongitudeX(){
			return (Double) activity.getProperty("LONGITUDEX");	
		}
		
		public String getAddressString(){
			return (String) activity.getProperty("ADDRESS");
		}
		
		/**
		 * Always true, so every GIS block sent is flagged read-only.
		 */
		public boolean isGISDataReadonly(){
			return true;
		}
	}

	/**
	 * This builds a reduced payload with only the ID and start/end times in epoch milliseconds.
	 */
	public JSONObject convertActivityToAssignmentJson(MXActivity activity)
	{
		JSONObject assignmentJson = new JSONObject();
		JSONObject mxEntity = new JSONObject();
		
	    assignmentJson.put("ASSIGNMENTID", activity.getProperty("ASSIGNMENTID"));
	    assignmentJson.put("startTime", activity.getStartTime().getTime());
	    assignmentJson.put("endTime", activity.getEndTime().getTime());
	    
		return assignmentJson;
	}
	
	/**
	 * Convert MXActivity to JSONObject.
	 * 
	 * @param activity activity to convert
	 * 
	 * @return mx activity in JSONObject form
	 * 
	 * This function converts an MXActivity to a JSONObject so that can be
	 * sent to the JavaScript side to calculate routes
	 * 
	 */
	private JSONObject convertActivityToJson(MXActivity activity) {
		Collection<String> propertyNames = activity.getPropertyNames();
		JSONObject mxEntity = new JSONObject();
		Object property;
		
		// A precomputed MBO_JSON is copied, and the copy gets routedata and startTime. The
		// object stored on the activity is not altered.
		if (null != activity.getProperty("MBO_JSON")) {
			
			mxEntity.putAll((JSONObject) activity.getProperty("MBO_JSON"));
			mxEntity.put("routedata", activity.getProperty("ROUTEINFO"));
		}
		else {
			JSONObject gisdata = new JSONObject();
			if (activity.getProperty("FWMTYPE") != null){
				// This unboxes GISABLE, so an FWMTYPE activity without a GISABLE property throws.
				if ((Boolean) activity.getProperty("GISABLE")) //if gisable then get the gis info
				{
					JSONObject flags = new JSONObject();
					GISAbleActivity gisact = new GISAbleActivity(activity);
					gisdata.put("lat", gisact.getLatitudeY());
					gisdata.put("lng", gisact.getLongitudeX());
					gisdata.put("address", gisact.getAddressString());
					flags.put("readonly", gisact.isGISDataReadonly());
					gisdata.put("flags", flags);
				}
				else		
					System.err.println("NO GISABLE INFO FOR " + activity.getID());
			}
			
			mxEntity.put("gisdata", gisdata);
			JSONObject mxdata = new JSONObject();
			JSONObject mboInfo = new JSONObject();
			// Convert each property to the expected JSON format
			for (Iterator iterator = propertyNames.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				if ("WO_MOUSEOVER".equals(key)) {
					continue;
				}
				property = activity.getProperty(key);
				try {
					if (property instanceof Date) {
						property = ((Date) property).getTime();
					} else if (property instanceof IlvDuration) {
						property = ((IlvDuration) property).getMillis();
					} else if (property instanceof IlvTimeInterval) {
						property = ((IlvTimeInterval) property).getDuration().getMillis();
					} else if (property instanceof Color) {
						// This uses the same ARGB-to-RRGGBB conversion as the resource color.
						// Alpha must be nonzero for substring(2) to strip exactly the alpha
						// digits.
						property = Integer.toHexString(((Color) property).getRGB()).substring(2).toUpperCase();
					}
					
					mboInfo.put(key, property);
				} catch (Exception e) {
					System.err.println("Failed to convert " + key + " " + property);
				}
			}
			if (activity.getProperty("FWMTYPE") != null){
				// mboName is null for any FWMTYPE not registered in the constructor.
				mxdata.put("mboName", fwmTypeToMBO.get(activity.getProperty("FWMTYPE")));
				JSONObject uid = new JSONObject();
				uid.put("name", activity.getProperty("UIDNAME"));
				String IdName = (String)activity.getProperty("UIDNAME");
				// The UID value is looked up through the property named by UIDNAME.
				uid.put("value", activity.getProperty(IdName));
				System.out.println(activity.getProperty("FWMTYPE") + " : " + activity.getProperty("UIDNAME") + " - " + activity.getProperty(IdName));
				mxdata.put("uid",  uid);
				mxdata.put("mboInfo", mboInfo);

			}
			// Without an FWMTYPE, mxdata is sent empty, with no mboName, uid or mboInfo.
			mxEntity.put("mxdata",  mxdata);
		}

		mxEntity.put("startTime", activity.getStartTime().getTime());
	    
		return mxEntity;
	}

	/**
	 * Convert MXResource to JSONObject.
	 * 
	 * @param activity activity to convert
	 * 
	 * @return JSONObject version of the mx resource.
	 */
	public JSONObject convertResourceToJson(MXResource activity) {
		Collection<String> propertyNames = activity.getPropertyNames();
		JSONObject mxEntity = new JSONObject();
		Object property;
		// Convert each property to the expected JSON format
		for (Iterator iterator = propertyNames.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			// SHIFTINFO is excluded because it is a set of shift objects, not JSON data. Colors
			// are skipped as well.
			if (key.equals("RES_MOUSEOVER") || key.equals("SHIFTINFO")) {
				continue;
			}
			
			property = activity.getProperty(key);
			try {
				if (property instanceof Color) {
					continue;
				}
				mxEntity.put(key, property);
			} catch (Exception e) {
				System.err.println("Failed to convert " + key + " " + property);
			}
		}

		return mxEntity;
	}
	

	
	/** the last request sent to the map for routing. used to stop multiple requests to map */
	private String lastRequestedRoute = new String();
	
	/** the last request sent to the map for routing per resource. used to stop multiple requests to map */
	private Map<String, JSONObject> lastRequestedRoute4Resource = new HashMap();
	
	public void visibleTimeChanged(IlvTimeInterval time, IlvGanttModel gantModel, JSONObject refreshOptions) {
		Iterator<IlvReservation> resIterator;

		JSONObject allRoutesParam = new JSONObject();
		JSONArray allRoutesList = new JSONArray();
		IlvResource rootRes = gantModel.getRootResource();
		if (rootRes == null)
			return;
	      Iterator<IlvResource> allResIter = gantModel.resourcePreorderIterator(rootRes);
	      while (allResIter.hasNext()) {
	    	  IlvResource res = allResIter.next();
	    	  // The root resource is only a container, so it gets no route.
	    	  if (res.getID().equals(gantModel.getRootResource().getID()) ) continue;
	    	  
	    	  JSONObject rd = new JSONObject();
	    	  rd.put("resource", convertResourceToJson((MXResource) res));
		
			if (FWMUtility.getUtility().isDebugMode()) {
				FWMUtility.getUtility().logDebugMessage("Resource " + res.getID());
			}
			
			resIterator = gantModel.reservationIterator(res, time);
			
			// Put the activities in the appropriate location in the array
			// dependent upon the time
			List<JSONObject> stops = new ArrayList<JSONObject>();
			
			@SuppressWarnings("unchecked")
			SortedSet<MXShiftInfo> tempShiftInfo = (SortedSet<MXShiftInfo>) ((MXResource) res).getProperty("SHIFTINFO");
			MXShiftInfo shiftInterval = getStartEndDates(tempShiftInfo, time.getStart(), time.getEnd());
			
			// A resource with no matching shift is still sent, marked "noroute". This lets the map
			// clear any route it drew earlier.
			if(shiftInterval == null){ // no shift in this time interval
				FWMUtility.getUtility().logDebugMessage("No shift info for " + res.getID() + " in this time interval");
				rd.put("noroute", true);
			}
			else{
				// This replaces the visible-range iterator. Stops come from the whole matched
				// shift, even the parts outside the visible window.
				resIterator = gantModel.reservationIterator(res, shiftInterval.getTimeInterval());
								
				JSONArray jsonArr = new JSONArray();
				FWMUtility.getUtility().logDebugMessage("shiftInterval.getStartlocation()" + shiftInterval.getStartlocation());
				// The start location is added only when the shift has at least one reservation. A
				// resource with no reservations therefore gets no start stop.
				if(resIterator.hasNext() && shiftInterval.getStartlocation() != null){
					JSONObject startlocjson = convertActivityToJson(shiftInterval.getStartlocation());

					stops.add(startlocjson);
				}
				
				while (resIterator.hasNext()) {
					IlvReservation res1 = resIterator.next();

					
					MXActivity act = (MXActivity) res1.getActivity();
					String type = (String) act.getProperty("FWMTYPE");
					if (FWMUtility.getUtility().isDebugMode()) {
						FWMUtility.getUtility().logDebugMessage("Activity " + act.getName() + ": " + type);
					}
					
					// Only assignment-like stops are routed. Work, non-work and end-location
					// reservations are skipped, and the end location is added once from the shift
					// below.
					if (type != null && !type.equals("NONWORKACT") && !type.equals("WORKACT") && !type.equals("ENDLOCATION") )
					{	
						// activities without route info can't be drawn
						if(act.getProperty("ROUTEINFO")!=null)
							stops.add(convertActivityToJson(act));
					}
				}
	
				// With zero or one stop, the "stops" array stays empty, so no route is drawn. With
				// a single stop, only a message is logged.
				if (stops.size() == 0){
					FWMUtility.getUtility().logDebugMessage("No activity in this time range for this resoruce.");
				} else if (stops.size() == 1){
					// This unboxes GISABLE, so a missing property throws here.
					Boolean GISable = (Boolean) ((MXResource) res).getProperty("GISABLE");
					if (!GISable)
					{
						FWMUtility.getUtility().logDebugMessage("the only stop in here is not GISABLE");
					}
				} else {
					FWMUtility.getUtility().logDebugMessage("shiftInterval.getEndlocation()" + shiftInterval.getEndlocation());
					if(shiftInterval.getEndlocation() != null){
						JSONObject endloc = convertActivityToJson(shiftInterval.getEndlocation());
						
						stops.add(endloc);
					}
					// Stops are ordered by "startTime", and every converted stop carries it. The
					// end location is kept last only if its start time is the latest.
					Collections.sort(stops, comparator);
					jsonArr.addAll(stops);
				}
	
				rd.put("stops", jsonArr);
				
				if (FWMUtility.getUtility().isDebugMode()) {
					FWMUtility.getUtility().logDebugMessage("Stops: " + jsonArr.toString());
				}
			}
			Color tempcolor = (Color) ((MXResource)res).getProperty("ACTIVITY_RENDER_COLOR");
	        // The alpha byte is dropped from the ARGB hex. Example: opaque red 0xFFFF0000 gives
	        // "FFFF0000", which becomes "FF0000". This relies on alpha being nonzero, because
	        // toHexString drops leading zeros.
	        String colorStr = Integer.toHexString(tempcolor.getRGB()).substring(2).toUpperCase();
			rd.put("color", colorStr);
	        // Routes are cached per resource ID. If the descriptor equals the one last built, the
	        // resource is left out of this request entirely. Equality is deep JSON equality, and
	        // it covers shift, stops and color.
	        JSONObject lastRouteRequested = this.lastRequestedRoute4Resource.get(res.getID());
	        if (lastRouteRequested != null && rd.equals(lastRouteRequested)){
	        	FWMUtility.getUtility().logDebugMessage("don't redraw");
	        	continue;
	        }else {
	        	this.lastRequestedRoute4Resource.put(res.getID(), rd);
	        }
	    	allRoutesList.add(rd);
	      } // end resource loop
	      
		  // This is a second guard over the whole batch. An identical serialized list of changed
		  // resources is not resent. An empty list still goes out once, and is then suppressed
		  // until the cache is cleared.
		  if (allRoutesList.toString().equals(this.lastRequestedRoute)){
			  FWMUtility.getUtility().logDebugMessage("repeated request, won't sent do the applet");
			  return;
		  } else
			  this.lastRequestedRoute = allRoutesList.toString();
			  // These run in both branches, because only the assignment above belongs to the else.
			  // They are reached only when the request differs from the last one.
			  allRoutesParam.put("allRoutes", allRoutesList);
			  allRoutesParam.put("options", refreshOptions);
			  
			  this.actionFacade.executeJSCall("drawAllRoutes", allRoutesParam,
					"drawRouteCallback" // success
					, "onRouteError"); // error
	}
	
	/**
	 * Returns the first shift in set order that overlaps the range, or null if none does. The
	 * shift set must not be null.
	 */
	private MXShiftInfo getStartEndDates(SortedSet<MXShiftInfo> shiftInfoArr, Date rStart, Date rEnd){
		// Get the interval of the resource by looking for the an interval
		// within the boundary of the user's interval
		Long st, en;
		MXShiftInfo shiftInfo, shiftInfoRet = null;

		
		// get both start and end dates
		if (FWMUtility.getUtility().isDebugMode()) {
			FWMUtility.getUtility().logDebugMessage("range start: " + rStart);
			FWMUtility.getUtility().logDebugMessage("range end  : " + rEnd);
			FWMUtility.getUtility().logDebugMessage("shifts " + shiftInfoArr.size());
		}
		
		Iterator<MXShiftInfo> it = shiftInfoArr.iterator();
		while (it.hasNext()){
			shiftInfo = it.next();
			// Go through all shift times. If the shift overlaps the current interval, then the
			// resource is within the iterator
			st = shiftInfo.getShiftStartTime();
			en = shiftInfo.getShiftEndTime();
			if (FWMUtility.getUtility().isDebugMode()) {
			FWMUtility.getUtility().logDebugMessage(", " + new Date(st) + "-" + new Date(en));
			}
			// A shift matches when it overlaps the range. A shift that touches it only at the
			// edges does not match.
			// Example: range 8:00–17:00 with shift 7:00–18:00 matches.
			if (st < rEnd.getTime() && en > rStart.getTime()) {
				if (FWMUtility.getUtility().isDebugMode()) {
					FWMUtility.getUtility().logDebugMessage("* ");
				FWMUtility.getUtility().logDebugMessage("");
				FWMUtility.getUtility().logDebugMessage("shift Start: " + new Date(st));
				FWMUtility.getUtility().logDebugMessage("shift End  : " + new Date(en));
			}
				// The set is sorted, so the first match in its order is taken and later matching
				// shifts are ignored.
				shiftInfoRet = shiftInfo;
				break;
			}
		}
		if (shiftInfoRet==null)
			FWMUtility.getUtility().logDebugMessage("\nNO INTERVAL");	
		return shiftInfoRet;
	}  
	//end function getStartEndDates
	
	Comparator<JSONObject> comparator = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject o1, JSONObject o2) {
			// order stops by their start time
			Long s1 = (Long) o1.get("startTime");
			Long s2 = (Long) o2.get("startTime");
			return s1.compareTo(s2);
	   }
	};

	/**
	 * Resets both duplicate-request caches, so the next refresh resends every route.
	 */
	public void clearCache() {
		this.lastRequestedRoute = "";
		this.lastRequestedRoute4Resource = new HashMap();
	}

	/**
	 * Clears the map's drawn routes as well as the caches. Without the cache reset, unchanged
	 * routes would never be redrawn.
	 */
	public void clearRoutes() {
		this.actionFacade.executeJSCall("clearAllCurrentRoutes");
		this.lastRequestedRoute = new String();
		this.lastRequestedRoute4Resource = new HashMap();
	}

	public void refreshRoutes(IlvGanttModel gantModel) {
		// Uses the chart's visible interval and empty options.
		this.visibleTimeChanged(ChartFacade.getChart().getGanttSheet().getVisibleInterval(),
				gantModel
				, new JSONObject());
	}

	
}//end class MapFacade
