/*
 * Checks Actions.toXmlString over a list of one Action with one ParameterAttribute, and checks
 * that an empty list gives null rather than an empty document.
 */
package com.ibm.tivoli.prism.serviceorder.datatypes.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** A list of actions written as an actions document. */
public class ActionsTest
{
    @Test
    public void actionsAreWrittenWithTheirParameters() throws Exception
    {
        // With null as the second argument, the output holds only name, type and
        // parameterAttribute elements, and the & in the value is escaped as &amp;.
        Action action = new Action("notify", null, "email", new ArrayList(Arrays.asList(new ParameterAttribute("cc", "a&b@mail.example"))));
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resm:actions xmlns:resm=\"http://www.ibm.com/xmlns/prod/resm\"><actions><action>"
            + "<name>notify</name><type>email</type><parameterAttribute><paName>cc</paName><paValue>a&amp;b@mail.example</paValue>"
            + "</parameterAttribute></action></actions></resm:actions>", new Actions(new ArrayList(Arrays.asList(action))).toXmlString());
        assertNull(new Actions(new ArrayList()).toXmlString());
    }
}
