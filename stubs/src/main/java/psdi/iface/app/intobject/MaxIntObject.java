// Stand-in for the host's integration framework (MaxIntObject): an object structure; one a user adds is user defined.
package psdi.iface.app.intobject;

public class MaxIntObject extends psdi.mbo.Mbo implements MaxIntObjectRemote
{
    public MaxIntObject(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("USERDEFINED", true, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** a structure deleted takes its objects (MAXINTOBJDETAIL) with it, saved with it */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("MAXINTOBJDETAIL").deleteAll(NOACCESSCHECK);
    }
}
