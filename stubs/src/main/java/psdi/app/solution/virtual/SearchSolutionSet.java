// Stand-in for the host framework's SearchSolutionSet: the solution search's form (SEARCHSOLUTION), kept in memory, which
// tells its search how the solutions' long descriptions are searched.
package psdi.app.solution.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SearchSolutionSet extends NonPersistentMboSet implements SearchSolutionSetRemote
{
    public SearchSolutionSet(MboServerInterface ms)
    {
        super(ms);
    }

    /** the search type of the long descriptions' text (LONGDESCRIPTION.LDTEXT) in the data dictionary (MAXATTRIBUTE):
     *  TEXT where a text index searches it, else WILDCARD, the host's default, a search of its words as they stand */
    public String getLDSearchType() throws MXException, RemoteException
    {
        SqlFormat sql = new SqlFormat(getUserInfo(), "objectname = :1 and attributename = :2");
        sql.setObject(1, "MAXATTRIBUTE", "OBJECTNAME", "LONGDESCRIPTION");
        sql.setObject(2, "MAXATTRIBUTE", "ATTRIBUTENAME", "LDTEXT");
        MboSetRemote attributes = MXServer.getMXServer().getMboSet("MAXATTRIBUTE", getUserInfo());
        attributes.setWhere(sql.format());
        MboRemote ldtext = attributes.getMbo(0);
        return ldtext == null || ldtext.isNull("SEARCHTYPE") ? "WILDCARD" : ldtext.getString("SEARCHTYPE");
    }
}
