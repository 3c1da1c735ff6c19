// Stand-in for the host's outside server or library (PlatformCallbackHandler): written from the callers in the part folders.
package com.ibm.itim.apps.jaas.callback;

public class PlatformCallbackHandler
{

    public void setPlatformContext(com.ibm.itim.apps.PlatformContext p0)
    {
    }

    public PlatformCallbackHandler(java.lang.String p0, java.lang.String p1)
    {
    }
}
