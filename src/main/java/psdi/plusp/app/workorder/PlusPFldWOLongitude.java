/*
 * Adds to the longitude range check an action that, once a valid value is set, marks the record's
 * address as changed.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.util.MXException;

public class PlusPFldWOLongitude extends PlusPFldLongitude
{

    public PlusPFldWOLongitude(MboValue mv)
    {
        super(mv);
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        // The flag's attribute name is the finder's prefix for this record followed by
        // addrischanged.
        String fieldPrefix = PlusPAgreementFinder.getFieldPrefix(getMboValue().getMbo());        
        getMboValue().getMbo().setValue(fieldPrefix + "addrischanged", true);
    }

}
