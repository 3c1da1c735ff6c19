// Stand-in for the host's outside server or library (InvalidConfigurationContextException): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class InvalidConfigurationContextException extends com.thinkdynamics.kanaha.util.exception.DcmAccessException
{

    public InvalidConfigurationContextException(java.lang.Object typeName, java.lang.String contextName)
    {
    }
}
