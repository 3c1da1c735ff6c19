/*
 * Carries connection and configuration settings for a command-line server: an address, a port and
 * two property-file paths. Values are fixed at construction and only read back through getters, or
 * dumped to standard output by print.
 */
package com.ibm.tivoli.prism.resourcemonitoring.system;

public class RMCommandLineServer
{
    public final static String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-W78\n" +
        "(C) Copyright Example Vendor 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    private String ip;
    private String port;
    private String propertyFilePath;
    private String runtimeExecPropertyFilePath;

    /**
     * The defaults are empty strings rather than null, so print and string use of a getter's
     * result do not meet null.
     */
    public RMCommandLineServer()
    {
    	this.ip = "";
    	this.port = "";
    	this.propertyFilePath = "";
    	this.runtimeExecPropertyFilePath = "";    	
    }
    
    /**
     * Values are stored as given without checks; the port stays a string, so no number is parsed
     * or range-checked here.
     */
    public RMCommandLineServer(String _ip, String _port, String _propertyFileLocation, String _runtimeExecPropertyFilePath)
    {
    	this.ip = _ip;
    	this.port = _port;
    	this.propertyFilePath = _propertyFileLocation;
    	this.runtimeExecPropertyFilePath = _runtimeExecPropertyFilePath;
    }
    
    public String getIp() {
    	return this.ip;
    }
    
    public String getPort() {
    	return this.port;
    }
    
    public String getpropertyFilePath() {
    	return this.propertyFilePath;
    }

    public String getRuntimeExecPropertyFilePath() {
    	return this.runtimeExecPropertyFilePath;
    }
    
    /**
     * Writes each field on its own labelled line to standard output.
     */
    public void print()
    {    	
    	System.out.println("ip: " + this.ip);
    	System.out.println("port: " + this.port);
    	System.out.println("propertyFilePath: " + this.propertyFilePath);
    	System.out.println("runtimeExecPropertyFilePath: " + this.runtimeExecPropertyFilePath);
    }

    public static void main(String[] args)
    {

    }
    

}
