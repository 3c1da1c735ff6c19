// Stand-in for the host's host framework (SLAStatusHandler): written from the callers in the program.
package psdi.app.sla;

public class SLAStatusHandler extends psdi.mbo.StatusHandler
{

    public SLAStatusHandler(psdi.mbo.StatefulMbo mbo)
    {
        super(mbo);
    }
}
