// Stand-in for the configuration database server's client factory. The server is a plain one in this process (CMDBApi, which
// keeps the model objects sent to it): a connection is made to it at any host and port, a session for any user.
package com.ibm.cdb.api;

import com.collation.proxy.api.client.ApiConnection;
import com.collation.proxy.api.client.ApiException;
import com.collation.proxy.api.client.ApiSession;

public class ApiFactory
{
    private static final ApiFactory INSTANCE = new ApiFactory();

    public static ApiFactory getInstance()
    {
        return INSTANCE;
    }

    public ApiConnection getApiConnection(String host, int port, String certificate, boolean ssl) throws ApiException
    {
        return new ApiConnection();
    }

    public ApiSession getSession(ApiConnection connection, String user, String password, long timeout) throws ApiException
    {
        return new ApiSession();
    }
}
