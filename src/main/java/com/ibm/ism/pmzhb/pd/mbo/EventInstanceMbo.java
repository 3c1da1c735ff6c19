/*
 * Event instance record that links an event type to a service instance and, optionally, a scenario
 * instance. When it is added under a scenario instance owner, add copies that owner's id into
 * SCENARIOINSTANCEID. initialize then writes the event type id, the service instance id, a
 * non-physical flag and the scenario instance id, and finally copies the event type's attributes
 * through MboHelper. skipCopyField drops key attributes other than SITEID and ORGID from copies,
 * so duplicate() never carries the source's keys.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * This class implements the PMZHBPEVI MBO. This represents an event instance
 * of a service instance.
 */
public class EventInstanceMbo extends Mbo implements EventInstanceMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Class and logger category passed to every LogHelper entry, exit and note call in this class.
	 */
	private static final Class CLASS = EventInstanceMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616524468203330782L;

	public EventInstanceMbo(MboSet ms) throws RemoteException {
		super(ms);

	}

	/**
	 * copy() asks skipCopyField below about each attribute, so the duplicate leaves out the
	 * non-site, non-org key values.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		return this.copy();
	}

	@Override
	public void add() throws MXException, RemoteException {
		// The framework add runs first, so the owner-based value written below lands on a fully
		// defaulted new row.
		super.add();
		final String METHOD = "add";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// The scenario instance id is only filled when the owner is a scenario instance; otherwise
		// the field is left as add set it.
		if (getOwner() != null
				&& "PMZHBPSCI".equalsIgnoreCase(getOwner().getName())) {
			// The owner's PMZHBPSCIID is read as a long.
			this.setValue(PDMBO.A_PMZHBPEVI.SCENARIOINSTANCEID.toString(),
					this.getOwner()
							.getLong(PDMBO.A_PMZHBPSCI.PMZHBPSCIID.toString()));
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	public void initialize(ServiceInstanceMboRemote serviceInstance,
			EventTypeMboRemote eventType, int scenarioInstanceId)
			throws MXException, RemoteException {
		final String METHOD = "initialize";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The event type's own id becomes this instance's EVENTTYPEID.
		setValue(PDMBO.A_PMZHBPEVI.EVENTTYPEID.toString(), eventType
				.getInt(PDMBO.A_PMZHBPEVT.PMZHBPEVTID.toString()));
		int serviceInstanceId = serviceInstance
				.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString());
		LogHelper.debugNote(LOGGER, CLASS, "ServiceInstance ID is "
				+ serviceInstanceId, null);
		setValue(PDMBO.A_PMZHBPEVI.SERVICEINSTANCEID.toString(), serviceInstanceId);
		// Instances created through initialize are always marked as not physical.
		setValue(PDMBO.A_PMZHBPEVI.ISPHYSICALEVENT.toString(), false);
		// This overwrites any scenario instance id that add took from an owner.
		setValue(PDMBO.A_PMZHBPEVI.SCENARIOINSTANCEID.toString(), scenarioInstanceId);
		// Runs after the ids above are written.
		MboHelper.copyMboAttributes(eventType, this);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {

		// The name checks ignore case. For example, a key attribute named SITEID or ORGID is
		// copied, any other key attribute is skipped, and a non-key attribute is always copied.
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
				&& !mvi.getAttributeName().equalsIgnoreCase("ORGID")
				&& mvi.isKey()) {
			return true;
		}

		return false;
	}

}
