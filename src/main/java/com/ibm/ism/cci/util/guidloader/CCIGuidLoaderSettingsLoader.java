/*
 * Reads a cron task instance's parameters from the crontaskparam table in one query and turns them
 * into a validated CCIGuidLoaderSettings. load records the task and instance names, and
 * processParameters binds them into the query. It maps the four recognised parameter names, in any
 * letter case, to the upper-case keys the settings constructor reads. It then hands that map to
 * the constructor, which runs the per-parameter and cross-parameter validation.
 */
package com.ibm.ism.cci.util.guidloader;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Encapsulates logic for validating and loading
 * crontask parameters.
 * 
 * Reads all CronTask parameters directly from the CronTaskParam
 * table in the database in a single query.
 * 
 */
public class CCIGuidLoaderSettingsLoader
{
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = CCIGuidLoaderSettingsLoader.class;
    /**
     * Supplied by the caller and never closed here; only the statement and result set opened from
     * it are closed.
     */
    private Connection connection = null;
    private UserInfo userInfo = null;
    private String taskName;
    private String taskInstanceName;
    private MXLogger sqlLogger = MXLoggerFactory.getLogger("maximo.sql");
    
    public CCIGuidLoaderSettingsLoader()
    {
        // nothing
    }

    public CCIGuidLoaderSettingsLoader(
            Connection connection,
            UserInfo userInfo)
    {
        this.connection = connection;
        this.userInfo = userInfo;
    }

    public CCIGuidLoaderSettings load(
        String task,
        String taskInstance)
    throws RemoteException,MXException
    {       
        // These must be set before processParameters, because its query binds them as parameters 1
        // and 2.
        this.taskName = task;
        this.taskInstanceName = taskInstance;
        CCIGuidLoaderSettings settings = processParameters();
        return settings;
    }

    private CCIGuidLoaderSettings processParameters()
    throws RemoteException,MXException
    {
        String METHOD = "processParameters";
        if (PmCciLogHelper.isDebugEnabled())
        {
            PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        }

        // Produces "select * from crontaskparam  where crontaskname=?  and instancename=? ", so
        // the names are bound rather than concatenated.
        String getParamsQuery = "select * from crontaskparam " + getSelectCriteria();
        if (PmCciLogHelper.isDebugEnabled())
        {
            PmCciLogHelper.debugNote(CLASS, METHOD, "getParamsQuery:" + getParamsQuery);
        }

        CCIGuidLoaderSettings settings = null;
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try 
        {
            con = connection;
            stmt = con.prepareStatement(getParamsQuery);
            // The binding order must match the placeholder order in getSelectCriteria: task name
            // first, then instance name.
            stmt.setString(1, taskName);
            stmt.setString(2, taskInstanceName);
            rs = stmt.executeQuery();

            Map<String, Object> parameters = new HashMap<String, Object>();
            while (rs.next())
            {
                String parameter = rs.getString("parameter");
                String value = rs.getString("value");
                // Names other than these four are ignored. If two rows match the same key, the
                // later row overwrites the earlier one in the map. Any parameter with no row is
                // simply absent, so the validators receive null for it.
                if (parameter.equalsIgnoreCase("Action"))
                {
                    parameters.put("ACTION", value);
                }
                else if (parameter.equalsIgnoreCase("ObjectList"))
                {
                    parameters.put("OBJECTLIST", value);
                }
                else if (parameter.equalsIgnoreCase("WhereClause"))
                {
                    parameters.put("WHERECLAUSE", value);
                }
                else if (parameter.equalsIgnoreCase("TimeLimit"))
                {
                    parameters.put("TIMELIMIT", value);
                }
            }

            // The constructor validates each value and then runs the cross-parameter checks, so an
            // invalid row surfaces here rather than later in the task.
            settings = new CCIGuidLoaderSettings(userInfo, parameters);
        }
        catch (MXException e)
        {
            // This is rethrown before the general catch below, so validation errors reach the
            // caller instead of being swallowed.
            throw e;
        }
        catch (Throwable t) 
        {
            // The error is only printed; null settings are returned
            t.printStackTrace();
        }
        finally 
        {
            // Each close is in its own try, so a failure closing the result set still lets the
            // statement be closed.
            try 
            {
                if (rs != null) 
                {
                    rs.close();
                }
            } 
            catch (Exception ex) 
            {
                
            }
            try 
            {
               if (stmt != null) 
               {
                   stmt.close();
               }
            } 
            catch (Exception ex) 
            {
                
            }
        }
        
        if (PmCciLogHelper.isDebugEnabled()) 
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(settings));
        }

        // Null is returned when the query fails, so callers must check for null; validator and
        // cross check failures are thrown as MXException.
        return settings;    
    }
    
    /**
     * Construct the where clause for determining which 
     * crontask parameters are in scope.  The task name and
     * instance name are bound as parameters 1 and 2.
     */
    private String getSelectCriteria() 
    {
        // The caller binds values into these placeholders, so quotes in a task name cannot alter
        // the SQL.
        String selectClause = "";
        selectClause += " where crontaskname=? ";
        selectClause += " and instancename=? ";
        return selectClause;
    }
}
