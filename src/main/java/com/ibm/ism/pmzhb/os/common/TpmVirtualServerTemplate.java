/*
 * Describes a virtual server template with the base identity fields plus disk sizes, disk type,
 * guest prototype name, a NIC port device number list, a NIC count, and default CPU count and
 * memory size. There are two constructors, one taking only id and name and one taking all six base
 * fields. Neither constructor sets the fields added here, so they stay null until their setters
 * are called. toString builds a one-line summary that counts the disks and prints "<undefined>"
 * when no guest prototype is set.
 */
package com.ibm.ism.pmzhb.os.common;

public class TpmVirtualServerTemplate extends TpmCommonObjectAttribute
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final String CLASS_NAME = 
    	TpmVirtualServerTemplate.class.getName();
    private static final String LOGGER = "maximo.application.pmzhb";
    
    /**
     * Holds one size per disk, so the array length is the disk count that getNumberOfDisks
     * reports.
     */
    private Integer[] disks; // an array of the disk sizes
    private String diskType;
    private String zVMGuestPrototype;
    /**
     * Kept as a single string exactly as given; nothing in this class splits or checks the port
     * device numbers.
     */
    private String nicPortDeviceNumberList;
    /**
     * An Integer, so it stays null until set, separately from how many entries the port device
     * number list holds.
     */
    private Integer numberNics;
    private Integer defaultNumberCpu;
    private Integer defaultSizeMemory;

    public TpmVirtualServerTemplate(Integer id, String name)
    {
        super(id, name);
    }
    
    public TpmVirtualServerTemplate(Integer id, 
    		Integer deviceModel,
    		String name, 
    		String locale,
    		String physicalContainerId,
    		String lockedUntil)
    {
    	 super(id, deviceModel, name, locale, physicalContainerId, lockedUntil);
    }
    
    public
    Integer getDefaultNumberCpu()
    {
        return defaultNumberCpu;
    }

    public
    void setDefaultNumberCpu(Integer defaultNumberCpu)
    {
        this.defaultNumberCpu = defaultNumberCpu;
    }
    
    public
    Integer getDefaultSizeMemory()
    {
        return defaultSizeMemory;
    }
    
    public
    void setDefaultSizeMemory(Integer defaultSizeMemory)
    {
        this.defaultSizeMemory = defaultSizeMemory;
    }

    public 
    Integer[] getDisks()
    {
        return disks;
    }
    
    /**
     * Treats a null disk array as zero disks, so callers and toString can count without a null
     * check; {10, 20, 30} gives 3.
     */
    public 
    int getNumberOfDisks()
    {
    	return disks == null ? 0 : disks.length;
    }
    
    public
    void setDisks(Integer[] disks)
    {
        // Stored by reference, so later changes to the caller's array change this template's disks
        // and its disk count.
        this.disks = disks;
    }

    public
    String getDiskType()
    {
        return diskType;
    }
    
    public
    void setDiskType(String diskType)
    {
        this.diskType = diskType;
    }
    
    public
    Integer getNumberNics()
    {
        return numberNics;
    }
    
    public
    void setNumberNics(Integer numberNics)
    {
        this.numberNics = numberNics;
    }
    
    public
    String getZVMGuestPrototype()
    {
        return zVMGuestPrototype;
    }
    
    public
    void setZVMGuestPrototype(String guestPrototype)
    {         
        this.zVMGuestPrototype = guestPrototype;
    }

    public
    String getPortDeviceNumberList()
    {
    	return nicPortDeviceNumberList;
    }
    
    public
    void setPortDeviceNumberList(String nicPortDeviceNumbers)
    {
    	this.nicPortDeviceNumberList = nicPortDeviceNumbers;
    }
    
    /**
     * The port device number list is printed between brackets exactly as stored, so null appears
     * as "[null]"; only the guest prototype gets the "<undefined>" substitute, and other null
     * fields print as "null".
     */
    @Override
    public String toString()
    {
        return
            "VST: "
            + this.getName()
            + " - id: "
            + this.getId()
            + " - dev.Mod.Id: "
            + this.getDeviceModel()
            + " - memSize: "
            + this.getDefaultSizeMemory()
            + " - #CPUs: "
            + this.getDefaultNumberCpu()
            + " - disk type: "
            + this.getDiskType()
            + " - # disk: "
            + this.getNumberOfDisks()
            + " - disk size(s): "
            + this.listArray(this.getDisks())
            + " - #NICs: "
            + this.getNumberNics()
            + " - NIC port device numbers: "
            + '['
            + this.getPortDeviceNumberList()
            + ']'
            + " - zVM prototype: "
            + (this.getZVMGuestPrototype() == null
               ? "<undefined>" : this.getZVMGuestPrototype());
    }
}
