package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A planned service line of a work plan; its list price follows its item and its line price the work
 * order's price schedule (PlusPFldWpServiceItemNum, PlusPFldWPMatLinePrice).
 */
public class PlusPWPService extends Mbo
{
    public PlusPWPService(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
