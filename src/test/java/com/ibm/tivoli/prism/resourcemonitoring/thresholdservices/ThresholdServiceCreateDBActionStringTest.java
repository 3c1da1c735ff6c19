/*
 * Checks getActionString against an exact XML string built from one DataSources that holds two
 * Actions, one with an argument and one without. Each action's name becomes its type element and
 * each argument a parameterAttribute pair, while the name and description elements stay empty.
 */
package com.ibm.tivoli.prism.resourcemonitoring.thresholdservices;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Actions;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.Arguments;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.DataSources;

/** The action string of a threshold service: its data source's actions as XML, their arguments escaped. */
public class ThresholdServiceCreateDBActionStringTest
{
    @Test
    public void theActionsOfADataSourceAreWrittenAsXml()
    {
        Arguments argument = new Arguments();
        argument.setKey("EMAIL_ADDRESS");
        // The value mixes &, < and >, which must appear as &amp;, &lt; and &gt;, while @ is left
        // unchanged.
        argument.setValue("ops&<dev>@mail.example");
        Actions email = new Actions();
        email.setName("EMAIL");
        email.setArguments(new Arguments[] {argument});
        // LOG has no arguments set, so its action element holds no parameterAttribute.
        Actions log = new Actions();
        log.setName("LOG");
        DataSources dataSource = new DataSources();
        dataSource.setActions(new Actions[] {email, log});

        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resm:actions xmlns:resm=\"http://www.ibm.com/xmlns/prod/resm\"><actions>"
            + "<action><name></name><description></description><type>EMAIL</type><parameterAttribute><paName>EMAIL_ADDRESS</paName>"
            + "<paValue>ops&amp;&lt;dev&gt;@mail.example</paValue></parameterAttribute></action>"
            + "<action><name></name><description></description><type>LOG</type></action></actions></resm:actions>",
            new ThresholdServiceCreateDBActionString().getActionString(dataSource));
    }
}
