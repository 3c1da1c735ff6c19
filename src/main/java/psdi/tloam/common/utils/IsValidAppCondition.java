package psdi.tloam.common.utils;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class implements the <b>isValidApp</b> custom condition.
 * 
 * 
 */
public class IsValidAppCondition implements CustomCondition {
    
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * return TRUE if the application is valid for the input app name
     * 
     * @param mbo
     *            mbo representing the object that is being tested
     * @param param
     *            the parameter for the condition, which is the application
     *            name.
     * 
     */
    public boolean evaluateCondition(MboRemote mbo, Object param)
            throws MXException, RemoteException {
        // throw a system exception if no param is provided
        if (param == null || ((String) param).equals("")) {
        	// An empty or null app name is a configuration error, not a false result.
        	throw new MXSystemException("license", "appExprRequired");
       	}
       	MXServer s = MXServer.getMXServer();
       	// The outcome depends only on the app name; mbo is ignored.
       	return s.isValidApp((String)param);
    }

    public String toWhereClause(Object param, MboSetRemote mbo)
            throws MXException, RemoteException {
        // Cannot be expressed as SQL, so data restriction use always throws.
        Object params[] = { getClass() };
        throw new MXSystemException("license", "dataRestrNotSupported", params);
    }
}
