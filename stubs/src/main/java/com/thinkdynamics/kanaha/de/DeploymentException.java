// Stand-in for the host's provisioning server (DeploymentException): written from the callers in the part folders.
package com.thinkdynamics.kanaha.de;

public class DeploymentException extends java.lang.Exception
{

    /** the message is the error code followed by its parameters */
    public DeploymentException(java.lang.Object p0, java.lang.String[] p1, java.lang.Throwable p2)
    {
        super(p0 + " " + java.util.Arrays.toString(p1), p2);
    }
}
