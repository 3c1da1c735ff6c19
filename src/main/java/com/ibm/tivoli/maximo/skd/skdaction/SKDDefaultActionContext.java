package com.ibm.tivoli.maximo.skd.skdaction;

import psdi.security.UserInfo;
import psdi.util.logging.MXLogger;

/**
 * A default, bare-bones implementation of an SKD action context.
 * This should work for most simple actions.
 * 
 */
public class SKDDefaultActionContext implements SKDActionContext 
{
    /**
     * Every field starts null and nothing here enforces the "must not be null" rules stated on the
     * accessors, so callers have to set the values before an action reads them.
     */
    private String actionName = null;
    private String objectName = null;
    private String skdObjectName = null;
    private UserInfo ui = null;
    private String projectId = null;
    /**
     * Kept as a String rather than a boolean, and stored and returned unchanged.
     */
    private String multiRec = null;
    /**
     * Stored as a String, so any ordering by it is textual unless a caller parses it.
     */
    private String menuOrder = null;
    private MXLogger logger = null;
    
    /**
     * Null until setProjectId is called.
     */
    public String getProjectId()
    {
        return projectId;
    }
     
    public void setProjectId(String id)
    {
        projectId = id;
    }
    
    /**
     * Returns the name of the action that the context is for.
     * @return a String that represents the action. It must not be null.
     */
    public String getActionName()
    {
        return actionName;
    }
    
    /**
     * Get the base mbo name.
     * @return a String that represents the name of the base mbo.
     */
    public String getObjectName()
    {
        return objectName;
    }
    
    /**
     * Get the base SKD mbo name.
     * @return a String that represents the name of the base SKD mbo.
     */
    public String getSKDObjectName()
    {
        return skdObjectName;
    }
    
    /**
     * Set the name of the action that the context is for.
     * @param name a String that represents the action. It must not be null.
     */
    public void setActionName(String name)
    {
        actionName = name;
    }
    
    public String getMultiRec()
    {
        return multiRec;
    }
    
    public void setMultiRec(String multirec)
    {
        multiRec = multirec;
    }
    
    public String getMenuOrder()
    {
        return menuOrder;
    }
    
    public void setMenuOrder(String menuorder)
    {
        menuOrder = menuorder;
    }
    
    /**
     * Set the mbo name that the action works on.
     * @param name a String that represents the name of the base mbo.
     */
    public void setObjectName(String name)
    {
        objectName = name;
    }
    
    /**
     * Set the object name of the SKD mbo.
     * @param name a String that represents the name of the base SKD mbo.
     */
    public void setSKDObjectName(String name)
    {
        skdObjectName = name;
    }
    
    /**
     * Set the UserInfo for the user on whose behalf the action will be taken.
     * @param info the UserInfo. It must not be null.
     */
    public void setUserInfo(UserInfo info)
    {
        // The reference is stored as given, so later changes to that UserInfo object are visible
        // through this context.
        ui = info;
    }
    
    /**
     * Get the UserInfo for the user on whose behalf the action will be taken.
     * @return the UserInfo. It must not be null.
     */
    public UserInfo getUserInfo()
    {
        return ui;
    }

    /**
     * Set the logger that the action should use.
     * @param log the logger. It must not be null.
     */
    public void setLogger(MXLogger log)
    {
        // Stored as given; a null logger is accepted here and only fails when an action uses it.
        logger = log;
    }
    
    /**
     * Get the logger that the action should use.
     * @return the logger. It must not be null.
     */
    public MXLogger getLogger()
    {
        return logger;
    }
    
}
