// Stand-in for the host's host framework (MXValueSet): written from the callers in the program.
package psdi.app.system;

public class MXValueSet extends psdi.mbo.MboSet implements psdi.app.system.MXValueSetRemote
{
    protected boolean toBeSaved;

    public MXValueSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
