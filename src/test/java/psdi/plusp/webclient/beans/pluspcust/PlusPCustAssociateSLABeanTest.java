/*
 * Types the whole scenario into one Console: the SLA dialog is refused for an inactive customer,
 * CSLA1 gets GOLD, SILVER and GOLD again, and CSLA2 gets SILVER. The stored SLAs are then listed
 * into the same output buffer.
 */
package psdi.plusp.webclient.beans.pluspcust;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The customers application's SLA dialog (slas, as the registry places it), typed into the start: refused for an inactive customer,
 *  and its OK saves each SLA typed once, on two customers. */
public class PlusPCustAssociateSLABeanTest
{
    @Test
    public void anActiveCustomerTakesEachSLAOnce() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=cslaoff", "add PLUSPCUSTOMER CUSTOMER=csla1 STATUS=ACTIVE",
                "add PLUSPCUSTOMER CUSTOMER=csla2 STATUS=ACTIVE", "event PLUSPCUST filterrows CUSTOMER=CSLAOFF", "event PLUSPCUST slas",
                "event PLUSPCUST filterrows CUSTOMER=CSLA1", "event PLUSPCUST slas", "event PLUSPCUST:slas addrow", "event PLUSPCUST:slas setvalue SLANUM=GOLD",
                "event PLUSPCUST:slas addrow", "event PLUSPCUST:slas setvalue SLANUM=SILVER", "event PLUSPCUST:slas addrow",
                "event PLUSPCUST:slas setvalue SLANUM=GOLD", "event PLUSPCUST:slas execute", "event PLUSPCUST dialogclose",
                "event PLUSPCUST filterrows CUSTOMER=CSLA2", "event PLUSPCUST slas", "event PLUSPCUST:slas addrow", "event PLUSPCUST:slas setvalue SLANUM=SILVER",
                "event PLUSPCUST:slas execute", "event PLUSPCUST dialogclose"})
            c.run(line);
        // Lists the stored SLA rows of this test's customers after all the typed events.
        c.run("list PLUSPCUSTSLA customer like 'CSLA%'");
        // The regex keeps only message keys (word#word) and the CUSTOMER= and SLANUM= values,
        // turns every other character into spaces and then collapses them. GOLD shows once for
        // CSLA1, so the repeat was not saved.
        assertEquals(bytes.toString(), "pluspcust#cantAddInactiveCust CSLA1 GOLD CSLA1 SILVER CSLA2 SILVER ",
                bytes.toString().replaceAll("(?s)(\\w+#\\w+)|CUSTOMER=(\\S+)|SLANUM=(\\S+)|.", "$1$2 $3 ").replaceAll(" +", " ").trim() + " ");
    }
}
