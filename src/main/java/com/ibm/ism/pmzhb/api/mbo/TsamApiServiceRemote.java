/*
 * Declares the remote service contract for drafting service instances, reserving capacity for
 * topology nodes, changing or deleting those reservations, and reading capacity and
 * virtual-server-template data. Methods marked @WebMethod receive object sets through @WSMboSetQbe
 * annotations that name the object type, and mark returned objects with @WSMbo or @WSMboSet. These
 * names chain the calls: createDraftServiceInstance yields a PMZHBSSVCI object, and every
 * reservation, time-change and delete method then takes a PMZHBSSVCI set. A service instance is
 * therefore drafted before any reservation is made against it. startWorkflowOnSR and invokeChannel
 * carry no @WebMethod annotation.
 */
package com.ibm.ism.pmzhb.api.mbo;

import com.ibm.ism.pmcom.PmComWOServiceRemote;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;

import psdi.iface.webservices.action.WSMbo;
import psdi.iface.webservices.action.WSMboSet;
import psdi.iface.webservices.action.WSMboSetQbe;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface TsamApiServiceRemote extends PmComWOServiceRemote {
	public final static String
	IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
	"5724-W78\n" +
	"(C) Copyright Example Vendor 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	/**
	 * Exact string values for the virtual server types. The case differs between them, as in
	 * "VMware" and "zVM", so comparisons must match it.
	 */
	public static final String PMRDPVSTYPE_XEN="Xen";
	public static final String PMRDPVSTYPE_VMWARE="VMware";
	public static final String PMRDPVSTYPE_LPAR="LPAR";
	public static final String PMRDPVSTYPE_ZVM="zVM";
	/**
	 * Takes a PMZHBSSVCD service definition set and a topology node id, and returns requirement
	 * type names as plain strings.
	 */
	@WebMethod
	public List<String> getApplicableRequirementTypesForTopologyNode(@WSMboSetQbe("PMZHBSSVCD") MboSetRemote serviceDefinitionSet, String  topologyNodeId) throws MXException, RemoteException;
    @WebMethod
    public List<String> getApplicableResourceGroupsForRequirementType(@WSMboSetQbe("PMZHBSSVCD") MboSetRemote serviceDefinitionSet, String requirementType, String tnNetworkName) throws MXException, RemoteException;
    public void startWorkflowOnSR(String srTicketId, String workflowInstanceId, UserInfo user) throws RemoteException, MXException;	
	
    @WebMethod
    public @WSMbo(name="PMZHBSSVCI") MboRemote createDraftServiceInstance(@WSMboSetQbe("PMZHBSSVCD") MboSetRemote serviceDefinitionSet, String name, String description, String ownerGroup, String requirementType, String resourceGroup, Date startDate, Date endDate, String siteId, String requestId, String workflowId, String simulationMode) throws MXException, RemoteException;
    /**
     * Returns one PMZHBSSVCTNRR reservation for a topology node within a drafted PMZHBSSVCI
     * instance. Other methods refer to such a reservation by its technicalNodeReservationId
     * string.
     */
    @WebMethod
    public @WSMbo(name="PMZHBSSVCTNRR") MboRemote createDraftReservationForTopologyNode(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet, String topologyNodeId, String requirementType,  Date startDate, Date endDate, String description, String ownerGroup, String workflowId, String simulationMode) throws MXException, RemoteException;
    @WebMethod
    public void setServiceRequestIdForReservation(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet, String technicalNodeReservationId, String serviceRequestId) throws MXException, RemoteException;
    @WebMethod
    public void performAutomatedReservation(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet, String technicalNodeReservationId, String username, String password) throws MXException, RemoteException;
    @WebMethod
    public void modifyReservationTime(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet, String technicalNodeReservationId,  Date startDate, Date endDate) throws MXException, RemoteException; 
    /**
     * Unlike modifyReservationTime, this takes no reservation id, so the new dates apply to the
     * given service instance set as a whole.
     */
    @WebMethod
    public void modifyProjectReservationTime(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet, Date startDate, Date endDate) throws MXException, RemoteException;    
    @WebMethod
    public void deleteDraftServiceInstance(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet)  throws MXException, RemoteException;
    @WebMethod
    public void deleteReservationForServiceInstance(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet)  throws MXException, RemoteException;
    @WebMethod
    public void deleteReservationForTopologyNode(@WSMboSetQbe("PMZHBSSVCI") MboSetRemote serviceInstanceSet, String topologyNodeId) throws MXException, RemoteException;
    /**
     * Returns a single PMRDPVSTDATA object, not a set, looked up by template name, host name and
     * domain.
     */
    @WebMethod
    public @WSMbo(name="PMRDPVSTDATA") MboRemote getVSTData(String pmRdpVstName,String hostname, String tnDomain) throws RemoteException,MXException;
    /**
     * Returns a CIRCAPACITYVIEW set. Every filter is a string except the start and finish dates.
     */
    @WebMethod
    public @WSMboSet(name="CIRCAPACITYVIEW") MboSetRemote getAvailableCapacityData(String requirementType, String site, String ownergroup, Date startDate, Date finishDate, String zone, String hostName, String resourceGroup, String description) throws MXException, RemoteException;
    @WebMethod
    public void testReservationApi(boolean deleteAll) throws MXException, RemoteException;
    public void invokeChannel(String channelName, Map<String, Object> parameters, MboRemote requestMbo) throws RemoteException, MXException;
}
