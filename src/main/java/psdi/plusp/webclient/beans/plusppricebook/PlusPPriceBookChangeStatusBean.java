/*
 * Change status dialog for price books. Opening it blanks the memo and sets the status date to the
 * server's current date. execute applies the chosen status to each book ticked on the list tab, or
 * to the current book otherwise. STATUS allows the dialog from the list tab, or when the current
 * book has no unsaved or unadded changes.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

/**
 * <b>Description :</b>
 *         This class PlusPPriceBookChangeStatusBean is extended from ChangeStatusBean, work on change status event
 */
public class PlusPPriceBookChangeStatusBean extends ChangeStatusBean
{
	protected void initialize() throws MXException, RemoteException
    {
    	super.initialize();
		setValue("memo", "");
		// The status date defaults to the server's date and time at the moment the dialog opens.
		getMbo().setValue("statusdate", MXServer.getMXServer().getDate()); 
    }

    public int execute() throws MXException, RemoteException {
        MboRemote mbo = getMbo();
        Vector books = app.onListTab() ? app.getResultsBean().getSelection() : new Vector(); // on the list tab, the books ticked there
        // An empty selection falls back to the current book, so at least one book is always passed
        // to the loop.
        if (books.isEmpty())
            books.add(app.getAppBean().getMbo());
        for (Object book : books) {
        PlusPPriceBookRemote ssMbo = (PlusPPriceBookRemote) book;
        if (ssMbo != null)
            {
        		// The status, date and memo come from this dialog's fields, and the end date comes
        		// from the dialog record.
        		ssMbo.changeStatus(getString("status"),getDate("statusdate"),mbo.getDate("enddate"),getString("memo"));
            }
        ssMbo.setValue("statusdate",getDate("statusdate"));
        }
        return super.execute();
    }

    public int STATUS() throws MXException, RemoteException
    {
        // && binds tighter than ||, so the list tab passes whatever the state of the current
        // record.
        if(app.onListTab() || !getMbo().toBeSaved() && !getMbo().toBeAdded())
            return 2;
        else
            throw new MXApplicationException("pluspservprov", "cancelactionsave");
    }
}
