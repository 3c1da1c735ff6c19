package com.ibm.ism.cci.util.guidloader;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.util.List;
import java.util.Map;

import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/**
 * Contains all of the input parameters for a Guid Loading or Loss
 * Task.
 * 
 * Two methods are provided for obtaining load/loss settings: 
 *  o Load settings through the constructor
 *  o Allow user to configure them through input parameters
 * 
 */
public class CCIGuidLoaderSettings
{
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = CCIGuidLoaderSettings.class;
    
    // startup
    
    /**
     * Constructor #1.  Builds the settings from the given parameter
     * map.
     * 
     * Each parameter is validated individually, after which the
     * cross parameter checks are performed.
     * 
     * @param userInfo                  User information
     * @param parameterMap              Parameter values keyed by parameter name
     * @throws Throwable                If the parameters contain errors
     */
    public CCIGuidLoaderSettings(
        UserInfo userInfo,
        Map<String, Object> parameterMap)
    throws Throwable
    {
        String METHOD = "CCIGuidLoaderSettings(UserInfo,Map<String,Object>)";
        
        if (PmCciLogHelper.isDebugEnabled())
        {
            PmCciLogHelper.debugEntry(
                CLASS,
                METHOD, 
                "userInfo:" + String.valueOf(userInfo) + 
                " parameterMap:" + String.valueOf(parameterMap));
        }

        this.userInfo = userInfo;
        
        CCIGuidLoaderParamValidator validator = CCIGuidLoaderParamValidator.getSingleton();
        // Each validator is handed the raw map value, which is null when the parameter is missing
        // from the map; the values are cast to String, so a non-String value fails here with a
        // ClassCastException.
        this.action = validator.validateAction(userInfo, (String)parameterMap.get("ACTION"));
        this.objectList = validator.validateObjectList(userInfo, (String)parameterMap.get("OBJECTLIST"));
        this.whereClause = validator.validateWhereClause(userInfo, (String)parameterMap.get("WHERECLAUSE"));
        this.timeLimit = validator.validateTimeLimit(userInfo, (String)parameterMap.get("TIMELIMIT"));
        
        // Cross checks run only after all four fields are set, because they read whereClause and
        // objectList through this instance.
        Object[] crossParamChecks = performCrossParamChecks(userInfo);
        if (crossParamChecks != null)
        {
            // Only the exception in element 1 is thrown; the parameter name in element 0 is
            // dropped at this point.
            throw (Exception)crossParamChecks[1];
        }
        
        if (PmCciLogHelper.isDebugEnabled())
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, "");
        }
    }
    
    /**
     * Constructor #2.  Use the following values for the task's
     * settings.
     */
    public CCIGuidLoaderSettings(
        CCIGuidLoaderActionEnum action,
        List<CCIGuidLoaderObjectEnum> objectList,
        int timeLimit,
        String whereClause)
    {
        this.action = action;
        this.objectList = objectList;
        this.timeLimit = timeLimit;
        this.whereClause = whereClause;
    }
    
    /**
     * Peform additional validation on parameters which is not possible
     * on a parameter by parameter basis.  For instance, in order to
     * validate the WhereClause parameter, we need to make sure that
     * no more than one object type is specified.
     * 
     * Checks for:
     *  o Only one object type configured with a where clause
     *  o Where clause is valid against the ObMgr for the MboSet
     *    desired
     * 
     * This method assumes that the individual params have already 
     * been validated.
     * 
     * If a check fails, then a pair containing the parameter 
     * name that failed the check and the reason is returned.
     * 
     * If all checks pass, null is returned.
     * 
     * @return An array of 2 elements.  Element 0 contains the 
     *         parameter that failed and element 1 contains an 
     *         exception that describes the problem. 
     */
    public Object[] performCrossParamChecks(UserInfo userInfo)
    {
        String METHOD = "performCrossParamChecks";
        if (PmCciLogHelper.isDebugEnabled())
        {
            PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        }

        Object[] answer = null;

        String temp;
        
        // A where clause that is null, empty or only whitespace skips every check and leaves the
        // answer null.
        temp = getWhereClause();
        if (temp != null)
        {
            temp = temp.trim();
        }
        if ((temp != null) && (!"".equals(temp)))
        {
            boolean onlyOneObjectSpecifiedWithWhereClause = true; 
            // ALL counts as more than one object even when it is the only entry, since a where
            // clause can only be checked against a single MboSet.
            if (objectList.contains(CCIGuidLoaderObjectEnum.ALL))
            {
                onlyOneObjectSpecifiedWithWhereClause = false;
            }
            else if (objectList.size() > 1)
            {
                onlyOneObjectSpecifiedWithWhereClause = false;
            }
            
            if (!onlyOneObjectSpecifiedWithWhereClause)
            {
                Exception exc = new MXApplicationException(  
                    "ccici",
                    "WhereClauseRequiresOneObjectType");
                answer = new Object[2];
                answer[0] = "WHERECLAUSE";
                answer[1] = exc;

                if (PmCciLogHelper.isDebugEnabled())
                {
                    PmCciLogHelper.debugNote(CLASS, METHOD, "MXApplicationException returned:" + exc.toString());
                }
            }
            else
            {
                MboSetRemote singleObjectMboSet = null;
                boolean isEmpty;
                try
                {
                    // The object label is used as the MboSet name, so labels must match MboSet
                    // names for the query to succeed.
                    String mboName = objectList.get(0).getLabel();
                    singleObjectMboSet = MXServer.getMXServer().getMboSet(mboName, userInfo);

                    // The untrimmed clause is formatted and validated here; the trimmed copy is
                    // only used for the emptiness test.
                    SqlFormat sqlf = new SqlFormat(userInfo, getWhereClause());
                    sqlf.validateFormat();                        

                    singleObjectMboSet.setWhere(sqlf.format());
                    // Flag 39 is set on the set before the enumeration reads it.
                    singleObjectMboSet.setFlag(39L, true);

                    MboSetEnumeration e = new MboSetEnumeration(singleObjectMboSet);

                    // Asking for a first element makes the set run the query, so a clause that
                    // fails against this object's table throws here and is caught below; an empty
                    // result is still accepted, and isEmpty is only logged.
                    isEmpty = e.hasMoreElements() ? false : true;

                    if (PmCciLogHelper.isDebugEnabled())
                    {
                        PmCciLogHelper.debugExit(CLASS, METHOD, "whereClause:" + whereClause + ":" + isEmpty);
                        PmCciLogHelper.debugExit(CLASS, METHOD, "");                    
                    }
                }
                catch (Throwable t)
                {                
                    if (PmCciLogHelper.isDebugEnabled())
                    {
                        PmCciLogHelper.debugNote(CLASS, METHOD, "Throwable returned:" + t.toString());
                    }

                    Exception exc = new MXApplicationException(  
                        "ccici",
                        "WhereClauseNotValidForObjectType");
                    answer = new Object[2];
                    answer[0] = "WHERECLAUSE";
                    answer[1] = exc;
                    if (PmCciLogHelper.isDebugEnabled())
                    {
                        PmCciLogHelper.debugNote(CLASS, METHOD, "MXApplicationException returned:" + exc.toString());
                    }
                }
                finally
                {
                    // The set is closed on every path; a failure while closing is ignored so that
                    // it cannot replace the check result.
                    if (singleObjectMboSet != null)
                    {
                        try 
                        {
                            singleObjectMboSet.close();
                        } catch (Throwable t)
                        {
                            
                        }
                    }
                }
            }
        }
        
        if (PmCciLogHelper.isDebugEnabled())
        {
            PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
        }
        return answer;
    }
    
    // private
    
    UserInfo userInfo;
    
    // action
    private CCIGuidLoaderActionEnum action = CCIGuidLoaderActionEnum.LOAD;
    public void setAction(CCIGuidLoaderActionEnum action){this.action = action;}
    public CCIGuidLoaderActionEnum getAction(){return this.action;}
    
    // object list
    private List<CCIGuidLoaderObjectEnum> objectList;
    public List<CCIGuidLoaderObjectEnum> getObjectList(){return objectList;}
    
    // where clause
    private String whereClause = null;
    public void setWhereClause(String whereClause){this.whereClause = whereClause;}
    public String getWhereClause(){return this.whereClause;}
    
    // time limit
    private int timeLimit = 0;
    public void setTimeLimit(int timeLimit){this.timeLimit = timeLimit;}
    public int getTimeLimit(){return this.timeLimit;}
    
    // toString
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        
        buf.append("action: " + String.valueOf(action));
        buf.append(" ");
        buf.append("objectList: " + String.valueOf(objectList));
        buf.append(" ");
        buf.append("whereClause: " + String.valueOf(whereClause));
        buf.append(" ");
        buf.append("timeLimit: " + String.valueOf(timeLimit));
        buf.append(" ");
        
        return buf.toString();
    }
}
