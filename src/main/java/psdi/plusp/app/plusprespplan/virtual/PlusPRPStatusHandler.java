package psdi.plusp.app.plusprespplan.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>
 * The PlusPRPStatusHandler object.
 * </p>
 * 
 */
public class PlusPRPStatusHandler extends StatusHandler
{
    /** The parent. */
    private StatefulMbo parent = null;

    /**
     * <p>
     * The PlusPRPStatusHandler implementation.
     * </p>
     * 
     * @param stateMboRemote The StatefulMbo
     */
    public PlusPRPStatusHandler(final StatefulMbo stateMboRemote)
    {
        // The base handler and this class keep the same object, so both work on one plan.
        super(stateMboRemote);
        this.parent = stateMboRemote;
    }

    /**
     * <p>
     * The preStatusChange.
     * </p>
     * 
     * @param oldStatus      Mbo old status.
     * @param newStatus      Mbo new status.
     * @param changeDate     The date.
     * @param memo           The memo.
     * @throws RemoteException 
     * @throws MXException 
     */
    public void preStatusChange(final String oldStatus, final String newStatus, final Date changeDate, final String memo) throws MXException, RemoteException
    {
    }

    /**
     * <p>
     * The postStatusChange.
     * </p>
     * 
     * @param oldStatus      Mbo old status.
     * @param newStatus      Mbo new status.
     * @param changeDate     The date.
     * @param memo           The memo.
     * @throws RemoteException 
     * @throws MXException 
     */
    public void postStatusChange(final String oldStatus, final String newStatus, final Date changeDate, final String memo)
            throws MXException, RemoteException
    {
    }

    /**
     * <p>
     * The checkStatusChangeAuthorization.
     * </p>
     * 
     * @param newStatus      Mbo new status.
     * @throws RemoteException 
     * @throws MXException 
     */
    public void checkStatusChangeAuthorization(final String newStatus)
            throws MXException, RemoteException
    {
    }
    
    /**
     * <p>
     * The canChangeStatus.
     * </p>
     * 
     * @param oldStatus      Mbo old status.
     * @param newStatus      Mbo new status.
     * @param accessModifier The access modifier.
     * @throws RemoteException 
     * @throws MXException 
     */
    public void canChangeStatus(final String oldStatus, final String newStatus, final long accessModifier)
            throws MXException, RemoteException
    {
        // The new status is turned into its internal value so that a translated DRAFT value is
        // also refused.
        if ("DRAFT".equalsIgnoreCase(parent.getTranslator().toInternalString("PLUSPRPSTATUS", newStatus, parent))) {
            final Object[] objs = { parent.getString("sanum") };
            // With bidirectional text turned on, the plan number is wrapped for the user's
            // language before it goes into the message.
            if (BidiUtils.isBidiEnabled())
                objs[0] = BidiUtils.buildAndPush(parent.getName(), "sanum", (String)objs[0], parent.getUserInfo().getLangCode());
            // A plan can never go back to DRAFT, whatever the old status was.
            throw new MXApplicationException("pluspservprov", "cannotChangeStatusBackDraft", objs);
        }
        // All other rules come from the base handler, after the DRAFT check.
        super.canChangeStatus(oldStatus, newStatus, accessModifier);
    }
    

    /**
     * <p>
     * The changeStatus.
     * </p>
     * 
     * @param oldStatus      Mbo old status.
     * @param newStatus      Mbo new status.
     * @param changeDate     The date.
     * @param memo           The memo.
     * @throws RemoteException 
     * @throws MXException 
     */
    public void changeStatus(final String oldStatus, final String newStatus, final Date changeDate, final String memo)
            throws MXException, RemoteException
    {
        // Flag 11 sets the value without access checks and without running field validation or
        // action.
        parent.setValue("status", newStatus, 11L);
        parent.setValue("statusdate", changeDate, 11L);
        // Only response plan records have an escalation to keep in step with the status.
        if (parent.isBasedOn("PLUSPRESPPLAN")) {
            final String intStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPRPSTATUS",
                                                       newStatus, parent);
            // Only the first escalation is updated; when there is none, only the status changes.
            final MboRemote mpESC = parent.getMboSet("ESCALATION").getMbo(0);
            if (mpESC != null)
                // The escalation is active only while the response plan is active
                mpESC.setValue("active", "ACTIVE".equals(intStatus), 11L);
       }
    }
}
