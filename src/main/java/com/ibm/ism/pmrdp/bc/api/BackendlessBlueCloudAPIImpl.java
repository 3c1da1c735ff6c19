package com.ibm.ism.pmrdp.bc.api;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmrdp.common.RDPUtils;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * bc module
 *
 * Backendless implementation of the BlueCloud API: projects and servers are
 * kept in memory only, no backend is called.
 */
public class BackendlessBlueCloudAPIImpl implements BlueCloudAPI
{
    /**
     * Constants
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final Class CLASS = BlueCloudAPIImpl.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    private static final String SERVERNAME ="BackendlessTestServer";
    private static final String ENDPOINT_URL = "URL";
    /**
     * Variables
     */
    static BCProject project = null;
    /**
     * Shared by all instances and never reset, so server URIs keep counting up across calls and
     * projects; it is not synchronized.
     */
    static int serverCount = 0 ;
    private static int projectCount = 0 ;
    /**
     * Projects stay here for the life of the class; nothing shown removes an entry, including
     * deleteProject.
     */
    private static Map<String,BCProject> projects = new HashMap<String,BCProject>();

    /**
     * method to create a new project and add servers to it
     * @param serviceRequest
     * @return projectId, as understood by the backend
     */
    public String createProjectAndAddServer( TicketRemote serviceRequest ) throws MXException,
            RemoteException
    {
        //Setup BCProject object for test
	project = new BCProject ();

        // The server count and sizes come from the request's ticket specs and are copied unchanged
        // to every server made here.
        ArrayList<BCServer> servers = new ArrayList<BCServer>();
        MboSetRemote srSpecSet = serviceRequest.getMboSet( "TICKETSPEC" );
        int count = PMRDPActionUtilities.getIntMboValue( srSpecSet,
                RDP_CLASSIFICATION.A_PMRDP_SR_ADD_VMWARE_SERVER.PMRDPCLCPR_SERVERQTY );
        int numCPUs = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
                "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_CPUS.toString() + "'");
        int numPCPUs = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
                "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_PCPUS.toString() + "'");

	int memorySize = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
               "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_MEMORY.toString() + "'");
	int swapSize = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
               "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_SWAP_SIZE.toString() + "'");
	int storageSize = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
               "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_STORAGE_SIZE.toString() + "'");
	
	// With a count of zero or less no servers are made, and the project is still stored with an
	// empty list.
	for (int i = 0; i < count; i++ )
	{
	    BCServer bcServer = new BCServer();
	    bcServer.setIpAddress( "9.999.999.999" );
	    //TODO: generate UI maybe name & label instead?
	    bcServer.setServerName( SERVERNAME + i );
	    bcServer.setServerLabel( "label" + SERVERNAME + i );
	    //TODO: use better URI
	    bcServer.setServerUri( "http://localhost/server" + serverCount++ );
	    bcServer.setState ("active" );
	    bcServer.setTicketId( serviceRequest.getString( "TICKETID" ) );
	    bcServer.setCpu( numCPUs );
	    bcServer.setPCpu( numPCPUs );
	    bcServer.setDiskSpace( storageSize );
	    bcServer.setMem( memorySize );
	    bcServer.setSwapSize( swapSize );
	    bcServer.setPassword( "changeme" );
	    
	    servers.add( bcServer );
	}
	project.setProjectName( "TestProject");
	project.setBcServers( servers );
	//random project id used as key of the in-memory project
	String uuid;
	String projectId;
	do
	{
	    uuid = Integer.toHexString( (int) (Math.random() * 65535.0 ) );
	    projectId = "/cloud/rest/projects/" + uuid;
	} while ( projects.containsKey( projectId ) );
	projects.put( projectId, project );
        return projectId;
    }

    /**
     * Method to remove a previously pending reservation
     * @param projectId
     * @throws MXException
     * @throws RemoteException
     */
    public void rejectRequest( String projectId ) throws MXException,
            RemoteException
    {
    }

    /**
     * method to remove software from a server
     * @param serverId serverId of the server from which the software should be removed
     * @param softwareName
     * @param softwareParams
     * @return String, always empty
     * @throws MXException
     * @throws RemoteException
     */
    public String deInstallSoftware( String serverId, String softwareName, HashMap<String,String> softwareParams )
            throws MXException, RemoteException
    {
        return "";
    }

    /**
     * Creates a project with servers; xml and template are ignored.
     * @param serviceRequest
     * @param xml
     * @param template
     * @return the id
     * @throws MXException
     * @throws RemoteException 
     */
    public String createProjectAndAddServer( TicketRemote serviceRequest, String xml, String template) throws MXException, RemoteException
    {
        return createProjectAndAddServer (serviceRequest);
    }
    
    /**
     * Method to initiate/request additional servers for an existing PID
     * @param serviceRequest the associated service request
     * @param projectId the project id
     * @return String the reservation id, to be used to approve the request
     */
    public String addServers( TicketRemote serviceRequest, String projectId )
	    throws MXException, RemoteException
    {
	String pendingResourceId = "http://pendingresourceId1";
	/*
	 * get the project and put the servers in it
	 */
	project = getBCProject( projectId );
        List<BCServer> servers = project.getBcServers();
	//bcServer Data
        MboSetRemote srSpecSet = serviceRequest.getMboSet( "TICKETSPEC" );
        int count = PMRDPActionUtilities.getIntMboValue( srSpecSet,
                RDP_CLASSIFICATION.A_PMRDP_SR_ADD_VMWARE_SERVER.PMRDPCLCPR_SERVERQTY );
        int numCPUs = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
                "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_CPUS.toString() + "'");
        int numPCPUs = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
                "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_NUMBER_PCPUS.toString() + "'");
	int memorySize = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
               "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_MEMORY.toString() + "'");
	int swapSize = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
               "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_SWAP_SIZE.toString() + "'");
	int storageSize = PMRDPActionUtilities.getIntMboValue( srSpecSet, 
               "ASSETATTRID = '" + RDP_CLASSIFICATION.A_PMRDP_SR_MODIFY_SERVER_RESOURCES.PMRDPCLCVS_STORAGE_SIZE.toString() + "'");

	//TODO: Should the new servers replace? I guess in most cases it'll be a new set

	for (int i = 0; i < count; i++ )
	{
	    BCServer bcServer = new BCServer();
	    bcServer.setIpAddress( "9.999.999.999" );
	    bcServer.setServerName( SERVERNAME + i );
	    bcServer.setServerLabel( "label" + SERVERNAME + i );
	    //TODO: use better URI
	    bcServer.setServerUri( "http://localhost/server" + serverCount++ );
	    bcServer.setState ("active" );
	    bcServer.setTicketId( serviceRequest.getString( "TICKETID" ) );
	    bcServer.setCpu( numCPUs );
	    bcServer.setPCpu( numPCPUs );
	    bcServer.setDiskSpace( storageSize );
	    bcServer.setMem( memorySize );
	    bcServer.setSwapSize( swapSize );
	    bcServer.setPassword( "changeme" );
	    
	    // Appends to the project's own list, so the new servers land beside the old ones and their
	    // names may repeat, since i starts at 0 again.
	    servers.add( bcServer );
	}
	project.setProjectName( "TestProject");
	project.setBcServers( servers );
	// The same constant comes back on every call.
	return pendingResourceId;
    }

    /**
     * Adds servers to an existing project; xml and template are ignored.
     * @param serviceRequest the associated service request
     * @param projectId the project id
     * @param xml
     * @param template
     * @return String the reservation id
     */
    public String addServers( TicketRemote serviceRequest, String projectId, String xml, String template)
	    throws MXException, RemoteException
    {
	return addServers (serviceRequest, projectId );
    }

    /**
     * Method to approve a pending reservation
     * @param projectId
     * @throws MXException
     * @throws RemoteException
     */
    public void approveRequest( String projectId ) throws MXException,
            RemoteException
    {
    }
    
    /**
     * Method to approve pending servers
     * @param serverId
     * @return always empty
     * @throws MXException
     * @throws RemoteException
     */
    public String approveRequestForServer(String serverId) throws MXException,
        RemoteException
    {
        return "";
    }
    
    /**
     * Method to undo the creation of a project project
     * @param projectId
     * @throws MXException
     * @throws RemoteException
     */
    public void undoProject( String projectId ) throws MXException,
            RemoteException
    {
    }
    
    /**
     * Method to delete a project
     * @param projectId
     * @throws MXException
     * @throws RemoteException
     */
    public void deleteProject( String projectId ) throws MXException,
            RemoteException
    {
    	// Only clears the current project; the map still holds it, so getBCProject finds it again.
    	this.project = null;
    }

    /**
     * Removes the first server of the current project that belongs to the given ticket.
     * @param ticketId
     * @param projectId
     * @return the uri of the removed server, or an empty string if none was found
     * @throws MXException
     * @throws RemoteException
     */
    public String removeServer( String ticketId, String projectId ) throws MXException,
	RemoteException
    {
    	String method = "removeServers";

    	boolean found = false;
    	String serverUri = "";
    	//Remove server from the temp BCProject object attribute "servers" 
    	if ( project == null )
    	{
    	    return serverUri;
        }
    	List<BCServer> servers = project.getBcServers();
    	// A server with a null ticket id throws NullPointerException here.
    	for ( BCServer bcServer:servers  )
    	{
    	    if ( bcServer.getTicketId().equals( ticketId ))
    	    {
        	found = true;
		    serverUri=bcServer.getServerUri();
        	// Removing inside the for-each loop works only because the loop ends right after, so
        	// the iterator is never used again.
        	servers.remove( bcServer );
        	break;
    	    }
    	}
    	// Empty when nothing matched or there is no current project.
    	return serverUri;
    }

    /**
     * Removes the server with the given uri from the current project.
     * @param serverUri
     * @return the server uri (i.e. the param)
     * @throws MXException
     * @throws RemoteException
     */
    public String removeServer( String serverUri  ) throws MXException,
	RemoteException
    {
    	String method = "removeServers";
        
    	boolean found = false;
    	//Remove server from the temp BCProject object attribute "servers" 
    	if ( project == null )
    	{
    	    // Returns the given URI whether or not a server was removed.
    	    return serverUri;
        }
    	List<BCServer> servers = project.getBcServers();
    	for ( BCServer bcServer:servers  )
    	{
    	    if ( bcServer.getServerUri().equals( serverUri ))
    	    {
        	found = true;
        	servers.remove( bcServer );
        	break;
    	    }
    	}    	        				
    	return serverUri;

    }

    /**
     * Stores the given state on the current project and returns a new request id.
     * @param workOrder to access underlying project
     * @param state the state to set on the project
     * @throws MXException
     * @throws RemoteException
     */
    public String executeRequest( LandscapeWorkorderMboRemote workOrder, String projectId, String state )
    throws MXException,
            RemoteException
    {
        String requestId = getNewRequestId();
	// Builds an empty project when none is current, so the state can always be stored.
	if ( project == null ) 
	{
		project = new BCProject();
	}
	// Reads the service request ticket of the top landscape work order; if it is empty an error is
	// thrown and the state stays as it was.
	String ticketId = workOrder.getTopLandscapeWorkorder().getString( "SRTICKETID" );
        if ( StringUtil.isEmpty( ticketId ) )
        {
            throw new MXApplicationException ( "ctjzh", "CTJZH3111E", new Object []{"TICKETID"});
        }

	project.setState( state  );
	return requestId;
        
    }
    
    // method to check the state of running requests; marker files force exception (3) or failure (2)
    public int checkComplete( LandscapeWorkorderMboRemote workOrder, String projectId )
    throws MXException, RemoteException
    {
    	// Checked in this order, so when both files exist "die" wins and 3 is returned; with
    	// neither file the request counts as complete, 1.
    	File fl = new File ("D:\\die");
    	File fl2 = new File ("D:\\fail");
    	if ( fl.exists() ) 
    	{
    		return 3;
    	}
    	if ( fl2.exists() ) 
    	{
    		return 2;
    	}
    	return 1;
    }
    /**
     * Method to get a list of all messages associated with a SR and a project
     * @param ticketId
     * @param projectId
     * @return Exception[]
     */
    public Exception[] getMessages(String ticketId, String projectId) throws MXException,
        RemoteException {
    	return new Exception[0];
    }
    
    /**
     * Method to return the bc project 
     * @param projectId
     * @return Project details
     * @throws MXException
     * @throws RemoteException
     */
    public BCProject getBCProject( String projectId ) throws MXException,RemoteException
    {
	// A project found in the map is returned at once; otherwise one is built from the database and
	// cached, even if it has no servers.
	project = projects.get( projectId  );
	if ( project == null )
	{
	    final String WHERE_SPECS =
		    "ASSETATTRID='" + RDP_CLASSIFICATION.A_PMRDPCLCVS.PMZHB_SOURCE_TOKEN + "' and " +
		    WASMBO.A_PMZHBWTNSPEC.REFOBJECTID + 
		    " IN (select pmzhbwtnid from pmzhbwtn where topology_ID = " +
		    " (select tn.topology_id from pmzhbwtnspec ts, pmzhbwtn tn " +
	    	"      where ts.ASSETATTRID='PMRDPCLCPR_PROJECTID' and ts.ALNVALUE='" +
		    	( projectId == null ? null : projectId.replace( "'", "''" ) ) + 
		    	"' and ts.refobjectid = tn.pmzhbwtnid) and classstructureid='PMRDPCLCVS'" +
		    " and instance_state='CREATED')";
	
	    MboSetRemote tnspecs = 
		    MXServer.getMXServer().getMboSet( "PMZHBWTNSPEC", MXServer.getMXServer().getSystemUserInfo() );
	
	    tnspecs.setWhere( WHERE_SPECS );
	    tnspecs.reset();
	    project = new BCProject();
	    ArrayList<BCServer> servers = new ArrayList<BCServer>();
	    // One placeholder server per matching spec row, using the row's ALNVALUE as the server
	    // URI.
	    try
	    {
	    for (int i=0; i < tnspecs.count(); i++ )
	    {
		String serverUri = tnspecs.getMbo(i).getString ( "ALNVALUE" );
		BCServer bcServer = createDummyServer( i, serverUri );
		servers.add( bcServer );
	    }
	    }
	    finally
	    {
		tnspecs.close();
	    }
	    project.setProjectName( "TestProject");
	    project.setBcServers( servers );
	    projects.put( projectId, project );
	}
	return project;
    }

    /**
     * Method to return the server groups which are in Pending state 
     * @param projectId
     * @return Project details
     * @throws MXException
     * @throws RemoteException
     */
    public BCProject getPendingServers( String projectId ) throws MXException,
            RemoteException
    {
	project = projects.get( projectId  );
	if ( project == null )
	{
	    // The same lookup as getBCProject; both methods fill the same cache, so they return the
	    // same project for an id.
	    final String WHERE_SPECS =
		    "ASSETATTRID='" + RDP_CLASSIFICATION.A_PMRDPCLCVS.PMZHB_SOURCE_TOKEN + "' and " +
		    WASMBO.A_PMZHBWTNSPEC.REFOBJECTID + 
		    " IN (select pmzhbwtnid from pmzhbwtn where topology_ID = " +
		    " (select tn.topology_id from pmzhbwtnspec ts, pmzhbwtn tn " +
	    	"      where ts.ASSETATTRID='PMRDPCLCPR_PROJECTID' and ts.ALNVALUE='" +
		    	( projectId == null ? null : projectId.replace( "'", "''" ) ) + 
		    	"' and ts.refobjectid = tn.pmzhbwtnid) and classstructureid='PMRDPCLCVS'" +
		    " and instance_state='CREATED')";

		MboSetRemote tnspecs = 
			MXServer.getMXServer().getMboSet( "PMZHBWTNSPEC", MXServer.getMXServer().getSystemUserInfo() );
	
		tnspecs.setWhere( WHERE_SPECS );
		tnspecs.reset();
	    project = new BCProject();
		ArrayList<BCServer> servers = new ArrayList<BCServer>();
		try
		{
		for (int i=0; i < tnspecs.count(); i++ )
		{
			String serverUri = tnspecs.getMbo(i).getString ( "ALNVALUE" );
			BCServer bcServer = createDummyServer( i, serverUri );
			servers.add( bcServer );
		}
		}
		finally
		{
			tnspecs.close();
		}
		project.setProjectName( "TestProject");
		project.setBcServers( servers );
		projects.put( projectId, project );
	}
	return project;
    }
    
    /**
     * helper method to create a dummy server for testing purposes
     * @param i counter used in naming the server
     * @param uri serverURI
     * @return the new server
     * @throws MXException
     * @throws RemoteException
     */
    private BCServer createDummyServer( int i, String uri ) throws MXException,RemoteException
    {
    	BCServer bcServer = new BCServer();
	    bcServer.setIpAddress( "9.999.999.999" );
	    //TODO: generate UI maybe name & label instead?
	    bcServer.setServerName( SERVERNAME + i );
	    bcServer.setServerLabel( "label" + SERVERNAME + i );
	    bcServer.setServerUri( uri );
	    bcServer.setState ("active" );
	    // The placeholder ticket id "0815" makes these servers match any ticket in
	    // BCProject.getBcServers(String).
	    bcServer.setTicketId("0815"); 
	    bcServer.setCpu( 1 );
	    bcServer.setPCpu( 1 );
	    bcServer.setDiskSpace( 42 );
	    bcServer.setMem( 512 );
	    bcServer.setSwapSize( 1.0 );
	    bcServer.setPassword( "changeme" );
	    return bcServer;
    }

    /**
     * Method to return the bc server 
     * @param projectId
     * @param serverId
     * @return a dummy server
     * @throws MXException
     * @throws RemoteException
     */
    public BCServer getBCServer( String projectId, String serverId ) throws MXException,
            RemoteException
    {
        // A new object on every call, so the changes made by modifyServer are not kept anywhere.
        BCServer server = new BCServer(1,"TestServer", "MyIPAddress", 1024, 2, 30);
        server.setServerUri( "/cloud/rest/projects/1234" );
        return server;
    }
    
    /**
     * helper method to create a SR request id , which is random/temporary 
     * @return a new requestId
     */
    private static String getNewRequestId()
    {
        String requestId = UUID.getUUID();
        return requestId;
    }

    /**
     * TODO: implement. Stub, unsupported operation
     * returns imageid
     * @throws RemoteException
     */
    public String registerImage( Map<String,String> parameters )
            throws RemoteException, MXException
    {
        return "4711";
    }

    /**
     * TODO: implement. Stub, unsupported operation
     * does nothing
     * @param imageId
     * @throws RemoteException
     */
    public void unRegisterImage( String imageId ) throws RemoteException, MXException
    {
        LogHelper.debugNote( LOGGER, CLASS ,"unRegisterImage", "unregistering Image with id " + imageId);
    }

	@Override
	public String performServerOperation(LandscapeWorkorderMboRemote lwo,
			String serverId, String operation) {
		LogHelper.debugNote( LOGGER, CLASS, "performServerOperation", "Performed operation " + operation  + " on " + serverId );
		return "something";
	}

	@Override
	public void changeReservationDates(String projectId, Date targetStart,
			Date targetFinish) throws MXException, RemoteException {
	}

    @Override
    public String modifyServer( String projectId, String ticketId, String serverId, int numCPUs, int numPCPUs, int memory, int storage, double swapSize ) throws MXException, RemoteException
    {
        /*
         * move the data
         */
        
        BCServer server = this.getBCServer( projectId, serverId );
        if ( server != null )
        {
            server.setCpu( numCPUs );
            server.setPCpu( numPCPUs );
            server.setDiskSpace( storage );
            server.setMem( memory );
            server.setSwapSize( swapSize );
            server.setTicketId( ticketId );
        }

        return "";
    }

	@Override
	public String getLocationState(String location) throws MXException,
			RemoteException {
		return "backendless-success";
	}

	@Override
	public String generatePassword() throws MXException, RemoteException {
		return "backendless";
	}

	@Override
	public String installSoftware(String serverId, String softwareName,
			HashMap<String, String> softwareMap) throws MXException,
			RemoteException 
	{
		final String method = "installSoftware";
		LogHelper.debugEntry( LOGGER, CLASS, method,"serverId = " + serverId );
		
		String result = "";
		final String PARAM_PREFIX = "param_";
		final String SOFTWARE = "SWNAME";//TODO: from class WASMBO;
		// With a null or empty parameter map nothing is built; a warning is logged and an empty
		// string is returned.
		if( softwareMap != null && ! softwareMap.isEmpty() )
		{
			Map<String,Object> metaData = new HashMap<String, Object>();
			metaData.put(ENDPOINT_URL, "BCURL" );
			Map<String,String> urlparams = new HashMap<String, String>();
			metaData.put("URlPARAMS", urlparams);
				
			// Every key gets the "param_" prefix; a caller key named SWNAME overwrites the
			// software name set here.
			urlparams.put( PARAM_PREFIX + SOFTWARE, softwareName );
			Iterator<String> params = softwareMap.keySet().iterator();
			String param = "";
			String paramValue = "";
			while ( params.hasNext() )
			{
				param = params.next();
				paramValue = softwareMap.get(param);				
				urlparams.put( PARAM_PREFIX + param, paramValue );
			}
			// Set after the caller's parameters, so they replace any caller values under these
			// three keys.
			urlparams.put( "approved", "false");
			urlparams.put( "format", "xml");
			urlparams.put( "method", "PUT");
			LogHelper.debugNote( LOGGER, CLASS, method, "BlueCloud URL : Software=" + softwareName + ":params="  + RDPUtils.mapToString( urlparams ) );
			LogHelper.debugExit( LOGGER, CLASS, method, null );
			return "backendless-mode";
		}
		else
		{
			LogHelper.warnNote( LOGGER, CLASS, method, "Empty software list for serverId=" + serverId );
		}
		return result;
	}
}
