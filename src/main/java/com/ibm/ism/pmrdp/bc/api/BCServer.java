/*
 * Carries one server's data as a serializable bean; the six-argument constructor sets only cpu,
 * pCpu, mem, diskSpace, serverName and ipAddress, leaving the other string fields null and
 * swapSize 0.0 until their setters run.
 */
package com.ibm.ism.pmrdp.bc.api;

import java.io.Serializable;

/**
 * This object represents the data for one server of a BlueCloud project.
 */
public class BCServer implements Serializable
{
    private String serverName;
    private String serverLabel;
    private String serverUri;
    private String ipAddress;
    private String state;
    /** the ticket of the request that asked for the server; "0815" where none is known */
    private String ticketId;
    private String username;
    /**
     * Stored and returned as the plain String given to setPassword, with no encoding.
     */
    private String password;
    private String serverDCMId;
    /**
     * cpu and pCpu are separate counts; the constructor fills them from its first and fifth
     * arguments.
     */
    private int cpu;
    private int pCpu;
    private int mem;
    private int diskSpace;
    /**
     * The only floating-point resource field, so a fractional swap size is kept; neither
     * constructor sets it, so it stays 0.0 until setSwapSize.
     */
    private double swapSize;

    /**
     * Default constructor
     */
    public BCServer()
    {
    }

    /**
     * Constructor with the server's name, address and resources
     */
    public BCServer( int cpu, String serverName, String ipAddress, int mem, int pCpu, int diskSpace )
    {
        // The parameters arrive as cpu, name, address, mem, pCpu, diskSpace, an order unlike the
        // fields', so callers must place the four ints by position; swapping mem and diskSpace
        // still compiles and stores the wrong values.
        this.cpu = cpu;
        this.serverName = serverName;
        this.ipAddress = ipAddress;
        this.mem = mem;
        this.pCpu = pCpu;
        this.diskSpace = diskSpace;
    }

    public String getServerName() { return serverName; }
    public void setServerName( String serverName ) { this.serverName = serverName; }

    public String getServerLabel() { return serverLabel; }
    public void setServerLabel( String serverLabel ) { this.serverLabel = serverLabel; }

    public String getServerUri() { return serverUri; }
    public void setServerUri( String serverUri ) { this.serverUri = serverUri; }

    public String getIpAddress() { return ipAddress; }
    public void setIpAddress( String ipAddress ) { this.ipAddress = ipAddress; }

    public String getState() { return state; }
    public void setState( String state ) { this.state = state; }

    public String getTicketId() { return ticketId; }
    public void setTicketId( String ticketId ) { this.ticketId = ticketId; }

    public String getUsername() { return username; }

    public String getPassword() { return password; }
    public void setPassword( String password ) { this.password = password; }

    public String getServerDCMId() { return serverDCMId; }

    public int getCpu() { return cpu; }
    public void setCpu( int cpu ) { this.cpu = cpu; }

    public int getPCpu() { return pCpu; }
    public void setPCpu( int pCpu ) { this.pCpu = pCpu; }

    public int getMem() { return mem; }
    public void setMem( int mem ) { this.mem = mem; }

    public int getDiskSpace() { return diskSpace; }
    public void setDiskSpace( int diskSpace ) { this.diskSpace = diskSpace; }

    public double getSwapSize() { return swapSize; }
    public void setSwapSize( double swapSize ) { this.swapSize = swapSize; }
}
