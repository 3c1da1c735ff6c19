// Stand-in for the host's host framework (ALNValue): written from the callers in the program.
package psdi.app.system;

public class ALNValue extends psdi.mbo.Mbo implements psdi.app.system.ALNValueRemote
{

    public ALNValue(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
