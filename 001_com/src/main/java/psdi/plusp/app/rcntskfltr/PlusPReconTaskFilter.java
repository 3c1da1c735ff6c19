package psdi.plusp.app.rcntskfltr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A reconciliation task filter.
 */
public class PlusPReconTaskFilter extends Mbo
{
    public PlusPReconTaskFilter(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
