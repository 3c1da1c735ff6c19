// Stand-in for the host's host framework (FldEscNotificatRole): written from the callers in the program.
package psdi.app.escalation;

public class FldEscNotificatRole extends psdi.mbo.MboValueAdapter
{

    public FldEscNotificatRole(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }
}
