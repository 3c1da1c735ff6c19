// Stand-in for the host's host framework (MaxUser): written from the callers in the program.
package psdi.app.signature;

public class MaxUser extends psdi.mbo.Mbo implements psdi.app.signature.MaxUserRemote
{

    public MaxUser(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
