/*
 * Keeps all the job plan set behaviour of JobPlanSet and only changes the class of the records it
 * builds.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlanSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Set of TAMIT job plans; each member is created as TAMITJobPlan.
 */
public class TAMITJobPlanSet extends JobPlanSet implements TAMITJobPlanSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TAMITJobPlanSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Overrides the base factory, which the set calls for each record object it creates.
		return new TAMITJobPlan(ms);
	}
}
