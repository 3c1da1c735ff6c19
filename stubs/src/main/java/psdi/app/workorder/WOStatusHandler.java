// Stand-in for the host's host framework (WOStatusHandler): written from the callers in the part folders.
package psdi.app.workorder;

public class WOStatusHandler extends psdi.mbo.StatusHandler
{

    public WOStatusHandler(psdi.mbo.StatefulMbo p0)
    {
        super(p0);
    }
}
