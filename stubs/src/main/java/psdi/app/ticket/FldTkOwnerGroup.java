// Stand-in for the host's host framework (FldTkOwnerGroup): written from the callers in the part folders.
package psdi.app.ticket;

public class FldTkOwnerGroup extends psdi.mbo.MboValueAdapter
{

    public FldTkOwnerGroup(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
    }
}
