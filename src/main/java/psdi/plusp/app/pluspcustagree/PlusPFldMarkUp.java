/*
 * Rejects a markup value below -100 with the pluspagree calcValidValue message; -100 itself
 * passes, while -100.5 fails.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldMarkUp extends MboValueAdapter
{

    public PlusPFldMarkUp(MboValue mbv)
    {
        super(mbv);
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        // The value is read by attribute name from the owning record, not from this field's own
        // value object.
        double value = getMboValue().getMbo().getDouble(getMboValue().getAttributeName());
        if (value < -100)
        {
            throw new MXApplicationException("pluspagree", "calcValidValue");
        }

    }
}
