// Stand-in for the host's host framework (ParseException): written from the callers in the part folders.
package psdi.common.parse;

public class ParseException extends psdi.util.MXApplicationException
{

    public ParseException(java.lang.String p0, java.lang.String p1)
    {
        super(p0, p1);
    }

    public ParseException(java.lang.String p0, java.lang.String p1, java.lang.Object[] p2)
    {
        super(p0, p1, p2);
    }

    public ParseException(java.lang.String p0, java.lang.String p1, java.lang.Throwable p2)
    {
        super(p0, p1, p2);
    }

    public ParseException(java.lang.String p0, java.lang.String p1, java.lang.Object[] p2, java.lang.Throwable p3)
    {
        super(p0, p1, p2, p3);
    }
}
