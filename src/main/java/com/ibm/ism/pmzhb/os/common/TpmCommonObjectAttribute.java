/*
 * Abstract base class for the value objects that describe a server, resource or template by a
 * numeric id, device model id, name, locale, physical container id and a lock-until value.
 * Subclasses call one of the two protected constructors: the full one sets all six fields, and the
 * short one sets only id and name and leaves the rest null. Only subclasses and classes in this
 * package can change the id, through the protected setter; every other field has a public setter.
 * listArray lets subclasses print arrays in their toString output.
 */
package com.ibm.ism.pmzhb.os.common;

public abstract class TpmCommonObjectAttribute
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final String CLASS_NAME = 
    	TpmCommonObjectAttribute.class.getName();
    private static final String LOGGER = "maximo.application.pmzhb";
    private Integer id; // The id of the object in tpm 
    private Integer deviceModel; // device model id
    private String name; // object name
    private String locale; // this resource is only applicable at this location  
    private String physicalContainerId; // The physical container id
    /**
     * The lock time is kept as the string it was given and is never parsed or checked here.
     */
    private String lockedUntil; // whether this resource is still locked  
							// locked until the specified DateTime
    
    protected 
    TpmCommonObjectAttribute(
    		Integer identifier,
    		Integer devModel, 
    		String aName, 
    		String loc, 
    		String physContainerId,
    		String locked_Until
    		)
    {
        id = identifier;
        deviceModel = devModel; 
        name = aName;
        locale = loc;
        physicalContainerId = physContainerId;
        lockedUntil = locked_Until;
    }
    
    protected
    TpmCommonObjectAttribute(
    		Integer identifier,
    		String aName)
    {
    	// Delegates to the full constructor, so device model, locale, physical container id and
    	// lock time all start as null.
    	this(identifier, null, aName, null, null, null);
    }
    
    public 
    Integer getDeviceModel()
    {
        return deviceModel;
    }
    
    public
    void setDeviceModel(Integer devModel)
    {        
        deviceModel = devModel;
    }
    
    public
    Integer getId()
    {       
        return id;
    }
    
    /**
     * Protected, so code outside subclasses and this package cannot reassign an object's identity.
     */
    protected 
    void setId(Integer identifier)
    {
        id = identifier;
    }
    
    public String getLocale()
    {
		return locale;
	}

	public void setLocale(String loc)
	{
		locale = loc;
	}

    public
    String getLockedUntil()
    {
    	return lockedUntil;
    }
    
    public
    void setLockedUntil(String locked_Until)
    {
        lockedUntil = locked_Until;
    }

    public
    String getName()
    {
        return name;
    }   
    
    public
    void setName(String aName)
    {        
        this.name = aName;
    }
    
    public
    String getPhysicalContainerId()
    {
        return physicalContainerId;
    }
    
    public
    void setPhysicalContainerId(String physContainerId)
    {
        physicalContainerId = physContainerId;
    }

    /**
     * Builds a bracketed, comma-separated list from each element's toString; a null array and an
     * empty array both give "[]", and {10, 20} gives "[10,20]". Elements must be non-null because
     * toString is called on each one.
     */
    protected String listArray(Object[] array)
    {
        StringBuilder sb = new StringBuilder().append('[');
        if (array != null)
        {
	        for (Object obj : array)
	        {
	            // After the opening bracket the builder's length is 1, so the first element gets
	            // no leading comma and each later element gets one.
	            if (sb.length()> 1)
	            {
	                sb.append(',');
	            }
	            sb.append(obj.toString());
	        }
        }
        sb.append(']');
        return sb.toString();
    }
}
