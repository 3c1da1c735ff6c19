/*
 * Static helpers for this module. They fetch a single record by one or more key columns through a
 * set built from a bound where clause, send a communication template's message with a given record
 * as owner, read message text from the server's message cache, and find the default lifecycle. The
 * lookup helpers run their query with the calling record's user info and return the first record
 * of the resulting set. The error group and message keys are shared with MboSetIterable for
 * building MXApplicationException.
 */
package psdi.pmcfg.util;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MaxMessage;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmCfgUtil
{
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    
    public static final String ERROR_GROUP = "PMCFG",
    REMOTE_EXC = "UnexpectedRemoteException",
    UNEXPECTED_EXC = "UnexpectedException";
    
    public static MboRemote getUniqueMbo(MboRemote mbo, String table, String tableKey, String keyValue) throws MXException, RemoteException
    {
        // Binding keyValue through setObject with its table and column lets SqlFormat format it
        // for that column, rather than the value being spliced into the clause text.
        SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), tableKey + "=:1");
        sqf.setObject(1, table, tableKey, keyValue);
        // The set is obtained through mbo under the name "$" plus the table, with the formatted
        // clause as its where; only its first record is returned.
        MboSetRemote mbos = mbo.getMboSet("$" + table, table, sqf.format());
        return mbos.moveFirst();
    }
    
    public static MXApplicationException wrapRemote(RemoteException ex)
    {
        return new MXApplicationException(ERROR_GROUP, REMOTE_EXC, ex);
    }
    
    public static MboRemote getUniqueMbo(MboRemote mbo, String table, String[] tableKeys, String[] keyValues) throws MXException, RemoteException
    {
        StringBuffer querylist = new StringBuffer();
        for (int x = 0; x < tableKeys.length; x++)
        {
            // Keys {"COL1","COL2"} build "COL1=:1 AND COL2=:2 ", and "AND " is added between terms
            // only.
            querylist.append(tableKeys[x] + "=:" + (x+1) + " ");
            if (x != tableKeys.length-1)
            {
                querylist.append("AND ");
            }
        }
        SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), querylist.toString());
        // Values are bound by position against tableKeys, so both arrays need the same length; a
        // longer keyValues throws ArrayIndexOutOfBoundsException.
        for (int y = 0; y < keyValues.length; y++)
        {
            sqf.setObject(y+1, table, tableKeys[y], keyValues[y]);
        }
        MboSetRemote mbos = mbo.getMboSet("$" + table, table, sqf.format());
        return mbos.moveFirst();
    }
    
    public static void sendMessage(String templateID, MboRemote targetMbo) throws RemoteException, MXException
    {
        MboRemote commTemplate = getUniqueMbo(targetMbo, "COMMTEMPLATE",
                "TEMPLATEID", templateID);
        // Making targetMbo the owner of the template's set before sendMessage gives the template
        // that record as its owner.
        commTemplate.getThisMboSet().setOwner(targetMbo);
        ((CommTemplateRemote) commTemplate).sendMessage();
    }
    
    @SuppressWarnings("deprecation")
    public static String getMaxMessage(String msggroup, String msgkey, Object[] parameters) throws RemoteException, MXException
    {
        MaxMessage message = MXServer.getMXServer().getMaxMessageCache().getMaxMessage(msggroup, msgkey);
        // A null or empty parameter array uses the no-argument getMessage, so no substitution is
        // attempted.
        return parameters == null || parameters.length == 0? message.getMessage() : message.getMessage(parameters);
    }
    
    public static MboRemote getDefaultCILifecycle(UserInfo userInfo) throws MXException, RemoteException 
    {
        // Selects lifecycles whose is_default is true, with the value bound as a boolean.
        SqlFormat sqlf = new SqlFormat(userInfo, "is_default=:1");
        sqlf.setBoolean(1,true); 
        
        MboSetRemote lcSet = MXServer.getMXServer().getMboSet("PMCFGLC", userInfo);
        lcSet.setWhere(sqlf.format()); 
        lcSet.setFlag(39L, true);
        
        // Takes the record at index 0, so if several lifecycles are marked default, only the first
        // in set order is returned.
        return lcSet.getMbo(0);
    }
}
