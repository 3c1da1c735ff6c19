/*
 * Queries UNASSIGNEDWORKVIEW for work records matching optional schedule, status, priority, work
 * type, organization and extra-clause filters plus the map bounds, and returns them as JSON for a
 * map layer. Callers enter through refreshQueryUnassignedWork (request params), the accessor
 * overload, or queryUnassignedWorkDispatcher (clause built from SKDACTQUERY records); all reach
 * the provider/bounds overload. getUnassignedWhere writes a clause with numbered placeholders and
 * formatUWOWhere binds them, so both must get the same filter arguments. getOrgid reads the
 * userInfo field that the main query sets, so the where-building methods depend on that call
 * having run first.
 */
package com.ibm.tivoli.maximo.map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MaxMessage;
import psdi.mbo.MaxMessageCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.Message;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.session.WebClientSession;

/**
 * Utility class for getting unassigned work for any maps/layers
 *
 */
public class UnassignedWork {

	MXLogger mxlogger = null;
	WebClientSession clientSession = null;
	UserInfo userInfo = null;
	/**
	 * Default cap on matching records, used when mxe.map.queryLimit is absent or not an integer.
	 */
	private static final int QUERY_LIMIT = 500;
	
	public UnassignedWork() {
		mxlogger = MXLoggerFactory.getLogger("maximo.sql");
	}
	
	/**
	 * Takes the bounds argument rather than the accessor's stored bounds; dates arrive as epoch
	 * milliseconds and priority as any JSON number, narrowed to an Integer.
	 */
	public JSONObject refreshQueryUnassignedWork(WebClientSession clientSession,
			MapControlAccessor map,LatLngBounds bounds,JSONObject params) throws RemoteException, MXException {
		Date startDate = null;
		Date endDate = null;
		
		Long finish = (Long) params.get("schedFinish");
		Long start = (Long)params.get("schedStart");
		if ( start != null) {
			startDate = new Date(start.longValue());
		}
		if ( finish != null) {
			endDate = new Date(finish.longValue());
		}
		//extract the params: startDate, endDate, status, isDefaultStatus
		return queryUnassignedWork(clientSession,map.getCurrentProvider(),bounds, startDate, endDate,
				(String)params.get("status"), (String)params.get("workType"), params.get("priority") == null ? null : Integer.valueOf(((Number)params.get("priority")).intValue()),
				(Boolean)params.get("defaultStatusFilter"),
				(String)params.get("extraClause"));
	}
	
	public JSONObject queryUnassignedWork(WebClientSession clientSession,
			MapControlAccessor map, Date startDate, Date endDate, String status,
			String workType, Integer priority, boolean defaultStatusFilter,String extraClause) throws RemoteException, MXException {
		// Same query, taking provider and bounds from the accessor.
		return queryUnassignedWork(clientSession,map.getCurrentProvider(),map.getBounds(), startDate, endDate,status,workType,priority,
				defaultStatusFilter,extraClause);
	}
	
	
	public JSONObject queryUnassignedWork(WebClientSession clientSession,
			MapControl.PROVIDER mapProvider,LatLngBounds bounds, Date startDate, Date endDate, String status,
			String workType, Integer priority, boolean defaultStatusFilter,String extraClause) throws RemoteException, MXException {
		this.clientSession = clientSession;
		this.userInfo = clientSession.getUserInfo();
		MXServer mxServer = MXServer.getMXServer();
		
		// The first query keeps records inside the bounds: isSpatial false adds the coordinate
		// range, and addRegion true binds :3 to :6 for it.
		MboSetRemote unassignedWork = mxServer.getMboSet("UNASSIGNEDWORKVIEW",userInfo);
		
		String stmt = formatUWOWhere(bounds, 
				getUnassignedWhere(userInfo, startDate, endDate, status, workType, priority, false,defaultStatusFilter,extraClause), 
				startDate, endDate, status,workType,priority,true);
		unassignedWork.setWhere(stmt);
		unassignedWork.setFlag(39L, true);
		if ( mxlogger.isDebugEnabled() ) {
			mxlogger.debug("SQL unassigned query: select * from unassignedworkview where " + stmt);
		}
		// Reset so the new where clause is used before counting.
		unassignedWork.reset();
		
		int count = unassignedWork.count();
		// Over the cap only an empty records array and an error key are returned, with no label or
		// queryData; for example with the default 500, a count of 501 takes this branch.
		if ( count > getMaxUnassignedLimit() ) {
			JSONObject data = new JSONObject();
			data.put("records", new JSONArray());
			JSONObject error = new JSONObject();
			error.put("group", "map");
			error.put("key", "maxlimitforunassigned");
			data.put("error", error);
			unassignedWork.cleanup();
			return data;
		} else {
			// Fallback label used when no tagged message is found for the layer.
			String value = "Unassigned Work";
			MaxMessage mmsg = clientSession.getMaxMessage("mapcontrol", "unassignedworklayer");
			mmsg.setPrefix(false);
			Message msg = MaxMessageCache.getTaggedMessage(mmsg);
			if ( msg != null ) {
				value = msg.getMessage();
			}
			JSONObject data = new JSONObject();
			MapDataUtils maputils = new MapDataUtils();
			data.put("records",maputils.getMboSetAsJSONArray(unassignedWork));
			data.put("layerLabel", value);
			
			// For the spatial provider a second query with isSpatial true picks records missing
			// latitude or longitude; addRegion is false because that clause has no :3 to :6
			// placeholders, and these records are not checked against the cap.
			if ( MapControl.PROVIDER.SPATIAL.equals(mapProvider) ) {
				MboSetRemote unassignedWorkSpatialEnabled = mxServer.getMboSet("UNASSIGNEDWORKVIEW",userInfo);
				String stmt2 = formatUWOWhere(bounds, 
						getUnassignedWhere(userInfo, startDate, endDate, status, workType, priority, true,defaultStatusFilter,extraClause), 
						startDate, endDate, status,workType,priority,false);
				unassignedWorkSpatialEnabled.setWhere(stmt2);
				unassignedWorkSpatialEnabled.setFlag(39L, true);
				if ( mxlogger.isDebugEnabled() ) {
					mxlogger.debug("SQL unassigned query for spatial : select * from unassignedworkview where " + stmt2);
				}
				unassignedWorkSpatialEnabled.reset();
				data.put("spatialEnabledRecords", maputils.getMboSetAsJSONArray(unassignedWorkSpatialEnabled));
				unassignedWorkSpatialEnabled.cleanup();
			}
			unassignedWork.cleanup();
			
			// Echoes the filters back, with dates as epoch milliseconds or null.
			JSONObject query = new JSONObject();
			query.put("schedStart", null);
			if ( startDate != null ) {	
				query.put("schedStart", startDate.getTime());
			}
			query.put("schedFinish", null);
			if ( endDate != null ) {	
				query.put("schedFinish", endDate.getTime());
			}
			query.put("status",status);
			query.put("worktype",workType);
			query.put("priority", priority);
			query.put("defaultStatusFilter", defaultStatusFilter);
			query.put("extraClause",extraClause);
			data.put("queryData",query);
			
			return data;
		}
	}
	
	/**
	 * retrieves the max number of results for unassigned work
	 * @return
	 * @throws RemoteException
	 */
	protected int getMaxUnassignedLimit() throws RemoteException {
		// A value such as "abc" fails to parse, is logged as a warning and falls back to
		// QUERY_LIMIT.
		String prop = MXServer.getMXServer().getProperty("mxe.map.queryLimit");
		if (prop != null) {
			try {
				return Integer.parseInt(prop);
			} catch (Exception e) {
				if (mxlogger.isWarnEnabled())
					mxlogger.warn(e.getMessage(), e);
				return QUERY_LIMIT;
			}
		} else {
			return QUERY_LIMIT;
		} 
	}
	
	private String getOrgid() throws RemoteException,MXException {
		// Organization is the one owning the user's insert site.
		return MXServer.getMXServer().getMaximoDD().getOrgId(userInfo.getInsertSite());
	}
	
	/**
	 * Remember the where clause
	 * 1: start
	 * 2: end
	 * 3,4 : minlat,maxlat
	 * 5,6 : minlng,maxlng
	 * 7: status
	 * 8: priority
	 * 9: worktype
	 * 10: orgid
	 * @param startDate
	 * @param endDate
	 * @param status
	 * @return
	 * @throws RemoteException
	 */
	public String getUnassignedWhere(UserInfo userInfo, Date startDate, Date endDate, String status, String workType, Integer priority,boolean isSpatial, boolean defaultStatusFilter,String extraClause) throws RemoteException, MXException {
		// Each optional fragment ends in "and" so the closing coordinate clause always completes
		// the expression; placeholder numbers must match the ones formatUWOWhere binds.
		StringBuilder sb = new StringBuilder();
		if ( status != null ) {
			sb.append(" status =:7 and ");
		}
		if ( priority != null ) { 
			sb.append(" wopriority =:8 and ");
		}
		if ( workType != null ) {
			sb.append(" worktype =:9 and ");
		}
		if ( getOrgid() != null ) {
			sb.append(" orgid =:10 and ");
		}
		if ( startDate != null ) {
			sb.append(" schedstart >= :1 and ");
		}
		if ( endDate != null ) {
			sb.append(" schedstart <= :2 and ");
		}
		//with the default filter or no status, restrict to approved and in progress statuses
		if ( defaultStatusFilter || status == null ) {
			// Values of the work order status domain whose internal value is APPR or INPRG.
			sb.append(" status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue in ('APPR','INPRG')) and ");
		} 
		
		//extraClause as workorderid in (select workorderid from workorder where ...)
		if ( extraClause != null && !extraClause.equals("")) {
			// The extra clause is inserted verbatim into a subselect on workorder, so it must be
			// valid against that table.
			sb.append("workorderid in (select workorderid from workorder where " + extraClause + ") and ");
		}
		if ( !isSpatial ) {
			// With bounds south-west lat 10 and north-east lat 20, only rows with latitudey
			// between 10 and 20 inclusive match.
			sb.append(" ( latitudey is not null and latitudey >= :3 and latitudey <= :4 and ");
			sb.append("longitudex is not null and longitudex >= :5 and longitudex <= :6) ");
		} else {
			sb.append(" (latitudey is null or longitudex is null) ");
		}
		
		return sb.toString();
	}
	
	public String formatUWOWhere(LatLngBounds extent, String where, Date start, Date end, String status, String workType, Integer priority, boolean addRegion) throws RemoteException, MXException {
		// SqlFormat substitutes each numbered placeholder with the typed value set below.
		SqlFormat formatter = new SqlFormat(where.toString());
		if ( start != null) {
			formatter.setTimestamp(1, start);
		}
		if ( end != null ) {
			formatter.setTimestamp(2, end);
		}
		if (addRegion) {
			//now set the region
			formatter.setDouble(3, extent.getSouthWestLat());
			formatter.setDouble(4, extent.getNorthEastLat());
			formatter.setDouble(5, extent.getSouthWestLng());
			formatter.setDouble(6, extent.getNorthEastLng());
		}
		if ( status != null ) {
			formatter.setObject(7, "UNASSIGNEDWORKVIEW", "STATUS", status);
		}
		if ( priority != null ) {
			formatter.setInt(8, priority.intValue());
		}
		if ( workType != null ) {
			formatter.setObject(9, "UNASSIGNEDWORKVIEW", "WORKTYPE", workType);
		}
		// Mirrors the orgid fragment added in getUnassignedWhere, so placeholder 10 is bound
		// exactly when it is present.
		if ( getOrgid() != null ) { 
			formatter.setObject(10, "UNASSIGNEDWORKVIEW", "ORGID", getOrgid());
		}
		return formatter.format();
	}
	
	
	 /**
	  * Queries unassigned work restricted by the queries of the given record
	  * @param webClientSession
	  * @param mapControlAccessor
	  * @param appMbo
	  * @return
	  * @throws RemoteException 
	  * @throws MXException 
	  */
	 public JSONObject queryUnassignedWorkDispatcher(WebClientSession webClientSession,MapControlAccessor mapControlAccessor,MboRemote appMbo) throws MXException, RemoteException {
		 
		 // Dates, status, work type and priority stay null and the default status filter is on, so
		 // only the APPR/INPRG statuses and the record's queries restrict the result.
		 String projQuery = getWorkQuery(appMbo);
		 JSONObject data = queryUnassignedWork(webClientSession, 
				 mapControlAccessor, 
				 null, 
				 null, null, null, null, true,projQuery);
		 return data;
	 }

		/**
		 * Create the query for queries on the ui to set as extraclause
		 * @param appMbo
		 * @return
		 * @throws MXException
		 * @throws RemoteException
		 */
		protected String getWorkQuery(MboRemote appMbo) throws MXException,RemoteException {
			// Joins each related query's where clause in parentheses with "or"; for clauses a=1
			// and b=2 the result is "(a=1) or (b=2)". With no related records it is an empty
			// string, which getUnassignedWhere skips.
			MboSetRemote queries = appMbo.getMboSet("SKDACTQUERY");
			StringBuilder projQuery = new StringBuilder();
			MboSetIterator iterator = new MboSetIterator(queries);
			while ( iterator.hasNext() ) {
				MboRemote currentMbo = iterator.next();
				projQuery.append("(").append(currentMbo.getString("whereclause")).append(")");
				//if they have multiple items, only then add an OR... 
				if ( iterator.hasNext() ) {
					projQuery.append(" or ");
				}
			}
			return projQuery.toString();
		}

	
}
