// Stand-in for the host's host framework (LabTrans): written from the callers in the program.
package psdi.app.labor;

public class LabTrans extends psdi.mbo.Mbo
{

    public void setContractRevision() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** saved, the transaction takes the contract revision of its start date (setContractRevision, which extensions reprice in);
     *  approved (GENAPPRSERVRECEIPT), its cost is its work order's (ACTLABCOST) */
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setContractRevision();
        super.save();
        if (getMboSetInfo().getMboValueInfo("GENAPPRSERVRECEIPT") != null && getBoolean("GENAPPRSERVRECEIPT") && (toBeAdded() || isModified("GENAPPRSERVRECEIPT")))
            psdi.app.workorder.WO.addActualCost(this, "ACTLABCOST");
    }

    /** the labor is approved (GENAPPRSERVRECEIPT) */
    public void approveLaborTransaction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("GENAPPRSERVRECEIPT", true, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public LabTrans(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
