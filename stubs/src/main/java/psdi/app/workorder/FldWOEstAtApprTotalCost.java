// Stand-in for the host's host framework (FldWOEstAtApprTotalCost): a work order's ESTATAPPRTOTALCOST, not kept: the sum of its costs of
// each kind (ESTATAPPRLABCOST, ESTATAPPRMATCOST, ESTATAPPRSERVCOST, ESTATAPPRTOOLCOST, those its object has).
package psdi.app.workorder;

public class FldWOEstAtApprTotalCost extends psdi.mbo.MboValueAdapter
{

    public FldWOEstAtApprTotalCost(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }

    public void initValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        getMboValue().setValue(FldWOEstTotalCost.sum(getMboValue().getMbo(), "ESTATAPPR"), 11L);
    }
}
