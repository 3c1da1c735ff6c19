// Stand-in for the host's host framework (ParseException): written from the callers in the program.
package psdi.common.parse;

public class ParseException extends psdi.util.MXApplicationException
{

    public ParseException(java.lang.String group, java.lang.String key)
    {
        super(group, key);
    }

    public ParseException(java.lang.String group, java.lang.String key, java.lang.Object[] params)
    {
        super(group, key, params);
    }

    public ParseException(java.lang.String group, java.lang.String key, java.lang.Throwable detail)
    {
        super(group, key, detail);
    }

    public ParseException(java.lang.String group, java.lang.String key, java.lang.Object[] params, java.lang.Throwable detail)
    {
        super(group, key, params, detail);
    }
}
