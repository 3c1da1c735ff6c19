// Stand-in for the host's host framework (SearchSpecBean): written from the callers in the program.
// The classification search dialog: its records are classifications; the bean it was opened from (originalBean) is
// the bean of the control its creating event came from, else the application's; a class chosen updates it.
package psdi.webclient.beans.common;

public class SearchSpecBean extends psdi.webclient.system.beans.DataBean
{
    protected void initialize() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.initialize();
        psdi.webclient.system.controller.ControlHandler opener = creatingEvent == null ? null : creatingEvent.getSourceControl();
        if (opener == null && creatingEvent != null && creatingEvent.getSourceControlInstance() != null) // opened by an event aimed at a table: that table
            opener = creatingEvent.getSourceControlInstance().getAdaptorInstance();
        originalBean = opener == null ? null : psdi.webclient.system.controller.Utility.getDataSource(sessionContext, opener);
        if (originalBean == null)
            originalBean = app.getAppBean();
    }

    /** a class chosen: the originating record takes it, a table it was opened from is read again under the query its subclass
     *  gave it (read before or not), and the class search closes */
    public int selectrecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.selectrecord();
        updateOriginatingRecord();
        if (originalBean != null && originalBean != app.getAppBean())
            originalBean.reset();
        psdi.webclient.system.runtime.WebClientRuntime.sendEvent(new psdi.webclient.system.controller.WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        return EVENT_HANDLED;
    }

    /** opened from the application's record, the chosen class goes to that record (its CLASSSTRUCTUREID, where its object has
     * one); a list the dialog was opened from is narrowed by the subclasses */
    protected void updateOriginatingRecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote chosen = getMbo();
        psdi.mbo.MboRemote target = originalBean == null || originalBean != app.getAppBean() ? null : originalBean.getMbo();
        if (chosen != null && target != null && target.getThisMboSet().getMboSetInfo().getMboValueInfo("CLASSSTRUCTUREID") != null)
            target.setValue("CLASSSTRUCTUREID", chosen.getString("CLASSSTRUCTUREID"));
    }
    protected psdi.webclient.system.beans.DataBean originalBean;
}
