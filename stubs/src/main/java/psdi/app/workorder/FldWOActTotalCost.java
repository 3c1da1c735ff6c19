// Stand-in for the host's host framework (FldWOActTotalCost): a work order's ACTTOTALCOST, not kept: the sum of its costs of
// each kind (ACTLABCOST, ACTMATCOST, ACTSERVCOST, ACTTOOLCOST, those its object has).
package psdi.app.workorder;

public class FldWOActTotalCost extends psdi.mbo.MboValueAdapter
{

    public FldWOActTotalCost(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }

    public void initValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        getMboValue().setValue(FldWOEstTotalCost.sum(getMboValue().getMbo(), "ACT"), 11L);
    }
}
