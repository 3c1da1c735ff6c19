package com.ibm.tivoli.srm.screencapturer.webclient.controller;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import psdi.app.doclink.DocinfoRemote;
import psdi.app.doclink.DocinfoSetRemote;
import psdi.app.doclink.DoclinksRemote;
import psdi.app.doclink.DoclinksSetRemote;
import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.doclinks.DocLinksBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * Helper class to upload a file in Doclinks
 */
class DoclinksHelper {

    private String uisessionid;

    private DocLinksBean attachmentsDataBean; //attachments databean on the ticket screen, in the current web session.

    static final String DOCTYPE = "Images"; //This doctype should be created in MAXIMO.

    private static final String TICKE_TYPE = "SR"; //The application document is related with

    DoclinksHelper(String uisessionid) throws RemoteException, MXException {
        if (uisessionid == null || uisessionid.trim().equals("")) {
            throw new IllegalArgumentException("Blank or null uisessionid");
        }

        this.uisessionid = uisessionid;
    }

    /**
     * Add a screenshot into the attachments page.
     * @param request
     * @param file
     * @throws MXException
     * @throws IOException
     */
    void save(HttpServletRequest request, File file) throws MXException, IOException {

        // get DOCINFO entity for this session
        DoclinksSetRemote dlSet = getDoclinksSet(request);
        DoclinksRemote docLinks = (DoclinksRemote) dlSet.add();

        //The table only has few characters available for the document name
        String fileName = file.getName();
        String documentName = fileName.substring(0, fileName.length() > 8 ? 8 : fileName.length());
        
        DocinfoSetRemote diSet = (DocinfoSetRemote) docLinks.getMboSet("DOCINFO");
        DocinfoRemote docInfo = (DocinfoRemote) diSet.add();

        //Add the file in Doclinks table
        String fileURL = file.getCanonicalPath();
        docInfo.setValue("URLNAME", fileURL, MboConstants.NOVALIDATION_AND_NOACTION);
        docInfo.setValue("DOCTYPE", DOCTYPE, MboConstants.NOVALIDATION_AND_NOACTION);
        docInfo.setValue("URLTYPE",
                MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("URLTYPE",
                "FILE", docInfo),
                MboConstants.NOVALIDATION_AND_NOACTION);
        docInfo.setValue("PRINTTHRULINKDFLT", 1, MboConstants.NOVALIDATION_AND_NOACTION);
        docInfo.setValue("USEDEFAULTFILEPATH", 1, MboConstants.NOACCESSCHECK);
        docInfo.setValue("SHOW", 1, MboConstants.NOVALIDATION_AND_NOACTION);
        docInfo.setValue("DOCUMENT", documentName, MboConstants.NOVALIDATION_AND_NOACTION);
        docInfo.setValue("DESCRIPTION", "Screenshot attached to the ticket: " + file.getName(),
                MboConstants.NOVALIDATION_AND_NOACTION);

        // validate
        diSet.validate();
        docInfo.validate();
        docInfo.validateAttributes();

        //Associate the above document to the current ticket
        docLinks.setValue("DOCTYPE", DOCTYPE, MboConstants.NOVALIDATION_AND_NOACTION);
        docLinks.setValue("Upload", false, MboConstants.NOACCESSCHECK);
        docLinks.setValue("COPYLINKTOWO", 1, MboConstants.NOVALIDATION_AND_NOACTION);
        docLinks.setValue("DOCUMENT", documentName, MboConstants.NOVALIDATION_AND_NOACTION);
        docLinks.setValue("OWNERTABLE", TICKE_TYPE, MboConstants.NOVALIDATION_AND_NOACTION);
        docLinks.setValue("DOCINFOID", docInfo.getUniqueIDValue(), MboConstants.NOVALIDATION_AND_NOACTION);

        // validate
        dlSet.validate();
        docLinks.appValidateAddInfo();
        docLinks.validate();
        docLinks.validateAttributes();

        //Just reload the attachments table
        attachmentsDataBean.reloadTable();

    }

    /**
     * Get the Doclinks set associated to the current web session
     * @param request
     * @return current Doclinks set for this session
     * @throws RemoteException
     * @throws MXException
     */
    private DoclinksSetRemote getDoclinksSet(HttpServletRequest request) throws RemoteException, MXException {
        WebClientSession webClientSession = WebClientSessionMapper.getSession(uisessionid);
        AppInstance appInstance = webClientSession.getCurrentApp();
        attachmentsDataBean = (DocLinksBean) appInstance.getDataBean("attachments");
        return (DoclinksSetRemote) attachmentsDataBean.getMboSet();
    }

}
