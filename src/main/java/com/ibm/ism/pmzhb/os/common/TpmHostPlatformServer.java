/*
 * Describes a host platform server with the base identity fields plus CPU count, memory size,
 * number of virtual servers, and the names of its dedicated disk groups and minidisk groups. The
 * constructor sets id, name, device model and locale and passes null for the physical container
 * and the lock time. Each numeric field has an int setter and an Integer overload; the Integer
 * overload ignores null, so the previous value is kept. toString puts every value on one line for
 * logging.
 */
package com.ibm.ism.pmzhb.os.common;

public class TpmHostPlatformServer extends TpmCommonObjectAttribute
{	
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private static final Class CLASS = TpmHostPlatformServer.class;
       
    private static final String LOGGER = "maximo.application.pmzhb";
     
    /**
     * Set to 0 explicitly; numberOfCPUs and memorySize also start at 0 through Java's field
     * defaults.
     */
    private int numberVirtualServersOnHPS = 0; 
    private int numberOfCPUs;
    private int memorySize; 
    private String[] dedicatedDiskGroupsNames;
    private String[] minidiskGroupNames;
    
    public
    TpmHostPlatformServer(Integer id, 
    		String aName,
    		Integer deviceModel,
    		String locale) 
    {
        // The base constructor takes deviceModel before name, so the arguments are reordered here
        // compared with this constructor's parameters.
        super(
        		id, // id of HPS
        		deviceModel, // device model matching
        		aName, // host platform server name
        		locale, // location
        		null, // no physical container id
        		null  // not checked out
        		);
    }
    
    public 
    int getMemorySize()
    {
        return memorySize;
    }

    public
    void setMemorySize(int memSize)
    {
        this.memorySize = memSize;
    }
    
    public
    void setMemorySize(Integer memSize)
    {
        // A null argument leaves the size unchanged instead of clearing it: after
        // setMemorySize(512), a call with null still leaves 512.
        if (memSize != null)
        {
            this.setMemorySize(memSize.intValue());
        }
    }
    public 
    int getNumberOfCPUs()
    {
        return numberOfCPUs;
    }

    public
    void setNumberOfCPUs(int numOfCPUs)
    {
        this.numberOfCPUs = numOfCPUs;
    }

    public
    void setNumberOfCPUs(Integer numOfCPUs)
    {
        if (numOfCPUs != null)
        {
            this.setNumberOfCPUs(numOfCPUs.intValue());
        }
    }

    public
    int getNumberVirtualServersOnHPS()
    {
        return numberVirtualServersOnHPS;
    }
    
    public
    void setNumberVirtualServersOnHPS(int numVirtualServersOnHPS)
    {
        this.numberVirtualServersOnHPS = numVirtualServersOnHPS;
    }
    public
    void setNumberVirtualServersOnHPS(Integer numVirtualServersOnHPS)
    {
        if (numVirtualServersOnHPS != null)
        {
            this.setNumberVirtualServersOnHPS(numVirtualServersOnHPS.intValue());
        }
    }
    
    public
    String[] getDedicatedDiskGroupsNames()
    {
        return dedicatedDiskGroupsNames;
    }
    
    /**
     * The array is stored by reference and returned as the same reference by the getter, so later
     * changes to the caller's array show up here.
     */
    public
    void setDedicatedDiskGroupsNames(String[] groupsNames)
    {
        this.dedicatedDiskGroupsNames = groupsNames;
    }

    public
    String[] getMinidiskGroupNames()
    {
        return minidiskGroupNames;
    }
    
    public
    void setMinidiskGroupNames(String[] groupNames)
    {
        this.minidiskGroupNames = groupNames;
    }
    
    /**
     * Gives, for example, "HPS: h1 - id: 7 - dev.Mod.Id: 3 - memSize: 2048 - #CPUs: 4 - # LPARs: 2
     * - dedicated disk groups: [g1,g2] - mini disk groups: []", where a null group array prints as
     * "[]".
     */
    @Override
    public String toString()
    {
    	return 
    		  "HPS: "
    		+ this.getName()
    		+ " - id: "
    		+ this.getId()
    		+ " - dev.Mod.Id: "
    		+ this.getDeviceModel()
    		+ " - memSize: "
    		+ this.getMemorySize()
    		+ " - #CPUs: "
    		+ this.getNumberOfCPUs()
    		+ " - # LPARs: "
    		+ this.getNumberVirtualServersOnHPS()
    		+ " - dedicated disk groups: "
    		+ this.listArray(this.getDedicatedDiskGroupsNames())
    		+ " - mini disk groups: "
    		+ this.listArray(this.getMinidiskGroupNames())
    		;
    }
}
