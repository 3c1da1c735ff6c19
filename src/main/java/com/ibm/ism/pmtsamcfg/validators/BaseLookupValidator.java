/*
 * Configures a lookup domain that copies a pair of fields from a chosen source record into
 * parallel target fields on the record being edited. Subclasses pass the source object name, the
 * relationship used to find the current source record, and two arrays where sourceFields[i] feeds
 * targetFields[i]. The constructor wires the lookup filter, the crossover copy and the key map.
 * initValue pre-fills new records from the first related source record, and action clears the
 * sibling target fields when this one is emptied.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.CrossOverDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is basis for the lookup domains (CrossOverDomains).
 * The relationship, the source fields and the target fields are passed in
 * by the subclasses.
 */
public class BaseLookupValidator extends CrossOverDomain {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Name of a relationship on the target record, read by initValue to fetch the linked source
	 * record; it is separate from the where clause built in the constructor.
	 */
	String relationship = null;
	String[] sourceFields = null;
	String[] targetFields = null;

	/**
	 * Both arrays must have the same length, because they are indexed in parallel and a shorter
	 * targetFields throws in the crossover loop.
	 */
	protected BaseLookupValidator(MboValue mbv, String relationship,
							  String additionalWhere,
							  String sourceMbo,
							  String[]sourceFields,
							  String[]targetFields) {
    	super(mbv);

        this.relationship = relationship;
        this.sourceFields = sourceFields;
        this.targetFields = targetFields;

        String thisAttr = mbv.getAttributeName();
        // Only the attribute this domain is attached to gets a relationship, built from its
        // matching source field; for example CEC_HOST_NAME at index 1 with source NAME gives
        // "NAME=:CEC_HOST_NAME". If the attribute is in neither array, no relationship is set.
        for (int i = 0; i < targetFields.length; ++i) {
        	if (thisAttr.equals(targetFields[i])) {
        		String relation = sourceFields[i] + "=:" + thisAttr;
        		if (additionalWhere!=null)
        			relation += " and " + additionalWhere;

        		setRelationship(sourceMbo, relation);
        		break;
        	}
        }

        // restrict the lookup list with the additional where clause
        setListCriteria(additionalWhere != null ? additionalWhere : "");

        for (int i = 0; i < sourceFields.length; ++i) {
        	addCrossOverField(sourceFields[i], targetFields[i], null, null, true, false);
        }

		// define the key map between fields
        setKeyMap(sourceMbo, targetFields, sourceFields);
     }

    public void initValue()
    throws MXException, RemoteException
    {
    	super.initValue();
    	// This runs only for values not yet saved, so stored records keep their values. When the
    	// relationship finds no record, moveFirst returns null and nothing is copied.
    	if (!getMboValue().isPersistent()) {
            MboRemote targetMbo = getMboValue().getMbo();
            MboRemote sourceMbo = targetMbo.getMboSet(relationship).moveFirst();
            String targetAttr = getMboValue().getAttributeName();
            String sourceAttr = null;
            for (int i = 0; i < targetFields.length; ++i) {
            	if (targetAttr.equals(targetFields[i])) {
            		sourceAttr = sourceFields[i];
            		break;
            	}
            }
        	if (sourceMbo != null)
	    		targetMbo.setValue(targetAttr, sourceMbo.getString(sourceAttr), 11L);
    	}
    }

    public void action()
    throws MXException, RemoteException
    {
        super.action();
        // Emptying this field nulls every other target field; for example, clearing
        // FILE_REPOSITORY_NAME also clears TPFILEREPOSITORY_ID.
        if (getMboValue().isNull()) {
            String thisAttr = getMboValue().getAttributeName();
    	    for (int i = 0; i < targetFields.length; ++i) {
            	if (!thisAttr.equals(targetFields[i])) {
            		getMboValue().getMbo().setValueNull(targetFields[i], 11L);
            	}
            }
        }
    }
}
