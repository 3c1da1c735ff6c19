// Stand-in for the host's host framework (NUMValue): written from the callers in the program.
package psdi.app.system;

public class NUMValue extends psdi.mbo.Mbo implements psdi.app.system.NUMValueRemote
{

    public NUMValue(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
