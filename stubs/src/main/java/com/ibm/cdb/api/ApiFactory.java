// Stand-in for the configuration database server's client factory. The server is not here: no connection
// to it can be made, so getApiConnection() refuses as a client does when the server does not answer.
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
        throw new ApiException("no configuration database server at " + host + ":" + port);
    }

    public ApiSession getSession(ApiConnection connection, String user, String password, long timeout) throws ApiException
    {
        throw new ApiException("no configuration database server");
    }
}
