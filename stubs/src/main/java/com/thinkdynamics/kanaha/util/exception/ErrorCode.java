// Stand-in for the host's provisioning server (ErrorCode): written from the callers in the program.
package com.thinkdynamics.kanaha.util.exception;

public class ErrorCode
{
    public static final java.lang.Object COPCOM079EdcmObjectNameNotFound = null;
    public static final java.lang.Object COPCOM140EunexpectedKanahaException = "COPCOM140E";
    public static final java.lang.Object COPCOM300ExmlimportFile_NotUTF8Encoded = null;
    public static final java.lang.Object COPJEE270EDatabaseConnectionError = "COPJEE270E";
}
