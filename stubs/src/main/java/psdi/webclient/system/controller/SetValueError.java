// Stand-in for the host's host framework (SetValueError): written from the callers in the program.
package psdi.webclient.system.controller;

public class SetValueError
{

    public void setAssociatedEvent(psdi.webclient.system.controller.WebClientEvent event)
    {
    }

    public void setEnteredValue(java.lang.String enteredValue)
    {
    }

    public SetValueError(java.lang.String attribute, psdi.util.MXException exception, psdi.webclient.system.beans.DataBean dataBean, int row, psdi.mbo.MboSetRemote mboSet)
    {
    }
}
