// Stand-in for the host framework's StatefulMbo: a record with a status. changeStatus() takes only a value of the
// record's status domain, asks the record and its status handler whether the move is allowed (canChangeStatus, the user's
// authorization, checkStatusChangeAuthorization, unless NOACCESSCHECK, then preStatusChange), lets it move the record and
// update its fields for the status (updateMboForStatus), keeps the move in the status history
// (the set getStatusHistory() gives, where the object has one, with the record's key); the save that writes the move fires
// "<object>.statuschange.<status>" once the record is written, and again as committed, as it does "<object>.update".
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class StatefulMbo extends Mbo implements StatefulMboRemote
{
    protected boolean onListTab;
    /** the internal status a status dialog is limited to, or null */
    protected String targetStatusOption;

    public StatefulMbo(MboSet ms)
    {
        super(ms);
    }

    protected StatusHandler getStatusHandler()
    {
        return new StatusHandler(this);
    }

    /** the domain of the statuses */
    public String getStatusListName()
    {
        return getName() + "STATUS";
    }

    /** the related set that keeps the status moves, or null */
    protected MboSetRemote getStatusHistory() throws MXException, RemoteException
    {
        return null;
    }

    public String getInternalStatus() throws MXException, RemoteException
    {
        return getTranslator().toInternalString(getStatusListName(), getString("STATUS"));
    }

    public void canChangeStatus(String status) throws MXException, RemoteException
    {
        canChangeStatus(status, 0L);
    }

    public void canChangeStatus(String status, long access) throws MXException, RemoteException
    {
        getStatusHandler().canChangeStatus(getString("STATUS"), status, access);
    }

    public void changeStatus(String status, Date date, String memo) throws MXException, RemoteException
    {
        changeStatus(status, date, memo, 0L);
    }

    public void changeStatus(String status, Date date, String memo, long access) throws MXException, RemoteException
    {
        checkStatusValue(status);
        String current = getString("STATUS");
        Date when = date != null ? date : MXServer.getMXServer().getDate();
        StatusHandler handler = getStatusHandler();
        canChangeStatus(status, access);
        if ((access & NOACCESSCHECK) == 0)
            checkStatusChangeAuthorization(status, false); // the handler's: a screen's set (its application) checks the user's option
        handler.preStatusChange(current, status, when, memo);
        handler.changeStatus(current, status, when, memo);
        handler.updateMboForStatus(status);
        MboSetRemote history = getStatusHistory();
        if (history != null)
        {
            MboRemote h = history.add(NOACCESSCHECK);
            MboSetInfo hi = ((MboSet) history).getMboSetInfo();
            h.setValue("STATUS", status, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            for (MboValueInfo key : getMboSetInfo().attributes.values())
                if (key.isKey() && hi.getMboValueInfo(key.getName()) != null)
                    h.setValue(key.getName(), getString(key.getName()), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            if (hi.getMboValueInfo("CHANGEDATE") != null)
                h.setValue("CHANGEDATE", when, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            if (hi.getMboValueInfo("CHANGEBY") != null)
                h.setValue("CHANGEBY", getUserInfo().getPersonId(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            if (hi.getMboValueInfo("MEMO") != null && memo != null)
                h.setValue("MEMO", memo, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        handler.postStatusChange(current, status, when, memo);
        statusMoves.add(getName().toLowerCase() + ".statuschange." + getInternalStatus().toLowerCase());
    }

    /** the status topics of the moves that no save has written yet, and of those written that have not reached their commit */
    private final java.util.List<String> statusMoves = new java.util.ArrayList<>(), statusWritten = new java.util.ArrayList<>();

    /** the save has written the record: its status moves reach their listeners, which read it as it is written (the fields set
     *  after the move too: an aborted landscape work order's COMP with its WFINTSTATUS CANCELREQ) */
    void statusWritten() throws MXException
    {
        for (String topic : new java.util.ArrayList<>(statusMoves))
        {
            statusMoves.remove(topic);
            statusWritten.add(topic);
            psdi.txn.MXTransaction.onRollback(() -> { statusWritten.remove(topic); statusMoves.add(topic); });
            MXServer.getEventTopicTree().fire(topic, this);
        }
    }

    /** the save has ended: the status moves it wrote reach the listeners of their commit */
    void statusCommitted() throws MXException
    {
        for (String topic : new java.util.ArrayList<>(statusWritten))
        {
            statusWritten.remove(topic);
            MXServer.getEventTopicTree().fireCommitted(topic, this);
        }
    }

    /** a status is a value of the record's status domain (the STATUS attribute's, else the status list's): an empty or unknown one is refused */
    protected void checkStatusValue(String status) throws MXException, RemoteException
    {
        if (status == null || status.trim().isEmpty())
            throw new MXApplicationException("system", "null", new Object[] {getName(), "STATUS"});
        String domain = getMboSetInfo().getMboValueInfo("STATUS") != null ? getMboSetInfo().getMboValueInfo("STATUS").getDomainId() : null;
        java.util.List<String[]> values = MXServer.getMXServer().getRegistry().domains.get(domain != null ? domain : getStatusListName().toUpperCase());
        if (values != null && values.stream().noneMatch(v -> v[0].equalsIgnoreCase(status)))
            throw new MXApplicationException("system", "notvalid", new Object[] {status, "STATUS"});
    }

    /**
     * whether the user may move the record to a status, as its status handler says (it throws when
     * not); a move to the status the record has is checked only when always is true
     */
    public void checkStatusChangeAuthorization(String status, boolean always) throws MXException, RemoteException
    {
        if (always || !status.equalsIgnoreCase(getString("STATUS")))
            getStatusHandler().checkStatusChangeAuthorization(status);
    }

    public void canChangeMaxStatus(String internalStatus) throws MXException, RemoteException
    {
        canChangeStatus(getTranslator().toExternalDefaultValue(getStatusListName(), internalStatus, this));
    }

    public void changeMaxStatus(String internalStatus, Date date, String memo) throws MXException, RemoteException
    {
        changeMaxStatus(internalStatus, date, memo, 0L);
    }

    public void changeMaxStatus(String internalStatus, Date date, String memo, long access) throws MXException, RemoteException
    {
        changeStatus(getTranslator().toExternalDefaultValue(getStatusListName(), internalStatus, this), date, memo, access);
    }

    /** the statuses: the status field class's list, else the values of the status domain */
    public MboSetRemote getStatusList() throws MXException, RemoteException
    {
        MboSetRemote list = getList("STATUS");
        if (list != null)
            return list;
        SqlFormat sqf = new SqlFormat(this, "domainid = :1");
        sqf.setObject(1, "SYNONYMDOMAIN", "DOMAINID", getStatusListName());
        list = getMboServer().getMboSet("SYNONYMDOMAIN", getUserInfo());
        list.setWhere(sqf.format());
        return list;
    }

    /** the statuses the record may move to: those of the list other than its own that canChangeStatus lets by */
    public MboSetRemote getValidStatusList() throws MXException, RemoteException
    {
        MboSetRemote list = getStatusList();
        int n = 0;
        while (list != null && list.getMbo(n) != null)
            n++;
        for (int i = n - 1; i >= 0; i--)
        {
            try
            {
                String value = list.getMbo(i).getString("VALUE");
                if (value.equalsIgnoreCase(getString("STATUS")))
                    throw new MXApplicationException("access", "samestatus");
                canChangeStatus(value);
            }
            catch (MXException refused)
            {
                list.remove(list.getMbo(i));
            }
        }
        return list;
    }

    public MboSetRemote getExistingMboSet(String relationship)
    {
        return getInstanciatedMboSet(relationship);
    }

    public void fieldAccessForStatus(String status) throws MXException, RemoteException
    {
    }

    public void setOnListTab(boolean onListTab)
    {
        this.onListTab = onListTab;
    }

    public boolean isOnListTab()
    {
        return onListTab;
    }

    /** makes the related set read-only when this record is */
    public void setReadonlyWhenParentIsReadonly(String relationship, MboSetRemote set, boolean readOnly) throws MXException, RemoteException
    {
        if (readOnly && isReadOnly())
            set.setFlag(READONLY, true);
    }
}
