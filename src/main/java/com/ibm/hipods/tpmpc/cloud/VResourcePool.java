package com.ibm.hipods.tpmpc.cloud;

import java.util.Map;

/**
 * Raw Comparable: ordering comes from getOrder() only.
 */
public class VResourcePool implements Comparable
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n"
        + "5724-W78\n"
        + "(C) Copyright Acme Systems 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + " disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
	public static final String PHYSICAL_PLAT_TYPE_STR = "physical";
	
	private int id;
	private String name;
	private String description;
	private String tpmName;
	private String platformTypeString;
	/**
	 * TPMDCM Pool ID.
	 */
	private int tpmPoolId;
	
	/**
	 * Number of Physical CPUs per each Virtual CPU.
	 */
	private double physicalCPUsPerVirtual = 1.0;
	
	/**
	 * Maximum # of VCPUs allowed per Virtual Server.
	 * i.e. each VS cannot have more than X VCPUs
	 * Default is effectively MAX_INT.
	 */
	private int maxVirtualCPUs = Integer.MAX_VALUE;
	
	/**
	 * Memory sizing unit for a Virtual Server, in Megabytes.
	 */
	private int memUnitMB = 1; // MB
	
	/**
	 * If VM cannot have an ODD number of VCPUs (i.e. 1, 3, 5, etc).
	 */
	private boolean noOddVCPU = false;
	
	/**
	 * Maximum memory allowed per Virtual Server (in MB)
	 */
	private int maxMemMB = Integer.MAX_VALUE;
	
	/**
	 * Maximum # of CPU units allowed per Virtual Server
	 */
	private int maxCpuUnits = Integer.MAX_VALUE; 
	
	/**
	 * Sort order for display & Lists.
	 */
	private int order = -1;
	
	/**
	 * List of customer Ids who own this VP.
	 */
	private int[] customers;
	
	/**
	 * If true: no approval required.
	 */
	private boolean noApprove = false;
	
	/**
	 * Transient, so it is null after deserialisation until set again.
	 */
	private transient Map imageData;
	
	/**
	 * Image types that this pool supports.
	 */
	private Map imageTypes = null;
	
	public VResourcePool(int vrpId)
	{
		this.id = vrpId;
	}
	
	/**
	 * The virtualCPUsPerPhysical argument is stored in physicalCPUsPerVirtual, the same field that
	 * getPhysicalCPUsPerVirtual returns.
	 */
	public VResourcePool(String name, String tpmName, String tmpHostPlatformTypeString, double virtualCPUsPerPhysical, int maxVirtualCPUs, int tpmPoolId)
	{
		this.name = name;
		this.tpmName = tpmName;
		this.platformTypeString = tmpHostPlatformTypeString;
		physicalCPUsPerVirtual = virtualCPUsPerPhysical;
		this.maxVirtualCPUs = maxVirtualCPUs;
		this.tpmPoolId = tpmPoolId;
	}
	
	/**
	 * @return the id of the pool in TPMDCM.
	 */
	public int getTpmPoolId()
	{
		return tpmPoolId;
	}

	public void setTpmPoolId(int tpmPoolId)
	{
		this.tpmPoolId = tpmPoolId;
	}

	public String getDescription()
	{
		return description;
	}

	public String getName()
	{
		return name;
	}

	public String getPlatformTypeString()
	{
		return platformTypeString;
	}
	
	public String getTpmName()
	{
		return tpmName;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPlatformTypeString(String platformTypeString)
	{
		this.platformTypeString = platformTypeString;
	}

	public void setTpmName(String tpmName)
	{
		this.tpmName = tpmName;
	}
	
	public double getPhysicalCPUsPerVirtual()
	{
		return physicalCPUsPerVirtual;
	}

	public void setVirtualCPUsPerPhysical(double virtualCPUsPerPhysical)
	{
		this.physicalCPUsPerVirtual = virtualCPUsPerPhysical;
	}

	public int getMaxVirtualCPUs()
	{
		return maxVirtualCPUs;
	}

	public void setMaxVirtualCPUs(int maxVirtualCPUs)
	{
		this.maxVirtualCPUs = maxVirtualCPUs;
	}

	public Map getImageData()
	{
		return imageData;
	}

	public void setImageData(Map imageData)
	{
		// Locks on the class, so all pools share one lock for this write; getImageData reads
		// without it.
		synchronized (VResourcePool.class) 
		{
			this.imageData = imageData;
		}
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getMemUnitMB()
	{
		return memUnitMB;
	}

	public void setMemUnitMB(int memUnitMB)
	{
		this.memUnitMB = memUnitMB;
	}

	public int getOrder()
	{
		// With no explicit order, a pool sorts after explicit orders below 100000, by id: id 7
		// gives 100007.
		return (order >= 0) ? order : (100000 + id);
	}

	public void setOrder(int order)
	{
		this.order = order;
	}
	
	public int compareTo(Object o)
	{
		// Any other type compares as smaller than this pool.
		if (!(o instanceof VResourcePool)) return 1;
		
		// Order difference: negative puts this pool first, zero means equal rank.
		return getOrder() - ((VResourcePool)o).getOrder(); 
	}

	/**
	 * @param noOddVCPU the noOddVCPU to set
	 */
	public void setNoOddVCPU(boolean noOddVCPU)
	{
		this.noOddVCPU = noOddVCPU;
	}

	/**
	 * @return the noOddVCPU
	 */
	public boolean isNoOddVCPU()
	{
		return noOddVCPU;
	}

	/**
	 * @param customers the customers to set
	 */
	public void setCustomers(int[] customers)
	{
		// Stores the caller's array reference, so later edits to that array show through here.
		this.customers = customers;
	}

	/**
	 * @return the customers
	 */
	public int[] getCustomers()
	{
		return customers;
	}

	/**
	 * @param noApprove the noApprove to set
	 */
	public void setNoApprove(boolean noApprove)
	{
		this.noApprove = noApprove;
	}

	/**
	 * @return the noApprove
	 */
	public boolean isNoApprove()
	{
		return noApprove;
	}
	
	public boolean isPhysical() {
		// Exact, case-sensitive match; a null platform type gives false.
		return PHYSICAL_PLAT_TYPE_STR.equals(platformTypeString);
	}

	public void setImageTypes(Map imageTypes) {
		this.imageTypes = imageTypes;
	}

	public Map getImageTypes() {
		return imageTypes;
	}

	public int getMaxCpuUnits() {
		return maxCpuUnits;
	}

	public void setMaxCpuUnits(int maxCpuUnits) {
		this.maxCpuUnits = maxCpuUnits;
	}

	public int getMaxMemMB() {
		return maxMemMB;
	}

	public void setMaxMemMB(int maxMemMB) {
		this.maxMemMB = maxMemMB;
	}
}
