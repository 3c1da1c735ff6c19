// Stand-in for the host's host framework (ALNValueSet): written from the callers in the program.
package psdi.app.system;

public class ALNValueSet extends psdi.mbo.MboSet implements psdi.app.system.ALNValueSetRemote
{

    public ALNValueSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
