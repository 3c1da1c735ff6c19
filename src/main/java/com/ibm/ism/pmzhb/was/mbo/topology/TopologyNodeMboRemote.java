package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.was.mbo.resource.RARMboRemote;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of one topology node: its data entries, colocation groups, relationships and
 * operation notifications.
 */
public interface TopologyNodeMboRemote extends MboRemote {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Duplicates this node into the given target set.
     */
    public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException;

    /**
     * Add this node to a given colocation group if it isn't already in a
     * colocation group.
     * 
     * @param group
     *            The group to add this node to.
     * @throws MXException
     * @throws RemoteException
     */
    public void addToColocationGroup(final TopologyColocationGroupMboRemote group) throws MXException, RemoteException;

    /**
     * Remove this node from the given colocation group.
     * 
     * @param group
     *            The group to remove this node from.
     * @throws MXException
     * @throws RemoteException
     */
    public void removeFromColocationGroup(final TopologyColocationGroupMboRemote group) throws MXException,
            RemoteException;

    /**
     * Implements the workflow where the target node is modified by using the
     * provided template.
     * 
     * @param recordMbo
     * @throws MXException
     * @throws RemoteException
     */
    public void applyResourceAllocationRecord(RARMboRemote recordMbo) throws MXException, RemoteException;

    /**
     * Adds/modifies the data entry with the given key. Does not call save.
     * 
     * @param key
     * @param value
     * @throws MXException
     * @throws RemoteException
     */
    public void setDataEntry(final String key, final String value) throws MXException, RemoteException;

    /**
     * Obtains the string value of the given data entry. If the data entry does
     * not exist, a null value should be returned.
     * 
     * @param key
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public String getDataEntry(final String key) throws MXException, RemoteException;

    /**
     * A helper routine that should give this node an opportunity to notify any
     * running provider operations about an impending interruption of those
     * running operations.
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public void preOperationNotification(long opId) throws MXException, RemoteException;

    /**
     * A helper routine that should give this node an opportunity to notify any
     * interrupted provider operations about the resumption of interrupted
     * operations.
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public void postOperationNotification(long opId, boolean succeeded) throws MXException, RemoteException;

    /**
     * Set some or all of the attributes of this node -- setting the values of
     * other non-specified attributes to null. Preserves the InstMode and
     * SetByUser fields.
     * 
     * @param attributeValues
     * @throws MXException
     * @throws RemoteException
     */
    public void setNodeAttributeValues(Map<String, String> attributeValues) throws MXException, RemoteException;

    /**
     * Get the owning topology of this node regardless of where in the MBO
     * hierarchy this node is at present.
     * 
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public TopologyMboRemote getOwningTopology() throws MXException, RemoteException;

    /**
     * clear the classificationID from this node.
     * 
     */
    public void clearClassification() throws java.rmi.RemoteException, MXException;

    /**
     * Convenience method to retrieve the classificationId for this node.
     * 
     * @return classification id for this node, or null if it can't be determined.
     */
    public String getClassificationID() throws java.rmi.RemoteException, MXException;

    /**
     * Add a relationship of the specified type between this node and another
     * node.
     * 
     * @param relatedId       - id of the node that this node will have a
     *                        relationship with
     * @param requirementName - arbitrary
     */
    public void addSourceRelationship(long relatedId, String requirementName, String type)
            throws MXException, RemoteException;

    /**
     * Add a relationship from the related node to this node.
     * 
     * @param relatedId       - id of the node that this node will have a
     *                        relationship with
     * @param requirementName - arbitrary
     */
    public void addTargetRelationship(long relatedId, String requirementName, String type)
            throws MXException, RemoteException;

    /**
     * Lifecycle of the provisioned instance behind a node, in the order CREATING, CREATED,
     * DELETING, DELETED.
     */
    public enum InstanceStates {
        CREATING, CREATED, DELETING, DELETED
    }

}
