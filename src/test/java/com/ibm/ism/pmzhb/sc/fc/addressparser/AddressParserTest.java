package com.ibm.ism.pmzhb.sc.fc.addressparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The address language's grammar: what the parser refuses and what it says it expected. */
public class AddressParserTest
{
    private final AddressParser parser = AddressParserFactory.create().createParser();

    private void expectMissing(String address, String expected) throws ExpressionOverflow
    {
        try
        {
            parser.parse(address);
            fail(address);
        }
        catch (MissingTokenException e)
        {
            assertEquals(address, expected, e.getExpectedTokenTypesList());
        }
    }

    @Test
    public void refusesIncompleteAndOverlongAddresses() throws Exception
    {
        expectMissing("[Server]{name=\"a\"}.port >= \"x\"", "NUMBER");
        expectMissing("<SERVER>.ip", "OPERATOR_BIGGER_THEN, TARGET");
        expectMissing("#([Server].ip", "OPERATOR_CLOSE_BRACKET");
        expectMissing("<TARGET>->runsOn{name=x}.ip", "NUMBER, STRING, TABLE");
        expectMissing("<TARGET>|HOST|.ip", "CI, MONITORING_AGENT, SCENARIO, EVENT, MONITORING_SERVER");
        try
        {
            parser.parse("<TARGET>.ip [x]");
            fail();
        }
        catch (ExpressionOverflow e)
        {
            // the whole address must be one expression
        }
    }
}
