package psdi.tamit.app.asset.virtual;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** An asset's or licence's contracts dialog lists its software contracts. */
public class TLOAMViewContInputSetTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private String run(Console c, String command) throws Exception
    {
        bytes.reset();
        c.run(command);
        return bytes.toString().trim().replaceAll("(?s)^added \\S+ (\\d+).*", "$1");
    }

    private static String contracts(String app, String where) throws Exception
    {
        AppInstance instance = new SessionContext(MXServer.getMXServer().getUserInfo("tester")).openApp(app);
        instance.getAppBean().getMboSet().setWhere(where);
        instance.getAppBean().reset(); // the screen opened on its first record
        MboSetRemote rows = instance.addDataBean("viewcont", new DataBean(), "VIEWCONTINPUT").getMboSet();
        StringBuilder s = new StringBuilder();
        for (int i = 0; rows.getMbo(i) != null; i++)
            s.append(rows.getMbo(i).getString("contractnum")).append('/').append(rows.getMbo(i).getString("contracttype")).append(' ');
        return s.toString().trim();
    }

    @Test
    public void anAssetsAndALicencesSoftwareContractsAreListed() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        String licence = run(c, "add TLOAMLICENSE LICENSENUM=lic-vc ORGID=eaglena CAPACITY=4");
        String asset = run(c, "add ASSET ASSETNUM=VCA1 SITEID=BEDFORD ORGID=EAGLENA");
        for (String contract : new String[] {"VC1", "VC2"})
        {
            String id = run(c, "add SFWVIEW CONTRACTNUM=" + contract + " ORGID=eaglena");
            String line = run(c, "add SFWVIEW " + id + " SFWVIEWLINE CONTRACTLINENUM=1 ORDERQTY=2");
            run(c, "add SFWVIEWLINE " + line + " TLOAMCONTSFWLIC LICENSEID=" + licence + " LICENSENUM=LIC-VC");
        }
        run(c, "add CONTRACTASSET CONTRACTNUM=VC2 ORGID=EAGLENA ASSETID=" + asset);
        assertEquals("VC1/SFWCONTRACT VC2/SFWCONTRACT", contracts("TLOAMLICENSE", "licensenum = 'LIC-VC'"));
        assertEquals("VC2/SFWCONTRACT", contracts("TLOAMASSET", "assetnum = 'VCA1'"));
    }
}
