package psdi.tloam.app.workorder;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.jobplan.JobPlan;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * TAMIT extension of standard jobplan with job licenses
 *
 */
public class TAMITJobPlan extends JobPlan implements TAMITJobPlanRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Default Constructor
     */
    public TAMITJobPlan(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Deleting the job licenses of the jobplan
     *
     */
    public void delete(long accessModifier) throws MXException, RemoteException {
        super.delete(accessModifier);
        MboSetRemote jobLicenses = this.getMboSet("TAMITJOBLICENSE");
        jobLicenses.deleteAll(MboConstants.NOACCESSCHECK);
    }

    /**
     * Duplicating the job licenses as well
     *
     */
    public MboRemote duplicate() throws MXException, RemoteException {
        // The licenses are copied from this plan into the new plan's own license set after the
        // base duplicate returns.
        MboRemote newJobPlanMbo = super.duplicate();
        MboSetRemote newJobLaborSet = this.getMboSet("TAMITJOBLICENSE");
        newJobLaborSet.copy(newJobPlanMbo.getMboSet("TAMITJOBLICENSE"));
        return newJobPlanMbo;
    }

    /* (non-Javadoc)
     * @see psdi.app.jobplan.JobPlan#getTotals(java.lang.String)
     */
    public Vector getTotals(String siteid) throws MXException, RemoteException {
        // Appends the license cost total as a new element and adds it to the grand total at index
        // 4. For example, a grand total of 100.0 with licenses of 20.0 and 5.0 becomes 125.0.
        Vector totals = super.getTotals(siteid);

        double licCostTotal = getLicCostTotal();

        totals.addElement(new Double(licCostTotal));

        double grandTotal = ((Double) totals.elementAt(4)).doubleValue();
        grandTotal += licCostTotal;

        totals.setElementAt(new Double(grandTotal), 4);

        return totals;
    }

    /**
     * Sums the line cost of the job licenses
     */
    public double getLicCostTotal() throws MXException, RemoteException {
        MboSetRemote licCosts = this.getMboSet("TAMITJOBLICENSE");
        MboRemote cost;
        double licCostTotal = 0.0;
        // Sums linecost over every row in the set, skipping rows marked for deletion; an empty
        // set gives 0.0.
        for (int index = 0; (cost = licCosts.getMbo(index)) != null; index++) {
            if (!cost.toBeDeleted())
                licCostTotal += cost.getDouble("linecost");
        }
        return licCostTotal;
    }


}
