// Stand-in for the host's provisioning server (DeploymentException): written from the callers in the part folders.
package com.thinkdynamics.kanaha.de;

public class DeploymentException extends java.lang.Exception
{

    public DeploymentException(java.lang.Object p0, java.lang.String[] p1, java.lang.Throwable p2)
    {
    }
}
