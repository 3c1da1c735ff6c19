// Stand-in for the host's host framework (StatefulAppBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class StatefulAppBean extends psdi.webclient.system.beans.AppBean
{

    /** the change status menu: the event goes on, so that the status dialog of its name opens (as the beans that override it
     *  return, LicenseAppBean: "Returning 2 lets the status dialog open through default handling") */
    public int STATUS() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return EVENT_CONTINUE;
    }

    /** the records of the field's lookup that the value typed names (its field class's smart fill, MAXTableDomain), else null: no lookup */
    public psdi.mbo.MboSetRemote smartFill(java.lang.String attribute, java.lang.String value, boolean exact) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MAXTableDomain domain = getMbo() instanceof psdi.mbo.Mbo ? ((psdi.mbo.Mbo) getMbo()).getMboValue(attribute).tableDomain() : null;
        return domain == null ? null : domain.smartFill(value, exact);
    }
    protected java.lang.Object smartFillValue;
}
