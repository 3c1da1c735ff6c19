// Stand-in for the host's provisioning server (DeploymentException): written from the callers in the program.
package com.thinkdynamics.kanaha.de;

public class DeploymentException extends java.lang.Exception
{

    /** the message is the error code followed by its parameters */
    public DeploymentException(java.lang.Object errorCode, java.lang.String[] messageParameters, java.lang.Throwable cause)
    {
        super(errorCode + " " + java.util.Arrays.toString(messageParameters), cause);
    }
}
