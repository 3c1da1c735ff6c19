// Stand-in for the host's host framework (LSNRBPCreateIncidentAction): the e-mail listener's workflow action that
// makes an incident from a received e-mail: the values by attribute (the SUBJECT as DESCRIPTION, and what
// setAdditionSRAttributes() adds) are set on the new incident, which is saved.
package psdi.common.emailstner.lsnrworkflow;

public class LSNRBPCreateIncidentAction implements psdi.common.action.ActionCustomClass
{
    public void applyCustomAction(psdi.mbo.MboRemote email, java.lang.Object[] params) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.HashMap<java.lang.String, java.lang.String> attributes = new java.util.LinkedHashMap<java.lang.String, java.lang.String>();
        attributes.put("DESCRIPTION", email.getString("SUBJECT"));
        setAdditionSRAttributes(attributes);
        psdi.mbo.MboSetRemote incidents = psdi.server.MXServer.getMXServer().getMboSet("INCIDENT", email.getUserInfo());
        psdi.mbo.MboRemote incident = incidents.add();
        for (java.util.Map.Entry<java.lang.String, java.lang.String> a : attributes.entrySet())
            incident.setValue(a.getKey(), a.getValue());
        incidents.save();
    }

    protected void setAdditionSRAttributes(java.util.HashMap<java.lang.String, java.lang.String> attributes) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
