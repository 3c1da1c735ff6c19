// Stand-in for the host framework's approval of labor (FldLabTransGenApprServReceipt, the field class of LABTRANS.GENAPPRSERVRECEIPT):
// a saved labor record approved runs its approval (LabTrans.approveLaborTransaction); a new one approved is handled by its save.
package psdi.app.labor;

public class FldLabTransGenApprServReceipt extends psdi.mbo.MboValueAdapter
{

    public FldLabTransGenApprServReceipt(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }

    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.action();
        psdi.mbo.Mbo labor = getMboValue().getMbo();
        if (labor instanceof LabTrans && getMboValue().getBoolean() && !labor.toBeAdded())
            ((LabTrans) labor).approveLaborTransaction();
    }
}
