package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatefulMboRemote;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A price book: the list prices of items, services or tools of an organization, kept in its lines
 * (PLUSPPBLINE). A book is drafted, approved and expires; an approved or expired book is changed
 * through a revision, a copy with the next revision number that waits in pending revision.
 */
public class PlusPPriceBook extends StatefulMbo implements PlusPPriceBookRemote
{
    public static final String STATUS_LIST = "PLUSPPBSTATUS";

    public PlusPPriceBook(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        setValue("status", toExternalPBStatus("DRAFT"), 11L);
        setValue("statusdate", MXServer.getMXServer().getDate(), 11L);
        setValue("revision", 0, 11L);
    }

    /** A book deleted takes its lines, where its prices are kept (its revision copies them). */
    public void delete(long access) throws MXException, RemoteException
    {
        super.delete(access);
        getMboSet("PLUSPPBLINE").deleteAll(NOACCESSCHECK);
    }

    public String getStatusListName()
    {
        return STATUS_LIST;
    }

    protected StatusHandler getStatusHandler()
    {
        return new PlusPPriceBookStatusHandler(this, ((PlusPPriceBookSet) getThisMboSet()).isRevision());
    }

    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return getMboSet("PLUSPPBSTATUS");
    }

    /** A change of status that also sets the end date of the book, as the status dialog does. */
    public void changeStatus(String status, Date statusDate, Date endDate, String memo) throws MXException, RemoteException
    {
        if (endDate != null)
            setValue("enddate", endDate, 11L);
        changeStatus(status, statusDate, memo);
    }

    /**
     * An approved revision moves the latest earlier approved revision of the book to REVISED, as an
     * agreement's revision does.
     */
    public void changeStatus(String status, Date statusDate, String memo, long accessModifier) throws MXException, RemoteException
    {
        super.changeStatus(status, statusDate, memo, accessModifier);
        if (!"APPR".equals(toInternalPriceBookStatus(status)) || getInt("revision") == 0)
            return;
        SqlFormat where = new SqlFormat(this, "pricebook = :pricebook and orgid = :orgid and revision < :revision and status in ("
            + getTranslator().toExternalList(STATUS_LIST, "APPR") + ")");
        MboSetRemote approved = getMboSet("$PLUSPPBPREVAPPR", getName(), where.format());
        approved.setOrderBy("revision desc");
        approved.reset();
        if (approved.getMbo(0) == null)
            return;
        ((PlusPPriceBookSet) approved).setRevision(true);
        ((StatefulMboRemote) approved.getMbo(0)).changeStatus(toExternalPBStatus("REVISED"), statusDate, memo, 11L);
    }

    public String toExternalPBStatus(String internalStatus) throws MXException, RemoteException
    {
        return getTranslator().toExternalDefaultValue(STATUS_LIST, internalStatus, this);
    }

    public String toInternalPriceBookStatus(String status) throws MXException, RemoteException
    {
        return getTranslator().toInternalString(STATUS_LIST, status, this);
    }

    /** The other revisions of this book in its organization. */
    private MboSetRemote getRevisions(String name) throws MXException, RemoteException
    {
        SqlFormat where = new SqlFormat(this, "pricebook = :pricebook and orgid = :orgid");
        MboSetRemote revisions = getMboSet(name, getName(), where.format());
        revisions.reset();
        return revisions;
    }

    /** One more than the highest revision of the book. */
    public int getNewRevisionNumber() throws MXException, RemoteException
    {
        MboSetRemote revisions = getRevisions("$PLUSPPBREVISIONS");
        int highest = getInt("revision");
        MboRemote revision;
        for (int i = 0; (revision = revisions.getMbo(i)) != null; i++)
            highest = Math.max(highest, revision.getInt("revision"));
        return highest + 1;
    }

    /** Whether a revision of the book waits in pending revision. */
    public boolean isPendingRevision(MboRemote priceBook) throws MXException, RemoteException
    {
        MboSetRemote revisions = ((PlusPPriceBook) priceBook).getRevisions("$PLUSPPBPENDING");
        MboRemote revision;
        for (int i = 0; (revision = revisions.getMbo(i)) != null; i++)
            if ("PNDREV".equals(toInternalPriceBookStatus(revision.getString("status"))))
                return true;
        return false;
    }

    /** Only an approved or expired book is revised. */
    public boolean canRevise() throws MXException, RemoteException
    {
        String status = toInternalPriceBookStatus(getString("status"));
        return "APPR".equals(status) || "EXPIRED".equals(status);
    }

    /**
     * Makes the next revision of the book: a copy with its lines, the next revision number and the
     * comments, in pending revision.
     */
    public MboRemote revisePriceBook(String comments) throws MXException, RemoteException
    {
        if (isPendingRevision(this))
            throw new MXApplicationException("pluspagree", "onlyOnePndRev");
        if (!canRevise())
            throw new MXApplicationException("pluspservprov", "pricebookcantrevise");
        PlusPPriceBookSetRemote books = (PlusPPriceBookSetRemote) getThisMboSet();
        books.setRevision(true);
        int number = getNewRevisionNumber();
        MboRemote revision = copy(books);
        revision.setValue("revision", number, 11L);
        revision.setValue("revisioncomments", comments, 11L);
        getMboSet("PLUSPPBLINE").copy(revision.getMboSet("PLUSPPBLINE"));
        ((StatefulMboRemote) revision).changeStatus(toExternalPBStatus("PNDREV"), MXServer.getMXServer().getDate(), comments);
        return revision;
    }
}
