// Stand-in for the host's host framework (CdmCiType): written from the callers in the program.
package psdi.app.citype;

public class CdmCiType extends psdi.mbo.StatefulMbo implements psdi.app.citype.CdmCiTypeRemote
{

    public CdmCiType(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the statuses of CI types */
    @Override
    public java.lang.String getStatusListName()
    {
        return "CITYPESTATUS";
    }

    /** a CI type whose class a CI names (CI.CLASSSTRUCTUREID) is not deleted */
    public void canDelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.canDelete();
        if (!getMboSet("$CI", "CI", "classstructureid = :classstructureid").isEmpty())
            throw new psdi.util.MXApplicationException("citype", "typeUsedByCI", new String[] {getString("CLASSSTRUCTUREID")});
    }

    /** a CI type deleted takes its activation with it: its class's use with actual CIs (ACTCIUSEWITH), saved with it */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("ACTCIUSEWITH").deleteAll(NOACCESSCHECK);
    }
}
