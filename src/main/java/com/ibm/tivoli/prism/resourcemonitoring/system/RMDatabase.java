package com.ibm.tivoli.prism.resourcemonitoring.system;

/**
 * The address of the database of historical data and the user that reads it.
 */
public class RMDatabase
{
    private String ip;
    private String userName;

    public RMDatabase(String _ip, String _userName)
    {
    	this.ip = _ip;
    	this.userName = _userName;
    }

    public String getIp() {
    	return this.ip;
    }

    public String getUserName() {
    	return this.userName;
    }
}
