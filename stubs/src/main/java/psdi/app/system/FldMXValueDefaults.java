// Stand-in for the host's host framework (FldMXValueDefaults): written from the callers in the program.
package psdi.app.system;

public class FldMXValueDefaults extends psdi.mbo.MboValueAdapter
{

    public FldMXValueDefaults(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }
}
