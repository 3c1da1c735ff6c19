/*
 * A multi-select bean for choosing processors. When the parent bean has no current record, its set
 * is the session's dpamprocessor set; otherwise the parent class supplies it.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.MultiselectDataBean;

public class TAMITSelectProcBean extends MultiselectDataBean
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS = TAMITSelectProcBean.class;

    public TAMITSelectProcBean()
    {
    }

    protected MboSetRemote getMboSetRemote( ) throws MXException, RemoteException
    {
        final String METHOD = "getMboSetRemote";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");

        if (parent.getMbo( ) == null)
        {
        	MXSession s = getMXSession( );
        	// With no session, control falls through to the parent class's set.
        	if (s != null)
        	  return s.getMboSet("dpamprocessor");
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");

        return super.getMboSetRemote( );
    }
}
