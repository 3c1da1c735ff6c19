/*
 * A job license row under a job plan: it takes the owner's jobplanid when added, must have at
 * least one of memo, license number or software id, and leaves jobplanid out when copied.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TAMITJobLicense extends Mbo implements TAMITJobLicenseRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TAMITJobLicense(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        MboRemote jobPlan = (MboRemote) this.getOwner();
        if (jobPlan != null && !jobPlan.isNull("jobplanid"))
        {
            // Skipped when there is no owner or the owner's jobplanid is null.
            this.setValue("jobplanid", jobPlan.getLong("jobplanid"), 11L);
        }
    }

    public void appValidate() throws MXException, RemoteException
    {
        // The row is rejected only when all three fields are null; any one of them is enough.
        if (this.getMboValue("memo").isNull() && this.getMboValue("licensenum").isNull() && this.getMboValue("tloamsoftwareid").isNull())
        {
            throw new MXApplicationException("license", "wplicenseProvideValues");
        }
    }

    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // Returning true keeps jobplanid out of copies, so a copied row does not carry the
        // source's plan id; every other field is copied.
        if (mvi.getName().equalsIgnoreCase("jobplanid"))
            return true;
        return false;    
    }
}
