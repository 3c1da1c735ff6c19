package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A planned tool line of a work plan; its list price follows its item and its line price the work
 * order's price schedule (PlusPFldWpToolItemNum, PlusPFldWPMatLinePrice).
 */
public class PlusPWPTool extends Mbo
{
    public PlusPWPTool(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
