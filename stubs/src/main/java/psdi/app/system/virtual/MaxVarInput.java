// Stand-in for the host's host framework (MaxVarInput): written from the callers in the program.
package psdi.app.system.virtual;

public class MaxVarInput extends psdi.mbo.Mbo implements psdi.app.system.virtual.MaxVarInputRemote
{

    public MaxVarInput(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
