// Stand-in for the host's outside server or library (ApiFactory): written from the callers in the part folders.
package com.ibm.cdb.api;

public class ApiFactory
{

    public static java.lang.Object getInstance()
    {
        return null;
    }
}
