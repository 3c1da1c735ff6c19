// Stand-in for the host's host framework (FldPersonGroup): written from the callers in the part folders.
package psdi.app.persongroup;

public class FldPersonGroup extends psdi.mbo.MboValueAdapter
{

    public FldPersonGroup(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
    }
}
