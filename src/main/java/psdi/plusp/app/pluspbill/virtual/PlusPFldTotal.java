/*
 * Total field whose initValue only calls MboValueAdapter's initValue, adding no computation of its
 * own.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldTotal extends MboValueAdapter
{

    public PlusPFldTotal()
    {
    }

    public PlusPFldTotal(MboValue mbovalue)
    {
        super(mbovalue);
    }

    public void initValue() throws MXException, RemoteException
    {
		super.initValue();
    }
}
