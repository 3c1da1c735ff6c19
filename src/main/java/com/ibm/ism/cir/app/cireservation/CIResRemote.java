package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.List;

import psdi.app.ci.CIRelationSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote contract for one reserved resource, a CIRes. Resources can nest, and a child uses the
 * same reservation as its parent.
 */
public interface CIResRemote extends MboRemote
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public MboRemote getCI() throws MXException, RemoteException;

	public MboRemote getParentCIRes() throws MXException, RemoteException;

	/**
	 * Return the actual object of type CIReservation
	 * @return CIReservationremote mbo
	 */
	public MboRemote getReservation() throws MXException, RemoteException;

	/**
	 * Validate the capacity spec. We don't use the capacity spec data itself; we 
	 * just use the presence or absence of capacity spec to determine whether the
	 * CIRes is exclusive or not.
	 */
	public void validateCIResCapacity() throws MXException, RemoteException;

	/** Returns the CIRelation child of this reservation */
	public MboRemote getCIRelation() throws RemoteException, MXException;

	/**
	 * Returns the CI relations matching the given where clause, order and site.
	 */
	public CIRelationSetRemote getCIRelations(String where, String orderBy, String siteid) throws RemoteException, MXException;

	/**
	 * Returns a list of CIRelations of the specified Relationship
	 * type in which the current CIRes's CI serves as a child. If the specified
	 * Reltionship type is null, then relationship type is ignored.
	 */
	public CIRelationSetRemote getCIRelationsForCI(String whereClause, String relType) throws RemoteException, MXException;

	/**
	 * Validates that there is no violation of exclusivity pertaining to the current reservation.
	 * If a CI is supplied and it is found to be part of another Reservation on the specified
	 * date, this method will not detect it nor will it complain. This method only checks for
	 * exclusivity among related reservations. 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void validateExclusivity() throws MXException, RemoteException;

	/**
	 * Called whenever a capacity is modified. If forceExclusive has already been
	 * marked for a capacity modification this reservation, does nothing. Otherwise,
	 * marks forceExclusive so that the next validation will include checks for
	 * modified capacity.
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public void notifyCapacityModified() throws MXException, RemoteException;

	/**
	 * For a CIRES associated with a class. Return the typical
	 * attributes set w/ values
	 */
	public CIResTypeAttrSetRemote getTypicalAttributes() throws MXException, RemoteException;

	/**
	 * Resolves the persistent record that backs a typical attribute of this resource.
	 */
	public MboRemote getPersistentMbo(CIResTypeAttrRemote cirestypeattr) throws MXException, RemoteException;

	/**
	 * Set form of getPersistentMbo for the same typical attribute.
	 */
	public MboSetRemote getPersistentMboSet(CIResTypeAttrRemote cirestypeattr) throws MXException, RemoteException;

	/**
	 * Validates that the reservation meets all relational requirements set out
	 * by the relprop definitions between the current CIRes and any parents.
	 * This is not always possible. For example, if we ask for
	 * classkey CPUSPEED is between capacity("classkey", "3.2")
	 * then we will iterate through all the constraints (min 1.0 and max 2.0)
	 * and apply that to the relto classkey. If in some cases, capacity is
	 * missing, then there is no reliable way to generically apply a constraint
	 * to a non-capacity field. So we'll ignore that constraint. capacity(classkey, "3.2")
	 * will always be catchable only by a capacity(...) == 2.0 constraint.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void validateRelationsToTheExtentPossible() throws RemoteException, MXException;

	/**
	 * Get the CI Relations of a parent that apply to the child. The parent and child
	 * must both be CIDefs or it will ignore all constraints and return an empty set
	 * @param parent
	 * @return CIRelationSetREmote
	 * @see #validateRelationsToTheExtentPossible()
	 */
	public CIRelationSetRemote getCIRelationList(CIResRemote parent) throws RemoteException, MXException;

	/**
	 * Confirm that combinations of various single-value constraints
	 * generate total max and claims against min will not exceed the size
	 * of the parent.
	 */
	public void validateBusinessRules() throws MXException, RemoteException;

	/**
	 * Compare search criteria against the class definition to ensure
	 * the search criteria attributes actually exist in the class
	 */
	public void validateSearchClassCriteria() throws MXException, RemoteException;

	/** Returns the CIResCapacitySpec that corresponds to the provided attributename */
	public CIResCapacitySpecRemote getCapacitySpecForAttribute(String attributeName, String fieldName) throws MXException, RemoteException;

	/**
	 * Add a child resource to the current resource. The child will use the same reservation
	 * as the parent.
	 * @return CIRes
	 */
	public CIResRemote addChild() throws MXException, RemoteException;

	/**
	 * @return All child resources associated with the current resource
	 * @throws MXException
	 * @throws RemoteException
	 */
	public List<CIResRemote> getChildren() throws MXException, RemoteException;

}
