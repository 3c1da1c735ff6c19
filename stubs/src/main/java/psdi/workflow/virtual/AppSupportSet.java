// Stand-in for the host's host framework (AppSupportSet): written from the callers in the program: a process's
// application support, rows in memory that its setup makes and its execute adds (a dialog's records, NonPersistentMboSet).
package psdi.workflow.virtual;

public class AppSupportSet extends psdi.mbo.NonPersistentMboSet
{

    public AppSupportSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
