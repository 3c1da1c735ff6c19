package com.ibm.tivoli.prism.resourcemonitoring.system;

/**
 * The address of the portal server and the user that logs in to it.
 */
public class RMPortalServer
{
    private String ip;
    private String userName;
    private String password;

    public RMPortalServer(String _ip, String _userName, String _password)
    {
    	this.ip = _ip;
    	this.userName = _userName;
    	this.password = _password;
    }

    public String getIp() {
    	return this.ip;
    }

    public String getUserName() {
    	return this.userName;
    }

    public String getPassword() {
    	return this.password;
    }
}
