// Stand-in for the host's host framework (FldWpMatQty): written from the callers in the program.
// A planned material's quantity, also its unit cost's field class: its line cost (LINECOST, whose own rules follow) is the unit
// cost times the quantity, whichever of the two is set last.
package psdi.app.workorder;

public class FldWpMatQty extends psdi.mbo.MboValueAdapter
{

    public FldWpMatQty(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }

    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.action();
        psdi.mbo.MboRemote line = getMboValue().getMbo();
        line.setValue("linecost", line.getDouble("unitcost") * line.getDouble("itemqty"), NOACCESSCHECK);
    }
}
