// Stand-in for the host's host framework (NUMValueSet): written from the callers in the program.
package psdi.app.system;

public class NUMValueSet extends psdi.mbo.MboSet implements psdi.app.system.NUMValueSetRemote
{

    public NUMValueSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
