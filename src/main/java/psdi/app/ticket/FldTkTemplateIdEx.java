/*
 * Serves as the domain for a ticket template id. It lists only TKTEMPLATE rows whose class matches
 * the owning object's ticket class and whose tktempusessconly is 0 or null, and it copies the
 * chosen template's description onto the owning record.
 */
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Domain for ticket template ids, restricted to templates of the ticket class
 * of the object you are entering.
 * 
 */
public class FldTkTemplateIdEx extends MAXTableDomain {

    public FldTkTemplateIdEx(MboValue mbv) {
        this(mbv, null);
    }

    public FldTkTemplateIdEx(MboValue mbv, String criteriaName) {
        super(mbv);

        String thisAttr = getMboValue().getAttributeName();
        setRelationship("TKTEMPLATE", "templateid = :" + thisAttr);

        // The owning Mbo's object name is matched against maxvalue in the TKCLASS synonym domain
        // to find the class value the templates must carry.
        String synonymClass = "(select value from synonymdomain where maxvalue like '" + mbv.getMbo().getName() +"' and domainid like 'TKCLASS')";
                
        setListCriteria("class = " + synonymClass + " and (tktempusessconly = 0 or tktempusessconly is null)" );

        String[] target = new String[] { thisAttr };
        String[] source = new String[] { "templateid" };
        setLookupKeyMapInOrder(target, source);
    }

    public void action() throws MXException, RemoteException {

        if (!getMboValue().isNull()) {
            MXServer mxserver = MXServer.getMXServer();
            UserInfo userinfo = mxserver.getSystemUserInfo();
            MboSetRemote templateSet = mxserver.getMboSet("TKTEMPLATE", userinfo);
            try {
                // The template is read through a set opened with the system user's info, and the
                // finally block closes that set even if the description copy fails.
                MboRemote mboRemote = (MboRemote) templateSet.findKey(getMboValue().getString());
                String description = mboRemote.getString("description");
                getMboValue("description").setValue(description);
            } finally {
                templateSet.close();
            }
        }
    }
}
