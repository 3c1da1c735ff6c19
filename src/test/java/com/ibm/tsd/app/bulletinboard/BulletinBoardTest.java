/*
 * Checks bulletin board records shown as service notices (PMTCOSHOWAS SERVICENOTICE) and the scope
 * rows under them in PMTCOSRVNOTICE. A scope row that names nothing does not survive the save, and
 * a repeated asset scope is refused at save. The valid-messages clause of PmtcoBBSet leaves
 * service notices out. A scope takes only an existing asset, and a classification only when its
 * class has a CLASSUSEWITH row for INCIDENT.
 */
package com.ibm.tsd.app.bulletinboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Bulletin board messages and the scopes of the service notices among them. */
public class BulletinBoardTest
{
    @Test
    public void serviceNoticeKeepsEachScopeOnceAndIsNoPlainMessage() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboRemote printer = server.getMboSet("ASSET", null).add();
        printer.setValue("ASSETNUM", "BBPRN1");
        printer.setValue("SITEID", "BEDFORD");
        printer.getThisMboSet().save();
        MboSetRemote board = server.getMboSet("BULLETINBOARD", null);
        MboRemote notice = board.add();
        notice.setValue("SUBJECT", "Printers slow on floor 2");
        notice.setValue("PMTCOSHOWAS", "SERVICENOTICE");
        MboSetRemote scopes = notice.getMboSet("PMTCOSRVNOTICE");
        // One scope names the asset and the other names nothing. After the save, one scope is
        // counted, both on the notice and on its duplicate.
        scopes.add().setValue("ASSETNUM", "BBPRN1");
        scopes.add();
        // A plain message saved in the same set is the control for the valid-message filter.
        board.add().setValue("SUBJECT", "Canteen closed on Friday");
        board.save();
        assertEquals(1, notice.getMboSet("PMTCOSRVNOTICE").count());
        assertEquals(1, notice.duplicate().getMboSet("PMTCOSRVNOTICE").count());

        MboSetRemote valid = server.getMboSet("BULLETINBOARD", null);
        // The cast relies on the BULLETINBOARD set being a PmtcoBBSet. Its clause, ANDed with the
        // two subjects, keeps only the plain message.
        valid.setWhere("subject in ('Printers slow on floor 2', 'Canteen closed on Friday') and " + ((PmtcoBBSet) valid).getValidMesssagesWhereClause());
        assertEquals(1, valid.count());
        assertEquals("Canteen closed on Friday", valid.getMbo(0).getString("SUBJECT"));

        // A second scope with the same asset is accepted when set and refused at save, with
        // pmtcoDuplicateSrvNoticeScope.
        notice.getMboSet("PMTCOSRVNOTICE").add().setValue("ASSETNUM", "BBPRN1");
        try
        {
            board.save();
            fail("the same scope twice");
        }
        catch (MXException e)
        {
            assertEquals("pmtcoDuplicateSrvNoticeScope", e.getErrorKey());
        }
    }

    @Test
    public void aScopeTakesAKnownAssetAndTheClassOfANoticeObject() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // A scope on a new, unsaved notice, used for checks made at set time.
        MboRemote scope = server.getMboSet("BULLETINBOARD", null).add().getMboSet("PMTCOSRVNOTICE").add();
        try
        {
            scope.setValue("ASSETNUM", "BBNOSUCH");
            fail("an unknown asset");
        }
        catch (MXException e)
        {
            assertEquals("NotValidAsset", e.getErrorKey());
        }
        MboSetRemote classes = server.getMboSet("CLASSSTRUCTURE", null);
        MboRemote printers = classes.add();
        printers.setValue("CLASSSTRUCTUREID", "BBC1");
        printers.setValue("CLASSIFICATIONID", "BBPRINTERS");
        MboRemote rooms = classes.add();
        rooms.setValue("CLASSSTRUCTUREID", "BBC2");
        rooms.setValue("CLASSIFICATIONID", "BBROOMS");
        classes.save();
        // Only BBC1 gets a CLASSUSEWITH row for INCIDENT, and BBC2 gets none.
        MboSetRemote uses = server.getMboSet("CLASSUSEWITH", null);
        MboRemote use = uses.add();
        use.setValue("CLASSSTRUCTUREID", "BBC1");
        use.setValue("OBJECTNAME", "INCIDENT");
        uses.save();
        // Giving the classification id fills CLASSSTRUCTUREID with BBC1.
        scope.setValue("CLASSIFICATIONID", "BBPRINTERS");
        assertEquals("BBC1", scope.getString("CLASSSTRUCTUREID"));
        try
        {
            // BBROOMS exists, yet it is refused with invalidclassification because its class has
            // no use row.
            scope.setValue("CLASSIFICATIONID", "BBROOMS");
            fail("a class of no notice object");
        }
        catch (MXException e)
        {
            assertEquals("invalidclassification", e.getErrorKey());
        }
    }
}
