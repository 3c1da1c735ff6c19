/*
 * Decides whether a price book may move between statuses, and writes the new status onto the
 * parent record. canChangeStatus runs the base check and then, unless the handler was built for a
 * revision, calls possibleStatusChange. That method turns both statuses into codes through
 * convertStatusToInt and looks them up in statusChangeMatrix. A move from expired to approved also
 * depends on the parent's end date, and a refused move throws an application error naming the
 * price book and both statuses.
 */
package psdi.plusp.app.plusppricebook;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPPriceBookStatusHandler extends StatusHandler {
    private StatefulMbo parent = null;
    /**
     * When true, canChangeStatus skips the transition table entirely, so only the inherited checks
     * apply.
     */
    private boolean isRevision = false;

    protected static final int DRAFT = 0;
    protected static final int APPR = 1;
    protected static final int CAN = 2;
    protected static final int PNDREV = 3;
    protected static final int REVISE = 4;
    protected static final int EXPIRE = 5;

    /**
     * Rows are the current status and columns the target, indexed by the constants above; draft
     * may go only to approved or canceled, approved only to expired, pending revision to approved
     * or canceled, expired only to approved, and canceled and revised allow no move.
     */
    static final boolean[][] statusChangeMatrix = {
            {false, true, true, false, false, false},
            {false, false, false, false, false, true},
            {false, false, false, false, false, false},
            {false, true, true, false, false, false},
            {false, false, false, false, false, false},
            {false, true, false, false, false, false}};

    public PlusPPriceBookStatusHandler(StatefulMbo parent, boolean isRevision) {
        super(parent);
        this.parent = parent;
        this.isRevision = isRevision;
    }

    public int convertStatusToInt(String strStatus) {
        String status = null;
        try {
            // Maps the shown status value to its internal value through the parent's status
            // domain, so that only the internal value decides the code.
            status = this.parent.getTranslator().toInternalString(
                    this.parent.getStatusListName(), strStatus, parent);
        } catch (MXException e) {
            e.printStackTrace();
            // A translation error is printed and reported as -1, which the table check treats as a
            // refused move.
            return -1;
        }

        if (status != null) {
            if (status.equalsIgnoreCase("APPR")) {
                return APPR;
            } else if (status.equalsIgnoreCase("CANCEL")) {
                return CAN;
            } else if (status.equalsIgnoreCase("DRAFT")) {
                return DRAFT;
            } else if (status.equalsIgnoreCase("PNDREV")) {
                return PNDREV;
            } else if (status.equalsIgnoreCase("REVISED")) {
                return REVISE;
            } else if (status.equalsIgnoreCase("EXPIRED")) {
                return EXPIRE;
            } 
        }
        return -1;
    }

    public void possibleStatusChange(String depStatus, String arrStatus)
            throws MXException, RemoteException {
        boolean flag = true;
        int depInt = convertStatusToInt(depStatus);
        int arrInt = convertStatusToInt(arrStatus);
        // A -1 from either status is not an allowed move and leads to the application error below.
        flag = depInt >= 0 && arrInt >= 0 && statusChangeMatrix[depInt][arrInt];
        // Example: an expired book whose end date is in the past cannot be re-approved; with no
        // end date, or an end date now or later, the table's true for expired to approved stands.
        if (depInt == EXPIRE && arrInt == APPR){
            if (this.parent.isNull("enddate"))           
                flag = true;
            else{
                Date enddate = this.parent.getDate("enddate");
                Date nowdate = new Date();
                
                if (enddate.before(nowdate))
                    flag = false;
            }
        }
        if (flag)
            return;

        // 状态更改无效
        Object params[] = {
                this.parent.getString("pricebook"),
                MXServer
                        .getMXServer()
                        .getMaximoDD()
                        .getTranslator()
                        .toExternalDefaultValue("PLUSPPBSTATUS", depStatus,
                                this.parent),
                MXServer.getMXServer().getMaximoDD().getTranslator()
                        .toExternalDefaultValue("PLUSPPBSTATUS", arrStatus,
                                this.parent) };
        // When bidirectional text support is on, each message argument is wrapped for display;
        // only the price book also gets its object and attribute name.
        if (BidiUtils.isBidiEnabled()) {
            String langCode = this.parent.getUserInfo().getLangCode();
            params[0] = BidiUtils.buildAndPush(this.parent.getName(),
                    "pricebook", (String) params[0], langCode);

            params[1] = BidiUtils.buildAndPush("", "", (String) params[1],
                    langCode);
            params[2] = BidiUtils.buildAndPush("", "", (String) params[2],
                    langCode);
        }
        // 无效的状态变更
        throw new MXApplicationException("pluspservprov", "invalidstatuschange",
                params);
    }

    public void changeStatus(String oldStatus, String newStatus,
            java.util.Date changeDate, String memo) throws MXException,
            RemoteException {
        // 将更改后的状态写入行参
        this.parent.setValue("status", newStatus, 11L);
        this.parent.setValue("statusdate", changeDate, 11L);
    }

    public void checkStatusChangeAuthorization(String status)
            throws MXException, RemoteException {
    }

    public void canChangeStatus(String oldStatus, String newStatus, long access)
            throws MXException, RemoteException {
        // The base check runs first and may throw before the table is consulted.
        super.canChangeStatus(oldStatus, newStatus, access);
        if (this.isRevision)
            return;
        possibleStatusChange(oldStatus, newStatus);
    }

    public void updateMboForStatus(String status) throws MXException,
            RemoteException {
        if (this.parent == null) {
            return;
        }
    }

    public void postStatusChange(String oldStatus, String newStatus,
            java.util.Date changeDate, String redReason) throws MXException,
            RemoteException {
    }
}
