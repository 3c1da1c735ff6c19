// Stand-in for the host's host framework (ChangeStatus): written from the callers in the program.
// The non-persistent row of a status change dialog: its set moves the records to its STATUS.
package psdi.app.common.virtual;

public class ChangeStatus extends psdi.mbo.NonPersistentMbo
{
    public ChangeStatus(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
