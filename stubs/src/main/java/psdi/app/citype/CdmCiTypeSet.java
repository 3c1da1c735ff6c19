// Stand-in for the host's host framework (CdmCiTypeSet): written from the callers in the program.
package psdi.app.citype;

public class CdmCiTypeSet extends psdi.mbo.MboSet implements psdi.app.citype.CdmCiTypeSetRemote
{

    public CdmCiTypeSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
