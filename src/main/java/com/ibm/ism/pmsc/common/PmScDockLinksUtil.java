/*
 * Copies document links from one record's link set to another's without creating duplicates.
 * copyAssocDoclinks walks the source set and asks doclinkExists whether the target set already
 * holds a live link with the same document, doctype and target owner. It copies a link only when
 * no such link is found, then saves the target set once at the end. Both methods skip links
 * already marked for deletion.
 */
package com.ibm.ism.pmsc.common;

import java.rmi.RemoteException;

import psdi.app.doclink.DoclinksRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmScDockLinksUtil
{

    public final static String COPYRIGHT = "Acme Confidential OCO Source Material\n" +
                                           "5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\n" +
                                           "The source code for this program is not published or otherwise divested\n" +
                                           "of its trade secrets, irrespective of what has been deposited with the\n" +
                                           "U.S. Copyright Office.";

    private static final Class CLASSNAME = PmScDockLinksUtil.class;
    private static final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

    /**
     * Scans by index until getMbo returns null, so an empty set yields false. The loop stops at
     * the first live link whose ownerid, ownertable, document and doctype all match, using
     * case-sensitive string equality.
     */
    private static boolean doclinkExists(MboSetRemote doclinkSet, String document, String doctype, long ownerid, String ownertable) throws MXException, RemoteException
    {
        final String METHOD = "doclinkExists";
        log.debugEntry(CLASSNAME, METHOD);
        int i = 0;
        MboRemote mbo = doclinkSet.getMbo(i);
        boolean exist = false;
        while (mbo != null && !exist)
        {
            if (!mbo.toBeDeleted())
            {
                if (mbo.getLong("ownerid") == ownerid)
                {
                    if (mbo.getString("ownertable").equals(ownertable))
                    {
                        if (mbo.getString("document").equals(document))
                        {
                            if (mbo.getString("doctype").equals(doctype))
                            {
                                exist = true;
                            }
                        }
                    }
                }

            }
            i++;
            mbo = doclinkSet.getMbo(i);
        }

        log.debugExit(CLASSNAME, METHOD);
        return exist;

    }

    public static int copyAssocDoclinks(MboSetRemote sourcelinks, MboSetRemote targetLinks, long targetId, String targetMboName)
                    throws MXException, RemoteException
    {
        final String METHOD = "copyAssocDocLinks";
        log.debugEntry(CLASSNAME, METHOD);
        int numLinks = sourcelinks.count();
        int numCopies = 0;
        for (int ii = 0; ii < numLinks; ii++)
        {
            DoclinksRemote link = (DoclinksRemote) sourcelinks.getMbo(ii);
            if (!link.toBeDeleted())
            {
                if (!doclinkExists(targetLinks, link.getString("document"), link.getString("doctype"), targetId, targetMboName))
                {
                    // The copy starts from the source link's values, and the next two lines
                    // repoint its owner at the target record.
                    MboRemote targetMbo = link.copySelf(targetLinks, 0L);
                    targetMbo.setValue("ownertable", targetMboName, 11L);
                    targetMbo.setValue("ownerid", targetId, 11L);
                    numCopies++;
                }
            }
        }
        log.debugNote(CLASSNAME, METHOD, "Number of doclinks found :" + numLinks + " num of doclinks copied to target=" + numCopies);
        // Saves once after the loop, even when nothing was copied. For example, three source
        // links, one marked for deletion and one already on the target, give one copy and a return
        // of 1.
        targetLinks.save();
        log.debugExit(CLASSNAME, METHOD);
        return numCopies;
    }

}
