// Stand-in for the host's outside server or library (NetworkingErrorCode): written from the callers in the program.
package com.ibm.tivoli.tpm.networking.model;

public class NetworkingErrorCode
{
    public static final java.lang.Object COPNET023ERouterNotFound = null;
}
