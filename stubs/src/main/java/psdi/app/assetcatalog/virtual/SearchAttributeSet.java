// Stand-in for the host framework's SearchAttributeSet: the attributes of a search by specification, in memory only;
// its records are SearchAttribute records, which its bean adds (it makes none of its own).
package psdi.app.assetcatalog.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class SearchAttributeSet extends NonPersistentMboSet implements SearchAttributeSetRemote
{
    public SearchAttributeSet(MboServerInterface ms)
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new SearchAttribute(ms);
    }

    /** the search's attributes are those its bean adds */
    public MboRemote setup() throws MXException, RemoteException
    {
        return null;
    }
}
