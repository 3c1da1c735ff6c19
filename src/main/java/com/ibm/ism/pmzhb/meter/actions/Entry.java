package com.ibm.ism.pmzhb.meter.actions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class is the representation of a entry for the TUAM system.
 */
public class Entry implements Comparable<Entry> {

    /**
     * Kept as a public constant so the notice text is carried in the class file; nothing in this
     * class reads it.
     */
    public static final String IBM_COPYRIGHT ="Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n disclosure " +
            "restricted by GSA ADP Schedule Contract with IBM Corp.";


    /* use a double to get fractions or hours */
    private double serverHrs = 24;

    /**
     * All string fields are written unchanged into getKey and getWritableString, so a null field
     * shows up there as the text "null".
     */
    private String service;

    private String instance;

    private String owner;

    private String chargebackDept;

    private String serverName;

    private String serverType;

    private String topology;

    private String auditType;

    private double memory;

    private double cpu;

    /**
     * Epoch milliseconds; the only field that compareTo uses for ordering.
     */
    private long time;

    private List<Long> list;

    private double memoryInHrs;

    private double cpuInHrs;


    /**
     * First field of every line written by getWritableString.
     */
    private final static String PREFIX = "TSAMRDP";

    /**
     * Allow to set the serverHrs, default is 24 Hrs.
     * @param serverHrs
     *
     */
    public void setServerHrs(double serverHrs) {
        // Changing this does not update memoryInHrs or cpuInHrs; call calculateResourceUsage or a
        // setAndCalculate method afterwards, or the stored hours keep the old factor.
        this.serverHrs = serverHrs;
    }

    /**
     * Get real server Hrs.
     *
     * @return the serverHrs the default is 24 Hrs.
     */
    public double getServerHrs() {
        return serverHrs;
    }

    /**
     * Calculation for memory.
     *
     * @return the serverMemMbHrs Mbytes in hours, recalculated by setAndCalculateMemory or calculateResourceUsage.
     */
    public double getMemoryInHrs() {
        return memoryInHrs;
    }

    /**
     * Calcucation for cpu.
     *
     * @return the serverCpuHrs number in hours, recalculated by setAndCalculateCpu or calculateResourceUsage.
     */
    public double getCpuInHrs() {
        return cpuInHrs;
    }

    public List<Long> getList() {
        return list;
    }

    public void setList(List<Long> list) {
        // The list is stored by reference, so later changes by the caller are seen through
        // getList.
        this.list = list;
    }

    /**
     * Unix based time, use new Date(getTime()) to get corresponding time as date.
     *
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * @return the service
     */
    public String getService() {
        return service;
    }

    /**
     * @param service the service to set
     */
    public void setService(String service) {
        this.service = service;
    }

    /**
     * @return the instance
     */
    public String getInstance() {
        return instance;
    }

    /**
     * @param instance the instance to set
     */
    public void setInstance(String instance) {
        this.instance = instance;
    }

    /**
     * @return the owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * @param owner the owner to set
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * @return the chargebackDept
     */
    public String getChargebackDept() {
        return chargebackDept;
    }

    /**
     * @param chargebackDept the chargebackDept to set
     */
    public void setChargebackDept(String chargebackDept) {
        // A null department is stored as an empty string, so getKey and the written line show an
        // empty field instead of "null".
        if (chargebackDept == null)
            chargebackDept = "";
        this.chargebackDept = chargebackDept;
    }

    /**
     * @return the serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @param serverName the serverName to set
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * @return the serverType
     */
    public String getServerType() {
        return serverType;
    }

    /**
     * @param serverType the serverType to set
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    /**
     * @return the topology
     */
    public String getTopology() {
        return topology;
    }

    /**
     * @param topology the topology to set
     */
    public void setTopology(String topology) {
        this.topology = topology;
    }

    /**
     * @return the auditType
     */
    public String getAuditType() {
        return auditType;
    }

    /**
     * @param auditType the auditType to set
     */
    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    /**
     * Number of memory in MB, will be calculated in memoryInHrs automatically.
     *
     * @return the memory
     */
    public double getMemory() {
        return memory;
    }

    /**
     * This will set the memory value in a readable MB number and will calculate
     * in memoryHrs automatically.
     *
     * @param memory the memory to set in MB
     */
    public void setAndCalculateMemory(double memory) {
        // The raw value must be stored before calculate is called; calculateResourceUsage reads
        // this field later.
        this.memory = memory;
        // Uses the current serverHrs; for example 2048 MB with the default 24 hours gives 49152.
        memoryInHrs = calculate(memory);
    }

    /**
     * Number of cpu's, will be calculated in cpuInHrs automatically.
     *
     * @return the cpu
     */
    public double getCpu() {
        return cpu;
    }

    /**
     * This will set the cpu value in a readable number and will calculate
     * in cpuHrs automatically.
     *
     * @param cpu the cpu to set
     */
    public void setAndCalculateCpu(double cpu) {
        this.cpu = cpu;
        // With the default 24 hours, 2 cpus give 48.
        cpuInHrs = calculate(cpu);
    }

    /**
     * Recomputes both hour values from the stored memory and cpu, for use after setServerHrs has
     * changed the factor.
     */
    public void calculateResourceUsage() {
        memoryInHrs = calculate(memory);
        cpuInHrs = calculate(cpu);
    }

    /**
     * get a unique key for this entry
     *
     * @return a uniquestring of this entry
     */
    public String getKey() {
        // Two entries that differ only in service or list get the same key. The date part comes
        // from Date.toString, so it depends on the default time zone and has one-second
        // resolution.
        return instance + " " + serverName + " " + owner + " " + chargebackDept + " " + serverType + " " + topology + " "
                + " " + new Date(time) + " " + auditType;
    }


    /**
     * get a string which can be written into a file
     *
     * @param beginTime
     * @return a string representing the entry
     */
    public String getWritableString (long beginTime)  {
        // beginTime is expected to be the start of a day; the date and both timestamps are
        // formatted in the default time zone.
        Date day = new Date(beginTime);
        // 86399000 ms is 23 h 59 min 59 s, so for a begin of 00:00:00 the end reads 23:59:59 on
        // the same day.
        Date endTime = new Date(beginTime + 86399000);
        // date
        DateFormat df1 = new SimpleDateFormat("yyyyMMdd");
        String date = df1.format(day);

        // time
        DateFormat df2 = new SimpleDateFormat("HH:mm:ss");
        String timestampFrom = df2.format(day);
        String timestampEnd = df2.format(endTime);

        // Fields are joined with commas and nothing is quoted, so a comma inside a value shifts
        // every later column. The counts "6" and "3" match the six identifier pairs and the three
        // resource pairs that follow them. The line ends with a trailing comma.
        return PREFIX + ","  + date + ","  + date + ","  + timestampFrom + ","  + timestampEnd + ","  + "1" + ","
                + "6" + "," + "Server_Hostname" + "," +  serverName +
                "," + "Server_Platform" + "," + serverType + "," + "Deployment_Instance" + "," + instance + "," + "Service_Definition" + "," +
                service + "," + "Deployment_Owner" +  "," + owner + ","  + "Chargeback_Department" + "," + chargebackDept + "," +
                "3" + ","  + "SERVHRS" + ","  + serverHrs + "," + "MEMMBHRS" + "," +  memoryInHrs  + ","  +
                "CPUHRS" + "," +  cpuInHrs +  "," ;

    }


    /**
     * Calculate one resource usage
     *
     * @param oneResource one resource (memory or cpu)
     * @return the resource usage in hours
     */
    private double calculate(double oneResource) {
        // Resource units multiplied by the hours the server is counted for.
        return (oneResource * serverHrs);
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Entry o) {
        // Compares only the millisecond time, so entries with equal time compare as 0 even when
        // the other fields differ, and sorting orders entries oldest first.
        Calendar me = Calendar.getInstance();
        me.setTimeInMillis(time);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(o.getTime());
        if (me.after(other)) // me bigger loose
            return 1;
        if (me.before(other)) // me smaller win
            return -1;
        return 0; // same
    }

    @Override
    public String toString() {
        // Shows only the time; two distinct entries with the same time print the same.
        return new Date(getTime()).toString();
    }


}
