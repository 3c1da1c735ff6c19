// Stand-in for the host's host framework (FldMainObjectName): written from the callers in the part folders.
package psdi.app.configure;

public class FldMainObjectName extends psdi.mbo.MboValueAdapter
{

    public FldMainObjectName(psdi.mbo.MboValue p0)
    {
        super(p0);
    }
}
