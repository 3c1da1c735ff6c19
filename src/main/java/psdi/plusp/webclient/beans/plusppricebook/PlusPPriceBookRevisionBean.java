/*
 * Confirms a price book revision. It validates the dialog record, asks the parent book to create a
 * revision carrying the entered comments, moves the parent to the new revision by its unique id,
 * and then clears the set's revision flag.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPPriceBookRevisionBean extends DataBean
{
    public synchronized int execute() throws MXException, RemoteException
    {
      
    	MboRemote mbo =   getMbo();
        // Validation runs before the revision is created, so invalid comments stop the process
        // before any revision exists.
        mbo.validate();
        MboRemote revObject = ((PlusPPriceBookRemote) parent.getMbo()).revisePriceBook(mbo.getString("revisioncomments"));
        long revisionId = revObject.getUniqueIDValue();
        // Looking up the new record by its unique id makes the revision the parent's current book.
        parent.getMboForUniqueId(revisionId);
        ((PlusPPriceBookSetRemote) parent.getMboSet()).setRevision(false);
        return 1;
    }
}
