// Stand-in for the host's host framework (MXApplicationLiteralWarningException): written from the callers in the program.
// A warning whose text is given as it is, not by a message group and key.
package psdi.webclient.system.controller;

public class MXApplicationLiteralWarningException extends psdi.util.MXApplicationWarningException
{
    private final java.lang.String literal;

    public MXApplicationLiteralWarningException(java.lang.String text)
    {
        super("", "literal", new Object[] {text});
        literal = text;
    }

    public java.lang.String getMessage()
    {
        return literal;
    }
}
