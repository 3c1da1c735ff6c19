/*
 * A dialog that applies a template to the application's current license. initialize asks the
 * license canApplyTemplate before setting up the bean, so an exception from that check stops the
 * dialog from opening. execute applies the template held in the row the event came from, redraws
 * the application bean and then runs the standard execute.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.license.LicenseRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class TAMITApplyLicTemplateBean extends DataBean
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS = TAMITApplyLicTemplateBean.class;

    public TAMITApplyLicTemplateBean()
    {
    }

    public void initialize() throws MXException, RemoteException
    {
        final String METHOD = "initialize";
      	  tamitLogHelper.debugEntry(CLASS, METHOD, "");

        final LicenseRemote license = (LicenseRemote) app.getAppBean().getMbo();
        license.canApplyTemplate( );
        super.initialize();

        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

    public synchronized int execute() throws MXException, RemoteException
    {
        final String METHOD = "execute";
      	  tamitLogHelper.debugEntry(CLASS, METHOD, "");

        WebClientEvent event = sessionContext.getCurrentEvent();
        // When the event carries no row, the index is negative. Nothing is applied in that case,
        // but super.execute still runs.
        int row = getRowIndexFromEvent(event);

        if (row >= 0)
        {
        	LicenseRemote license = (LicenseRemote)app.getAppBean().getMbo();
        	license.applyTemplate( getMbo(row) );

        	app.getAppBean().fireStructureChangedEvent();
        }

        tamitLogHelper.debugExit(CLASS, METHOD, "");
        return super.execute();
    }
}
