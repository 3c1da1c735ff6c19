// Stand-in for the scheduling add-on's application bean (SKDProjectAppBean, the SCHEDULER application): its dialogs ask
// it whether the user may take an action (an option of the application, by the user's profile) and sign for it (the
// stand-in signs nobody in, so no electronic signature is asked).
package com.ibm.tivoli.maximo.skd.beans;

public class SKDProjectAppBean extends psdi.webclient.system.beans.AppBean
{
    /** refuses an action (an option of this application) that the user's profile does not grant at the record's site */
    public void checkActionAccess(java.lang.String option, psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String site = mbo == null || mbo.getThisMboSet().getMboSetInfo().getAttribute("SITEID") == null ? "" : mbo.getString("SITEID");
        if (!getMboSet().getProfile().getAppOptionAuth(app.getId().toUpperCase(), option.toUpperCase(), site))
            throw new psdi.util.MXAccessException("access", "notauthorized", new Object[] {option});
    }

    public void checkESigAccess(java.lang.String option, psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
