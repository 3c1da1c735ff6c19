// Stand-in for the host's host framework (ChangeStatusSet): written from the callers in the program.
// The set of a status change dialog: its row holds the new status (STATUS, or NEWSTATUS where the object has one; and memo and date, where the object has
// them); execute() (or the save of the owner's set) moves the records that getMboIntoSet gives for the owner (the owner itself when that is
// the owner's own set, not where its list has others ticked, nor where its bean moved it already) through changeMboStatus, then saves
// them; execute(records), the list tab's, does so for each record ticked there.
package psdi.app.common.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public class ChangeStatusSet extends NonPersistentMboSet
{
    /** the records to move for the dialog's owner; the owner's own set moves the owner alone */
    protected MboSetRemote getMboIntoSet(MboRemote owner) throws MXException, RemoteException
    {
        return owner.getThisMboSet();
    }

    /** moves a record to the status of the dialog's row (its NEWSTATUS, where the object has one) */
    protected void changeMboStatus(MboRemote mbo, MboRemote row) throws MXException, RemoteException
    {
        boolean dated = getMboSetInfo().getMboValueInfo("CHANGEDATE") != null;
        boolean memo = getMboSetInfo().getMboValueInfo("MEMO") != null;
        String status = getMboSetInfo().getMboValueInfo("NEWSTATUS") != null ? "newstatus" : "status";
        ((StatefulMboRemote) mbo).changeStatus(row.getString(status), dated ? row.getDate("changedate") : null, memo ? row.getString("memo") : null);
    }
    protected java.lang.Object changeStatusButtonSigOption;

    public ChangeStatusSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    private boolean executing;

    /** saved with its owner (a record's set saves its related sets), the dialog's change is carried out; saved by its execute, the
     *  row carried out is stored (no longer a change of its owner, whose table then reads the moved records again) */
    public void save(long access) throws MXException, RemoteException
    {
        if (executing)
            super.save(access);
        else if (toBeSaved())
            execute();
    }

    /** moves the owner, unless its list has records ticked that leave it out (the list's dialog, whose bean moves those ticked) */
    public void execute() throws MXException, RemoteException
    {
        MboRemote owner = getOwner();
        if (owner != null)
            execute(owner.isSelected() || owner.getThisMboSet().getSelection().isEmpty() ? java.util.Collections.singletonList(owner) : java.util.Collections.emptyList());
    }

    /** moves each record given (those ticked in the list) as getMboIntoSet gives it for that record, in turn; a refusal stops the rest,
     *  those moved before it saved */
    public void execute(java.util.List<?> records) throws MXException, RemoteException
    {
        MboRemote row = getMbo(0);
        if (row == null || executing || !toBeSaved())
            return;
        executing = true;
        try
        {
            for (Object owner : records)
                move(row, (MboRemote) owner);
            super.save(0L); // the row is done: a later save of the owner or execute does not move the records again
        }
        finally
        {
            executing = false;
        }
    }

    private void move(MboRemote row, MboRemote owner) throws MXException, RemoteException
    {
        MboSetRemote targets = getMboIntoSet(owner);
        if (targets == owner.getThisMboSet())
        {
            if (!owner.isModified("STATUS")) // one its bean moved itself (an agreement ticked in the list) is saved as it stands
                changeMboStatus(owner, row);
        }
        else
        {
            MboRemote m;
            for (int i = 0; (m = targets.getMbo(i)) != null; i++)
                changeMboStatus(m, row);
        }
        targets.save();
    }
}
