// Stand-in for the host's provisioning server (ObjectNotFoundException): written from the callers in the program.
package com.thinkdynamics.kanaha.util.exception;

public class ObjectNotFoundException extends DcmAccessException
{

    public ObjectNotFoundException(java.lang.Object errorCode, java.lang.String detail)
    {
    }
}
