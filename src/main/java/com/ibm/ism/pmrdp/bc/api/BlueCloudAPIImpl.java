/*
 * Connects service requests and workflow work orders to a remote cloud REST service, and presents
 * the answers as platform records. Each remote call fills a metadata map with an endpoint URL
 * under the key URL, query parameters under URlPARAMS and sometimes an HTTPMETHOD or REQUESTPARAMS
 * entry. invokeBlueCloud then hands that map to the router handler of the endpoint configured for
 * the PMRDPRBCAPI invoke channel. Relative resource paths are made absolute by getBCURL, which
 * keeps the scheme, host and port of the configured endpoint URL property. Responses are read
 * either as JSON objects or as XML documents whose location child is returned. Several web methods
 * return fixed values instead of calling out when the backendless mode property is unset or Y.
 */
package com.ibm.ism.pmrdp.bc.api;

import com.ibm.ism.cir.app.cireservation.virtual.CIRCapacityViewRemote;
import com.ibm.ism.cir.app.cireservation.virtual.CIRCapacityViewSetRemote;
import com.ibm.ism.pmcom.PmComWOService;
import com.ibm.ism.pmrdp.action.CreateSRWeb20WrapperAction;
import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmrdp.common.RDPUtils;
import com.ibm.ism.pmrdp.common.SRStatusChangeListener;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.TopologyNodeReservationRecordMboSet;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboSet;
import com.ibm.ism.util.LogHelper;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.thinkdynamics.kanaha.util.CryptoUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;

import org.jdom.Document;
import org.jdom.Element;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.TicketRemote;
import psdi.iface.mic.InvokeChannelCache;
import psdi.iface.router.Router;
import psdi.iface.util.XMLUtils;
import psdi.iface.webservices.action.WSMboSet;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WorkFlowServiceRemote;
import psdi.workflow.virtual.ReassignWFSet;

/**
 * Stateless apart from the channel name: every method builds its own metadata map, so calls can be
 * made in any order. The exceptions are the project-level actions, which first fetch the project
 * to learn its pending URI.
 */
public class BlueCloudAPIImpl extends PmComWOService implements
		BlueCloudApiImplRemote {

	/**
	 * Remote project states that checkComplete maps to its numeric results. They are compared
	 * case-insensitively, and broken is tested before failed, which is tested before done.
	 */
	public static final String[] PROJECT_BROKEN = {"termination_failed","provisioning_failed"};
	public static final String[] PROJECT_FAILED = {"create_project_failed"};
	public static final String[] PROJECT_DONE =   {"active","removed","deleted","completed","rejected","terminated"};

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
        + "5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n "
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Class and logger category passed to every LogHelper entry, exit and note call in this
	 * service.
	 */
	private static final Class CLASS = BlueCloudAPIImpl.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	/**
	 * Metadata key under which each call stores its absolute endpoint URL for the router handler.
	 */
	private static final String ENDPOINT_URL = "URL";
	/**
	 * Template key sent by the createProjectAndAddServer and addServers overloads that take no
	 * template arguments.
	 */
	private static final String BC_TEMPLATE_ID_NAME = "tsam-sr";
	public BlueCloudAPIImpl(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
	public BlueCloudAPIImpl() throws RemoteException {
	}
	/**
	 * Interface name used to find the MAXIFACEINVOKE row, and through it the endpoint name and URL
	 * property. pushSR also uses it to fetch the cached invoke channel.
	 */
	private String channelName = "PMRDPRBCAPI";

	//register the SR status change listener
    public void init() {
        // The inherited service initialisation runs first, so the listener is set up only after
        // the base service is ready.
        super.init();
        // Any Throwable from the listener setup is wrapped as a ServiceInitFailed error and logged
        // as fatal instead of being rethrown, so the service still finishes initialising.
        try{
	        SRStatusChangeListener.init();
        }catch(Throwable t){
			MXException mxe = new MXApplicationException("system", "ServiceInitFailed", t);
			getServiceLogger().fatal(mxe);
        }
    }

	/**
	 * Approves a pending project. A GET of the project, without its servers, finds the pending
	 * URI, and a PUT-style call with approved=true is then sent to that URI. The response text is
	 * decoded but not returned.
	 */
	@Override
	public void approveRequest(String projectId) throws MXException, RemoteException {
		String methodName  = "approveRequest";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		Map<String, Object> metaData = new HashMap<String, Object>();
		// getBCProject(projectId, false) makes one remote GET and skips the server list calls;
		// only its pending URI is used here.
		metaData.put(ENDPOINT_URL, getBCURL(getBCProject(projectId, false).getPendingURI()));

		// The HTTP verb goes in as a method query parameter, unlike the read calls, which set the
		// HTTPMETHOD metadata entry.
		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "json");
		urlparams.put("approved", "true");
		urlparams.put("method", "PUT");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Same sequence as approveRequest, but the pending URI receives reject=true instead of
	 * approved=true.
	 */
	@Override
	public void rejectRequest(String projectId) throws MXException, RemoteException {
		String methodName  = "rejectRequest";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL(getBCProject(projectId, false).getPendingURI()));

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "json");
		urlparams.put("reject", "true");
		urlparams.put("method", "PUT");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Approves a single server by sending approved=true straight to the given server path, with no
	 * project lookup. It returns the raw UTF-8 response body, or an empty string if decoding
	 * fails.
	 */
	@Override
	public String approveRequestForServer(String serverId) throws MXException, RemoteException {
		String methodName  = "approveRequestForServer";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL(serverId));
		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "json");
		urlparams.put("approved", "true");
		urlparams.put("method", "PUT");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	  	return result;
	}

	/**
	 * Reloads the ticket through this service's own Mbo set, matched on its unique id, so that
	 * pushSR changes its spec rows in a set this service owns. The set is then saved here.
	 */
	public String wrapcreateProjectAndAddServer(TicketRemote SR) throws MXException, RemoteException {
		String methodName  = "wrapcreateProjectAndAddServer";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
	  	//reload the SR in this service's context
	  	MboRemote reloadedMbo = getMboSet(SR.getName(),
				SR.getUserInfo()).getMboForUniqueId(
				SR.getUniqueIDValue());
		String result = createProjectAndAddServer((TicketRemote)reloadedMbo);

		// Saving the reloaded set persists the spec changes made by pushSR. Without this call,
		// changes made on the reloaded copy would stay unsaved.
		reloadedMbo.getThisMboSet().save();

	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	  	return result;
	}
	/**
	 * Creates a new project from the ticket using the default template key and the invoke channel
	 * path, since no template content is given.
	 */
	@Override
	public String createProjectAndAddServer(TicketRemote SR) throws RemoteException, MXException {
		return pushSR(SR, false, null, null, BC_TEMPLATE_ID_NAME);
	}

	/**
	 * Creates a new project with caller-supplied template content and key. Non-null content makes
	 * pushSR call the router directly with a POST.
	 */
	public String createProjectAndAddServer(TicketRemote SR, String templateContent,String templateKey)
			throws RemoteException, MXException {
		return pushSR(SR, false, null, templateContent, templateKey);
	}
	/**
	 * Sends a service request to the remote service, either as a new project (addServer false) or
	 * as servers added to an existing one (addServer true, using addServersURL). It returns the
	 * path of the location element in the XML reply. Entry and exit are logged under the name
	 * createProjectAndAddServer.
	 */
	public String pushSR(TicketRemote SR, boolean addServer, String addServersURL, String templateContent, String templateKey) throws MXException, RemoteException {
		String methodName  = "createProjectAndAddServer";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		Map<String, Object> metaData = new HashMap<String, Object>();
		Map<String, String>  urlProps = new HashMap<String, String>();
		// Times are sent as epoch milliseconds in string form. A missing TARGETSTART falls back to
		// the current server time.
		Date targetstart = SR.getDate("TARGETSTART");
		String startTime;
		if (targetstart != null)
			startTime = targetstart.getTime() + "";
		else
			startTime = (MXServer.getMXServer().getDate().getTime()) +"";
		// A missing TARGETFINISH is sent as the literal indefinite instead of a timestamp.
		Date targetfinish = SR.getDate("TARGETFINISH");
		String endTime;
		if (targetfinish != null)
			endTime = targetfinish.getTime() + "";
		else
			endTime = "indefinite";

		MboRemote Poolspec = null;
		String poolId = null;
		// Only a new project gets start, end, approved=false and a name. When servers are added,
		// those values are left out and the target URL is set instead.
		if (!addServer) {
		  	urlProps.put("startTime", startTime);
		  	urlProps.put("endTime", endTime);
		  	urlProps.put("approved", "false");
			MboSetRemote specs = SR.getMboSet("SRSPECCLASS");

			// If no spec row carries the project name attribute, the project is named
			// emptyProject. When several rows match, the last one wins.
			String projectName = "emptyProject";
			for(int i =0; i< specs.count();i++){
				MboRemote spec = specs.getMbo(i);

				if(RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PROJECTNAME.toString().equals(spec.getString("ASSETATTRID"))){
					projectName = "" + spec.getString("ALNVALUE");
				}
			}
			urlProps.put("name", projectName);
		}
		else {
			// Only the add-servers path puts an explicit endpoint URL in the metadata; the
			// new-project path does not set one.
			metaData.put(ENDPOINT_URL, getBCURL(addServersURL));
		}
			// For the resource group spec, the stored pool id is swapped for its absolute URL,
			// presumably so the outgoing request carries the full URL. The original id and the row
			// are kept so it can be put back after the call. If several rows match, the last one
			// is the one tracked.
			MboSetRemote specs = SR.getMboSet("SRSPECCLASS");

			for(int i =0; i< specs.count();i++){
				MboRemote spec = specs.getMbo(i);
				if(RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCVS_RESGRPNUM.toString().equals(spec.getString("ASSETATTRID"))){
					poolId = "" + spec.getString("ALNVALUE");
					spec.setValue("ALNVALUE", this.getBCURL(poolId));
					Poolspec = spec;
				}
			}
			// Parameters go in under REQUESTPARAMS rather than URlPARAMS, and the ticket itself is
			// passed in the metadata under SR.
			urlProps.put("template", templateKey);

			urlProps.put("format", "xml");
			metaData.put("SR", SR);
			metaData.put("REQUESTPARAMS", urlProps);
			String result;
			byte[] returnBytes = null;
			LogHelper.debugNote(LOGGER, CLASS, methodName, "------------> Debugging: " + this.getClass().getClassLoader().getResource("com/ibm/json/java/JSONObject.class"));

			// With template content the request goes straight to the router as a POST. Without it,
			// the cached invoke channel is used, with the metadata nested under endpointprops and
			// the ticket passed as the source object.
			if(templateContent != null){
				urlProps.put("templateContent", templateContent);
				urlProps.put("method", "POST");
				returnBytes = invokeBlueCloud(metaData, new byte[0]);
			}else{
				HashMap<String, Object> epMetaData = new HashMap<String, Object>();
				epMetaData.put("endpointprops", metaData);

				returnBytes = InvokeChannelCache.getInstance().getInvokeChannel(this.channelName).invoke(epMetaData, SR ,SR, null);

			}
			// The XML reply must contain a location element holding an absolute URL. Only its path
			// is kept, so a location ending in /cloud/rest/projects/7/ returns
			// /cloud/rest/projects/7/.
			result = "";
			try {
				result = getLocation(returnBytes);
				// The pool spec is restored only after the location has parsed, so that the ticket
				// keeps the plain pool id.
				result = new URL(result).getPath();

				//restore the pool id that was temporarily replaced by the full BlueCloud URL
				if (Poolspec != null)
					Poolspec.setValue("ALNVALUE", poolId);
			} catch (MalformedURLException e) {
				// A location that is not a valid URL is reported with the unparseable_EP_URL
				// message and the raw text.
				throw new MXApplicationException("ctjzh", "unparseable_EP_URL", new Object [] {result}, e);
			}
		  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		  	return result;
	}

	/**
	 * Moves a project toward the given state and always returns the projectId it was given.
	 * deprovisioning, matched case-sensitively, deletes the project. changing, matched
	 * case-insensitively, makes no remote call. Any other value is sent as state in a PUT-style
	 * call.
	 */
	@Override
	public String executeRequest(LandscapeWorkorderMboRemote workOrder, String projectId, String state) throws MXException, RemoteException {
		String methodName  = "executeRequest";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		//if state is deprovisioning, delete the project
		if(state.equals("deprovisioning")){
			deleteProject(projectId);

			LogHelper.debugExit(LOGGER, CLASS, methodName,  "Not doing anything here");
			return projectId;
		}

		if(state.equalsIgnoreCase("changing"))
		{
			LogHelper.debugExit(LOGGER, CLASS, methodName,  "Not doing anything here");
			return projectId;
		}
				// Response text is decoded but not inspected, so the caller learns of progress
				// only through later state checks such as checkComplete.
				Map<String, Object> metaData = new HashMap<String, Object>();
				metaData.put(ENDPOINT_URL, getBCURL(projectId));
				Map<String, String> urlparams = new HashMap<String, String>();
				metaData.put("URlPARAMS", urlparams);
				urlparams.put("format", "json");
				urlparams.put("state", state);
				urlparams.put("method", "PUT");
				byte[] payload = new byte[0];
				String result = "";
				try {
					byte[] returnBytes = invokeBlueCloud(metaData, payload);
					result = new String(returnBytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return projectId;
	}

	/**
	 * Convenience form that also loads the project's removed and active servers, which costs two
	 * extra remote GETs.
	 */
	public BCProject getBCProject(String projectId)
			throws MXException, RemoteException {
		String methodName  = "getBCProject";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
	  	BCProject project = getBCProject(projectId, true);
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return project;
	}

	/**
	 * Reads a project with a JSON GET and builds a BCProject from its name, state and the paths of
	 * its servers, pending and removed collections. Each of those three sub-objects must be
	 * present, or the uri lookup fails on null.
	 */
	public BCProject getBCProject(String projectId, boolean getServers)
	throws MXException, RemoteException {
		String methodName  = "getBCProject";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL(projectId));

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		// Read calls state the verb through the HTTPMETHOD metadata entry, while update calls pass
		// a method query parameter.
		metaData.put("HTTPMETHOD", "GET");
		urlparams.put("format", "json");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		JSONObject obj = null;
		try {
			// A body that cannot be parsed raises BC_json_unparseable carrying the raw text. If
			// UTF-8 decoding had failed earlier, an empty string is what gets parsed.
			obj = (JSONObject) JSON.parse(result);
		}
		catch (IOException e) {
			throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		}
		String projectName = (String)(obj.get("name"));
		String state = (String)(obj.get("state"));

		JSONObject serversObj = (JSONObject)(obj.get("servers"));
		// Collection URIs arrive as absolute URLs and are cut to their paths, so that getBCURL can
		// later rebuild them against the configured host.
		String serversURI = getPath((String)(serversObj.get("uri")));
		JSONObject pendingObj = (JSONObject)(obj.get("pending"));
		String pendingURI = getPath((String)(pendingObj.get("uri")));
		JSONObject removedObj = (JSONObject)(obj.get("removed"));
		String removedUri = getPath((String)(removedObj.get("uri")));


		ArrayList<BCServer> servers = new ArrayList<BCServer>();
		// Removed servers are fetched before active ones, so the resulting list holds the removed
		// servers first, in response order, then the active ones.
		if(getServers){
			getServers(removedUri, servers);
			getServers(serversURI, servers);
		}
		BCProject proj = new BCProject();
		proj.setProjectName(projectName);
		proj.setBcServers(servers);
		proj.setState(state);
		proj.setPendingURI(pendingURI);
		proj.setProjectURI(projectId);
		proj.setServersURI(serversURI);
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return proj;
	}

	/**
	 * Reads the project like getBCProject but loads only the servers in its pending collection.
	 * Its servers URI is left unset.
	 */
	public BCProject getPendingServers(String projectId)
			throws MXException, RemoteException {
		String methodName  = "getPendingServers";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL(projectId));

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		metaData.put("HTTPMETHOD", "GET");
		urlparams.put("format", "json");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		JSONObject obj = null;
		try {
			obj = (JSONObject) JSON.parse(result);
		}
		catch (IOException e) {
			throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		}
		String projectName = (String)(obj.get("name"));
		String state = (String)(obj.get("state"));

		JSONObject pendingObj = (JSONObject)(obj.get("pending"));
		String pendingURI = getPath((String)(pendingObj.get("uri")));

		ArrayList<BCServer> servers = new ArrayList<BCServer>();

		getServers(pendingURI, servers);

		BCProject proj = new BCProject();
		proj.setProjectName(projectName);
		proj.setBcServers(servers);
		proj.setState(state);
		proj.setPendingURI(pendingURI);
		proj.setProjectURI(projectId);
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return proj;
	}

	/**
	 * Requests installation of software on a server by sending a POST-style call to its software
	 * collection.
	 */
	public String installSoftware(String serverId, String softwareName,
			HashMap<String, String> softwareMap)  throws MXException, RemoteException{

		String httpMethod = "POST";
		return manageSoftwareInstall(serverId, softwareName, softwareMap, httpMethod);
}

	/**
	 * Requests removal of software by sending the same request with the DELETE method.
	 */
	public String deInstallSoftware(String serverId, String softwareName,
			HashMap<String, String> softwareMap)  throws MXException, RemoteException{

		String httpMethod = "DELETE";
		return manageSoftwareInstall(serverId, softwareName, softwareMap, httpMethod);
	}

	/**
	 * Sends a software request for serverId with the given method. It returns serverId's absolute
	 * URL followed by swinstall/, and ignores the remote response. A null or empty parameter map
	 * is rejected with an error before any call is made.
	 */
	public String manageSoftwareInstall(String serverId, String softwareName,
			HashMap<String, String> softwareMap, String httpMethod)  throws MXException, RemoteException{
		String methodName  = "installSoftware";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, "serverId = " + serverId);

		String result = "";
		final String PARAM_PREFIX = "param_";
		final String SOFTWARE = "name";
		final String URL_SUFFIX = "software/";
		final String CORRELATION_SUFFIX = "swinstall/";

		if ((softwareMap != null) && (!softwareMap.isEmpty())) {
			Map<String, Object> metaData = new HashMap<String, Object>();
			String bcUrl = getBCURL(serverId);
			String url = bcUrl + URL_SUFFIX;
			// The return value is derived, not read from the reply: for a server path
			// /cloud/rest/servers/12/ it is that path's absolute URL plus swinstall/.
			result = bcUrl + CORRELATION_SUFFIX;

			LogHelper.debugNote(LOGGER, CLASS, methodName, "URL=" + url);
			metaData.put(ENDPOINT_URL, url);

			Map<String, String> urlparams = new HashMap<String, String>();
			metaData.put("URlPARAMS", urlparams);
			urlparams.put(SOFTWARE, softwareName);

			// Each caller parameter is renamed with a param_ prefix, so {port=80} is sent as
			// param_port=80. Because of the prefix, caller keys cannot collide with name,
			// approved, format or method.
			Iterator<String> params = softwareMap.keySet().iterator();
			String param = "";
			String paramValue = "";
			while (params.hasNext()) {
				param = params.next();
				paramValue = softwareMap.get(param);
				urlparams.put(PARAM_PREFIX+param, paramValue);
			}
			//Add default params
			urlparams.put("approved", "false");
			urlparams.put("format", "xml");

			urlparams.put("method", httpMethod);

			byte[] payload = new byte[0];

			LogHelper.debugNote(LOGGER, CLASS, methodName, "BlueCloud URL : Software=" + softwareName + ":params=" + RDPUtils.mapToString(urlparams));
			// The reply bytes are dropped. The result computed above is what callers receive.
			invokeBlueCloud(metaData, payload);
 		}
		else {
			 LogHelper.warnNote(LOGGER, CLASS, methodName, "Empty software list for serverId=" + serverId);
			 throw new MXApplicationException("ctjzh", "Empty Software List for servreId=", new Object[]{serverId});
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return result;
}

	/**
	 * Fetches a server collection by path and appends every item it holds to the caller's list.
	 * The list is shared, so repeated calls accumulate.
	 */
	private void getServers(String uri,
			ArrayList<BCServer> servers) throws RemoteException,
			MXApplicationException, MXException {
		String methodName  = "getServers";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		// The incoming uri is a path, and it is made absolute here before use.
		uri = getBCURL(uri);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, uri);

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		metaData.put("HTTPMETHOD", "GET");
		urlparams.put("format", "json");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		JSONObject obj = null;
		try {
			obj = (JSONObject)JSON.parse(result);
		}
		catch (IOException e) {
			throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		}
		// The collection body must carry an items array; its entries are converted by
		// parseServerList.
		JSONArray activeservers = (JSONArray) obj.get("items");
		parseServerList(activeservers, servers);
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Converts each JSON server entry into a BCServer. vcpu, mem and disk must be integer strings,
	 * and pcpu must be a decimal string, or a NumberFormatException escapes.
	 */
	private void parseServerList(JSONArray jsonServers,
			ArrayList<BCServer> servers) throws RemoteException, MXException{
		String methodName  = "parseServerList";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		for (Object o : jsonServers){
			JSONObject server = (JSONObject) o;
			String uri = (getPath((String)(server.get("uri"))));
			String state = (String)(server.get("state"));
			String ip = (String)(server.get("ip"));
			String serverName =  (String)(server.get("name"));
			String serverLabel =  (String)(server.get("label"));
			String vcpu = (String)(server.get("vcpu"));
			String pcpu = (String)(server.get("pcpu"));
			// pcpu is scaled by ten and truncated when stored: 0.5 becomes 5, and 1.25 becomes
			// 12.5 and then 12.
			double dpcpu = Double.parseDouble(pcpu) * 10;
			String mem = (String)(server.get("mem"));
			String disk = (String)(server.get("disk"));
			String swap = (String)(server.get("swap"));
			String encPassword = (String)(server.get("password"));
			String password = "";
			// A password that is missing, empty or only whitespace leaves an empty string.
			// Anything else is passed through CryptoUtils.decrypt.
			if(!StringUtil.isEmpty(encPassword) && !StringUtil.isEmpty(encPassword.trim()))
				password =  CryptoUtils.decrypt(encPassword);

			//the ticket id is taken from the parameters of the first software item
			String ticketid = null;
			// Each server entry needs a software object whose items array has at least one element
			// with a parameters object. Otherwise the lookup fails with a null or index exception.
			JSONObject software = (JSONObject)(server.get("software"));
			JSONArray items = (JSONArray)(software.get("items"));
			JSONObject item = (JSONObject)(items.get(0));
			JSONObject parameters = (JSONObject)(item.get("parameters"));
			ticketid = (String)(parameters.get("ticketId"));

			BCServer bcServer = new BCServer();
			bcServer.setIpAddress(ip);
			bcServer.setServerName(serverName);
			bcServer.setServerLabel(serverLabel);
			bcServer.setServerUri(uri);
			bcServer.setState(state);
			bcServer.setTicketId(ticketid);
			bcServer.setCpu(Integer.parseInt(vcpu));
			bcServer.setPCpu((int)dpcpu);
			bcServer.setMem(Integer.parseInt(mem));
			bcServer.setDiskSpace(Integer.parseInt(disk));
			// Swap is optional. A missing value leaves the BCServer default, and a non-numeric
			// value is only logged at debug level, so one bad swap field does not abort the list.
			try{
				if (swap != null)
					bcServer.setSwapSize(Double.parseDouble(swap));
			}catch(NumberFormatException e){
				//Just log the exception and continue.
				LogHelper.debugNote(LOGGER, CLASS, methodName, "Can't parse swap size: " + swap + " due to " + e);
			}
			bcServer.setPassword(password);
			servers.add(bcServer);
		}
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Resolves the ENDPOINTNAME of the channel's endpoint on every call and passes the metadata
	 * map and payload unchanged to that router handler. Every remote call in this service goes
	 * through here apart from the invoke channel branch of pushSR.
	 */
	private byte[] invokeBlueCloud(Map<String, ?> metaData,
			byte[] payload) throws MXException, RemoteException, MXApplicationException {
		return Router.getHandler(this.getEndpoint(channelName).getString("ENDPOINTNAME")).invoke(metaData, payload);
	}

	public Exception[] getMessages(String ticketId, String projectId)
			throws MXException, RemoteException {
		String methodName  = "getMessages";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return new MXApplicationException[0];
	}

	/**
	 * Sends rejected=true to the project's pending URI, found with the same lightweight project
	 * GET as approveRequest.
	 */
	public void undoProject(String projectId) throws MXException, RemoteException {
		String methodName  = "undoProject";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL(getBCProject(projectId, false).getPendingURI()));

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "json");
		urlparams.put("rejected", "true");
		urlparams.put("method", "PUT");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Removes a project with a DELETE-style call that also carries state=removed.
	 */
	public void deleteProject(String projectId) throws MXException, RemoteException {
		String methodName  = "deleteProject";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL(projectId));

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "json");
		urlparams.put("method", "DELETE");
		urlparams.put("state", "removed");

		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	//get the BlueCloud REST URL from the endpoint property URL
	private String getBCURL() throws RemoteException, MXException{
		// Returns the raw value of the URL property of the channel's endpoint, or null if the
		// channel has no endpoint row.
		String methodName  = "getBCURL";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return getEndpointProp(this.channelName,"URL");
	}
	//get the BlueCloud REST URL, and replace its path with the passed URI
	private String getBCURL(String uri) throws RemoteException, MXException{
		String methodName  = "getBCURL(url)";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
	  	// Joins the scheme, host and port of the configured URL with the given path. A configured
	  	// value ending in /cloud/rest/ plus uri /cloud/rest/projects/7/ gives the same host
	  	// followed by /cloud/rest/projects/7/.
	  	String result = this.getBCURL();
	  	String path = getPath(result);
	  	// Everything from the first occurrence of the configured path onward is dropped, so the
	  	// uri argument must be a full path starting at the root, not one relative to the
	  	// configured path.
	  	result = result.substring(0, result.indexOf(path)) + uri;
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return result;
	}
	/**
	 * Returns only the path part of an absolute URL and drops its query. Text that java.net.URL
	 * cannot parse, including a bare path, raises unparseable_EP_URL.
	 */
	private String getPath(String result) throws MXApplicationException {
		try {
			String path = new URL(result).getPath();
			return path;
		} catch (MalformedURLException e) {
			throw new MXApplicationException("ctjzh", "unparseable_EP_URL", new Object [] {result}, e);
		}
	}

	/**
	 * Looks up one property row of the channel's endpoint by its PROPERTY key and returns its
	 * VALUE. A missing endpoint gives null, but a missing property raises endpoint_not_found.
	 */
	private String getEndpointProp(String channel, String property) throws MXException, RemoteException{
		String methodName  = "getEndpointProp";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboRemote endpoint = getEndpoint(channel);
		if(endpoint == null)
			return null;
		MboSetRemote endpointdtls = endpoint.getMboSet("MAXENDPOINTDTL");
		MboRemote propertyMbo = endpointdtls.findByIntegrationKey(new String[]{"PROPERTY"}, new String[]{property});
		if(propertyMbo == null)
			throw new MXApplicationException("ctjzh", "endpoint_not_found", new Object [] {property});
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return propertyMbo.getString("VALUE");
	}

	/**
	 * Finds the invoke row whose IFACENAME exactly equals the channel, using the system user, and
	 * returns the first endpoint linked to it. A missing invoke row raises channel_not_found,
	 * while a missing endpoint comes back as null.
	 */
	private MboRemote getEndpoint(String channel) throws MXException, RemoteException, MXApplicationException {
		MboSetRemote invokes = MXServer.getMXServer().getMboSet("MAXIFACEINVOKE", MXServer.getMXServer().getSystemUserInfo());
		invokes.setQbe("IFACENAME", channel);
		// Exact match keeps the query-by-example value from matching other interface names that
		// merely contain it.
		invokes.setQbeExactMatch(true);
		MboRemote invoke = invokes.getMbo(0);
		if(invoke == null)
			throw new MXApplicationException("ctjzh", "channel_not_found", new Object [] {channel});
		MboRemote endpoint = invoke.getMboSet("MAXENDPOINT").getMbo(0);
		return endpoint;
	}

	//returns 3 for broken, 2 for failed, 1 for done and 0 for not done
	public int checkComplete(LandscapeWorkorderMboRemote workOrder, String projectId) throws MXException, RemoteException {
		String methodName  = "checkComplete";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		// Only the project state is needed, so the server lists are not fetched. A null state
		// matches none of the lists and gives 0, not done.
		String state = getBCProject(projectId, false).getState();
		LogHelper.debugNote(LOGGER, CLASS, methodName, "BlueCloud project state returned = " + state);
		// The checks run in a fixed order, so a state listed in more than one array would be
		// reported with the first match, broken first.
		for (String value : PROJECT_BROKEN) {
			if (value.equalsIgnoreCase(state)) {
                 return 3;
             }
        }
		for (String value : PROJECT_FAILED) {
			if (value.equalsIgnoreCase(state)) {
                 return 2;
             }
        }
		for (String value : PROJECT_DONE) {
			if (value.equalsIgnoreCase(state)) {
                 return 1;
             }
        }
		return 0;
	}

	//get the state to verify if step is complete
	@Override
	public String getLocationState(String location) throws MXException,
			RemoteException {
		// Returns the state field of any resource given by an absolute location URL, as produced
		// by pushSR or performServerOperation. The location is cut to its path and rebuilt against
		// the configured host before the GET.
		String methodName  = "getLocationState";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		LogHelper.debugNote(LOGGER, CLASS, methodName, "original location uri: " + location);
		location = getPath(location);

		Map<String, Object> metaData = new HashMap<String, Object>();
		String invocationUrl = getBCURL(location);
		LogHelper.infoNote(LOGGER, CLASS, methodName, "invocing uri to query status: " + invocationUrl);
		metaData.put(ENDPOINT_URL, invocationUrl);

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		metaData.put("HTTPMETHOD", "GET");
		urlparams.put("format", "json");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		JSONObject obj = null;
		try {
			obj = (JSONObject) JSON.parse(result);
		}
		catch (IOException e) {
			throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		}
		LogHelper.debugNote(LOGGER, CLASS, methodName, "json result was = " + result);
		// The state is read straight from the JSON. A missing field returns null, which callers
		// must treat as not known yet.
		String state = (String)(obj.get("state"));
		LogHelper.infoNote(LOGGER, CLASS, methodName, "state of location '" + location + "' is " + state);

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return state;
	}


	/**
	 * Builds the URL by plain concatenation onto the full configured URL, not through the
	 * path-replacing getBCURL. It returns a BCServer holding only the name and IP, with every
	 * numeric field zero.
	 */
	@Deprecated
	public BCServer getBCServer(String projectId, String serverId)
	throws MXException, RemoteException {
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL() + projectId + "/servers/" + serverId);

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		metaData.put("HTTPMETHOD", "GET");
		urlparams.put("format", "json");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		JSONObject obj = null;
		try {
			obj = (JSONObject) JSON.parse(result);
		}
		catch (IOException e) {
			throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		}
		String name = (String)(obj.get("name"));
		String ip = (String)(obj.get("ip"));
		return new BCServer(0, name, ip, 0, 0, 0);
	}

	/**
	 * Adds servers to an existing project through pushSR with the default template key, posting to
	 * the given servers URI.
	 */
	public String addServers(TicketRemote SR, String serverURI2Add) throws MXException,
			RemoteException {
		return pushSR(SR, true, serverURI2Add, null, BC_TEMPLATE_ID_NAME);
	}
	/**
	 * Same as the other addServers but with caller-supplied template content and key. Non-null
	 * content sends a direct POST.
	 */
	public String addServers(TicketRemote SR, String serverURI2Add, String templateContent,String templateKey) throws MXException,
			RemoteException {
		return pushSR(SR, true, serverURI2Add, templateContent, templateKey);
	}

	/**
	 * Deletes the first pending server of the project whose ticket id matches. It returns that
	 * server's URI, or null after logging an error when no pending server carries the ticket.
	 */
	public String removeServer(String ticketId,String projectId)
			throws MXException, RemoteException {
		String methodName  = "removeServer";
				// Retrieve the bc project for this id
	   	BCProject proj = getPendingServers(projectId);
	   	// Only pending servers are searched. A server already in the active or removed collections
	   	// is not found here.
	   	List<BCServer> servers = proj.getBcServers(ticketId);

		if (!servers.isEmpty()) {
    		BCServer bcServer = servers.get(0);
    		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
   			return removeServer(bcServer.getServerUri());
		}
    	LogHelper.errorNote(LOGGER, CLASS, methodName, "Could not find a server to delete");

	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	  	return null;
	}

	/**
	 * Sends a DELETE-style call to the server path and returns the same path, whatever the reply.
	 */
	public String removeServer(String serverUri)
		throws MXException, RemoteException {
		String methodName  = "removeServer";
		String result = null;


		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL(serverUri));

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "json");
		urlparams.put("method", "DELETE");
		byte[] payload = new byte[0];
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	  	return serverUri;
	}
	/**
	 * Registers an image in a pool. The caller's map must hold a pool entry with the pool path
	 * ending in a slash, because images/ is appended directly. For example, /cloud/rest/pools/3/
	 * targets /cloud/rest/pools/3/images/.
	 */
	@Override
	public String registerImage(Map<String, String> parameters) throws RemoteException, MXApplicationException, MXException {
		String methodName  = "registerImage";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		Map<String, Object> metaData = new HashMap<String, Object>();

		// Invoke the BlueCloud Rest 'pools/{POOL_ID}/images/' method
		metaData.put(ENDPOINT_URL, getBCURL(parameters.get("pool") + "images/"));
		// The pool entry is removed from the caller's own map, so the map is changed after the
		// call and pool is not sent as a request parameter.
		parameters.remove("pool");

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "xml");

		// The remaining entries of the caller's map are passed as REQUESTPARAMS, alongside
		// format=xml in the URL parameters.
		metaData.put("REQUESTPARAMS", parameters);
		byte[] payload = new byte[0];
		String result = "";


		byte[] returnBytes = invokeBlueCloud(metaData, payload);
		// The reply must be XML with a location element, whose trimmed text is returned as is, not
		// reduced to a path.
		result = getLocation(returnBytes);
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return result;
	}
	@Override
	public void unRegisterImage(String imageId) throws RemoteException, MXException {
		String methodName  = "unRegisterImage";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		String result = null;


		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL("/cloud/rest/images/" + imageId));

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "json");
		urlparams.put("method", "DELETE");
		byte[] payload = new byte[0];
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
			LogHelper.debugNote(LOGGER, CLASS, methodName, "result from api call: " + result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	@Override
	public void getBCAvailableCapacity(Date startTime, Date endTime) throws MXException, RemoteException{
		String methodName  = "getBCAvailableCapacity";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Reads the pool collection as a JSON object and returns it as parsed. An unparseable body
	 * raises BC_json_unparseable.
	 */
	public JSONObject getBCAvailablePoolList() throws RemoteException, MXException{
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL("/cloud/rest/pools"));
		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		metaData.put("HTTPMETHOD", "GET");
		urlparams.put("format", "json");


		String result = "";
		byte[] payload = new byte[0];
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		JSONObject obj = null;
		try {
			obj = (JSONObject) JSON.parse(result);
			return obj;
		}
		catch (IOException e) {
			throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		}
	}

	/**
	 * Fills the PMRDPBCPOOLS set with one row per pool, each holding id, name and platformType.
	 * The id is the pool path, the same form the capacity methods take as a pool id.
	 */
	@WebMethod
	@WSMboSet(name="PMRDPBCPOOLS")
	public MboSetRemote getAvailablePoolList() throws MXException, RemoteException {

		final String METHOD = "getAvailablePoolList";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String backendlessMode = getMXServer().getProperty("pmzhb.backendless.mode");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "backendlessMode = "+backendlessMode);
		// The service is treated as absent when pmzhb.backendless.mode is unset, empty or Y in any
		// case. Only a non-empty value other than Y makes remote calls.
		boolean backendless = StringUtil.isEmpty(backendlessMode) || backendlessMode.equalsIgnoreCase("Y");

		PmrdpAvailPoolsSetRemote poolSet = (PmrdpAvailPoolsSetRemote)this.getMboSet("PMRDPBCPOOLS", getMXServer().getSystemUserInfo());
		// In backendless mode five fixed pools are added, with ids /cloud/rest/pools/1/ to
		// /cloud/rest/pools/5/.
		if (backendless) {
			MboRemote pool = poolSet.addAtEnd();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "setting attributes in pool mbo ...");
			pool.setValue("id", "/cloud/rest/pools/3/");
			pool.setValue("name", "VMware");
			pool.setValue("platformType", "VMware");
			
			MboRemote pool2 = poolSet.addAtEnd();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "setting attributes in pool mbo ...");
			pool2.setValue("id", "/cloud/rest/pools/1/");
			pool2.setValue("name", "LPAR");
			pool2.setValue("platformType", "LPAR");
			
			MboRemote pool3 = poolSet.addAtEnd();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "setting attributes in pool mbo ...");
			pool3.setValue("id", "/cloud/rest/pools/2/");
			pool3.setValue("name", "Xen");
			pool3.setValue("platformType", "Xen");
			
			MboRemote pool4 = poolSet.addAtEnd();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "setting attributes in pool mbo ...");
			pool4.setValue("id", "/cloud/rest/pools/4/");
			pool4.setValue("name", "KVM");
			pool4.setValue("platformType", "KVM");
			
			MboRemote pool5 = poolSet.addAtEnd();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "setting attributes in pool mbo ...");
			pool5.setValue("id", "/cloud/rest/pools/5/");
			pool5.setValue("name", "zVM");
			pool5.setValue("platformType", "zVM");
		} else {
		  // Otherwise one row is added per element of the reply's items array, and the order
		  // follows the reply.
		  JSONObject result = getBCAvailablePoolList();

		  JSONArray items = (JSONArray)(result.get("items"));
		  for(Object itemObj : items) {
			    JSONObject item = (JSONObject ) itemObj ;
			    String name = (String)(item.get("name"));
				String platformType = (String)(item.get("platformType"));

				String uri;
				try {
					// Each pool's absolute uri is cut to its path before being stored as the id.
					// An unparseable uri stops the whole listing with unparseable_EP_URL.
					uri = new URL((String)(item.get("uri"))).getPath();
				} catch (MalformedURLException e) {
					throw new MXApplicationException("ctjzh", "unparseable_EP_URL", new Object [] {item.get("uri")}, e);
				}

			    MboRemote pool = poolSet.addAtEnd();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "setting attributes in pool mbo ...");
				pool.setValue("id", uri);
				pool.setValue("name", name);
				pool.setValue("platformType", platformType);
		  }
		}
		
		return poolSet;
	}
	
	/**
	 * Reads /cloud/rest/projects/ followed by vrProjectId and returns the uri of its servers
	 * collection. Unlike getBCProject, this uri is returned absolute, not cut to its path. Entry
	 * and exit are logged under the name getBCRealSysResource.
	 */
	public String getServerURL(String vrProjectId) throws RemoteException,  MXException {
		final String METHOD = "getBCRealSysResource";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, " vrProjectId :" +vrProjectId);
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL("/cloud/rest/projects/" + vrProjectId));

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		metaData.put("HTTPMETHOD", "GET");
		urlparams.put("format", "json");
		
		String result = "";
		byte[] payload = new byte[0];
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, " error invoking invokeBlueCloud vrProjectId :" +vrProjectId);
			e.printStackTrace();
		}

		JSONObject response = null;
		try {
			response = (JSONObject) JSON.parse(result);
		}
		catch (IOException e) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, " error parsing vrProjectId :" +vrProjectId);
			throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		}
		 
		JSONObject obj = (JSONObject) response.get("servers");
		
		// The reply must contain a servers object, or this lookup fails on null.
		String serverUrl = (String) obj.get("uri");
		
		 LogHelper.debugNote(LOGGER, CLASS, METHOD, " serverUrl :" +serverUrl);
		 
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		return serverUrl;
	}

	/**
	 * Returns a SERVERMONITOR set with four rows for one server: memory, storage size, processor
	 * count and state. In backendless mode the rows hold fixed values, otherwise they hold values
	 * from the server's monitoring resource. vrProjectId is only logged.
	 */
	@WebMethod
	@WSMboSet(name="SERVERMONITOR")
	public MboSetRemote getBCRealSysResMonitoringData(String vrProjectId, String vrServerId) throws MXException, RemoteException {

		final String METHOD = "getBCRealSysResMonitoringData";

	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer server = MXServer.getMXServer();
		UserInfo userInfo = server.getSystemUserInfo();

		Map<String, Object> metaData = new HashMap<String, Object>();
		String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
		boolean backendless = StringUtil.isEmpty(backendlessMode) || backendlessMode.equalsIgnoreCase("Y");

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "retriveing monitoring data for project "+vrProjectId +" and serverid " +vrServerId);
		
		// The topology node is looked up by its id in every mode, backendless included, so an
		// unknown vrServerId fails before any data is produced.
		MboSetRemote topNodeSet = getMboSet(WASMBO.PMZHBWTN.PMZHBWTN.toString(),
				MXServer.getMXServer().getSystemUserInfo());
		
		//vrServerId is the ID of the server we want to get monitoring for.
		SqlFormat sqlFormat = new SqlFormat(userInfo, WASMBO.A_PMZHBWTN.PMZHBWTNID.toString() + " = :1");
		sqlFormat.setObject(1, WASMBO.PMZHBWTN.PMZHBWTN.toString(), WASMBO.A_PMZHBWTN.PMZHBWTNID.toString(), vrServerId);
		String whereClause = sqlFormat.format();
		topNodeSet.setWhere(whereClause);
		topNodeSet.reset();
		// No matching node raises CTJZH8286E with the set name and the where clause used.
		if (topNodeSet.count() < 1) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, (topNodeSet == null ? 0
					: topNodeSet.count()) + " TopologyNodeRecords found ");
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E",
					new Object[] { "TopologyNodeMboSetRemote" , whereClause});
		}
		MboRemote topologyNode = topNodeSet.getMbo(0);
		MboSetRemote topNodeSpecSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS
				.toString());
		// The server path comes from the node spec row whose attribute is the source token, the
		// same attribute getMaximumCapacityForServer reads.
		String serverUri = PMRDPActionUtilities.getStringMboValue(topNodeSpecSet,
				"ASSETATTRID = '"+RDP_CLASSIFICATION.A_PMRDPCLCVS.PMZHB_SOURCE_TOKEN.toString()+"'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "URI of server to get monitoring information for: " + serverUri);

		JSONObject obj;
		if (backendless) {
			obj = null;
		} else {
			// The monitoring resource is the server path followed by monitoring/, so the stored
			// path is expected to end with a slash.
			String monitoringURL = getBCURL(serverUri) + "monitoring/";
			metaData.put(ENDPOINT_URL, monitoringURL);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Monitoring URL '"+monitoringURL);
	
			Map<String, String> urlparams = new HashMap<String, String>();
			metaData.put("URlPARAMS", urlparams);
			metaData.put("HTTPMETHOD", "GET");
			urlparams.put("format", "json");
	
			byte[] payload = new byte[0];
			String result = "";
			try {
				byte[] returnBytes = invokeBlueCloud(metaData, payload);
				result = new String(returnBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	
			try {
				obj = (JSONObject) JSON.parse(result);
			}
			catch (IOException e) {
				throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
			}
		}

		// Rows are added to a new SERVERMONITOR set obtained as the system user. In backendless
		// mode obj stays null and is never dereferenced.
		PmrdpSysResMonitorSet serverMonitorSet = (PmrdpSysResMonitorSet)server.getMboSet("SERVERMONITOR", userInfo);

		PmrdpSysResMonitorRemote serverMonitorMemMbo = (PmrdpSysResMonitorRemote)serverMonitorSet.addAtEnd();
		serverMonitorMemMbo.setValue("ASSETATTRID", "PMRDPCLCVS_MEMORY");
		if (backendless) {
			serverMonitorMemMbo.setValue("NUMVALUE", 250);
		} else {
			// Memory, disk and cpu are read here as JSON strings and passed to setValue as
			// strings, unlike the capacity methods, which read Long values.
			String mem =  (String)(obj.get("mem"));
			serverMonitorMemMbo.setValue("NUMVALUE", mem);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "PMRDPCLCVS_MEMORY = " + mem);
		}

		PmrdpSysResMonitorRemote serverMonitorSizeMbo = (PmrdpSysResMonitorRemote)serverMonitorSet.addAtEnd();
		serverMonitorSizeMbo.setValue("ASSETATTRID", "PMRDPCLCVS_STORAGE_SIZE");
		if (backendless) {
			serverMonitorSizeMbo.setValue("NUMVALUE", 40);
		} else {
			String disk =  (String)(obj.get("disk"));
			serverMonitorSizeMbo.setValue("NUMVALUE", disk);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "PMRDPCLCVS_STORAGE_SIZE = " + disk);
		}

		PmrdpSysResMonitorRemote serverMonitorCpuMbo = (PmrdpSysResMonitorRemote)serverMonitorSet.addAtEnd();
		serverMonitorCpuMbo.setValue("ASSETATTRID", "PMRDPCLCVS_NUMBER_PCPUS");
		if (backendless) {
			serverMonitorCpuMbo.setValue("NUMVALUE", 44);
		} else {
			String cpuSpeed =  (String)(obj.get("cpu"));
			serverMonitorCpuMbo.setValue("NUMVALUE", cpuSpeed);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "PMRDPCLCVS_NUMBER_PCPUS = " + cpuSpeed);
		}

		PmrdpSysResMonitorRemote serverMonitorStatusMbo = (PmrdpSysResMonitorRemote)serverMonitorSet.addAtEnd();
		// The state row stores its value in the state attribute rather than NUMVALUE. Remotely it
		// comes from the status field.
		serverMonitorStatusMbo.setValue("ASSETATTRID", "PMRDPCLCVS_STATE");
		if (backendless) {
			serverMonitorStatusMbo.setValue("state", "online");
		} else {
			String state =  (String)(obj.get("status"));
			serverMonitorStatusMbo.setValue("state", state);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "PMRDPCLCVS_STATE = " + state);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return serverMonitorSet;
	
		
	}
	
	/**
	 * Returns the largest request a pool can still satisfy as five CIRCAPACITYVIEW rows: memory,
	 * storage, processors, server count and virtual CPUs. Remotely they come from the pool's
	 * maxRequestable resource, filtered by the minimum CPU, memory and disk given.
	 */
	@WebMethod
	@WSMboSet(name="CIRCAPACITYVIEW")
	public MboSetRemote getAvailableCapacityData(String vrpoolId, Date startTime, Date endTime, int cpu, int memMB, int stgGB) throws MXException, RemoteException {
		final String METHOD = "getBCAvailableCapacityData";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer server = MXServer.getMXServer();
		UserInfo userInfo = server.getSystemUserInfo();

		Map<String, Object> metaData = new HashMap<String, Object>();
		String poolUrl = vrpoolId;
		String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
		boolean backendless = StringUtil.isEmpty(backendlessMode) || backendlessMode.equalsIgnoreCase("Y");
		JSONObject obj;
		if (backendless) {
			obj = null;
		} else {
		  // A slash is added when missing, so pool ids given as /cloud/rest/pools/3 and
		  // /cloud/rest/pools/3/ both reach /cloud/rest/pools/3/maxRequestable.
		  if(!poolUrl.endsWith("/"))
			poolUrl += "/";

		  metaData.put(ENDPOINT_URL, getBCURL(poolUrl + "maxRequestable"));

		  Map<String, String> urlparams = new HashMap<String, String>();
		  metaData.put("URlPARAMS", urlparams);
		  metaData.put("HTTPMETHOD", "GET");
		  urlparams.put("expand", "availability");

		  String strStartTime;
		  // A null start time defaults to the current server time in milliseconds. A null end time
		  // leaves endTime out altogether, rather than sending indefinite as pushSR does.
		  if (startTime != null)
			strStartTime = startTime.getTime() + "";
		  else
			strStartTime = (MXServer.getMXServer().getDate().getTime()) +"";
		  urlparams.put("startTime", strStartTime);
		  if (endTime != null)
			  urlparams.put("endTime", endTime.getTime() + "");

		  // The minimums are sent as plain decimal strings, so cpu 2, memMB 4096 and stgGB 40
		  // become minCpu=2, minMem=4096 and minDisk=40.
		  urlparams.put("minMem", memMB + "");
		  urlparams.put("minCpu", cpu + "");
		  urlparams.put("minDisk", stgGB + "");

		  urlparams.put("format", "json");
		  byte[] payload = new byte[0];
		  String result = "";
		  try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		  } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		  }

		  try {
			obj = (JSONObject) JSON.parse(result);
		  }
		  catch (IOException e) {
			throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		  }
		}
		// Rows are added to a new CIRCAPACITYVIEW set in a fixed attribute order, so consumers can
		// rely on positions as well as ASSETATTRID.
		CIRCapacityViewSetRemote capViewSet = (CIRCapacityViewSetRemote)server.getMboSet("CIRCAPACITYVIEW", userInfo);

		CIRCapacityViewRemote capViewMbo = (CIRCapacityViewRemote)capViewSet.addAtEnd();
		capViewMbo.setValue("ASSETATTRID", "PMRDPCLCVS_MEMORY");
		if (backendless) {
			capViewMbo.setValue("NUMVALUE", 8192);
		} else {
			// The JSON parser is expected to return whole numbers as Long. Each field must be
			// present, or longValue fails on null.
			Long mem =  (Long)(obj.get("mem"));
			capViewMbo.setValue("NUMVALUE", mem.longValue());
		}
		
		CIRCapacityViewRemote capViewMbo1 = (CIRCapacityViewRemote)capViewSet.addAtEnd();
		capViewMbo1.setValue("ASSETATTRID", "PMRDPCLCVS_STORAGE_SIZE");
		if (backendless) {
			capViewMbo1.setValue("NUMVALUE", 40);
		} else {
			Long disk =  (Long)(obj.get("disk"));
			capViewMbo1.setValue("NUMVALUE", disk.longValue());
		}
		
		CIRCapacityViewRemote capViewMbo2 = (CIRCapacityViewRemote)capViewSet.addAtEnd();
		capViewMbo2.setValue("ASSETATTRID", "PMRDPCLCVS_NUMBER_PCPUS");
		if (backendless) {
			capViewMbo2.setValue("NUMVALUE", 44);
		} else {
			Long cpuSpeed =  (Long)(obj.get("cpu"));
			capViewMbo2.setValue("NUMVALUE", cpuSpeed.longValue());
		}
		
		// Only this pool-level call reports the number of servers, from the num field, under
		// PMRDPCLCPR_SERVERQTY.
		CIRCapacityViewRemote capViewMbo3 = (CIRCapacityViewRemote)capViewSet.addAtEnd();
		capViewMbo3.setValue("ASSETATTRID", "PMRDPCLCPR_SERVERQTY");
		if (backendless) {
			capViewMbo3.setValue("NUMVALUE", 5);
		} else {
			Long num =  (Long)(obj.get("num"));
			capViewMbo3.setValue("NUMVALUE", num.longValue());
		}

		CIRCapacityViewRemote capViewMbo4 = (CIRCapacityViewRemote)capViewSet.addAtEnd();
		capViewMbo4.setValue("ASSETATTRID", "PMRDPCLCVS_NUMBER_CPUS");
		if (backendless) {
			capViewMbo4.setValue("NUMVALUE", 8);
		} else {
			Long num =  (Long)(obj.get("vcpu"));
			capViewMbo4.setValue("NUMVALUE", num.longValue());
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return capViewSet;
	}

	// Returns the maximum possible capacity for a server. The serverId is either the negated id of a
	// reservation record (scmbo) or the id of a topology node (wasmbo); its BlueCloud URL is looked up
	// and used for the REST call that gets the maximum capacity
	@WebMethod
	@WSMboSet(name="CIRCAPACITYVIEW")
	public MboSetRemote getMaximumCapacityForServer(String serverId, Date startTime, Date endTime, int cpu, int memMB, int stgGB) throws MXException, RemoteException {
		// Entry and exit are logged under this method's own name, while the pool variant logs as
		// getBCAvailableCapacityData.
		final String METHOD = "getMaximumCapacityForServer";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer server = MXServer.getMXServer();
		UserInfo userInfo = server.getSystemUserInfo();
	    
	    String serverIdUrl = null;
		// serverId must be a decimal integer, or Integer.parseInt throws NumberFormatException
		// before any lookup.
		int serverIdInt = Integer.parseInt(serverId);
		// The sign chooses the source. -42 reads the SERVERID column of reservation record 42, and
		// 42 reads the source token value of topology node 42's spec.
		if (serverIdInt < 0) {
			TopologyNodeReservationRecordMboSet mbo = (TopologyNodeReservationRecordMboSet)server.getMboSet(SCMBO.PMZHBSSVCTNRR.PMZHBSSVCTNRR.toString(), userInfo);
			mbo.setWhere(SCMBO.A_PMZHBSSVCTNRR.PMZHBSSVCTNRRID + " = " + Math.abs(serverIdInt));
			MboRemote oneMbo = (MboRemote)mbo.getMbo(0);
			if (oneMbo != null)
				serverIdUrl = oneMbo.getString(SCMBO.A_PMZHBSSVCTNRR.SERVERID.toString());
		}
		else {
			// The spec row is chosen by both the node id and the PMZHB_SOURCE_TOKEN attribute;
			// only the first match is used.
			TopologyNodeSpecMboSet mboSet = (TopologyNodeSpecMboSet)server.getMboSet(WASMBO.PMZHBWTNSPEC.PMZHBWTNSPEC.toString(), userInfo);
			mboSet.setWhere(WASMBO.A_PMZHBWTNSPEC.REFOBJECTID + " = " + serverIdInt  + " AND " + WASMBO.A_PMZHBWTNSPEC.ASSETATTRID + " = 'PMZHB_SOURCE_TOKEN'");
	    	MboRemote oneMbo = (MboRemote)mboSet.getMbo(0);
	    	if (oneMbo != null)
	    		serverIdUrl = oneMbo.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
		}

		// The lookup must yield a non-empty server path even in backendless mode. If it does not,
		// a RemoteException naming the received id is thrown.
		if (StringUtil.isEmpty(serverIdUrl))
			throw new RemoteException("ServerId for BC is not found, serverId received: " + serverId);
		// maxRequestable is appended with no separator, so a stored path of /cloud/rest/servers/9/
		// gives /cloud/rest/servers/9/maxRequestable.
		StringBuilder strBuilder = new StringBuilder(serverIdUrl);
		strBuilder.append("maxRequestable");

  	    String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
  	    boolean backendless = StringUtil.isEmpty(backendlessMode) || backendlessMode.equalsIgnoreCase("Y");
  	    JSONObject obj;
  	    if (backendless) {
  	      obj = null;
  	    } else {
  	      Map<String, Object> metaData = new HashMap<String, Object>();
  	      metaData.put(ENDPOINT_URL, getBCURL(strBuilder.toString()));
  	      Map<String, String> urlparams = new HashMap<String, String>();
  	      metaData.put("URlPARAMS", urlparams);
  	      metaData.put("HTTPMETHOD", "GET");
  	      urlparams.put("expand", "availability");
  	      String strStartTime;
  	      if (startTime != null)
  	      	strStartTime = startTime.getTime() + "";
  	      else
  	      	strStartTime = (MXServer.getMXServer().getDate().getTime()) +"";
  	      urlparams.put("startTime", strStartTime);
  	      if (endTime != null)
  	          urlparams.put("endTime", endTime.getTime() + "");
  	  
  	      urlparams.put("minMem", memMB + "");
  	      urlparams.put("minCpu", cpu + "");
  	      urlparams.put("minDisk", stgGB + "");
  	  
  	      urlparams.put("format", "json");
  	      byte[] payload = new byte[0];
  	      String result = "";
  	      try {
  	    	byte[] returnBytes = invokeBlueCloud(metaData, payload);
  	    	result = new String(returnBytes, "UTF-8");
  	      } catch (UnsupportedEncodingException e) {
  	    	e.printStackTrace();
  	      }
  	  
  	      try {
  	    	obj = (JSONObject) JSON.parse(result);
  	      }
  	      catch (IOException e) {
  	    	throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
  	      }
  	    }
  	  
		// Four rows are built, the same as the pool variant minus the server count row.
		CIRCapacityViewSetRemote capViewSet = (CIRCapacityViewSetRemote)server.getMboSet("CIRCAPACITYVIEW", userInfo);

		CIRCapacityViewRemote capViewMbo = (CIRCapacityViewRemote)capViewSet.addAtEnd();
		capViewMbo.setValue("ASSETATTRID", "PMRDPCLCVS_MEMORY");
		if (backendless) {
			capViewMbo.setValue("NUMVALUE", 250);
		} else {
			Long mem =  (Long)(obj.get("mem"));
			capViewMbo.setValue("NUMVALUE", mem.longValue());
		}
		
		CIRCapacityViewRemote capViewMbo1 = (CIRCapacityViewRemote)capViewSet.addAtEnd();
		capViewMbo1.setValue("ASSETATTRID", "PMRDPCLCVS_STORAGE_SIZE");
		if (backendless) {
			capViewMbo1.setValue("NUMVALUE", 40);
		} else {
			Long disk =  (Long)(obj.get("disk"));
			capViewMbo1.setValue("NUMVALUE", disk.longValue());
		}
		
		CIRCapacityViewRemote capViewMbo2 = (CIRCapacityViewRemote)capViewSet.addAtEnd();
		capViewMbo2.setValue("ASSETATTRID", "PMRDPCLCVS_NUMBER_PCPUS");
		if (backendless) {
			capViewMbo2.setValue("NUMVALUE", 44);
		} else {
			Long cpuSpeed =  (Long)(obj.get("cpu"));
			capViewMbo2.setValue("NUMVALUE", cpuSpeed.longValue());
		}
		
		CIRCapacityViewRemote capViewMbo4 = (CIRCapacityViewRemote)capViewSet.addAtEnd();
		capViewMbo4.setValue("ASSETATTRID", "PMRDPCLCVS_NUMBER_CPUS");
		if (backendless) {
			capViewMbo4.setValue("NUMVALUE", 8);
		} else {
			Long num =  (Long)(obj.get("vcpu"));
			capViewMbo4.setValue("NUMVALUE", num.longValue());
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return capViewSet;
	}

	//Retrieves the capacity of every pool for the given time window and returns it as a CIRCapacityViewSetRemote
	@WebMethod
	@WSMboSet(name="CIRCAPACITYVIEW")
	public MboSetRemote getAvailableCapacityForPools(Date startTime, Date endTime) throws MXException, RemoteException {
		final String METHOD = "getBCAvailableCapacityData";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Produces, for each pool, three groups of three rows, so two pools give 18 rows. Rows
		// carry the pool path in cinum and the group name in SECTION.
		MXServer server = MXServer.getMXServer();
		UserInfo userInfo = server.getSystemUserInfo();

		Map<String, Object> metaData = new HashMap<String, Object>();
		
		String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
		boolean backendless = StringUtil.isEmpty(backendlessMode) || backendlessMode.equalsIgnoreCase("Y");
		List arr;
		// A one-element list holding null makes the loop below run exactly once, giving nine rows
		// for the fixed pool /cloud/rest/pools/3/.
		if (backendless) {
		  arr = new LinkedList<Object>();
		  arr.add(null);
		} else {
		  metaData.put(ENDPOINT_URL, getBCURL("/cloud/rest/pools/"));
		  Map<String, String> urlparams = new HashMap<String, String>();
		  metaData.put("URlPARAMS", urlparams);
		  metaData.put("HTTPMETHOD", "GET");
		  urlparams.put("expand", "availability");
		  if (startTime != null)
			urlparams.put("startTime", startTime.getTime() + "");
		  if (endTime != null)
			urlparams.put("endTime", endTime.getTime() + "");
		
		  urlparams.put("format", "json");
		
		  byte[] payload = new byte[0];
		  String result = "";
		  try {
				byte[] returnBytes = invokeBlueCloud(metaData, payload);
				result = new String(returnBytes, "UTF-8");
		  } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
		  }
		
		  JSONObject obj;
		  try {
				obj = (JSONObject) JSON.parse(result);
				// Remotely the pools come from the items array of the pool collection, requested
				// with expand=availability. The reply must contain that array, or the loop fails
				// on null.
				arr = (List)obj.get("items");
		  }
		  catch (IOException e) {
				throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		  }
		}
		
		//loop through the pools and add the capacity of each group
		CIRCapacityViewSetRemote capViewSet = null;
		capViewSet = (CIRCapacityViewSetRemote)server.getMboSet("CIRCAPACITYVIEW", userInfo);
		
		for(Object objObj : arr) {
			JSONObject mainObj = (JSONObject ) objObj ;

			// Each pool's availability object must contain all three groups, each with mem, disk
			// and cpu as whole numbers.
			String[] groups = new String[]{"singleServerMax", "total", "available"};

			String cinum;
			JSONObject avail;
			if (backendless) {
				cinum = "/cloud/rest/pools/3/";
				avail = null;
			} else {
				try {
					// The absolute pool uri is cut to its path so that cinum matches the ids
					// returned by getAvailablePoolList.
					cinum = new URL((String)(mainObj.get("uri"))).getPath();
				} catch (MalformedURLException e) {
					throw new MXApplicationException("ctjzh", "unparseable_EP_URL", new Object [] {mainObj.get("uri")}, e);
				}
				avail = (JSONObject)mainObj.get("availability");
			}

			for (String group:groups){
				JSONObject obj;
				if (backendless) {
					obj = null;
				} else {
					obj = (JSONObject)avail.get(group);
				}

				CIRCapacityViewRemote capViewMbo = (CIRCapacityViewRemote)capViewSet.addAtEnd();
				capViewMbo.setValue("ASSETATTRID", "PMRDPCLCVS_MEMORY");
				// SECTION is limited to nine characters, so singleServerMax is stored as
				// singleSer, while total and available fit unchanged.
				capViewMbo.setValue("SECTION", group.substring(0, Math.min(group.length(), 9)));
				capViewMbo.setValue("cinum", cinum);
				if (backendless) {
					capViewMbo.setValue("NUMVALUE", 250);
				} else {
					Long mem =  (Long)(obj.get("mem"));
					capViewMbo.setValue("NUMVALUE", mem.longValue());
				}
				
				CIRCapacityViewRemote capViewMbo1 = (CIRCapacityViewRemote)capViewSet.addAtEnd();
				capViewMbo1.setValue("ASSETATTRID", "PMRDPCLCVS_STORAGE_SIZE");
				capViewMbo1.setValue("SECTION", group.substring(0, Math.min(group.length(), 9)));
				capViewMbo1.setValue("cinum", cinum);
				if (backendless) {
					capViewMbo1.setValue("NUMVALUE", 40);
				} else {
					Long disk =  (Long)(obj.get("disk"));
					capViewMbo1.setValue("NUMVALUE", disk.longValue());
				}
				
				CIRCapacityViewRemote capViewMbo2 = (CIRCapacityViewRemote)capViewSet.addAtEnd();
				capViewMbo2.setValue("ASSETATTRID", "PMRDPCLCVS_NUMBER_PCPUS");
				capViewMbo2.setValue("SECTION", group.substring(0, Math.min(group.length(), 9)));
				capViewMbo2.setValue("cinum", cinum);
				if (backendless) {
					capViewMbo2.setValue("NUMVALUE", 44);
				} else {
					Long cpuSpeed =  (Long)(obj.get("cpu"));
					capViewMbo2.setValue("NUMVALUE", cpuSpeed.longValue());
				}
			}
		 }

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return capViewSet;
	}

	
	//PARSES THE RESPONSE AND GET THE LOCATION VALUE FROM IT
	private String getLocation(byte[] returnBytes) throws MXException {
		// Parses the reply as XML and returns the trimmed text of the root's location child. JDOM
		// returns null when that child is absent.
		Document response = XMLUtils.convertBytesToDocument(returnBytes);
        Element root = response.getRootElement();
        return root.getChildTextTrim("location");
	}


	/**
	 * Starts an action on a server by posting action=operation to the server path followed by
	 * actions/. It returns the location element of the XML reply, which getLocationState can later
	 * poll. The work order argument is not used.
	 */
	public String performServerOperation(LandscapeWorkorderMboRemote lwo, String serverId, String operation)
			throws RemoteException, MXApplicationException, MXException {
		String methodName  = "performServerOperation";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL(serverId) + "actions/");

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "xml");
		urlparams.put("method", "POST");
		urlparams.put("action", operation);
		byte[] payload = new byte[0];
		byte[] returnBytes = invokeBlueCloud(metaData, payload);
		String result = "";
		result = getLocation(returnBytes);
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return result;

	}

	/**
	 * Updates a project's reservation window with a PUT-style call and discards the reply.
	 */
	@Override
	public void changeReservationDates(String projectId, Date targetStart, Date targetFinish) throws MXException,RemoteException {
		String methodName  = "changeReservationDates";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		Map<String, Object> metaData = new HashMap<String, Object>();
		String startTime = null;
		// A null start leaves startTime out so the remote start is kept, while a null finish is
		// sent as indefinite, the same rule pushSR uses.
		if (targetStart != null)
			startTime = targetStart.getTime() + "";
		String endTime;
		if (targetFinish != null)
			endTime = targetFinish.getTime() + "";
		else
			endTime = "indefinite";

			metaData.put(ENDPOINT_URL, getBCURL(projectId));
			Map<String, String> urlparams = new HashMap<String, String>();
			metaData.put("URlPARAMS", urlparams);
			if(startTime != null)
				urlparams.put("startTime", startTime);
			urlparams.put("endTime", endTime);
			urlparams.put("format", "json");
			urlparams.put("method", "PUT");
			byte[] payload = new byte[0];
			String result = "";
			try {
				byte[] returnBytes = invokeBlueCloud(metaData, payload);
				result = new String(returnBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Requests new sizes for a server with a PUT-style call and returns the location element of
	 * the XML reply. projectId and ticketId are used only in the entry log.
	 */
	public String modifyServer(String projectId, String ticketId, String serverId,
			int numCPUs, int numPCPUs, int memory, int storage, double swapSize) throws MXException, RemoteException {
		String methodName  = "modifyServer";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, "serverId = " + serverId + " CPUs = " + numCPUs + " PCPUs = " + numPCPUs + " memory = " + memory + " storage = " + storage + " swapSize = " + swapSize);
		String result = "";

			Map<String, Object> metaData = new HashMap<String, Object>();
			metaData.put(ENDPOINT_URL, getBCURL(serverId));

			Map<String, String> urlparams = new HashMap<String, String>();
			metaData.put("URlPARAMS", urlparams);
			urlparams.put("vcpu", Integer.toString(numCPUs));
			urlparams.put("pcpu", Integer.toString(numPCPUs));
			urlparams.put("mem", Integer.toString(memory));
			urlparams.put("disk", Integer.toString(storage));
			// Swap is sent as a Java double string, so 2 becomes 2.0, while the other sizes are
			// sent as plain integers.
			urlparams.put("swap", Double.toString(swapSize));
			urlparams.put("approved", "false");
			urlparams.put("format", "xml");
			urlparams.put("method", "PUT");
			byte[] payload = new byte[0];
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = getLocation(returnBytes);
			
	  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return result;
	}

	/**
	 * Asks the service for a random password and returns the password field of the JSON reply, or
	 * null if the field is absent. Entry and exit are logged under the name approveRequest.
	 */
	public String generatePassword()
		throws MXException, RemoteException {
		String methodName  = "approveRequest";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);


		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put(ENDPOINT_URL, getBCURL("/cloud/rest/randompassword"));

		Map<String, String> urlparams = new HashMap<String, String>();
		metaData.put("URlPARAMS", urlparams);
		urlparams.put("format", "json");
		urlparams.put("method", "GET");
		byte[] payload = new byte[0];
		String result = "";
		try {
			byte[] returnBytes = invokeBlueCloud(metaData, payload);
			result = new String(returnBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		JSONObject obj = null;
		try {
			obj = (JSONObject) JSON.parse(result);
		}
		catch (IOException e) {
			throw new MXApplicationException("ctjzh", "BC_json_unparseable", new Object [] {result}, e);
		}

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return (String)(obj.get("password"));
	}

	/**
	 * Completes one workflow assignment as accepted or rejected, found by its id through the
	 * system user. The memo is recorded on the controlled record and passed to the workflow
	 * service.
	 */
	@WebMethod()
	@WSMboSet(name="WFASSIGNMENT")
	public void ChangeWfAssignment(boolean accept, int wfassignId, String memo) throws MXException, RemoteException {
		String methodName  = "ChangeWfAssignment";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, "wfassignId="+wfassignId+ " accept = "+ accept + " memo=" + memo);
		MXServer server = MXServer.getMXServer();
		UserInfo userInfo = server.getSystemUserInfo();
		MboSetRemote wfaSet = mxServer.getMboSet("WFASSIGNMENT", userInfo);
		// The where clause is built from an int, so only a numeric id can appear in it.
		String where = "WFASSIGNMENTID = " + wfassignId;
		wfaSet.setWhere(where);
		wfaSet.reset();

		WFAssignmentRemote mbo = (WFAssignmentRemote)wfaSet.getMbo(0);

		// An unknown id raises No_Workflow_Assignment before anything is changed.
		if (mbo == null) {
			throw new MXApplicationException("ctjzh", "No_Workflow_Assignment",
					new Object[] {wfassignId});
		}
				
		MboRemote SR = mbo.getWFInstance().getControlledMbo();
		
		// REMARKDESC is set before the assignment completes, so the memo is already on the
		// controlled record when the workflow moves on.
		SR.setValue("REMARKDESC", memo);
		
		try {
			WorkFlowServiceRemote wfService = (WorkFlowServiceRemote)MXServer
					.getMXServer().lookup("WORKFLOW");
			// The WORKFLOW service is looked up on each call and completes the assignment with the
			// memo and the accept flag.
			wfService.completeAssignment(mbo, memo, accept);
		} catch (Exception e) {
			// A failure on a service request is passed to handleTopLevelSRFail and is not rethrown
			// here. For any other controlled record it is rethrown as a RuntimeException.
			if(!(SR instanceof SRRemote)){
				throw new RuntimeException("failed while changing wf assignment",e);
			}
			CreateSRWeb20WrapperAction.handleTopLevelSRFail((SRRemote)SR,e);
		}
	  
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}
	
	/**
	 * Moves a workflow assignment to another assignee. It adds one row to the assignment's
	 * REASSIGNWF set, with e-mail notification on, and runs the set's execute.
	 */
	@WebMethod()
	@WSMboSet(name="WFASSIGNMENT")
	public void ReassignWfAssignment(int wfassignId, String assignee, String memo, String taskdesc) throws MXException, RemoteException {
		String methodName  = "ReassignWfAssignment";
	  	LogHelper.debugEntry(LOGGER, CLASS, methodName, "wfassignId="+wfassignId + " assignee = " + assignee + " memo=" + memo +" taskdesc="+taskdesc);
		MXServer server = MXServer.getMXServer();
		UserInfo userInfo = server.getSystemUserInfo();
		MboSetRemote wfaSet = mxServer.getMboSet("WFASSIGNMENT", userInfo);
		// This count is taken before the where clause is set, so it logs the size of the
		// unfiltered set.
		LogHelper.debugNote(LOGGER, CLASS, methodName, "Reassign wfaSet count=" + wfaSet.count());

		String where = "WFASSIGNMENTID = " + wfassignId;
		wfaSet.setWhere(where);
		wfaSet.reset();
		
		WFAssignmentRemote mbo = (WFAssignmentRemote)wfaSet.getMbo(0);

		if (mbo == null) {
			throw new MXApplicationException("ctjzh", "No_Workflow_Assignment",
					new Object[] {wfassignId});
		}
		//start reassigning
		MboSetRemote reassignSet = mbo.getMboSet("REASSIGNWF");
		LogHelper.debugNote(LOGGER, CLASS, methodName, "reassignMboSet count =" + reassignSet.count());

		// The new row and its values skip access checks, so the reassignment does not depend on
		// the system user's field rights.
		MboRemote reassignMbo = reassignSet.add(MboConstants.NOACCESSCHECK);
		reassignMbo.setValue("assignee", assignee, MboConstants.NOACCESSCHECK);	
		reassignMbo.setValue("sendemail", true, MboConstants.NOACCESSCHECK);
		reassignMbo.setValue("TASKDESC", taskdesc, MboConstants.NOACCESSCHECK);
		reassignMbo.setValue("memo", memo, MboConstants.NOACCESSCHECK);
		try {
			// Any failure while casting or executing the set is wrapped as
			// Reassign_Workflow_Assignment_failed with the assignment id.
			ReassignWFSet set = (ReassignWFSet)reassignSet;
			set.execute();
		} catch (Exception e) {
			throw new MXApplicationException("ctjzh", "Reassign_Workflow_Assignment_failed",
					new Object[] {wfassignId},e);
	 	}
	  
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	/**
	 * Same request as manageSoftwareInstall, but it returns the decoded reply body instead of a
	 * swinstall/ correlation URL. An empty string is returned if decoding fails.
	 */
	public String oldManageSoftwareInstall(String serverId, String softwareName,
		HashMap<String, String> softwareMap, String httpMethod)  throws MXException, RemoteException{
			String methodName  = "installSoftware";
		  	LogHelper.debugEntry(LOGGER, CLASS, methodName, "serverId = " + serverId);

			String result = "";
			final String PARAM_PREFIX = "param_";
			final String SOFTWARE = "name";
			final String URL_SUFFIX = "software/";

			if ((softwareMap != null) && (!softwareMap.isEmpty())) {
				Map<String, Object> metaData = new HashMap<String, Object>();
				String url = getBCURL(serverId) + URL_SUFFIX;
				LogHelper.debugNote(LOGGER, CLASS, methodName, "URL=" + url);
				metaData.put(ENDPOINT_URL, url);
				Map<String, String> urlparams = new HashMap<String, String>();
				metaData.put("URlPARAMS", urlparams);
				urlparams.put(SOFTWARE, softwareName);

				Iterator<String> params = softwareMap.keySet().iterator();
				String param = "";
				String paramValue = "";
				while (params.hasNext()) {
					param = params.next();
					paramValue = softwareMap.get(param);
					urlparams.put(PARAM_PREFIX+param, paramValue);
				}
				//Add default params
				urlparams.put("approved", "false");
				urlparams.put("format", "xml");

				urlparams.put("method", httpMethod);

				byte[] payload = new byte[0];
				try {
					LogHelper.debugNote(LOGGER, CLASS, methodName, "BlueCloud URL : Software=" + softwareName + ":params=" + RDPUtils.mapToString(urlparams));
					byte[] returnBytes = invokeBlueCloud(metaData, payload);
					result = new String(returnBytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		 	}
			else {
				 LogHelper.warnNote(LOGGER, CLASS, methodName, "Empty software list for serverId=" + serverId);
				 throw new MXApplicationException("ctjzh", "Empty Software List for servreId=", new Object[]{serverId});
			}

		  	LogHelper.debugExit(LOGGER, CLASS, methodName, null);
			return result;
	}
}
