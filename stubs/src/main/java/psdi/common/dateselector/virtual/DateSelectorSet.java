// Stand-in for the host's host framework (DateSelectorSet): written from the callers in the program.
package psdi.common.dateselector.virtual;

public class DateSelectorSet extends psdi.mbo.NonPersistentMboSet
{

    public DateSelectorSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
