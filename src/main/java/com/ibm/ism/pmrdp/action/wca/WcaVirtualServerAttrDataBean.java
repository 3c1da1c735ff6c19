/*
 * Read-only holder for one virtual server's DCM id, node name, host name, IP address, platform
 * type, CPU count and memory. The two counts arrive as strings and are stored as ints.
 */
package com.ibm.ism.pmrdp.action.wca;

class WcaVirtualServerAttrDataBean {

    private String vmDcmId;
    private String nodeName;

    private String hostName;
    private String ipAddress;
    private String type; // A human readable platform of the hosted
    // virtual machine.
    private int cpuCount;
    private int memory;

    public WcaVirtualServerAttrDataBean(String vmDcmId, String nodeName, String hostName, String ipAddress,
            String hostPlatform, String cpuCount, String memory) {
        this.vmDcmId = vmDcmId;
        this.nodeName = nodeName;
        this.hostName = hostName;
        this.ipAddress = ipAddress;
        // The hostPlatform argument is kept as type and returned by getType.
        this.type = hostPlatform;
        // Integer.parseInt throws NumberFormatException for a null or non-numeric string, so
        // construction fails. For example, "4" is stored as 4 and "4 GB" throws.
        this.cpuCount = Integer.parseInt(cpuCount);
        this.memory = Integer.parseInt(memory);
    }

    public int getCpuCount() {
        return cpuCount;
    }

    public String getHostName() {
        return hostName;
    }

    public String getType() {
        return type;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getMemory() {
        return memory;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getVmDcmId() {
        return vmDcmId;
    }

}
