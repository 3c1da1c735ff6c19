package com.ibm.tivoli.maximo.map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.BoundComponentInstance;

/**
 * Component is that any map should be able to specify. 
 * It dictates the start and end of the route, optionally we can also add up a sequence of the stops.
 *
 */
public class RouteComponent extends BoundComponentInstance {

	
	private MapWebUtils mapWebUtil;
	//true when the route datasource was resolved to its own data bean
	private boolean hasOwnDataSource = false;
	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.map");
	//default maximum number of route records, unless mxe.map.queryLimit is set
	private static final int QUERY_LIMIT = 500;
	
	private JSONArray records = null;
	private MapDataUtils mapDataUtil;
	
	public RouteComponent() {
		mapWebUtil = new MapWebUtils();
		mapDataUtil = new MapDataUtils();
	}
	
	/**
	 * Retrieves property or null
	 * @param propertyName
	 * @return
	 */
	private String getPropertyOrNull(String propertyName) {
		String value = getControl().getProperty(propertyName);
		if ( value != null && value.trim().length() == 0 ) {
			return null;
		}
		return value;
	}

	
	
	/**
	 * 
	 * Will try to resolve the routedatasrc to a data bean
	 */
	@Override
	public void instantiatedatasrc() {
		String dsName = getPropertyOrNull("routedatasrc");
		if (dsName != null && !"MAINRECORD".equalsIgnoreCase(dsName)) {
			dataBean = getWebClientSession().getCurrentApp().getDataBean(dsName);
			if (dataBean != null) {
				dataBean.bindComponent(this);
				hasOwnDataSource = true;
				if ( dataBean instanceof ResultsBean ) {
					if ( logger.isDebugEnabled() ) {
						logger.debug("It's a result bean adding listener.");
					}
					((ResultsBean)dataBean).addListener(this);
				}
			}
		}
		//otherwise we leave the existing datasource
	}
	
	/**
	 * This represents if the datasource is to be marked as dynamic or static (default).
	 * A dynamic datasource is not reset when the records are read, unless a refresh is forced
	 * @return
	 */
	public Boolean isRouteDataSourceDynamic() {
		return "true".equals(getControl().getProperty("routedatasrcdynamic"));
	}

	
	/**
	 * This is the entry to get the route stops. Writes a json object to the response with the following:
	 *   1). hasRoute : true if there are stops or a configured start and end point
	 *   2). stops : the sequence of stops
	 *   3). forceUIRefresh : set for a results bean on a forced refresh that did not come from the server
	 *   4). error : set when the records could not be read
	 * @return 1
	 */
	public int getRouteStops() throws RemoteException, MXException {
		JSONObject json = new JSONObject();
		
		JSONObject params = mapWebUtil.getParamsAsJsonObject(getWebClientSession().getCurrentEvent().getValueString());
		boolean forceRefresh = (Boolean)params.get("forceRefresh");
		boolean serverCallback = (Boolean)params.get("serverCallback");
		
		//get the data driven
		try {
			JSONArray stops = getDSRecordsAsJSON(forceRefresh, serverCallback);
			boolean hasRoute = true;
			if ( stops == null || stops.size() == 0) {
				//without stops, the route needs a configured start and end
				if ( getPropertyOrNull("routestartx") == null && getPropertyOrNull("startwithcurrentlocation") == null) {
					hasRoute = false;
				} else {
					if (getPropertyOrNull("routeendx") == null) {
						hasRoute = false;
					}
				}
			} 
			json.put("hasRoute", hasRoute);
			if ( hasRoute) {
				json.put("stops", stops);
			}
			//if we have a results bean on a forced refresh that did not come from the server
			if ( dataBean instanceof ResultsBean && forceRefresh && !serverCallback ) {
				json.put("forceUIRefresh", true);
			}
			
		} catch ( MXApplicationException e ) {
			if ( logger.isDebugEnabled() ) {
				logger.debug("over maxlimit " + e);
			}
			JSONObject error = new JSONObject();
			error.put("error", true);
			error.put("group", e.getErrorGroup());
			error.put("key", e.getErrorKey());
			new JSONArray();
			Object[] paramError = e.getParameters();
			if ( paramError != null && paramError.length > 0 ) {
				error.put("params", paramError[0]);
			}
			
			json.put("error", error);
		}
		mapWebUtil.writeResponse(getWebClientSession().getResponse(), 
				json.toString(), "application/json", "utf-8");
		return 1;
	}
	
	/**
	 * Retrieves the data source as a JSON array
	 * @return
	 */
	private JSONArray getDSRecordsAsJSON(boolean forceRefresh, boolean serverCallback) throws MXException,RemoteException {
		if ( logger.isDebugEnabled() ) {
			logger.debug("getDSRecordsAsJSON " + forceRefresh);
		}
		if ( forceRefresh ) {
			instantiatedatasrc();
		}
		if ( hasOwnDataSource && (forceRefresh || records == null)) {
			if ( dataBean != null ) {
				records = new JSONArray();
				//an empty results bean gives no records
				if ( dataBean instanceof ResultsBean ) {
					if ( logger.isDebugEnabled() ) {
						logger.debug("It's a result bean.");
					}
					if (((ResultsBean)dataBean).isEmpty() ) {
						if ( logger.isDebugEnabled() ) {
							logger.debug("ResultsBean is empty.");
						}
						return records;
					} else {
						if ( logger.isDebugEnabled() ) {
							logger.debug("ResultsBean is NOT empty.");
						}
					}
				}
				MboSetRemote currentMboSet = dataBean.getMboSet();
				if ( currentMboSet != null ) {
					//If the designer configured this datasrc to be dynamic (experts only), 
					//then  we will not reset unless forced, it will keep the displayed records
					//if it's a refresh from server, we should not reset 
					if ( !isRouteDataSourceDynamic() 
							|| forceRefresh ) {
						if ( !serverCallback ) {
							currentMboSet.reset();
							if ( dataBean instanceof ResultsBean ) {
								((ResultsBean)dataBean).reset();
							}
						}
					}
					//fail when the set exceeds the query limit
					if ( currentMboSet.count() > getMaxLimit() ) {
						throw new MXApplicationException("jspmessages", "tomanyresults", new Object[]{ getMaxLimit() });
					}
					new MapWebUtils();
					MboSetIterator iterator = new MboSetIterator(currentMboSet);
					while (iterator.hasNext()) {
						MboRemote currentMbo = iterator.next();
						//get the map of data
						JSONObject record = mapDataUtil.getMboAsJSONObject(currentMbo);
						records.add(record);
					}
				}
			}
		}
		return records;
	}
	
	
	
	/**
	 * This returns only the global configuration of the route, not the actual data
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public JSONObject getRouteConfiguration() throws RemoteException, MXException {
		JSONObject json = new JSONObject();
		JSONArray stops = null; 
		try {
			stops = getDSRecordsAsJSON(true, false);
		} catch ( MXApplicationException e ) {
			if ( logger.isDebugEnabled() ) {
				logger.debug("over maxlimit " + e);
			}
			JSONObject error = new JSONObject();
			error.put("group", e.getErrorGroup());
			error.put("key", e.getErrorKey());
			error.put("params", getMaxLimit());
			json.put("error", error);
			json.put("hasRoute", false);
			return json;
		}
		boolean hasRoute = true;
		if ( stops == null || stops.size() == 0) {
			//without stops, the route needs a configured start
			if ( getPropertyOrNull("routestartx") == null && getPropertyOrNull("startwithcurrentlocation") == null) {
				hasRoute = false;
			}
		}
		
		if (!hasRoute) {
			json.put("hasRoute", hasRoute);
			return json;
		} else {
			json.put("hasRoute", hasRoute);
			json.put("start", getStop("start", getPropertyOrNull("routestarty"), getPropertyOrNull("routestartx")));
			json.put("end", getStop("end", getPropertyOrNull("routeendy"), getPropertyOrNull("routeendx")));
			json.put("startwithcurrentlocation", getPropertyOrNull("startwithcurrentlocation"));
			json.put("showdirectionsonload", getPropertyOrNull("showdirectionsonload"));
			json.put("optimizeroute", getPropertyOrNull("optimizeroute"));
			json.put("routecolor", getPropertyOrNull("routecolor"));
			return json;
		}
	}

	
	private JSONObject getStop(String name, String lat, String lng) {
		JSONObject json = new JSONObject();
		MapWebUtils mwu = new MapWebUtils();
		json.put("name", name);
		json.put("lat", mwu.handlerStringCoords(lat));
		json.put("lng", mwu.handlerStringCoords(lng));
		return json;
	}
	
	@Override
	public void dataChangedEvent(DataBean speaker) {
		super.dataChangedEvent(speaker);
	}
	@Override
	public void structureChangedEvent(DataBean speaker) {
		super.structureChangedEvent(speaker);
		//ask the map to refresh the route, called whenever the route mboset changes
		logger.debug("Route Datasource changed");
		JSONObject action = new JSONObject();
		action.put("action", "refreshroute");
		((MapControl)getControl()).addEventToMap("refreshRoute", action);		
	}
	
	protected int getMaxLimit() throws RemoteException {
		String prop = MXServer.getMXServer().getProperty("mxe.map.queryLimit");
		if (prop != null) {
			try {
				return Integer.parseInt(prop);
			} catch (Exception e) {
				if (logger.isWarnEnabled())
					logger.warn(e.getMessage(), e);
				return QUERY_LIMIT;
			}
		} else {
			return QUERY_LIMIT;
		}
	}
	
}
