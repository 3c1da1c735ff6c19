/*
 * Remote interface of the bill batch set; it adds a fetch that skips totals recalculation and
 * shares name constants with callers.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusPBillBatchSetRemote
    extends MboSetRemote
{

    /**
     * The FILTER_BY values name the source objects WORKORDER, TICKET and PLUSPSALESORDER, and each
     * remaining constant holds its own name as its value.
     */
    public static final String PLUSPBILLBATCH_BILLLINE = "PLUSPBILLBATCH_BILLLINE";
    public static final String FILTER_BY_WO = "WORKORDER";
    public static final String FILTER_BY_TK = "TICKET";
    public static final String FILTER_BY_SO = "PLUSPSALESORDER";
    public static final String PLUSPBILLBATCHTK = "PLUSPBILLBATCHTK";
    public static final String PLUSPBILLBATCHWO = "PLUSPBILLBATCHWO";
    public static final String PLUSPBILLBATCHSO = "PLUSPBILLBATCHSO";
    public static final String PLUSPBILLBATCH_BATCHSTHIST = "PLUSPBILLBATCH_BATCHSTHIST";
    public static final String FINANCIALPERIODS = "FINANCIALPERIODS";

	MboRemote getMboWithoutTotalUpdate(int index) throws RemoteException, MXException;

}
