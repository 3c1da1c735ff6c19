package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The lines of a price book: one a resource (an item, a service or a tool) with its prices.
 */
public class PlusPPriceBookLineSet extends MboSet implements PlusPPriceBookLineSetRemote
{
    public PlusPPriceBookLineSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPPriceBookLine(ms);
    }

    /** Whether a line of the set, not marked for deletion, holds these values in these fields. */
    public boolean containsKey(String[] fields, String[] values) throws MXException, RemoteException
    {
        MboRemote line;
        lines:
        for (int i = 0; (line = getMbo(i)) != null; i++)
        {
            if (line.toBeDeleted())
                continue;
            for (int f = 0; f < fields.length; f++)
                if (!line.getString(fields[f]).equals(values[f]))
                    continue lines;
            return true;
        }
        return false;
    }

    /** Takes away the query a dialog put on the lines, so that the set holds all of them again. */
    public void resetOriginalSet() throws MXException, RemoteException
    {
        resetQbe();
        setWhere("");
        reset();
    }
}
