/*
 * Remote interface for the extended job plan, exposing the total cost of its job licenses.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlanRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * TAMIT extension of standard jobplan with job licenses
 *
 */
public interface TAMITJobPlanRemote extends JobPlanRemote
{
    public static final String COPYRIGHT = CopyRight.COPYRIGHT;
    /**
     * Sum of linecost over licenses not marked for deletion; 0.0 when there are none.
     */
    public double getLicCostTotal() throws MXException, RemoteException;
}
