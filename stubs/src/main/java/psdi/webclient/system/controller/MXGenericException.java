// Stand-in for the host's host framework (MXGenericException): written from the callers in the program.
package psdi.webclient.system.controller;

public class MXGenericException extends psdi.util.MXApplicationException
{

    public MXGenericException(java.lang.String group, java.lang.String key)
    {
        super(group, key);
    }

    public MXGenericException(java.lang.String group, java.lang.String key, java.lang.Object[] params)
    {
        super(group, key, params);
    }

    public MXGenericException(java.lang.String group, java.lang.String key, java.lang.Throwable cause)
    {
        super(group, key, cause);
    }

    public MXGenericException(java.lang.String group, java.lang.String key, java.lang.Object[] params, java.lang.Throwable cause)
    {
        super(group, key, params, cause);
    }
}
