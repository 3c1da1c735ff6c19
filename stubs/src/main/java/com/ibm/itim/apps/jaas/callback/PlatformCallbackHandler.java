// Stand-in for the host's outside server or library (PlatformCallbackHandler): written from the callers in the program.
package com.ibm.itim.apps.jaas.callback;

public class PlatformCallbackHandler implements javax.security.auth.callback.CallbackHandler
{

    /** no identity server signs anyone in here */
    public void handle(javax.security.auth.callback.Callback[] callbacks) throws javax.security.auth.callback.UnsupportedCallbackException
    {
        throw new javax.security.auth.callback.UnsupportedCallbackException(callbacks.length > 0 ? callbacks[0] : null);
    }

    public void setPlatformContext(com.ibm.itim.apps.PlatformContext platform)
    {
    }

    public PlatformCallbackHandler(java.lang.String user, java.lang.String password)
    {
    }
}
