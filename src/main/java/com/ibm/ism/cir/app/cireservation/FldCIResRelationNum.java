/*
 * Supplies and checks the relation number of a CI reservation entry against CIRELATION. Both
 * validation and the pick list branch on parentciresnum. With a parent, validate asks the entry to
 * check its relations, and getList returns the relation list built for that parent. Without one,
 * validate adds no check, and getList takes the unfiltered list and strips repeated relation
 * numbers from it in place.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class FldCIResRelationNum extends MAXTableDomain {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

	public FldCIResRelationNum(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// set domain and relationship attributes
		String thisAttrName = getMboValue().getAttributeName();
		setRelationship("CIRELATION", "relationnum = :" + thisAttrName);

		// Define the LookupKeyMapInOrder using arrays
		setLookupKeyMapInOrder(new String[] { thisAttrName }, new String[] { "relationnum" });
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		// The cast runs before the null test, so a value held by a record that isn't a CIResRemote
		// fails even when it is empty.
		CIResRemote thisMbo = (CIResRemote) getMboValue().getMbo();
		if (getMboValue().isNull()) {
			return;
		}
		if (thisMbo.isNull("parentciresnum") == false)
			thisMbo.validateRelationsToTheExtentPossible();
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		MboSetRemote retSet = null;
		CIResRemote thisMbo = (CIResRemote) getMboValue().getMbo();
		if (thisMbo.isNull("parentciresnum") == false) {
			retSet = thisMbo.getCIRelationList((CIResRemote) thisMbo.getParentCIRes());
		} else {
			retSet = thisMbo.getCIRelationList(null);
			// Filter duplicates
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("FldCIResRelationNum.getList(): retSet count, size = " + retSet.count() + "," + " " + retSet.getSize());
			}

			// Used only as a set of relation numbers already kept; each key and its value are the
			// same string.
			HashMap<String, String> relationnums = new HashMap<String, String>();

			// default position
			MboRemote cirelation = retSet.getMbo(0);
			String relationnum = null;

			// Loop
			int i = 0;
			// Walks by index until getMbo returns null. An empty list skips the loop and is
			// returned unchanged.
			while (cirelation != null) {
				relationnum = cirelation.getString("relationnum");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("FldCIResRelationNum.getList(): processing relationnum = " + relationnum);
				}

				if (!relationnums.containsKey(relationnum)) {
					relationnums.put(relationnum, relationnum);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("FldCIResRelationNum.getList(): relationnum " + relationnum + " added to hashmap");
					}
					// Move counter and go next
					i++;
					cirelation = retSet.getMbo(i);
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("FldCIResRelationNum.getList(): i, current position, size: " + i + ", " + retSet.getCurrentPosition() + ", " + retSet.getSize());
					}
					continue;
				}
				// Else - remove and do not go next
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("FldCIResRelationNum.getList(): removing " + relationnum);
				}
				// After a duplicate is removed, i is not advanced and index i is read again, so
				// the loop expects the next record to move into that slot. For relation numbers A,
				// B, A, C: A and B are kept at 0 and 1, the second A is removed at 2, and C is
				// then read at 2 and kept.
				retSet.remove(cirelation);

				cirelation = retSet.getMbo(i);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("FldCIResRelationNum.getList(): i, current position, size: " + i + ", " + retSet.getCurrentPosition() + ", " + retSet.getSize());
				}
			}
		}
		return retSet;
	}
}
