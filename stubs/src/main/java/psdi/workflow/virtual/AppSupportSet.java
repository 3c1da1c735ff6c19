// Stand-in for the host's host framework (AppSupportSet): written from the callers in the part folders.
package psdi.workflow.virtual;

public class AppSupportSet extends psdi.mbo.MboSet
{

    public AppSupportSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
