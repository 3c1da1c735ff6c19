// Stand-in for the host's host framework (SetValueError): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class SetValueError
{

    public void setAssociatedEvent(psdi.webclient.system.controller.WebClientEvent p0)
    {
    }

    public void setEnteredValue(java.lang.String p0)
    {
    }

    public SetValueError(java.lang.String p0, psdi.util.MXException p1, psdi.webclient.system.beans.DataBean p2, int p3, psdi.mbo.MboSetRemote p4)
    {
    }
}
