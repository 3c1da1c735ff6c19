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

    /** an object deleted takes its columns (MAXINTOBJCOLS) with it, saved with it */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("MAXINTOBJCOLS").deleteAll(NOACCESSCHECK);
    }

    /** restored, it gets them back */
    public void undelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.undelete();
        getMboSet("MAXINTOBJCOLS").undeleteAll();
    }
}
