/*
 * A tool item set that treats the PLUSPTOOLQRY attribute specially in query-by-example: its text
 * is stored as a plain value with validation and actions suppressed, and every other attribute
 * goes through the standard QBE handling.
 */
package psdi.plusp.app.tool;

import java.rmi.RemoteException;

import psdi.app.item.ToolItemSet;
import psdi.app.item.ToolItemSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboServerInterface;
import psdi.util.MXException;

public class PlusPToolItemSet extends ToolItemSet implements ToolItemSetRemote
{
    public PlusPToolItemSet(MboServerInterface idRemote) throws MXException, RemoteException
    {
        super(idRemote);
    }
    
    public void setQbe(String s, String s1) throws MXException, RemoteException
    {
        // The attribute match ignores case, so plusptoolqry also takes this branch.
        if("PLUSPTOOLQRY".equalsIgnoreCase(s))
        {
            setValue("PLUSPTOOLQRY", s1, MboConstants.NOVALIDATION_AND_NOACTION);
        } else
        {
            super.setQbe(s, s1);
        }
    }
}
