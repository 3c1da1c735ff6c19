package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the bill line set. The constants each hold their own name as a string, which
 * lets callers refer to related object and relationship names through shared fields instead of
 * repeated literals. The flag methods read and write the set-wide status-change switch kept by
 * PlusPBillLineSet, which starts false.
 */
public interface PlusPBillLineSetRemote extends MboSetRemote
{
    public static final String PLUSPBILLLINE_WORKORDER = "PLUSPBILLLINE_WORKORDER";
    public static final String TICKET = "TICKET";
    public static final String PLUSPSALESORDER = "PLUSPSALESORDER";
    public static final String PLUSPBILLLINE_LABTRANS = "PLUSPBILLLINE_LABTRANS";
    public static final String PLUSPBILLLINE_MATUSETRANS = "PLUSPBILLLINE_MATUSETRANS";
    public static final String PLUSPBILLLINE_SERVRECTRANS = "PLUSPBILLLINE_SERVRECTRANS";
    public static final String PLUSPBILLLINE_TOOLTRANS = "PLUSPBILLLINE_TOOLTRANS";
    public static final String PLUSPBILLLINE_GBT = "PLUSPBILLLINE_GBT";
    public static final String PLUSPBILLLINETR = "PLUSPBILLLINETR";
    public static final String PLUSPGBTRANSALL = "PLUSPGBTRANSALL";
    public static final String PLUSPBILLLINE_LINESTHIST = "PLUSPBILLLINE_LINESTHIST";

    void setChangeStatus(boolean value) throws RemoteException, MXException;

    boolean isChangeStatus() throws RemoteException, MXException;
}
