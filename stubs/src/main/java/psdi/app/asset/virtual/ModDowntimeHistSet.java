// Stand-in for the host's host framework (ModDowntimeHistSet): written from the callers in the program.
package psdi.app.asset.virtual;

public class ModDowntimeHistSet extends psdi.mbo.MboSet implements psdi.app.asset.virtual.ModDowntimeHistSetRemote
{

    public ModDowntimeHistSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
