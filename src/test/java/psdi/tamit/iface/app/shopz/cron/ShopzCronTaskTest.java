package psdi.tamit.iface.app.shopz.cron;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The Shopz order import, run once from the start: its company must be one of its organization's. */
public class ShopzCronTaskTest
{
    @Test
    public void theImportRefusesACompanyOutsideItsOrganization() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run("cron TAMITSHOPZCRON");
        assertTrue(bytes.toString(), bytes.toString().contains("Company SHOPZ not valid within Organization EAGLENA."));
    }
}
