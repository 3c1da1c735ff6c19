// Stand-in for the host's change status dialog (ChangeStatusBean): its record, a child of the application's
// record, names the new status, its date (ASOFDATE) and a memo; execute moves the application's record there
// and saves it (a dialog record of no stateful record, or one its bean moved itself, is saved as it is). A dialog whose set is a status-change
// set (ChangeStatusSet) has its set carry out the change, then shows the moved record again. On the list tab the records ticked
// in the list are moved, each in turn and saved (a refusal stops the rest), else the record shown.
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public class ChangeStatusBean extends psdi.webclient.system.beans.DataBean
{
    @Override
    public synchronized int execute() throws MXException, RemoteException
    {
        MboRemote change = getMbo();
        java.util.Vector ticked = app != null && app.onListTab() && app.getResultsBean() != null ? app.getResultsBean().getSelection() : new java.util.Vector();
        if (change != null && getMboSet() instanceof psdi.app.common.virtual.ChangeStatusSet)
        {
            if (ticked.isEmpty())
                ((psdi.app.common.virtual.ChangeStatusSet) getMboSet()).execute();
            else
                ((psdi.app.common.virtual.ChangeStatusSet) getMboSet()).execute(ticked);
            if (parent != null)
                parent.reset();
            return EVENT_HANDLED;
        }
        if (change == null || !(change.getOwner() instanceof StatefulMboRemote))
            return super.execute();
        if (ticked.isEmpty())
            ticked.add(change.getOwner());
        boolean[] moved = new boolean[ticked.size()]; // the records its bean moved itself (the price books, with their end date), asked before a save clears them
        for (int i = 0; i < moved.length; i++)
            moved[i] = ((StatefulMboRemote) ticked.get(i)).isModified("STATUS");
        for (int i = 0; i < moved.length; i++)
        {
            StatefulMboRemote record = (StatefulMboRemote) ticked.get(i);
            if (!moved[i]) // a record its bean moved itself is saved as it stands
                record.changeStatus(change.getString("STATUS"), change.getDate("ASOFDATE"), change.getString("MEMO"));
            record.getThisMboSet().save();
        }
        return EVENT_HANDLED;
    }
}
