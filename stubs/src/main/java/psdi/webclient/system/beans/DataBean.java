// Stand-in for the host framework's DataBean: the bean of a control of the screens over a set of records:
// the app's main object, or the records its parent bean's current record reaches through a relationship.
// An event is handled by the bean's public method named as the event's type (callMethod), which returns
// EVENT_HANDLED, EVENT_CONTINUE or EVENT_STOP_ALL.
package psdi.webclient.system.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.MboValueInfoStatic;
import psdi.server.MXServer;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class DataBean
{
    /** the values the beans return, as their callers name them: 2 the event goes on (a menu's dialog opens), 0 it stops there */
    public static final int EVENT_CONTINUE = 2;
    public static final int EVENT_HANDLED = 1;
    public static final int EVENT_STOP_ALL = 0;
    /** the buttons of a message box, as WebClientEvent.getMessageReturn() gives them */
    public static final int MSG_BTNOK = 2;
    public static final int MSG_BTNCANCEL = 4;
    public static final int MSG_BTNYES = 8;
    public static final int MSG_BTNNO = 16;

    protected String id;
    protected AppInstance app;
    protected WebClientSession clientSession;
    protected SessionContext sessionContext;
    protected WebClientEvent creatingEvent;
    protected DataBean parent;
    protected String parentRelationship;
    protected String mboName;
    protected String appName;
    protected MboSetRemote mboSetRemote;
    protected int currentRow;
    protected int startrow;
    protected int lastfetchedindex;
    protected boolean fetchData = true;
    protected boolean tableDataInvalid;
    protected java.util.List tableData = new java.util.ArrayList();
    protected BitFlag tableStateFlags = new BitFlag();
    protected Hashtable<String, String> qbeAttributes = new Hashtable<>();
    protected String returnAttribute;
    protected boolean resetRemote;
    protected boolean screenDesignMode;
    protected int dialogReferences;
    protected Object currentRecordData;
    private String userWhere;
    private String orderBy;
    private String returnComponentId;

    public DataBean()
    {
    }

    /** joins the bean to its session and app: the app's main object, or a relationship of the parent's record */
    public void setupBean(WebClientSession session, AppInstance app, DataBean parent, String objectOrRelationship, String id)
            throws MXException, RemoteException
    {
        this.app = app;
        this.parent = parent;
        this.id = id;
        ermEntity = new psdi.common.erm.ERMEntity(id, this::getUIERMEntity);
        if (parent == null)
            this.mboName = objectOrRelationship;
        else
            this.parentRelationship = objectOrRelationship;
        if (parent != null && objectOrRelationship != null) // the parent's entity relates the control through its relationship
            parent.ermEntity.addRelatedEntity(objectOrRelationship, ermEntity);
        if (app != null && id != null && !app.getCurrentPageId().equals("main") && id.equalsIgnoreCase(app.getCurrentPageId()))
            dialog = app.getCurrentPage(); // the bean of a dialog, whose id it takes
        ofDialog = app != null && !app.getCurrentPageId().equals("main");
        if (parent != null && creator == null)
        {
            creator = new psdi.webclient.controls.Table(id);
            creator.setWebClientSession(session);
            if (app != null)
                creator.setParent(app.getCurrentPage()); // the table is on the page shown: a dialog's own bean's, the dialog
        }
        creatingEvent = session.getCurrentEvent(); // the bean is made in the request of the event that opened it
        setupBean(session);
        if (waitsForRecord) // a table over its own object the registry places: built at its first read
            return;
        if (parent != null && app != null && parent == app.getAppBean() && parentRelationship != null && app.getCurrentPageId().equals("main") && parentRelates() && parent.getMbo() == null)
        {
            waitsForRecord = true; // a table of the main page over a relationship of the record shown, with none shown yet (an empty database)
            return;
        }
        if ((parent != null || objectOrRelationship != null) && !ofRecordShown)
            readNone = getMboSet() == null; // a bean on a record or of its own object has its records before it initializes
        try
        {
            settingUp = true;
            initialize();
        }
        catch (MXException | RuntimeException e) // a dialog that refuses to open (its initialize's check) keeps nothing it made, as one cancelled
        {
            if (dialog != null && ownUnderParent())
                dropUnsaved();
            throw e;
        }
        finally
        {
            settingUp = false;
            readNone = false;
        }
    }

    /** its read as it was made gave no records (the catalogs dialog of an offering in every catalog, which closed itself): its
     *  initialize does not read them again, as the host reads a bean's set once as it opens */
    private boolean readNone;

    public void setupBean(WebClientSession session)
    {
        this.clientSession = session;
        this.sessionContext = session instanceof SessionContext ? (SessionContext) session : new SessionContext(session);
    }

    /** a dialog's records (and an application's of an object not kept, a search form) live in memory only: it opens on the ones
     * its setupNonPersistent() makes */
    protected void initialize() throws MXException, RemoteException
    {
        if (initializing)
            return; // asked again from its own read (a bean whose getMboSet initializes it: the structured address dialog)
        initializing = true;
        try
        {
            initializeOnce();
        }
        finally
        {
            initializing = false;
        }
    }

    /** its initialize runs: a read it makes of its records does not set it up again */
    private boolean initializing;

    private void initializeOnce() throws MXException, RemoteException
    {
        psdi.mbo.MboSetInfo own = parent == null && mboName != null ? MXServer.getMXServer().getRegistry().getObject(mboName) : null;
        MboSetRemote s = !readNone && (parent != null && !ofRecordShown || (own != null && !own.isPersistent())) ? getMboSet() : null;
        if (s instanceof psdi.mbo.NonPersistentMboSetRemote && s.count() == 0) // asked without making a record current
            setupNonPersistent();
        else if (dialog != null && s != null && s.getCurrentPosition() > currentRow && s.getMbo(s.getCurrentPosition()).toBeAdded())
            currentRow = s.getCurrentPosition(); // a dialog opens on the new record its bean added before it was set up (its form: the CI summary's add dialogs)
    }

    public String getId()
    {
        return id;
    }

    public AppInstance getApp()
    {
        return app;
    }

    public DataBean getParent()
    {
        return parent;
    }

    public void setParent(DataBean parent, String relationship)
    {
        this.parent = parent;
        this.parentRelationship = relationship;
        mboSetRemote = null;
        currentRow = 0;
    }

    /** the object of its records: the one named, else its set's, else a dialog's over an object (its control's object, as the library's new CI dialog reads it before its set) */
    public String getMboName()
    {
        return mboName != null ? mboName : mboSetRemote != null ? ((MboSet) mboSetRemote).getMboSetInfo().getName()
                : parentRelationship != null && MXServer.server().getRegistry().getObject(parentRelationship) != null ? parentRelationship : null;
    }

    public void setMboName(String name)
    {
        mboName = name;
        mboSetRemote = null;
        currentRow = 0;
    }

    public MXSession getMXSession()
    {
        return clientSession != null ? clientSession.getMXSession() : MXSession.getSession();
    }

    // ------------------------------------------------------------------ the records

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        try
        {
            if (mboSetRemote != null)
                return mboSetRemote;
            if (parent != null && parentRelationship != null)
            {
                MboRemote owner = parent.getMbo();
                if (owner != null && ((psdi.mbo.Mbo) owner).getMboSetInfo().getRelationInfo(parentRelationship) == null
                        && MXServer.getMXServer().getRegistry().getObject(parentRelationship) != null)
                {
                    mboSetRemote = owner.getMboSet("$" + parentRelationship + "$" + id, parentRelationship); // a dialog over an object: its records owned by the parent's record, a set of its own (not the code's "$" + object)
                    if (!overObject && mboSetRemote.toBeSaved()) // opened anew: what an earlier opening left unsaved (a new record typed and left) goes
                        dropUnsaved();
                    else if (!overObject) // opened anew: the records an earlier opening read under the where clause its bean gave it are read again
                        mboSetRemote.reset();
                    overObject = true;
                }
                else if (owner == null && MXServer.getMXServer().getRegistry().getObject(parentRelationship) != null && !parentRelates())
                    mboSetRemote = MXServer.getMXServer().getMboSet(parentRelationship, clientSession == null ? null : clientSession.getUserInfo()); // on a screen with no record: a set of its own
                else if (owner == null && parentRelates()) // under a table with no row (none read, or none in it): the relationship's set of no record, which holds none
                    mboSetRemote = MXServer.getMXServer().getMboSet(parent.getMboName(), clientSession == null ? null : clientSession.getUserInfo()).getZombie().getMboSet(parentRelationship);
                else
                    mboSetRemote = owner == null ? null : owner.getMboSet(parentRelationship);
                if (mboSetRemote instanceof MboSet) // the user's rows of his record shown: his hidden ones left out of the table, not of the set
                    ((MboSet) mboSetRemote).shownOnScreen();
                sharedAt = mboSetRemote == null ? -2 : mboSetRemote.getCurrentPosition(); // the owner's tables over the relationship share its set
            }
            else if (parent != null)
                mboSetRemote = parent.getMboSet(); // a dialog without a data source of its own shows its parent's records
            else if (mboName != null)
            {
                mboSetRemote = MXServer.getMXServer().getMboSet(mboName, clientSession == null ? null : clientSession.getUserInfo());
                if (userWhere != null)
                    mboSetRemote.setWhere(userWhere);
                if (orderBy != null)
                    mboSetRemote.setOrderBy(orderBy);
                if (app != null)
                    mboSetRemote.setApp(app.getApp());
            }
            return mboSetRemote;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** its parent's object, with no record read or none at all (a table under a table with no row), has a relationship of its name:
     *  it is over that relationship, with no records, not over an object of that name (the billing schedule's item list) */
    private boolean parentRelates() throws RemoteException
    {
        MboSetRemote s = parent.mboSetRemote;
        String object = s != null ? ((MboSet) s).getMboSetInfo().getName() : parent.getMboName();
        psdi.mbo.MboSetInfo info = object == null ? null : MXServer.getMXServer().getRegistry().getObject(object);
        return info != null && info.getRelationInfo(parentRelationship) != null;
    }

    /** its records are a set of its own of an object, owned by its parent's record (a dialog over an object) */
    private boolean overObject;

    /** the parent's record the bean's records were read under */
    private MboRemote readUnder;

    /** a table of the main page over a relationship of the record shown, made with no record shown (a screen opened on an empty
     *  database): it reads nothing and is not set up until a record is shown, as the host builds a table as the page shows it
     *  (a table over its own object, buildsAtFirstRead: until its first read; the record shown deleted: AppBean.save) */
    boolean waitsForRecord;

    /** its structure changed (structureChangedEvent), or its table refreshed (refreshTable): it is set up again at its next read */
    private boolean setUpAgain;

    /** its initialize runs (as it is made, or set up again): a refresh of its table it asks then does not set it up again */
    private boolean settingUp;

    /** a control of the main page with no relationship of its own, whose class reads its records from the record shown (a
     *  workorder's manual operation, its plan's requirements): read as the page shows it, at its first read, and set up again as
     *  the tables over the record's relationships are, once the record shown is another (AppInstance places it so) */
    private boolean ofRecordShown;

    public void readsRecordShown()
    {
        ofRecordShown = true;
    }

    /** a table over its own object that the registry places (mboname=): built as the page shows it, at its first read (the
     *  technician's planned items, whose SQL embeds the list's where clause) */
    public void buildsAtFirstRead()
    {
        waitsForRecord = true;
    }

    /** made as a dialog was shown: a bean of the dialog */
    private boolean ofDialog;

    /** a dialog's bean over rows not stored of a record, and the rows such a dialog showed (those its next opening drops) */
    private boolean marksShown;
    private static final java.util.Set<MboRemote> shownBefore = java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>()));

    /** the where clause each set a dialog's bean read was read under */
    private static final java.util.Map<MboSetRemote, String> readWhere = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** its records, as read, are not its parent's (a table whose class reads them: the baseline's choosing dialogs' CIs) */
    private boolean ofItsOwn;

    /** its records were read once: a read after its reset (reloadTable) is not its dialog opened anew */
    private boolean readBefore;

    /** the row its related set stood on as getMboSetRemote read it: another table's (-2: none read) */
    private int sharedAt = -2;

    /** the bean's records: those its getMboSetRemote gave first, kept until the bean is reset or refreshed (resetRemote) or, over a relationship, its parent's record is another; every read of the bean's rows reads these */
    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        if (waitsForRecord && parent != null && parent.getMbo() == null)
            return null;
        setUpAgain |= waitsForRecord; // the first record shown: its records read and the bean set up, as the page shows it
        waitsForRecord = false;
        if (setUpAgain) // its structure changed: read afresh under its parent's record and set up again, as the page shows it anew
        {
            setUpAgain = false;
            MboSetRemote held = mboSetRemote;
            int row = currentRow;
            MboRemote on = parent != null && held != null && row > 0 && row < held.getSize() ? held.getMbo(row) : null;
            reset();
            if (mboSetRemote == null && parent == null && mboName != null) // a bean of its own object has its records before it initializes
                mboSetRemote = getMboSetRemote();
            settingUp = true;
            try
            {
                initialize();
            }
            finally
            {
                settingUp = false;
            }
            MboRemote at = on == null ? null : getMbo(row); // its records read, where its initialize, run from within another, read none
            if (at != null && (mboSetRemote == held && at == on || held.getOwner() != null && mboSetRemote.getOwner() == held.getOwner() && at.getUniqueIDValue() == on.getUniqueIDValue())) // its records the ones it held, or its record's read again as saved: it stays on its row (a tab's row added, after its addrow refreshed its grandparent: TAMITAllocationTabsBean; a survey's schedule escalated, then SAVE)
                currentRow = row;
        }
        MboRemote owner = mboSetRemote != null && parentRelationship != null && parent != null ? parent.getMbo() : null;
        if (owner != null && mboSetRemote != given) // a set its bean's code gave it, of another owner too (a cart line's specification its attribute dialog shows, the price table's row's): kept as one read under the parent's record shown then
            readUnder = owner;
        if (owner != null && mboSetRemote.getOwner() != owner && readUnder != owner) // a set of another owner is kept while the parent's record is the one it was read under
            mboSetRemote = null;
        else if (owner == null && mboSetRemote != null && parentRelationship != null && parent != null && readUnder != null) // one read under a record, its parent now on none: a table under a table with no row lists nothing (a plan with no task's dependencies)
            mboSetRemote = null;
        if (ofDialog && owner != null && mboSetRemote != null && mboSetRemote.getOwner() == owner && mboSetRemote instanceof MboSet && parentRelationship.equalsIgnoreCase(((MboSet) mboSetRemote).getRelationName())
                && ((psdi.mbo.Mbo) owner).getInstanciatedMboSet(parentRelationship) != mboSetRemote && !mboSetRemote.toBeSaved())
        { // a dialog's bean, its parent's record saved, whose related set is read afresh (Mbo.setsSaved): the bean shows that set, the one its record's code reads, on the row it showed (the self-service offering dialog's request section after the quick order's save; the main page's tables are read afresh by AppBean.SAVE)
            mboSetRemote = owner.getMboSet(parentRelationship);
            ((MboSet) mboSetRemote).shownOnScreen();
            mboSetRemote.moveTo(currentRow);
        }
        if (mboSetRemote == null || resetRemote)
        {
            boolean first = mboSetRemote == null && !resetRemote;
            resetRemote = false;
            sharedAt = -2;
            MboRemote on = first && ofDialog && parent != null && parentRelationship != null ? parent.getMbo() : null;
            java.util.List<MboRemote> had = rowsToAdd(on == null ? null : ((psdi.mbo.Mbo) on).getInstanciatedMboSet(parentRelationship));
            mboSetRemote = getMboSetRemote();
            if (mboSetRemote instanceof MboSet && ((MboSet) mboSetRemote).readUnderAnotherWhere() && !mboSetRemote.toBeSaved())
                mboSetRemote.reset(); // a set its bean's code read, then gave another where clause, shows the records of that clause (the baseline's members the user may see)
            readUnder = parent != null && parentRelationship != null ? parent.getMbo() : null;
            if (on != null) // a dialog's rows its bean's read added to its parent's record's set as it opened (the catalogs dialog's map rows): a cancel takes them back
                (madeAsOpened = rowsToAdd(mboSetRemote)).removeAll(had);
            ofItsOwn = parent != null && mboSetRemote != null && mboSetRemote != parent.mboSetRemote;
            if (first && ofDialog && ofItsOwn && readWhere.containsKey(mboSetRemote) && !mboSetRemote.toBeSaved() && !mboSetRemote.getWhere().equals(readWhere.get(mboSetRemote)))
                mboSetRemote.reset(); // a dialog opened anew on a set a dialog read before under another where clause than its bean's code gave it now (the other nodes of the task shown) reads it again
            if (first && ofDialog && mboSetRemote != null)
                readWhere.put(mboSetRemote, mboSetRemote.getWhere());
            if (first) // a dialog's bean: the record its getMboSetRemote made current (the self-service ticket asked for; not the row another table left the shared set on); a table sharing its parent's records: its parent's row, the record shown (a task's assisting workflow); else the first: a table read anew starts on its first row (the problem workorder's scenarios, whose class read them all to filter them)
                currentRow = ofDialog && mboSetRemote != null && mboSetRemote.getCurrentPosition() > 0 && mboSetRemote.getCurrentPosition() != sharedAt ? mboSetRemote.getCurrentPosition()
                        : !ofDialog && parent != null && mboSetRemote != null && !ofItsOwn ? parent.currentRow : 0;
            boolean opened = first && !readBefore && dialog != null && ofItsOwn && mboSetRemote instanceof psdi.mbo.NonPersistentMboSetRemote && mboSetRemote.getOwner() != null;
            if (opened && mboSetRemote.count() > 0 && getMbo(currentRow) != null)
            { // a dialog opened anew over rows not stored of a record, its bean's code adding its rows to them: the rows an earlier opening showed go, those its code made now stay (the notify-user dialog sends its first row; the impacted CIs dialogs list each CI their code made); none yet, none read before its setup() makes them (a work order's cost view)
                MboRemote made = getMbo(currentRow);
                for (int i = mboSetRemote.count() - 1; i >= 0; i--)
                    if (mboSetRemote.getMbo(i) != made && shownBefore.contains(mboSetRemote.getMbo(i)))
                        mboSetRemote.remove(i);
                currentRow = 0;
                for (int i = 0; mboSetRemote.getMbo(i) != null; i++)
                    currentRow = mboSetRemote.getMbo(i) == made ? i : currentRow;
            }
            marksShown |= opened;
            if (first && !ofDialog && parentRelationship != null && app != null && parent != app.getAppBean() && mboSetRemote instanceof MboSet && ((MboSet) mboSetRemote).getMboSetInfo().isPersistent()
                    && mboSetRemote.getMbo() == null)
                mboSetRemote.moveTo(currentRow); // a table of the screen under another table's row, read (again): its set's current record is the row it shows, as the screens' code reads it (the task mapping a builder sets)
            readBefore |= mboSetRemote != null;
        }
        if (sharesParentsSet() && parent.sharedRow() != parentRowTaken) // its parent's set itself (a dialog with no data source of its own): the one current record of that set, its parent's row, as it opens and once the screen moved; a record its own code inserted it stays on (CreateSRDataBean)
            currentRow = parentRowTaken = parent.sharedRow();
        for (int i = 0; marksShown && mboSetRemote != null && i < mboSetRemote.getSize(); i++) // the rows it shows (added since too; none read for it) are an earlier opening's to the next
            shownBefore.add(mboSetRemote.getMbo(i));
        return given = mboSetRemote;
    }

    /** the records getMboSet gave last: another held since is a set the bean's code gave it */
    private MboSetRemote given;

    /** the row of its parent it last took (-2: none) */
    private int parentRowTaken = -2;

    /** it shows its parent's set itself, not a relationship's or one its class reads */
    private boolean sharesParentsSet()
    {
        return parent != null && parentRelationship == null && mboSetRemote != null && mboSetRemote == parent.mboSetRemote;
    }

    /** the row of the set it shares: its parent's, up to the bean that holds the set */
    private int sharedRow()
    {
        return sharesParentsSet() ? parent.sharedRow() : currentRow;
    }

    /** the rows of a dialog's set its bean's read added as the dialog opened (none: null) */
    private java.util.List<MboRemote> madeAsOpened;

    /** the rows a set holds that are not stored yet */
    private static java.util.List<MboRemote> rowsToAdd(MboSetRemote s) throws MXException, RemoteException
    {
        java.util.List<MboRemote> rows = new java.util.ArrayList<>();
        for (int i = 0; s != null && i < s.getSize(); i++)
            if (s.getMbo(i) != null && s.getMbo(i).toBeAdded())
                rows.add(s.getMbo(i));
        return rows;
    }

    /** the records it holds now, none read, made or set up again for the asking (the start's print of a dialog's own warnings: a
     *  closed dialog's bean, whose code makes rows as it reads them, is not set up again by it) */
    public MboSetRemote getMboSetHeld()
    {
        return mboSetRemote;
    }

    /** the record of its current row, once its records are read (set up again under another record, its row is the first); its
     *  row gone from its set, emptied and filled anew by another's code, the set's current record, where that code left it (the
     *  OMP dialog's search: the fields it reads); a bean on no row (-1: the classification chosen outside its set) has none */
    public MboRemote getMbo() throws MXException, RemoteException
    {
        MboSetRemote s = getMboSet();
        if (s != null && currentRow >= 0 && s.getMbo(currentRow) == null && s.getMbo() != null)
            currentRow = s.getCurrentPosition();
        MboRemote m = getMbo(currentRow);
        if (m != null && s != null && s.getMbo() != m && s.getMbo(currentRow) == m) // the record the screen shows is its set's current one, which the code reads (getCurrentPosition)
            s.moveTo(currentRow);
        return m;
    }

    public MboRemote getMbo(int row) throws MXException, RemoteException
    {
        try
        {
            MboSetRemote s = getMboSet();
            MboRemote m = s == null ? null : s.getMbo(row);
            return m != null && s instanceof MboSet && ((MboSet) s).hiddenOnScreen(m) ? null : m; // a row the user's hidden restrictions hide: past the rows he sees
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public MboRemote getMboOrZombie() throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        return m != null ? m : getZombie();
    }

    public MboRemote getZombie() throws MXException
    {
        try
        {
            MboSetRemote s = getMboSet();
            return s == null ? null : s.getZombie();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** the row it is on: none (-1) where its table has no row there, an empty table, as the screens' code takes it (index < 0: the
     *  change's impact dialogs on a task with no targets) */
    public int getCurrentRow()
    {
        if (askingRow) // asked as its records are read (a bean's own getMboSetRemote): the row as it stands
            return currentRow;
        askingRow = true;
        try
        {
            return getMbo() == null ? -1 : currentRow;
        }
        catch (MXException | RemoteException e)
        {
            return -1;
        }
        finally
        {
            askingRow = false;
        }
    }

    private boolean askingRow;

    /** the row made current; the application's bean moved to another record, its tables over that record's relationships are set
     *  up again on it (their initialize: PmCfgLifecycleAssignmentBean keeps the record's assignments as it initializes) */
    public boolean setCurrentRow(int row) throws MXException, RemoteException
    {
        if (row == 0 && shownAt >= 0 && shownIn == (clientSession != null ? clientSession.getCurrentEvent() : null))
            row = shownAt;
        shownAt = -1;
        if (getMbo(row) == null)
            return false;
        if (sharesParentsSet()) // a row of the set it shares is its parent's too
            parent.setCurrentRow(row);
        boolean moved = row != currentRow;
        currentRow = row;
        if (mboSetRemote != null) // its set on that row
            mboSetRemote.moveTo(row);
        if (moved && app != null && this == app.getAppBean())
            fireStructureChangedEvent(this);
        return true;
    }

    protected boolean moveTo(int row) throws MXException, RemoteException
    {
        return setCurrentRow(row);
    }

    /** the next row, where the table has one: at its last row, or with none, the row stays (the screen's arrow does nothing) */
    public boolean next() throws MXException
    {
        try
        {
            getMboSet(); // its records read first: set up again under another record shown, it moves from their first row
            return getMbo(currentRow + 1) != null && setCurrentRow(currentRow + 1);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** the row before, where the table has one: at its first row, or with none, the row stays */
    public boolean previous() throws MXException
    {
        try
        {
            getMboSet();
            return currentRow > 0 && getMbo(currentRow - 1) != null && setCurrentRow(currentRow - 1);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** the index of the last record the bean has read: the last of its set */
    public int getLastFetchIndex() throws MXException, RemoteException
    {
        return count() - 1;
    }

    public int count() throws MXException, RemoteException
    {
        try
        {
            MboSetRemote s = getMboSet();
            return s == null ? 0 : s instanceof MboSet ? ((MboSet) s).countOnScreen() : s.count();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public boolean isEmpty() throws MXException, RemoteException
    {
        return count() == 0;
    }

    public String getString(String attribute) throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            return m == null ? "" : m.getString(attribute);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public boolean getBoolean(String attribute) throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            return m != null && m.getBoolean(attribute);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public Date getDate(String attribute) throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            return m == null ? null : m.getDate(attribute);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public MboValueData getMboValueData(int row, String attribute) throws MXException
    {
        try
        {
            MboRemote m = getMbo(row);
            return m == null ? null : m.getMboValueData(attribute);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public MboValueInfoStatic getMboValueInfo(String attribute) throws MXException, RemoteException
    {
        MboSetRemote s = getMboSet();
        return s == null ? null : s.getMboValueInfoStatic(attribute);
    }

    private MboSetInfo getMboSetInfo()
    {
        try
        {
            MboSetRemote s = getMboSet();
            return s == null ? null : ((MboSet) s).getMboSetInfo();
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** the entity the bean's controls show: its object with its attributes */
    public psdi.webclient.system.erm.UIERMEntity getUIERMEntity()
    {
        MboSetInfo i = getMboSetInfo();
        return i == null ? null : new psdi.webclient.system.erm.UIERMEntity(i);
    }

    public String getKeyAttribute()
    {
        MboSetInfo i = getMboSetInfo();
        String[] k = i == null ? new String[0] : i.getKeyAttributes();
        return k.length == 0 ? null : k[0];
    }

    public String[] getAttributes() throws MXException
    {
        MboSetInfo i = getMboSetInfo();
        return i == null ? new String[0] : i.attributes.keySet().toArray(new String[0]);
    }

    public void setValue(String attribute, String value) throws MXException
    {
        setValue(attribute, value, 0L);
    }

    public void setValue(String attribute, String value, long access) throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            if (m == null)
                throw new MXApplicationException("system", "norecord", new Object[] {id});
            m.setValue(attribute, value, access);
            afterSetValue(attribute);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void setValue(int row, String attribute, String value) throws MXException
    {
        setValue(row, attribute, value, 0L);
    }

    public void setValue(int row, String attribute, String value, long access) throws MXException
    {
        try
        {
            setCurrentRow(row);
            setValue(attribute, value, access);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** a record chosen for the field: it fills the record as the field's lookup maps it (MAXTableDomain.setValueFromLookup), else its value of that name */
    public void setValue(String attribute, MboRemote source) throws MXException
    {
        try
        {
            psdi.mbo.MAXTableDomain domain = getMbo() instanceof psdi.mbo.Mbo ? ((psdi.mbo.Mbo) getMbo()).getMboValue(attribute).tableDomain() : null;
            if (domain == null)
                setValue(attribute, source.getString(attribute));
            else
            {
                domain.setValueFromLookup(source);
                afterSetValue(attribute);
            }
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void setValue(int row, String attribute, MboRemote source) throws MXException
    {
        try
        {
            setCurrentRow(row);
            setValue(attribute, source);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void setDate(String attribute, Date value) throws MXException
    {
        try
        {
            getMbo().setValue(attribute, value);
            afterSetValue(attribute);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void setDefaultValue(String attribute, String value) throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            if (m != null && m.isNull(attribute))
                m.setValue(attribute, value, MboConstants.NOACCESSCHECK);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    protected void afterSetValue(String attribute) throws MXException, RemoteException
    {

    }

    /** the "setvalue" event: the event's value set on the attribute its target names, as a field bound to it is changed on the
     *  screen (setValueFromComponent) */
    public int setvalue() throws MXException, RemoteException
    {
        WebClientEvent e = clientSession.getCurrentEvent();
        Object v = e == null ? null : e.getValue();
        if (v instanceof String[] && ((String[]) v).length == 2)
        {
            BoundComponentInstance field = new BoundComponentInstance();
            field.setWebClientSession(clientSession);
            field.setProperty("dataattribute", ((String[]) v)[0]);
            setValueFromComponent(field, e, ((String[]) v)[1]);
            if (e.getSourceControlInstance() == null || e.getSourceControlInstance().getProperty("dataattribute") == null)
            { // the event is then, as the host's, the text box's typed into: bound to the attribute, named as the screens name it (in
              // lower case, as LicReceiptBean reads it), its value the text typed
                if (typedInto == null)
                {
                    typedInto = new psdi.webclient.system.controller.ControlInstance();
                    typedInto.setWebClientSession(clientSession);
                    typedInto.setProperty("datasrc", getId());
                }
                typedInto.setProperty("dataattribute", ((String[]) v)[0].toLowerCase());
                e.setSourceControl(typedInto);
            }
            e.setValue(((String[]) v)[1]);
        }
        return EVENT_HANDLED;
    }

    /** the bean's text box a setvalue typed into */
    private psdi.webclient.system.controller.ControlInstance typedInto;

    /** a field bound to an attribute changed on the screen: the value set on the attribute, a table's cell's on its row
     *  (setValue(row, …), which table beans override): the event's, else, aimed at a control's bean, its current row */
    public void setValueFromComponent(BoundComponentInstance component, WebClientEvent event, String value) throws MXException
    {
        try
        {
            getMboSet(); // its records read first: a table set up again under another record shown is on their first row
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        boolean onRow = event != null && (event.getRow() >= 0 || app != null && this != app.getAppBean() && getId() != null && getId().equalsIgnoreCase(event.getTargetId()));
        String attribute = component.getProperty("dataattribute");
        try
        { // a required field cleared is refused before the record's code reads it, as the screen refuses it
            MboRemote m = value != null && !value.trim().isEmpty() ? null : onRow ? getMbo(event.getRow() >= 0 ? event.getRow() : currentRow) : getMbo();
            if (m != null && m.getMboSetInfo().getMboValueInfo(attribute) != null && m.getMboValueData(attribute).isRequired())
                throw new MXApplicationException("system", "null", new Object[] {m.getName(), attribute.toUpperCase()});
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        if (onRow)
            setValue(event.getRow() >= 0 ? event.getRow() : currentRow, attribute, value);
        else
            setValue(attribute, value);
        try
        { // a name typed for an id that names one record of its list alone fills the record as that record picked (smart fill)
            MboRemote m = value == null ? null : onRow ? getMbo(event.getRow() >= 0 ? event.getRow() : currentRow) : getMbo();
            if (m != null && m.getMboSetInfo().getMboValueInfo(attribute) != null)
                psdi.server.Console.smartFilled(m, attribute, value, false);
        }
        catch (MXException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void insert() throws MXException, RemoteException
    {
        insertAtEnd();
    }

    public void insertAtEnd() throws MXException
    {
        try
        {
            MboSetRemote s = getMboSet();
            s.addAtEnd();
            currentRow = s.getCurrentPosition();
            fireStructureChangedEvent();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public int addrow() throws MXException
    {
        try
        {
            insert();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        return EVENT_HANDLED;
    }

    public void delete() throws MXException, RemoteException
    {
        getMboSet(); // its records read first: set up again under another record shown, its row is their first
        delete(currentRow);
    }

    public void delete(int row) throws MXException, RemoteException
    {
        try
        {
            MboRemote m = getMbo(row);
            if (m != null)
                m.delete();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void undelete(int row) throws MXException, RemoteException
    {
        try
        {
            MboRemote m = getMbo(row);
            if (m != null)
                m.undelete();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public int toggledeleterow() throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            if (m != null) // through the bean's own delete and undelete of its row, which tables override (the ticket's targets list its notices again)
            {
                if (m.toBeDeleted())
                    undelete(currentRow);
                else
                    delete(currentRow);
            }
            return EVENT_HANDLED;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public int instantdelete() throws MXException
    {
        try
        {
            delete();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        save();
        return EVENT_HANDLED;
    }

    public void deleteAndRemove() throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            if (m != null)
                getMboSet().deleteAndRemove(m);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** the sets whose changes a bean's save stored: a table of one, refreshed, reads it again (readAgain) */
    private static final java.util.Set<MboSetRemote> savedByBean = java.util.Collections.newSetFromMap(java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>()));

    /** saves the bean's records; a dialog's records, which are not kept, are carried out: their set's execute() */
    public void save() throws MXException
    {
        try
        {
            MboSetRemote s = getMboSet();
            if (s instanceof psdi.mbo.NonPersistentMboSetRemote)
                ((psdi.mbo.NonPersistentMboSetRemote) s).execute();
            else if (s != null)
            {
                if (s.getOwner() != null) // the screen's save: in its owner's transaction, all its records hold
                    s.setMXTransaction(s.getMXTransaction());
                if (parent == null && getMbo() != null && getMbo().toBeAdded())
                    addedShown = getMbo().getUniqueIDValue();
                boolean changed = s.toBeSaved();
                s.save();
                if (changed)
                    savedByBean.add(s);
            }
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void save(MboRemote mbo) throws MXException
    {
        try
        {
            mbo.getThisMboSet().save();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public boolean toBeSaved() throws MXException
    {
        try
        {
            MboSetRemote s = getMboSet();
            return s != null && s.toBeSaved();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void validate() throws MXException, RemoteException
    {
        try
        {
            MboSetRemote s = getMboSet();
            if (s != null)
                s.validate();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void validateMbo() throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            if (m != null)
                m.validate();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void validateRow() throws MXException, RemoteException
    {
        validateMbo();
    }

    /** forgets the records: the next read loads them again (a related set with nothing a save stores, under its where clause now);
     *  the application's records read again under the same query keep the query's order, on the record shown, read again (by its
     *  unique id; first where the query does not select the record it saved new: a baseline's NEWCOPY under a filter), and row 0
     *  set in the same event is that record (the jobs that save, reset and act on row 0: PmComFlowSeqBean.selectSequence); under a
     *  new query, the query's first */
    public void reset() throws MXException
    {
        try
        {
            shownAt = -1;
            if (mboSetRemote != null && parent == null)
            {
                MboRemote shown = !newQuery && app != null && app.getAppBean() == this && mboSetRemote.getSize() > currentRow ? mboSetRemote.getMbo(currentRow) : null;
                mboSetRemote.reset();
                int at = 0;
                while (shown != null && mboSetRemote.getMbo(at) != null && mboSetRemote.getMbo(at).getUniqueIDValue() != shown.getUniqueIDValue())
                    at++;
                shownAt = shown != null && mboSetRemote.getMbo(at) != null ? at : -1;
                if (shown != null && shownAt < 0 && shown.getUniqueIDValue() == addedShown) // added, the query not selecting it (a baseline's NEWCOPY under a filter)
                    readFirst(shown);
                shownIn = clientSession != null ? clientSession.getCurrentEvent() : null;
            }
            else
            {
                if (mboSetRemote != null && (overObject || !(mboSetRemote instanceof psdi.mbo.MboSet ? ((psdi.mbo.MboSet) mboSetRemote).toBeSaved(true) : mboSetRemote.toBeSaved())))
                    mboSetRemote.reset(); // a set of its own of an object drops its changes too (the carts' list's No, PmScCRBean.saveYesNoCheck)
                if (!overObject) // a dialog's set of its own of an object stays its set, read again under the where clause its bean gave it (CCISelectValueAttributeNoAuthBean.attributeSearch)
                    mboSetRemote = null;
            }
            newQuery = false;
            currentRow = Math.max(shownAt, 0);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** the records read again (a set with changes to save kept), at the record of the unique id shown; the application's set (no parent)
     *  keeps its where clause, QBE and order, and the record shown, read by its unique id, first, where they no longer select it */
    void readAfresh() throws MXException, RemoteException
    {
        if (mboSetRemote == null || mboSetRemote.toBeSaved())
            return;
        MboRemote shown = mboSetRemote.getMbo(currentRow); // the row it showed, of the records it read (its parent's record may be read afresh already)
        boolean notKept = parent != null && mboSetRemote instanceof psdi.mbo.NonPersistentMboSetRemote;
        if (parent == null)
            mboSetRemote.reset();
        else
            mboSetRemote = null;
        currentRow = 0;
        shownAt = -1; // read in the query's order again: the row set next is the row found
        if (notKept && getMboSet() != null && mboSetRemote.count() == 0) // a table of rows not kept is set up again on them, as the page shows it (a survey's check box tables)
            setupNonPersistent();
        for (int i = 0; shown != null && getMbo(i) != null; i++)
            if (getMbo(i).getUniqueIDValue() == shown.getUniqueIDValue() && setCurrentRow(i))
                return;
        if (parent == null && shown != null)
        {
            readFirst(shown);
            setCurrentRow(0);
        }
    }

    /** the record, read by its unique id, put first among the records read, the set keeping its where clause and QBE */
    private void readFirst(MboRemote shown) throws MXException, RemoteException
    {
        psdi.mbo.MboSet s = (psdi.mbo.MboSet) mboSetRemote;
        String where = s.getWhere();
        String[][] qbe = s.getQbe();
        psdi.mbo.SqlFormat id = new psdi.mbo.SqlFormat(s.getMboSetInfo().getUniqueIDName() + " = :1");
        id.setLong(1, shown.getUniqueIDValue());
        s.resetQbe();
        s.setWhere(id.format());
        s.fetchMbos(1);
        s.setWhere(where);
        for (String[] q : qbe)
            s.setQbe(q[0], q[1]);
    }

    public void resetDataBean()
    {
        try
        {
            reset();
        }
        catch (MXException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** the table shown again; a table over a relationship of a record its parent read again (AppBean.refreshTable) takes the set of the parent's record now (getMboSet);
     *  one over its parent's record whose set was reset since it was read (its records, none read now, read again) is built again as
     *  the page shows it anew, set up again at its next read (its initialize: the forward schedule's REFRESH resets its conflict
     *  tables' sets, which keep the conflicts alone as they initialize); else, a bean's save having stored changes of its records since,
     *  they are read again (readAgain): else it shows what its set holds (the rows its code selected, or emptied: the search's doClearfilter) */
    public void refreshTable()
    {
        tableDataInvalid = true;
        try
        {
            if (!settingUp && parent != null && (parentRelationship != null || ofRecordShown) && mboSetRemote instanceof MboSet && !mboSetRemote.toBeSaved()
                    && mboSetRemote.getSize() == 0 && mboSetRemote.count() > 0)
                setUpAgain = true;
            else
                readAgain(true);
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** its records, stored and with nothing to save, read again from the database as its class reads them, on the record it showed
     *  (gone: the first): a table of its parent's record that its code refreshes after a bean's save stored changes of them (the
     *  window's CIs removed, PmChgRemoveCIsBean), and one the record shown gives after the application's save (AppBean.save: the
     *  selected nodes) */
    void readAgain(boolean savedByABean) throws MXException, RemoteException
    {
        if (settingUp || parent == null || parentRelationship == null && !ofRecordShown || mboSetRemote != null && mboSetRemote == parent.mboSetRemote)
            return;
        MboRemote owner = mboSetRemote == null && parentRelationship != null && parent.mboSetRemote != null ? parent.getMbo() : null;
        MboSetRemote s = owner instanceof psdi.mbo.Mbo ? ((psdi.mbo.Mbo) owner).getInstanciatedMboSet(parentRelationship) : mboSetRemote; // not read yet: the set of its parent's record it reads (the window's, which its dialog read)
        if (!(s instanceof MboSet) || !((MboSet) s).getMboSetInfo().isPersistent() || s.toBeSaved() || savedByABean && !savedByBean.remove(s))
            return;
        MboRemote shown = mboSetRemote == null ? null : s.getMbo(currentRow);
        s.reset();
        if (shown == null && mboSetRemote == null)
            return;
        mboSetRemote = null;
        currentRow = 0;
        for (int i = 0; shown != null && getMbo(i) != null; i++)
            if (getMbo(i).getUniqueIDValue() == shown.getUniqueIDValue() && setCurrentRow(i))
                return;
    }

    /** the table shown again: its records read again (reset), but a table's over the record its parent shows that hold changes, which a
     *  reset keeps: it shows them as they are, on the row it showed (a fee deleted and restored, PlusPFeesChargesBean.toggledeleterow),
     *  or on a new row its code added, its set's current one (the reservation's child CI, CIResTypeBean.addChildCIRes) */
    public void reloadTable()
    {
        try
        {
            if (parent == null || overObject || !(mboSetRemote instanceof MboSet) || !((MboSet) mboSetRemote).toBeSaved(true) || mboSetRemote.getOwner() == null || mboSetRemote.getOwner() != parent.getMbo())
                reset();
            else if (mboSetRemote.getMbo() != null && mboSetRemote.getMbo().toBeAdded() && mboSetRemote.getMbo() != getMbo(currentRow))
                setCurrentRow(mboSetRemote.getCurrentPosition());
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void close()
    {
        try
        {
            if (mboSetRemote != null)
                mboSetRemote.close();
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void cleanup()
    {
        close();
    }

    public void clearBean() throws MXException
    {
        mboSetRemote = null;
    }

    public void sort(String orderBy) throws MXException
    {
        setOrderBy(orderBy);
    }

    /** a column of the table clicked (the event's value its order, the attribute and asc or desc): the table sorted by it (sort) */
    public int sort() throws MXException
    {
        WebClientEvent e = clientSession.getCurrentEvent();
        sort(e == null ? null : e.getValueString());
        return EVENT_HANDLED;
    }

    public void setOrderBy(String orderBy) throws MXException
    {
        try
        {
            this.orderBy = orderBy;
            if (mboSetRemote != null)
            {
                mboSetRemote.setOrderBy(orderBy);
                mboSetRemote.reset();
            }
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public String getUserWhere()
    {
        return userWhere;
    }

    /** its records' where clause, which they are read under at their next read (reset): those read stay until then */
    public void setUserWhere(String where) throws MXException
    {
        try
        {
            userWhere = where;
            newQuery = true;
            if (mboSetRemote != null)
                mboSetRemote.setWhere(where);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void setAppWhere(String where) throws MXException
    {
        setUserWhere(where);
        try
        {
            if (mboSetRemote != null && !mboSetRemote.toBeSaved()) // records read before it, nothing of them to save, are read again under it (CCISelectCITemplateBean narrows the templates it read to its user's)
                mboSetRemote.reset();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public String getCompleteWhere() throws MXException
    {
        try
        {
            MboSetRemote s = getMboSet();
            return s == null ? "" : s.getCompleteWhere();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public String getUserAndQbeWhere() throws MXException
    {
        return getCompleteWhere();
    }

    public void setQbe(String attribute, String value) throws MXException
    {
        try
        {
            qbeAttributes.put(attribute.toUpperCase(), value);
            newQuery = true;
            MboSetRemote s = getMboSet();
            s.setQbe(attribute, value);
            if (!s.toBeSaved()) // records read before it, nothing of them to save, are read again under it at their next read (a default filter set after its code read the set: TloamLinkItemMasterBean.setupBean)
                s.reset();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** the records whose value of the attribute one of the set's records holds */
    public void setQbe(String attribute, MboSetRemote values) throws MXException
    {
        psdi.mbo.MboSet s = (psdi.mbo.MboSet) values;
        String where = s.getCompleteWhere();
        String in = attribute + " in (select " + attribute + " from " + s.getMboSetInfo().getTable() + (where.isEmpty() ? "" : " where " + where) + ")";
        qbeAttributes.put(attribute.toUpperCase(), in);
        setUserWhere(in);
    }

    public void setDefaultQbe(String attribute, String value) throws MXException
    {
        setQbe(attribute, value);
    }

    public String getQbe(String attribute)
    {
        Object v = qbeAttributes.get(attribute.toUpperCase());
        return v == null ? "" : v.toString();
    }

    public Hashtable getQbeAttributes()
    {
        return qbeAttributes;
    }

    public void resetQbe() throws MXException, RemoteException
    {
        qbeAttributes.clear();
        newQuery = true;
        if (mboSetRemote != null)
            mboSetRemote.resetQbe();
    }

    /** its where clause or query by example changed since its records were read */
    private boolean newQuery;

    /** the place, after its last reset, of the record shown then, read again (-1: none), and the event it was reset in */
    private int shownAt = -1;
    private WebClientEvent shownIn;

    /** the unique id of the record the application's bean showed as it saved it new: shown again as its records are read again */
    private long addedShown = -1;

    public void clearQbeAttributes()
    {
        qbeAttributes.clear();
    }

    public void setQbeCaseSensitive(boolean on) throws MXException
    {
        try
        {
            getMboSet().setQbeCaseSensitive(on);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public Vector getSelection() throws MXException
    {
        try
        {
            MboSetRemote s = getMboSet();
            return s == null ? new Vector() : s.getSelection();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void select(int row) throws MXException
    {
        try
        {
            MboRemote m = getMbo(row);
            if (m != null)
                m.select();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void select(int start, int count) throws MXException
    {
        try
        {
            getMboSet().select(start, count);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void unselect(int row) throws MXException
    {
        try
        {
            MboRemote m = getMbo(row);
            if (m != null)
                m.unselect();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void selectAll() throws MXException
    {
        try
        {
            getMboSet().selectAll();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public void unselectAll() throws MXException
    {
        try
        {
            for (int i = 0; getMbo(i) != null; i++)
                getMbo(i).unselect();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public int selectrecord() throws MXException, RemoteException
    {
        WebClientEvent e = clientSession == null ? null : clientSession.getCurrentEvent();
        if (e != null && e.getRow() >= 0)
            setCurrentRow(e.getRow());
        return EVENT_HANDLED;
    }

    public void toggleselectrow() throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            if (m == null)
                return;
            if (m.isSelected())
                m.unselect();
            else
                m.select();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** the page's rows (rowsperpage from the first shown) all selected, or, where they all were (ALLSELECTED, 4096, as the table's state), unselected */
    public int toggleselectallrows() throws MXException
    {
        try
        {
            boolean all = true;
            for (int i = startrow; i < startrow + rowsperpage && getMbo(i) != null; i++)
                all &= getMbo(i).isSelected();
            tableStateFlags.setFlag(4096L, all);
            for (int i = startrow; i < startrow + rowsperpage && getMbo(i) != null; i++)
                if (all)
                    getMbo(i).unselect();
                else
                    getMbo(i).select();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        return EVENT_HANDLED;
    }

    public MboSetRemote getList(int row, String attribute) throws MXException, RemoteException
    {
        try
        {
            MboRemote m = getMbo(row);
            return m == null ? null : m.getList(attribute);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** a lookup's chosen record: its values fill the current record, as the return attribute's lookup key map says (its table
     *  domain's), else its attribute of that name */
    public int returnLookupValue(MboRemote chosen) throws MXException
    {
        try
        {
            if (returnAttribute == null || chosen == null)
                return EVENT_HANDLED;
            psdi.mbo.MAXTableDomain domain = !returnAttribute.contains(".") && getMbo() instanceof psdi.mbo.Mbo ? ((psdi.mbo.Mbo) getMbo()).getMboValue(returnAttribute).tableDomain() : null;
            if (domain != null)
                domain.setValueFromLookup(chosen);
            else
                setValue(returnAttribute, chosen.getString(returnAttribute));
            return EVENT_HANDLED;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    public int returnLookupValue(String value) throws MXException
    {
        if (returnAttribute != null)
            setValue(returnAttribute, value);
        return EVENT_HANDLED;
    }

    public String getReturnAttribute()
    {
        return returnAttribute;
    }

    public void setReturnAttribute(String attribute) throws MXException
    {
        returnAttribute = attribute;
    }

    public void setReturnComponentId(String id)
    {
        returnComponentId = id;
    }

    /** the field whose lookup returns its record to this bean (LookupBean.selectrecord) */
    public void setReturnComponent(ComponentInstance component)
    {
        returnComponent = component;
    }

    /** the field a lookup returns to: the one set, else the screen's component of the id set; null where none is */
    public BoundComponentInstance getReturnComponent()
    {
        ComponentInstance c = returnComponent != null || app == null ? returnComponent : app.getComponent(returnComponentId);
        return c instanceof BoundComponentInstance ? (BoundComponentInstance) c : null;
    }

    private ComponentInstance returnComponent;

    public int execute() throws MXException, RemoteException
    {
        save();
        return EVENT_HANDLED;
    }

    /** the dialog cancelled: a set of its own keeps nothing of what it held unsaved (a dialog's new record, its status or transfer row;
     *  the new rows of one its code gave it, not its parent's nor over a relationship, which a save of their owner would store: a
     *  cart line's work log; of a relationship's, those its bean's read added as it opened, the catalogs dialog's map rows, not those
     *  its code added later, which a dialog's bean adds and then cancels itself, PmChgWOTasksBean); and no row of a set its record
     *  holds (a relationship's, given back as it is when it opens again) stays ticked, so the next opening's OK acts on its own ticks */
    public int cancelDialog() throws MXException, RemoteException
    {
        try
        {
            unselectHeld();
            if (mboSetRemote != null && parent == null)
                mboSetRemote.reset();
            else if (ownUnderParent())
                dropUnsaved();
            else if (madeAsOpened != null && mboSetRemote != null)
            {
                for (MboRemote m : madeAsOpened)
                    if (m.toBeAdded())
                        mboSetRemote.remove(m);
            }
            else if (mboSetRemote != null && parentRelationship == null && mboSetRemote != parent.mboSetRemote && (app == null || mboSetRemote != app.getAppBean().mboSetRemote))
                for (int i = mboSetRemote.getSize() - 1; i >= 0; i--)
                    if (mboSetRemote.getMbo(i) != null && mboSetRemote.getMbo(i).toBeAdded())
                        mboSetRemote.remove(mboSetRemote.getMbo(i));
            return EVENT_HANDLED;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** its records are a set of its own under its parent's record: of an object (a dialog over an object), or not kept */
    private boolean ownUnderParent()
    {
        return mboSetRemote != null && parent != null && (overObject || parentRelationship != null && mboSetRemote instanceof psdi.mbo.NonPersistentMboSetRemote);
    }

    /** its dialog closed (not cancelled): the rows of its own set not kept under its parent's record that its OK did not carry out
     *  (a status change refused) go, so the owner's next save does not carry them out; those its OK made records under, saved with
     *  the owner, stay (the application support's menu entries, RBAAppSupport) */
    public void dialogClosed() throws MXException, RemoteException
    {
        if (ownUnderParent() && mboSetRemote instanceof psdi.mbo.NonPersistentMboSet && mboSetRemote.toBeSaved() && !((psdi.mbo.NonPersistentMboSet) mboSetRemote).madeUnder())
            mboSetRemote.clear();
    }

    /** its dialog opened again, its beans made anew: the rows of its own set not kept under its parent's record that its OK carried
     *  out, nothing left to save, go, so the new opening starts with nothing typed in an earlier one (a ticket's status dialog: not
     *  its earlier status, memo and date; the rows' set, given back by its record, would show them again, NonPersistentMboSet.setup) */
    public void openedAgain() throws MXException, RemoteException
    {
        if (ownUnderParent() && mboSetRemote instanceof psdi.mbo.NonPersistentMboSet && !mboSetRemote.toBeSaved())
            mboSetRemote.clear();
    }

    /** no row of a set its record holds (not its parent's nor the application's: a relationship's, given back as it is when the
     *  dialog opens again) stays ticked */
    void unselectHeld() throws MXException, RemoteException
    {
        if (mboSetRemote != null && parent != null && mboSetRemote != parent.mboSetRemote && (app == null || mboSetRemote != app.getAppBean().mboSetRemote))
            for (Object m : mboSetRemote.getSelection())
                ((MboRemote) m).unselect();
    }

    /** what its own set under its parent's record held unsaved goes: a set kept is read again, one not kept (a dialog's status or
     *  transfer row, which nothing reads again) is emptied, so that its owner's save, which saves it, has none of it to carry out */
    private void dropUnsaved() throws MXException, RemoteException
    {
        if (mboSetRemote instanceof psdi.mbo.NonPersistentMboSetRemote)
            mboSetRemote.clear();
        else
            mboSetRemote.reset();
    }

    /** prepares the records of a set not kept: its setup() makes them; whether it made any */
    protected boolean setupNonPersistent() throws MXException, RemoteException
    {
        boolean made = mboSetRemote instanceof psdi.mbo.NonPersistentMboSetRemote && ((psdi.mbo.NonPersistentMboSetRemote) mboSetRemote).setup() != null;
        if (made && parent != null && mboSetRemote instanceof MboSet) // a table's rows, made as it is read, not typed: no user's change (AppBean.hasModifications)
            ((MboSet) mboSetRemote).madeAsRead();
        return made;
    }

    /** the table's filter applied: its records read again under the query by example typed (setQbe; the event's value
     *  ATTRIBUTE=VALUE, a field of its filter row typed) */
    public int filterrows() throws MXException
    {
        try
        {
            Object typed = clientSession == null || clientSession.getCurrentEvent() == null ? null : clientSession.getCurrentEvent().getValue();
            if (typed instanceof String[] && ((String[]) typed).length == 2)
                setQbe(((String[]) typed)[0], ((String[]) typed)[1]);
            MboSetRemote s = getMboSet();
            if (s != null)
                s.reset();
            narrowRowsNotStored(s, true);
            newQuery = false;
            currentRow = 0;
            startrow = 0; // its first page
            if (s != null) // the filter's first shown, its set on it
                s.moveTo(0);
            if (app != null && this == app.getAppBean() && app.getResultsBean() != null && app.getResultsBean().mboSetRemote == s && s != null)
                app.getResultsBean().currentRow = 0; // the list over the application's records starts at the filter's first too
            if (app != null && this == app.getAppBean() || !listeners.isEmpty()) // the application's record shown is its filter's first; the beans listening hear the new query
                fireStructureChangedEvent(this);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        return EVENT_HANDLED;
    }

    /** the table's filter cleared: its records read again without it, every row back */
    public int clearfilter() throws MXException
    {
        try
        {
            resetQbe();
            MboSetRemote s = getMboSet();
            if (s != null)
                s.reset();
            narrowRowsNotStored(s, false);
            newQuery = false;
            currentRow = 0;
            startrow = 0;
            if (s != null)
                s.moveTo(0);
            if (app != null && this == app.getAppBean() && app.getResultsBean() != null && app.getResultsBean().mboSetRemote == s && s != null)
                app.getResultsBean().currentRow = 0; // the list over the application's records starts at their first too
            if (!listeners.isEmpty()) // the beans listening hear the query without it
                fireStructureChangedEvent(this);
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        return EVENT_HANDLED;
    }

    /** the rows of its set not stored as they stood before its filter hid some (null: none hidden) */
    private java.util.List<MboRemote> unfiltered;

    /** a table of rows not stored (the object search's attributes) is narrowed by its filter as one of stored rows is by its query:
     *  its rows back, in their order (those added since after them), then, filtered, those the filter typed does not select hidden */
    private void narrowRowsNotStored(MboSetRemote s, boolean filter) throws MXException, RemoteException
    {
        if (!(s instanceof MboSet) || ((MboSet) s).getMboSetInfo().isPersistent())
            return;
        java.util.List<MboRemote> shown = new java.util.ArrayList<>();
        for (int i = 0; s.getMbo(i) != null; i++)
            shown.add(s.getMbo(i));
        java.util.List<MboRemote> all = new java.util.ArrayList<>();
        for (MboRemote m : unfiltered == null ? shown : unfiltered)
            if (!m.toBeDeleted())
                all.add(m);
        for (MboRemote m : shown)
            if (!all.contains(m))
                all.add(m);
        for (MboRemote m : shown)
            s.remove(m);
        unfiltered = filter && !qbeAttributes.isEmpty() ? all : null;
        for (MboRemote m : all)
            if (!filter || qbeSelects(m))
                ((MboSet) s).addMbo((psdi.mbo.Mbo) m, Integer.MAX_VALUE);
    }

    /** whether the record has each value the filter typed (of several separated by commas, one): an operator's comparison (=, !=, <,
     *  >, <=, >=), a quoted value the same, another value of a text contained in it (% any text), ignoring case */
    private boolean qbeSelects(MboRemote m) throws MXException, RemoteException
    {
        for (java.util.Map.Entry<String, String> e : qbeAttributes.entrySet())
        {
            String have = m.getString(e.getKey());
            boolean any = false;
            for (String v : e.getValue().split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))
            {
                v = v.trim();
                String op = "";
                for (String o : new String[] {"!=", "<=", ">=", "=", "<", ">"})
                    if (op.isEmpty() && v.startsWith(o))
                        op = o;
                v = v.substring(op.length()).trim();
                boolean quoted = v.length() > 1 && v.startsWith("\"") && v.endsWith("\"");
                v = quoted ? v.substring(1, v.length() - 1) : v;
                psdi.mbo.MboValueInfo info = ((psdi.mbo.Mbo) m).getMboSetInfo().getMboValueInfo(e.getKey());
                boolean yorn = info != null && info.isBoolean();
                v = yorn ? (v.equalsIgnoreCase("Y") || v.equals("1") ? "Y" : "N") : v;
                int c = have.compareToIgnoreCase(v);
                any |= op.isEmpty() || op.equals("=") ? (quoted || yorn ? c == 0
                        : have.toUpperCase().matches((v.contains("%") ? "" : ".*") + java.util.regex.Pattern.quote(v.toUpperCase()).replace("%", "\\E.*\\Q") + (v.contains("%") ? "" : ".*")))
                    : op.equals("!=") ? c != 0 : op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
            }
            if (!any)
                return false;
        }
        return true;
    }

    /** the table's next page (rowsperpage rows on), where it has rows there */
    public int scrollnext() throws MXException
    {
        try
        {
            if (getMbo(startrow + rowsperpage) != null)
                startrow += rowsperpage;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
        return EVENT_HANDLED;
    }

    /** the table's page before (rowsperpage rows back, from its first row at most) */
    public int scrollprev() throws MXException
    {
        startrow = Math.max(0, startrow - rowsperpage);
        return EVENT_HANDLED;
    }

    public int nextrow() throws MXException, RemoteException
    {
        next();
        return EVENT_HANDLED;
    }

    public int prevrow() throws MXException
    {
        previous();
        return EVENT_HANDLED;
    }

    /** the bean's public method named as the event's type, with no parameters, handles the event */
    public int callMethod(WebClientEvent event) throws MXException, NoSuchMethodException, RemoteException
    {
        return callMethod(event.getType(), event, new Class[0], new Object[0]);
    }

    /** the bean's public method of that name and parameter types handles the event */
    public int callMethod(String name, WebClientEvent event, Class[] parameterTypes, Object[] parameters) throws MXException, RemoteException
    {
        for (int exact = 1; exact >= 0; exact--) // the name as written first (a bean's SAVE() before its save()), then in any case
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
        {
            for (Method m : c.getDeclaredMethods())
            {
                if (!(exact == 1 ? m.getName().equals(name) : m.getName().equalsIgnoreCase(name)) || !java.util.Arrays.equals(m.getParameterTypes(), parameterTypes) || !java.lang.reflect.Modifier.isPublic(m.getModifiers()))
                    continue;
                try
                {
                    m.setAccessible(true);
                    Object r = m.invoke(this, parameters);
                    return r instanceof Integer ? (Integer) r : EVENT_HANDLED;
                }
                catch (InvocationTargetException e)
                {
                    Throwable t = e.getCause();
                    if (t instanceof MXException)
                        throw (MXException) t;
                    throw new MXSystemException("system", "event", new Object[] {name}, t);
                }
                catch (IllegalAccessException e)
                {
                    throw new MXSystemException("system", "event", new Object[] {name}, e);
                }
            }
        }
        return EVENT_CONTINUE;
    }

    // ------------------------------------------------------------------ what the screens ask

    public int getRowIndexFromEvent(WebClientEvent event)
    {
        try
        { // an event of no row acts on the current row (the row clicked; its records read first); one aimed at a table with no row has none, as no row of it was clicked
            DataBean aimed = app == null ? null : app.getDataBean(event.getTargetId());
            if (event.getRow() >= 0 && (aimed == null || aimed == this || this == app.getAppBean() || aimed == app.getAppBean() || overSameRecords(aimed))) // the row of the bean aimed at: its own, the application's bean's (a table's event passed on), or a bean's over the same records (another bean's row is not its: the chat's topics)
                return event.getRow();
            MboRemote shown = getMbo();
            return getId() != null && getId().equalsIgnoreCase(event.getTargetId()) && shown == null ? -1 : currentRow;
        }
        catch (MXException | RemoteException e)
        {
            return -1;
        }
    }

    /** it shows the other bean's set (a table's row is a row of both: the cart's lines and its price table), or, a bean of no table
     *  (no relationship of its own), records of the same object (the shop's offerings' table and their classification bean); a table
     *  over a set of its own keeps its row (the carts' drafts and open carts) */
    public boolean overSameRecords(DataBean other) throws MXException, RemoteException
    {
        MboSetRemote own = getMboSet(), its = other.getMboSet();
        return other == this || own != null && (own == its || parentRelationship == null && its != null && own.getName().equalsIgnoreCase(its.getName()));
    }

    public BitFlag getTableStateFlags()
    {
        return tableStateFlags;
    }

    public void setTableFlag(long flag, boolean on)
    {
        tableStateFlags.setFlag(flag, on);
    }

    /** whether the list's actions have records to act on: those ticked, the table in its selection mode (32768: none ticked, none,
     *  as a row ticked and unticked leaves it), else its records (the one shown) */
    public boolean hasRecordsForAction() throws MXException
    {
        try
        {
            return !getSelection().isEmpty() || !tableStateFlags.isFlagSet(32768L) && getMbo() != null;
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remote", e);
        }
    }

    /** whether the user holds the option of the bean's application */
    public boolean hasSigOptionAccess(String option) throws MXException, RemoteException
    {
        return app == null || app.hasSigOptionAccess(option);
    }

    public void checkESigAuthenticated(String option) throws MXException, RemoteException
    {

    }

    public int getEndRow()
    {
        return startrow + tableData.size();
    }

    public int getPageStartIndex()
    {
        return startrow;
    }

    public int getPageEndRow()
    {
        return getEndRow();
    }

    public boolean hasPageRows() throws MXException, RemoteException
    {
        return !isEmpty();
    }

    public void fetchRecordData() throws MXException
    {

    }

    /** the table's rows as the screen shows them: a copy of each record's values from the first row shown on (tableData) */
    public int fetchTableData() throws MXException, RemoteException
    {
        tableData.clear();
        String[] attributes = getAttributes();
        for (int i = startrow; getMbo(i) != null; i++)
            tableData.add(getMbo(i).getMboData(attributes));
        tableDataInvalid = false;
        return tableData.size();
    }

    public void fetchTableData(int row) throws MXException, RemoteException
    {

    }

    public void invalidateTableData()
    {
        tableDataInvalid = true;
    }

    public void markTablePosition(boolean on)
    {
    }

    /** the record the screen shows: the bean's current row becomes that record's (the record shown before a dialog, shown again) */
    public void setCurrentRecordData(MboRemote mbo) throws MXException, RemoteException
    {
        currentRecordData = mbo;
        for (int i = 0; mbo != null && getMbo(i) != null; i++)
            if (getMbo(i) == mbo)
                currentRow = i;
    }

    public void recHasChanged()
    {
    }

    /** the beans that hear its structure change (addListener: the technician's planned items, over the list's query) */
    private final java.util.List<DataBean> listeners = new java.util.ArrayList<>();

    /** a bean that hears its structure change, once however often it is added */
    public void addListener(Object listener)
    {
        if (listener instanceof DataBean && !listeners.contains(listener))
            listeners.add((DataBean) listener);
    }

    /** a component that shows this bean's data: the stand-in draws nothing, so it needs no redraw either */
    public void bindComponent(psdi.webclient.system.controller.BoundComponentInstance component)
    {
    }

    public void fireDataChangedEvent()
    {
    }

    public void fireDataChangedEvent(DataBean changed)
    {
    }

    /** its tables hear that its structure changed (a dialog's reset read its records afresh: SelectFromBaselineBean.doRefresh) */
    public void fireStructureChangedEvent()
    {
        fireStructureChangedEvent(this);
    }

    /** the tables of the main page over its record's relationships hear it, and those of the dialog shown over its records (not the
     *  dialog's own bean, set up as it opened: the licence template dialog's OK, which applies the template, is not refused after it) */
    public void fireStructureChangedEvent(DataBean changed)
    {
        for (DataBean l : new java.util.ArrayList<>(listeners)) // a listener that drops its records as it hears it (resetRemote) is built again at its next read, as its table is shown anew
        {
            l.structureChangedEvent(changed);
            l.setUpAgain |= l.resetRemote;
        }
        if (app != null)
            for (DataBean b : app.getPageBeans("main"))
                if (b.parent == this && (b.parentRelationship != null || b.ofRecordShown))
                    b.structureChangedEvent(changed);
        if (app != null && !app.getCurrentPageId().equals("main"))
            for (DataBean b : app.getPageBeans(app.getCurrentPageId()))
                if (b.parent == this && b != this && b.dialog == null)
                    b.structureChangedEvent(changed);
    }

    public void fireChildChangedEvent()
    {
    }

    public void dataChangedEvent(DataBean changed)
    {
    }

    /** its records' structure changed (a search on its record): a table over a relationship that hears it from another is set up
     *  again at its next read (its records read afresh under its parent's record, initialize; its own call keeps what it holds),
     *  and its own tables hear it */
    public void structureChangedEvent(DataBean changed)
    {
        setUpAgain = changed != this && parent != null && (parentRelationship != null || ofRecordShown);
        setUpAgain |= changed != this && parent != null && mboSetRemote != null && ofItsOwn; // a table of records of its own (a dialog's: the CIs of the baselines it names)
        fireStructureChangedEvent(changed);
    }

    public void handleRemoteException(RemoteException e) throws MXException
    {
        throw new MXSystemException("system", "remote", e);
    }

    public void checkForAppError() throws MXException
    {
    }

    /** the control that made the bean: the dialog whose bean it is, else the tree the registry places over it, else the table showing it */
    public psdi.webclient.system.controller.ControlInstance getCreator()
    {
        return dialog != null ? dialog : app != null && app.getTree(id) != null ? app.getTree(id) : creator;
    }

    /** the saved query the bean's records are of: the stand-in keeps none, so none is in use */
    public String getCurrentQueryName()
    {
        return "";
    }

    public String getCurrentQueryDescription()
    {
        return null;
    }

    public void setCurrentQueryDescription(String description)
    {
    }

    public void useQuery(String name)
    {
    }

    /** the filter typed saved (true), or the one saved dropped, for restoreSavedQbeSettings */
    public void saveCurrentQbeSettings(boolean on)
    {
        savedQbe = on ? new Hashtable<>(qbeAttributes) : null;
    }

    /** the filter saved put back as the bean's, read at its next reset; none saved: no filter (the cart templates' list's clearfilter) */
    public void restoreSavedQbeSettings() throws MXException, RemoteException
    {
        java.util.Map<String, String> saved = savedQbe == null ? java.util.Map.of() : new Hashtable<>(savedQbe);
        resetQbe();
        for (java.util.Map.Entry<String, String> typed : saved.entrySet())
            setQbe(typed.getKey(), typed.getValue());
    }

    public void clearSavedQbeSettings()
    {
        savedQbe = null;
    }

    /** the filter saveCurrentQbeSettings saved (null: none) */
    private Hashtable<String, String> savedQbe;

    public void setApp()
    {
    }

    public void setApp(String appName)
    {
        this.appName = appName;
    }

    public psdi.mbo.MboSetRemote getRemoteForDownload() throws java.rmi.RemoteException, psdi.util.MXException
    {
        return null;
    }

    public void addAttribute(java.lang.String attribute, psdi.util.BitFlag flags) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String buildPortalMsg(java.lang.String attribute, java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object canFetchData() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.util.MXException checkAndDistributeRequiredError(psdi.util.MXRequiredFieldException mxe) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the index in tableData of a row of the set, the table's rows fetched as the screen had them */
    public int getCacheRowIndex(int row) throws psdi.util.MXException, java.rmi.RemoteException
    {
        fetchTableData();
        return row - startrow;
    }

    public java.lang.String[][] getDataAsArray() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String[][] getDataListFromMboSetRemote(psdi.mbo.MboSetRemote mboSet, java.lang.String keyAttribute, java.lang.String descAttribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboRemote getMboForUniqueId(long id) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the unique id of the one record of an application's object that a value typed in a field names (its attribute, the last of a
     *  relationship path, where the object has it, else the object's key), as smart fill finds it; none or several: -1 */
    public long getUniqueIdFromSmartFill(java.lang.String app, java.lang.String attribute, java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.server.HostRegistry.Entry e = MXServer.getMXServer().getRegistry().apps.get(app.toUpperCase());
        if (e == null || value == null || value.isEmpty())
            return -1;
        MboSetRemote s = MXServer.getMXServer().getMboSet(e.params.get(0), clientSession == null ? null : clientSession.getUserInfo());
        MboSetInfo info = ((MboSet) s).getMboSetInfo();
        String name = attribute.substring(attribute.lastIndexOf('.') + 1);
        if (info.getAttribute(name) == null)
            name = info.getKeyAttributes()[0];
        psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(name + " = :1");
        sqf.setObject(1, e.params.get(0), name, value);
        s.setWhere(sqf.format());
        return s.count() == 1 ? s.getMbo(0).getUniqueIDValue() : -1;
    }

    /** sends the user where the workflow director names, as the screens' own copy does (WorkflowAssignmentControl): its
     *  warnings on the session; an application other than this one, or a record, opened by a changeapp queued, followed by the
     *  director's action, else the launch of its process (launchwf), else its tab (changetab) */
    public void getWorkflowDirections(psdi.workflow.WorkflowDirector director) throws psdi.util.MXException, java.rmi.RemoteException
    {
        clientSession.addMXWarnings(director.getWorkflowWarnings());
        String next = director.getNextApp();
        if (next != null && !next.equalsIgnoreCase(app.getId()) || director.getNextUniqueId() != -1)
        {
            String action = director.getNextAction() != null ? director.getNextAction() : director.getLaunchProcess() != null ? "launchwf" : director.getNextTab() != null ? "changetab" : null;
            clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), next, null, action, "changetab".equals(action) ? director.getNextTab() : null, director.getNextUniqueId(), clientSession));
            director.clearInteraction();
        }
    }

    /** moves to the record whose attribute holds the value of the other bean's current record: one of the bean's records, else the bean's records become that one */
    public void moveToMboFromDataBean(psdi.webclient.system.beans.DataBean from, java.lang.String attribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        MboRemote source = from.getMbo();
        if (source == null)
            return;
        String value = source.getString(attribute);
        MboSetRemote s = getMboSet();
        for (int i = 0; s.getMbo(i) != null; i++)
            if (s.getMbo(i).getString(attribute).equals(value))
            {
                setCurrentRow(i);
                return;
            }
        psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(source.getUserInfo(), attribute + " = :1");
        sqf.setObject(1, getMboName(), attribute, value);
        setUserWhere(sqf.format());
        s.reset();
        setCurrentRow(0);
    }
    protected psdi.webclient.controls.Table creator;
    private psdi.webclient.system.controller.PageInstance dialog;
    /** the bean's entity, named by its control's id: related to it, each control added under the bean through a relationship */
    protected psdi.common.erm.ERMEntity ermEntity;
    /** the rows a page of the bean's table shows */
    protected int rowsperpage = 20;

    public psdi.mbo.MboSetRemote getMboSetFromSmartFind(int row, java.lang.String attribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
