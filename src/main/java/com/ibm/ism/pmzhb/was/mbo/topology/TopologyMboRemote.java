package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanTopologyRequirementMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a topology record; every method can fail with RemoteException across the RMI
 * boundary and with MXException for business rule failures.
 */
public interface TopologyMboRemote extends MboRemote {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Internal lifecycle marker for a topology; INSTANTIATED is its only value.
     */
    public enum InternalState {
        INSTANTIATED
    }

    /**
     * Initialize an InfrastructureTopology from a ServiceDefinition.
     * 
     * @param serviceDefinition
     *            The ServiceDefinition from which to initialize the new
     *            Topology.
     * @throws RemoteException
     * @throws MXException
     */
    public void initializeWithServiceDefinition(final ServiceDefinitionMboRemote serviceDefinition)
            throws RemoteException, MXException;

    /**
     * Initialize an InfrastructureTopology from a ServiceInstance.
     * 
     * @param serviceInstance
     *            The ServiceInstance from which to initialize the new Topology.
     * @throws RemoteException
     * @throws MXException
     */
    public void initializeWithServiceInstance(final ServiceInstanceMboRemote serviceInstance) throws RemoteException,
            MXException;

    /**
     * Initialize an InfrastructureTopology from a UpdatePackage.
     * 
     * @param updatePackage
     *            The UpdatePackage from which to initialize the new Topology.
     * @param calledFromSIT
     *            Indicates that this method is being called from SIT
     * @throws RemoteException
     * @throws MXException
     */
    public void initializeWithUpdatePackage(final UpdatePackageMboRemote updatePackage, final boolean calledFromSIT)
            throws RemoteException, MXException;

    /**
     * Initialize a new Topology from the given one. The new topology will be
     * customized with the given customization object
     * 
     * @param template
     * @param customization
     * @throws RemoteException
     * @throws MXException
     */
    public void instantiateFromTemplate(final TopologyMboRemote template,
            final TopologyCustomizationMboRemote customization, final TopologyInstantiationRecordMboRemote recordMbo,
            final Map<String, String> specNameToClassstructureIdMapping) throws RemoteException, MXException;

    /**
     * Copies the node information from the original topology into this.
     * 
     * @param original
     * @throws RemoteException
     * @throws MXException
     */
    public void copyFromTopology(final TopologyMboRemote original, final TopologyInstantiationRecordMboRemote recordMbo)
            throws RemoteException, MXException;

    /**
     * Expands this topology based on the given customization and management
     * plan. The number of nodes created is dependent on the number of copies
     * parameter.
     * 
     * @param mp
     * @param customization
     * @param copies
     * @throws RemoteException
     * @throws MXException
     */
    public void expandTopology(final ManagementPlanMboRemote mp, final TopologyCustomizationMboRemote customization,
            final TopologyInstantiationRecordMboRemote recordMbo, final long copies) throws RemoteException,
            MXException;

    /**
     * Expands this topology based on the given customization and management
     * plan. The number of nodes created is dependent on the number of copies
     * parameter.
     * 
     * @param mp
     * @param customization
     * @param copies
     * @throws RemoteException
     * @throws MXException
     */
    public void expandTopology(final ManagementPlanMboRemote mp, final TopologyCustomizationMboRemote customization,
            final TopologyInstantiationRecordMboRemote recordMbo, final long copies,
            Map<String, String> customAttributeValues) throws RemoteException, MXException;

    /**
     * Checks that all declared resource requirements (as indicated by
     * classstructure definition and customization) are met.
     * 
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public boolean isResourceAllocationSatisfied() throws RemoteException, MXException;

    /**
     * Checks for Attribute uniqueness conflicts in this topology. Returns true
     * if conflicts are found.
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public boolean hasAttributeUniquenessConflicts() throws RemoteException, MXException;

    /**
     * Force resolution of any attribute duplication in this topology.
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public void performNodeAttributeUniquenessResolution() throws RemoteException, MXException;

    /**
     * Force resolution of any attribute duplication that involves the specified
     * node.
     * 
     * @param nodeToSchedule
     *            - the node about to be scheduled.
     * @throws RemoteException
     * @throws MXException
     */
    public void performNodeAttributeUniquenessResolution(TopologyNodeMboRemote nodeToSchedule) throws RemoteException,
            MXException;

    /**
     * Determines if an initialization from the given topology would require
     * customization when there are already customizations at hand.
     * 
     * 
     * @param dataSource
     * @param customization
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public boolean needsCustomizationForInitialization(final TopologyMboRemote dataSource,
            final TopologyCustomizationMboRemote customization) throws RemoteException, MXException;

    /**
     * call to check if the setting of the given attributes on the given nodes
     * requires a new customization.
     * 
     * @param nodeMapping
     * @param customization
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public boolean needsCustomizationForModification(final Map<Long, List<TopologyNodeMboRemote>> nodeMapping,
            final TopologyCustomizationMboRemote customization) throws RemoteException, MXException;

    /**
     * Reports whether node attributes still need changing, given whether the node is in use; no
     * further contract is stated on this interface.
     */
    public boolean needsNodeAttributeChanges(final boolean nodeUsed) throws RemoteException, MXException;

    /**
     * Get the specialized spec attribute info for this particular topology.
     * 
     * @param spec
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public SpecAttributeExtendedInfoMboRemote getExtendedSpecAttrInfo(TopologyNodeSpecMboRemote spec)
            throws RemoteException, MXException;

    /**
     * Apply a given extended spec attribute info to this topology.
     * 
     * @param info
     * @throws RemoteException
     * @throws MXException
     */
    public void applyExtendedSpecAttrInfo(SpecAttributeExtendedInfoMboRemote info) throws RemoteException, MXException;

    /**
     * Get all the extended spec attr info in this topology for the specified
     * spec name.
     * 
     * @param specName
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public MboSetRemote getAllExtendedSpecAttrInfo(String specName) throws RemoteException, MXException;

    /**
     * Registers the given classstructure id as having been used in this
     * topology.
     * 
     * 
     * @param clsStrId
     * @throws MXException
     * @throws RemoteException
     */
    public void registerClassstructureUsage(String clsStrId) throws MXException, RemoteException;

    /**
     * Register the use of a given node edit role (through the INSTEDIT action
     * attribute) with this topology.
     * 
     * @param roleName
     * @throws MXException
     * @throws RemoteException
     */
    public void registerNodeEditRoleUsage(String roleName) throws MXException, RemoteException;

    /**
     * Finds out if any of the nodes contained in this topology has requirements
     * that are not met on the given management plan. Throws an exception if any
     * of the required modifications are not possible.
     * 
     * @param givenRequirements
     * @throws RemoteException
     * @throws MXException
     */
    public void validateTopologyModification(ManagementPlanTopologyRequirementMboSetRemote givenRequirements)
            throws RemoteException, MXException;

    /**
     * Indicate that the management plan is complete in order to signal to the
     * topology that it can be now finalized.
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public void managementPlanCompleted() throws RemoteException, MXException;

    /**
     * Get a TopologyNode that is a part of this topology, but locked in edit
     * mode instead of view mode.
     * 
     * @param topologyNodeId
     * @return
     * @throws RemoteException
     * @throws MXException
     */
    public TopologyNodeMboRemote getTopologyNodeForEdit(long topologyNodeId) throws RemoteException, MXException;

    /**
     * Checks all the relationships in this topology, e.g. that the endpoints
     * still exist. Returns true if any cleanup was made, and false if no work
     * was needed to restore the relations.
     * 
     * @throws RemoteException
     * @throws MXException
     */
    public boolean revalidateTopologyRelations() throws RemoteException, MXException;

}
