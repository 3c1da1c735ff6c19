// Stand-in for the host's integration framework (MaxIntObjectDetail): an object of an object structure, which
// takes its structure's name.
package psdi.iface.app.intobject;

public class MaxIntObjectDetail extends psdi.mbo.Mbo implements MaxIntObjectDetailRemote
{
    public MaxIntObjectDetail(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (getOwner() != null)
            setValue("INTOBJECTNAME", getOwner().getString("INTOBJECTNAME"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
}
