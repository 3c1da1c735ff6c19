/*
 * Web bean for the work order release screen that adds bill batch checks, price schedule applying,
 * quote handling and cost totals to the parent release bean. SAVE blocks saving a changed work
 * order with bill batch rows when the event is not a save or dialog OK, and absorbs one specific
 * parent save error. saveYesNoCheck replaces the parent's save-and-continue prompt with a
 * yes/no/cancel prompt showing the batch number and statuses, and records on the work order
 * whether that warning was raised. VIEWCOSTPR and MODIFYPS call SAVE first, so its guard can stop
 * them before they act on the current work order.
 */
package psdi.plusp.webclient.beans.pluspwo;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.plusp.webclient.beans.common.PlusPApplier;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ReleaseAppBean;

public class PlusPReleaseAppBean extends ReleaseAppBean
{
    public PlusPReleaseAppBean()
    {
    }

    @Override
	public int SAVE() throws MXException, RemoteException
    {
        String currentEvent = clientSession.getCurrentEvent().getType();
        // Actions such as VIEWCOSTPR and MODIFYPS reach this branch because their event type is
        // their own, not save.
        if(!currentEvent.equalsIgnoreCase("save") && !currentEvent.equalsIgnoreCase("dialogok"))
        {
            PlusPWORemote woMbo = (PlusPWORemote)getMbo();
            boolean hasBillBatchNum = !woMbo.getMboSet("pluspbillbatch").isEmpty();
            // A changed response plan lets the save through even with bill batch rows.
            if(!woMbo.isModified("pluspresponseplan") && hasBillBatchNum && woMbo.toBeSaved())
                throw new MXApplicationException("inventory", "savecontinue");
        }
        // Starts at 1 so an absorbed error below still returns a defined value.
        int saveResult = 1;
        try
        {
            saveResult = super.SAVE();
        }
        catch(MXException me)
        {
            // Only the pluspservprov/recordNotSaved error is absorbed; any other group or key is
            // rethrown.
            if(!me.getErrorGroup().equals("pluspservprov") || !me.getErrorKey().equals("recordNotSaved"))
                throw me;
        }
        return saveResult;
    }

    @Override
	public boolean saveYesNoCheck()
        throws MXException
    {
        PlusPWORemote woMbo = null;
        boolean saveValue = true;
        try
        {
            woMbo = (PlusPWORemote)getMbo();
            // Without a work order or bill batch rows, the parent check runs with no extra
            // handling.
            if(woMbo == null || woMbo.getMboSet("pluspbillbatch").isEmpty())
                return super.saveYesNoCheck();
            try
            {
                saveValue = super.saveYesNoCheck();
                // Reached only when the parent check passed without prompting, so the warning flag
                // is reset.
                woMbo.setBillBatchWarned(false);
                return saveValue;
            }
            catch(MXApplicationException e)
            {
                // Only the parent's jspmessages/savecontinue prompt is replaced; other application
                // errors pass through unchanged.
                if(e.getErrorGroup().equalsIgnoreCase("jspmessages") && e.getErrorKey().equalsIgnoreCase("savecontinue"))
                {
                    woMbo.setBillBatchWarned(true);
                    // Only the first row of each set feeds the message; a missing row leaves its
                    // arguments null.
                    StatefulMboRemote billBatchMbo = (StatefulMboRemote)woMbo.getMboSet("PLUSPBILLBATCH").getMbo(0);
                    StatefulMboRemote billLineMbo = (StatefulMboRemote)woMbo.getMboSet("PLUSPBILLLINE").getMbo(0);
                    String batchNum = null;
                    String billBatchStat = null;
                    String billLineStat = null;
                    if(billBatchMbo != null)
                    {
                        billBatchStat = billBatchMbo.getString("status");
                        batchNum = billBatchMbo.getString("billbatchnum");
                    }
                    if(billLineMbo != null)
                        billLineStat = billLineMbo.getString("status");
                    // The message arguments keep this order: batch number, batch status, line
                    // status.
                    String args[] = {
                        batchNum, billBatchStat, billLineStat
                    };
                    // Each non-null argument is rebuilt for its attribute and the user's language;
                    // null arguments stay null.
                    if(BidiUtils.isBidiEnabled())
                    {
                        String lang = woMbo.getUserInfo().getLangCode();
                        if(batchNum != null)
                            args[0] = BidiUtils.buildAndPush(billBatchMbo.getName(), "billbatchnum", args[0], lang);
                        if(billBatchStat != null)
                            args[1] = BidiUtils.buildAndPush(billBatchMbo.getName(), "status", args[1], lang);
                        if(billLineStat != null)
                            args[2] = BidiUtils.buildAndPush(billLineMbo.getName(), "status", args[2], lang);
                    }
                    throw new MXApplicationYesNoCancelException("pluspwoSaveContinue", "pluspservprov", "pluspwoSaveContinue", args);
                }
                throw e;
            }
        }
        catch(RemoteException re)
        {
            handleRemoteException(re);
            return true;
        }
    }

    public int APPLYPS()
        throws MXException, RemoteException
    {
        return PlusPApplier.apply(app.getAppBean(), clientSession, clientSession.getCurrentEvent(), "PLUSPPRICESCHED");
    }

    public int VIEWCOSTPR()
        throws RemoteException, MXException
    {
        // Pending changes are saved before totals are recalculated, so totals reflect the saved
        // record.
        SAVE();
        PlusPWORemote wouTable = null;
        wouTable = (PlusPWORemote)getMbo();
        if(wouTable != null)
        {
            wouTable.calculateTotals();
            // Notifies the main bean so the screen shows the recalculated totals.
            app.getAppBean().fireDataChangedEvent();
            return 2;
        } else
        {
            return 1;
        }
    }

    public int UPDTQUOTE()
        throws RemoteException, MXException
    {
        PlusPWORemote woMbo = (PlusPWORemote)getMbo();
        // Task work orders keep their quote as it is.
        if(!woMbo.getBoolean("istask"))
            woMbo.initQuote();
        app.getAppBean().fireDataChangedEvent();
        return 2;
    }

    public int copyQuoteFields()
        throws RemoteException, MXException
    {
        // The user's stored answer to the warnAssociatedWithBillBatch prompt is placed in
        // PlusPWorkorderUtil before the copy runs.
        PlusPWorkorderUtil.setUserInputWarnAssociatedWithBillBatch(getMXSession().getMXServerRemote().getUserInput("warnAssociatedWithBillBatch", getMboSet().getUserInfo()));
        PlusPWORemote woMbo = (PlusPWORemote)getMbo();
        woMbo.copyQuoteFields();
        return 1;
    }

    public int undoQuoteChanges()
        throws RemoteException, MXException
    {
        PlusPWORemote woMbo = (PlusPWORemote)getMbo();
        woMbo.undoQuoteChanges();
        return 1;
    }

    public int MODIFYPS()
        throws RemoteException, MXException
    {
        // SAVE runs first with its bill batch guard, then save() writes the flags set below.
        SAVE();
        PlusPWORemote wouTable = null;
        wouTable = (PlusPWORemote)getMbo();
        if(wouTable != null)
            wouTable.setModifyPSFlags();
        save();
        return 2;
    }

    @Override
    public int DELETE()
        throws MXException, RemoteException
    {
        PlusPWORemote mbo = (PlusPWORemote)getMbo();
        // Runs before the parent delete, while the work order is still the current record.
        mbo.deleteToBeBilledAndTr();
        return super.DELETE();
    }
}
