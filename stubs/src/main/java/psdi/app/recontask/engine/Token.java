// Stand-in for the host's token of a reconciliation link expression (written from the callers in the
// program): an operator (AND, OR, a comparison) or an operand (OBJECT.ATTRIBUTE).
package psdi.app.recontask.engine;

public class Token
{
    public String tokenValue;
    private final boolean operator;

    public Token(String tokenValue, boolean operator)
    {
        this.tokenValue = tokenValue;
        this.operator = operator;
    }

    public boolean isOperator()
    {
        return operator;
    }

    public boolean isOperand()
    {
        return !operator;
    }
}
