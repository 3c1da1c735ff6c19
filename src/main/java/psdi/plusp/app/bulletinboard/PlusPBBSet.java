/*
 * Bulletin board set that adds a PLUSPHASCUSTOMER query-by-example filter handled by
 * PlusPCustomerUtil and keyed on bulletinboarduid, and that creates PlusPBB rows.
 */
package psdi.plusp.app.bulletinboard;

import java.rmi.RemoteException;

import psdi.app.bulletinboard.BBSet;
import psdi.app.bulletinboard.BBSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXException;

public class PlusPBBSet extends BBSet implements BBSetRemote {

    private static final long serialVersionUID = 4917125373552761217L;

    public PlusPBBSet(MboServerInterface ms)throws RemoteException{
        super(ms);    
    }

    public void setQbe(String field, String cond)throws MXException, RemoteException{
        // Only this pseudo-field goes to PlusPCustomerUtil; every other field keeps the inherited
        // QBE handling.
        if("PLUSPHASCUSTOMER".equalsIgnoreCase(field))
            PlusPCustomerUtil.setQbe(cond, this, "bulletinboarduid");
        else super.setQbe(field, cond);
    }
    
    protected Mbo getMboInstance(MboSet ms)throws MXException, RemoteException{
        return new PlusPBB(ms);
    }
    
    public void resetQbe(){
        try{
            // An empty condition clears the customer filter. Exceptions are only printed, so
            // super.resetQbe still runs.
            PlusPCustomerUtil.setQbe("", this, "bulletinboarduid");
        }catch(RemoteException re){
            re.printStackTrace();
        }catch(MXException me){
            me.printStackTrace();
        }
        super.resetQbe();
    }
}
