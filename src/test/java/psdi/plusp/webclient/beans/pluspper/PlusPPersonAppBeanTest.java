package psdi.plusp.webclient.beans.pluspper;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The persons application's setvalue (PlusPPersonAppBean, where 03-plusp.reg places it) typed into the start: the field typed into
 *  is set on the person shown, and a value that names one customer of the customer/vendor field's lookup alone is that customer. */
public class PlusPPersonAppBeanTest
{
    @Test
    public void theValueTypedIsSetOnThePersonShownAndSmartFilled() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=SVCUST1 STATUS=ACTIVE", "add PERSON PERSONID=SVPA", "add PERSON PERSONID=SVPB", "event PERSON filterrows PERSONID=SVP",
                "event PERSON setvalue DROPPOINT=dock1", "event PERSON SAVE", "event PERSON nextrow", "event PERSON setvalue PLUSPCUSTVENDOR=SVCUS", "event PERSON SAVE"})
            console.run(line);
        MboSetRemote persons = MXServer.getMXServer().getMboSet("PERSON", null);
        persons.setWhere("personid in ('SVPA', 'SVPB')");
        persons.setOrderBy("personid");
        assertEquals(out.toString(), "dock1 SVCUST1 CUSTOMER", persons.getMbo(0).getString("DROPPOINT") + " " + persons.getMbo(1).getString("PLUSPCUSTVENDOR")
            + " " + persons.getMbo(1).getString("PLUSPCUSTVNDTYPE"));
    }
}
