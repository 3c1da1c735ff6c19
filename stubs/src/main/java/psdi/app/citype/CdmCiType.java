// Stand-in for the host's host framework (CdmCiType): written from the callers in the part folders.
package psdi.app.citype;

public class CdmCiType extends psdi.mbo.StatefulMbo implements psdi.app.citype.CdmCiTypeRemote
{

    public CdmCiType(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    /** the statuses of CI types */
    @Override
    public java.lang.String getStatusListName()
    {
        return "CITYPESTATUS";
    }
}
