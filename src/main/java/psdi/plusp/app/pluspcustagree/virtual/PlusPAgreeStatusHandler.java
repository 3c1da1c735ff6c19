package psdi.plusp.app.pluspcustagree.virtual;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Status rules of customer agreements (domain PLUSPAGREESTATUS). An agreement is drafted, waits for
 * approval, is approved (or waits for its start date), may be suspended, expires, and is closed or
 * cancelled. Only a revision moves a draft to pending revision and an approved or expired agreement
 * to revised.
 */
public class PlusPAgreeStatusHandler extends StatusHandler
{
    /** The internal statuses, which are the rows and columns of statusChangeMatrix. */
    static final List<String> STATUSES = Arrays.asList("DRAFT", "WAPPR", "APPR", "WSTART", "PNDREV", "REVISED", "SUSPND", "EXPIRE", "CANCEL", "CLOSE");

    /** Row is the current status and column the new one, in the order of STATUSES. */
    static final boolean[][] statusChangeMatrix = {
        // DRAFT  WAPPR  APPR   WSTART PNDREV REVISED SUSPND EXPIRE CANCEL CLOSE
        {false, true,  true,  false, false, false, false, false, true,  false}, // DRAFT
        {true,  false, true,  false, false, false, false, false, true,  false}, // WAPPR
        {false, false, false, false, false, false, true,  true,  true,  true }, // APPR
        {false, false, true,  false, false, false, true,  false, true,  false}, // WSTART
        {false, false, true,  false, false, false, false, false, true,  false}, // PNDREV
        {false, false, false, false, false, false, false, false, false, false}, // REVISED
        {false, false, true,  false, false, false, false, false, true,  true }, // SUSPND
        {false, false, true,  false, false, false, false, false, false, true }, // EXPIRE
        {false, false, false, false, false, false, false, false, false, false}, // CANCEL
        {false, false, false, false, false, false, false, false, false, false}};// CLOSE

    private final StatefulMbo agreement;
    private final boolean isRevision;

    public PlusPAgreeStatusHandler(StatefulMbo agreement, boolean isRevision)
    {
        super(agreement);
        this.agreement = agreement;
        this.isRevision = isRevision;
    }

    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
    {
        super.canChangeStatus(currentStatus, desiredStatus, accessModifier);
        String from = toInternal(currentStatus);
        String to = toInternal(desiredStatus);
        if (isRevision && (("DRAFT".equals(from) && "PNDREV".equals(to)) || (("APPR".equals(from) || "EXPIRE".equals(from)) && "REVISED".equals(to))))
            return;
        int row = STATUSES.indexOf(from);
        int column = STATUSES.indexOf(to);
        if (row < 0 || column < 0 || !statusChangeMatrix[row][column])
            throw new MXApplicationException("pluspservprov", "invalidstatuschange", new Object[] {agreement.getString("agreement"), currentStatus, desiredStatus});
    }

    private String toInternal(String status) throws MXException
    {
        return agreement.getTranslator().toInternalString(agreement.getStatusListName(), status, agreement);
    }
}
