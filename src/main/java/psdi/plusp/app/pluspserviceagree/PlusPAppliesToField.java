package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A field row that a service agreement applies to.
 */
public class PlusPAppliesToField extends Mbo
{
    public PlusPAppliesToField(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
