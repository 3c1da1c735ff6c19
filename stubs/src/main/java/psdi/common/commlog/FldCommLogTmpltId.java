// Stand-in for the host's host framework (FldCommLogTmpltId): written from the callers in the part folders.
package psdi.common.commlog;

public class FldCommLogTmpltId extends psdi.mbo.MboValueAdapter
{

    public FldCommLogTmpltId(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
