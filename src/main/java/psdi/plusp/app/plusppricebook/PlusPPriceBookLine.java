package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * A line of a price book; it takes its book, revision and organization from the book.
 */
public class PlusPPriceBookLine extends Mbo implements PlusPPriceBookLineRemote
{
    public PlusPPriceBookLine(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        MboRemote book = getOwner();
        if (book != null && book.isBasedOn("PLUSPPRICEBOOK"))
        {
            setValue("pricebook", book.getString("pricebook"), 11L);
            setValue("revision", book.getInt("revision"), 11L);
            setValue("orgid", book.getString("orgid"), 11L);
        }
    }

    /** A copied line keeps the book, revision and organization its new book gave it. */
    protected boolean skipCopyField(MboValueInfo info) throws RemoteException, MXException
    {
        String name = info.getName();
        return name.equals("PRICEBOOK") || name.equals("REVISION") || name.equals("ORGID") || super.skipCopyField(info);
    }
}
