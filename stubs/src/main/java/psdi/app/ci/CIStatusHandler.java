// Stand-in for the host's host framework (CIStatusHandler): written from the callers in the program.
package psdi.app.ci;

public class CIStatusHandler extends psdi.mbo.StatusHandler
{

    public CIStatusHandler(psdi.mbo.StatefulMbo mbo)
    {
        super(mbo);
    }
}
