// Stand-in for the host's host framework (ItemStatusHandler): written from the callers in the program.
package psdi.app.item;

public class ItemStatusHandler extends psdi.mbo.StatusHandler
{

    public ItemStatusHandler(psdi.mbo.StatefulMbo mbo)
    {
        super(mbo);
    }
}
