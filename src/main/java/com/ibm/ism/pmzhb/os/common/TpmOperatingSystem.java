/*
 * Describes an operating system offering by its software module name, OS family, version and guest
 * prototype name, plus the internal ids of the software module and the software resource template.
 * It does not extend the common attribute base, so it has no locale, device model or lock fields.
 * The constructor takes the two ids as int values and stores them as Integer objects, and the
 * setters accept Integer, so an id can later be set to null. toString joins all six fields into
 * one line for logging.
 */
package com.ibm.ism.pmzhb.os.common;

public class TpmOperatingSystem 
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    private static final String CLASS_NAME = TpmOperatingSystem.class.getName();
    
    private static final String LOGGER = "maximo.application.pmzhb";
    
    // software module name (e.g. "RHEL 5.4.3 x86_64")
    private String softwareModuleName;
    
    // OS family name (e.g. "RedHat 5")
    private String osFamilyName;
    
    // OS version
    private String osVersion; 

    // zVM guest prototype name (e.g. "z_guest_rhel54")
    private String zVMGuestPrototype; 
    
    // ID of software module (internal)
    private Integer softwareModuleId; 
    
    // ID of software resource template (internal)
    private Integer softwareResourceTemplateId;
    
    /**
     * Uses -1 for both ids and null for all four strings, so an id that was never set reads as -1
     * rather than null.
     */
    public TpmOperatingSystem()
    {        
        this(null, null, null, null, -1, -1);
    }
    
    public TpmOperatingSystem(String swModuleName,
            String osFamName,
            String osVersion,
            String zVMPrototypeName,
            int swModuleId,
            int swResourceTemplateId)
    {        
        this.softwareModuleName = swModuleName;
        this.osFamilyName = osFamName;
        this.osVersion = osVersion;
        this.zVMGuestPrototype = zVMPrototypeName;
        // The int is boxed here, so a getter can return null only after the matching setter has
        // been called with null.
        this.softwareModuleId = new Integer(swModuleId);
        this.softwareResourceTemplateId = new Integer(swResourceTemplateId);   
    }
    
    public String getSoftwareModuleName()
    {
        return softwareModuleName;
    }
    
    public void setSoftwareModuleName(String swModuleName)
    {
        this.softwareModuleName = swModuleName;
    }

    public Integer getSoftwareModuleId()
    {
        return softwareModuleId;
    }
    
    public void setSoftwareModuleId(Integer swModuleId)
    {
        this.softwareModuleId = swModuleId;
    }

    public Integer getSoftwareResourceTemplateId()
    {
        return softwareResourceTemplateId;
    }
    
    public void setSoftwareResourceTemplateId(Integer swResourceTemplateId)
    {
        this.softwareResourceTemplateId = swResourceTemplateId;
    }
    
    public String getZVMGuestPrototype()
    {        
        return zVMGuestPrototype;
    }
    
    public void setZVMGuestPrototype(String prototype)
    {        
        zVMGuestPrototype = prototype;
    }

    public String getOsFamilyName()
    {
        return osFamilyName;
    }
    
    public void setOsFamilyName(String osFamName)
    {
        this.osFamilyName = osFamName;
    }
    
    public String getOsVersion()
    {
        return osVersion;
    }

    /**
     * The parameter name differs, but the value is stored in the same osVersion field that the
     * constructor sets.
     */
    public void setOsVersion(String osReqVersion)
    {
        this.osVersion = osReqVersion;
    }
    
    /**
     * Null fields print as "null" through string concatenation; a default-constructed object gives
     * "OS: null - OS family name: null - OS version: null - id: -1 - SRT id: -1 - zVM guest
     * prototype: null".
     */
    @Override
    public String toString()
    {
        return "OS: "
                + this.getSoftwareModuleName()
                + " - OS family name: "
                + this.getOsFamilyName()
                + " - OS version: "
                + this.getOsVersion()
                + " - id: "
                + this.getSoftwareModuleId()
                + " - SRT id: "
                + this.getSoftwareResourceTemplateId()
                + " - zVM guest prototype: "
                + this.getZVMGuestPrototype();
                
    }
}
