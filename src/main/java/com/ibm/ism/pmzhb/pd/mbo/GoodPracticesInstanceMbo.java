/*
 * Represents one good-practice record of a service instance and fills in its ids from two sources.
 * When the record is created under a scenario instance owner, add() copies the owner's service
 * instance id and the owner's own id. initialize() sets the type id, service instance id and
 * scenario instance id from its arguments, then calls MboHelper.copyMboAttributes with the type as
 * source. skipCopyField decides which attributes count as not copyable.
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
 * A service instance's Good Practices
 *
 */
public class GoodPracticesInstanceMbo extends Mbo implements GoodPracticesInstanceMboRemote {

	static final String IBM_COPYRIGHT = //
	"Licensed Materials - Property of Examplesoft" + "\n" + //
			"5724-W78" + "\n" + //
			"(C) Copyright Examplesoft 2010" + "\n" + //
			"All Rights Reserved" + "\n" + //
			"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
			" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";//

	private static final Class CLASS = GoodPracticesInstanceMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	static final long serialVersionUID = 2616524468203330782l;

	public GoodPracticesInstanceMbo(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		
		// Only a ScenarioInstanceMboRemote owner supplies the ids; with any other owner, or with
		// no owner, both fields keep what super.add() left in them.
		if (this.getOwner() instanceof ScenarioInstanceMboRemote) {			
			setValue(PDMBO.A_PMZHBPBPI.SERVICEINSTANCEID.toString(), 
					this.getOwner().getLong(PDMBO.A_PMZHBPSCI.SERVICEINSTANCEID.toString()));
			
			// The scenario instance id is the owner's primary id attribute, while the service
			// instance id comes from the owner's own service instance field.
			setValue(PDMBO.A_PMZHBPBPI.SCENARIOINSTANCEID.toString(), 
					this.getOwner().getLong(PDMBO.A_PMZHBPSCI.PMZHBPSCIID.toString()));			
		}					
	}
	
	public void initialize(ServiceInstanceMboRemote serviceInstance,
			GoodPracticesTypeMboRemote goodPracticesType, int scenarioInstanceId)
	throws MXException, RemoteException {
		
		final String METHOD = "initialize";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
					
		setValue(PDMBO.A_PMZHBPBPI.GOODPRACTICESTYPEID.toString(), 
				goodPracticesType.getInt(PDMBO.A_PMZHBPBPT.PMZHBPBPTID.toString()));
		
		// The id is read as an int and written to SERVICEINSTANCEID next to the scenario instance
		// id passed in by the caller.
		int serviceInstanceId = serviceInstance.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString());
		LogHelper.debugNote(LOGGER, CLASS, "ServiceInstance ID is " + serviceInstanceId, null);
		
		setValue(PDMBO.A_PMZHBPBPI.SERVICEINSTANCEID.toString(), serviceInstanceId);
		setValue(PDMBO.A_PMZHBPBPI.SCENARIOINSTANCEID.toString(), scenarioInstanceId);
		
		MboHelper.copyMboAttributes(goodPracticesType,this);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	
	/**
	 * Every key attribute is treated as not copyable except SITEID and ORGID, compared
	 * case-insensitively. A non-key attribute always returns false, a key named siteid returns
	 * false, and any other key returns true.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") 
				&& !mvi.getAttributeName().equalsIgnoreCase("ORGID")
				&& mvi.isKey()) {
			return true;
		}			
		return false;
	}
}
