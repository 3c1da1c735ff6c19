/*
 * Lookup for the offering field that names a workflow process: it lists WFPROCESS rows whose
 * objectname is SR and copies the chosen processname into the field. Whenever the field changes,
 * action keeps the offering's defaultfmwf flag in step, false when a process is named and true
 * when the field is empty.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PMSCFldFMProcessName extends MAXTableDomain {
		public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 "
			+ "(C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	private static final Class CLASSNAME = PMSCFldFMProcessName.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

	/**
	 * Constructor
	 */
	public PMSCFldFMProcessName(MboValue mbv) {
		this(mbv, null);
	}

	/**
	 * MboValue constructor
	 */
	public PMSCFldFMProcessName(MboValue mbv, String criteriaName) {
		super(mbv);
		final String METHOD = "PMSCFldProcessName";
		log.debugEntry(CLASSNAME, METHOD);

		String thisAttr = this.getMboValue().getAttributeName();

		// The bind uses the field's own attribute name, so the relationship matches whichever
		// attribute this class is attached to.
		setRelationship("WFPROCESS", "processname = :" + thisAttr);
		setListCriteria("objectname = 'SR'");

		String target[] = { thisAttr };
		String source[] = { "processname" };
		// Target and source arrays pair by position.
		setLookupKeyMapInOrder(target, source);

		log.debugExit(CLASSNAME, METHOD);
	}


	@Override
	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		log.debugEntry(CLASSNAME, METHOD);

		// The owning mbo must be an Offering, or this cast throws a ClassCastException.
		Offering offering = (Offering) this.getMboValue().getMbo();

		// if user selects a workflow, the default fm workflow should
		// be set to false
		if (!this.getMboValue().isNull()) {
			log.debugNote(CLASSNAME, METHOD, "setting default fm wf to false");
			offering.setValue("defaultfmwf", false, 11L);
		} else {
			log.debugNote(CLASSNAME, METHOD, "setting default fm workflow to true");
			offering.setValue("defaultfmwf", true, 11L);
		}

		log.debugExit(CLASSNAME, METHOD);
	}

}
