package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A planned labor line of a work plan.
 */
public class PlusPWPLabor extends Mbo
{
    public PlusPWPLabor(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
