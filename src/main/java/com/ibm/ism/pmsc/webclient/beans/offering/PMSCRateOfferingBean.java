package com.ibm.ism.pmsc.webclient.beans.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmsc.offering.OfferingSurvey;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScInputSpecBean;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PMSCRateOfferingBean extends DataBean
{

    private static final Class<PMSCRateOfferingBean> CLASSNAME = PMSCRateOfferingBean.class;

    private final ScLogger myLog = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);;



    /*
     * (non-Javadoc)
     * 
     * @see psdi.webclient.system.beans.DataBean#getMbo()
     */
    @Override
    public synchronized MboRemote getMbo() throws MXException, RemoteException {
        final String METHOD = "getMbo";
        myLog.debugEntry(CLASSNAME, METHOD);
        MboSetRemote set = getMboSet();
        MboRemote mbo = null;
        if (set != null) {
            mbo = set.getMbo(0);
        }
        myLog.debugExit(CLASSNAME, METHOD);
        return mbo;
    }



    /**
     * Save the PMSCOFFERINGSURVEY add-row transaction. Then reset and close the dialog.
     * 
     * @throws RemoteException
     * @throws MXException
     */

    public void saveCommentsRating() throws MXException, RemoteException {
        final String METHOD = "saveCommentsRating";
        myLog.debugEntry(CLASSNAME, "saveCommentsRating");
        OfferingRemote offeringMbo = (OfferingRemote) getMbo();

        if ((! (getString("usercomments")).equals("")) && (! (getString("userranking")).equals(""))) {
            // Create new offrsurvey for the offering mbo.
            MboSetRemote offrsurvey = (MboSetRemote) MXServer.getMXServer().getMboSet("PMSCOFFERINGSURVEY",
                offeringMbo.getUserInfo());
            try {
                OfferingSurvey offrsurveyMbo = (OfferingSurvey) offrsurvey.add();
                // The userranking save value is determined using a drop-down combobox in the UI. However, that saved
                // internal value does not have the same numerical value as the external value. Therefore the numerical
                // value is read from UI, the matching internal value of that is found and used instead.
                String newRanking = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMSCRANKING",
                    getString("userranking"));
                offrsurveyMbo.setValue("usercomments", getString("usercomments"), 11L);
                offrsurveyMbo.setValue("userranking", newRanking, 11L);
                offrsurveyMbo.setValue("username", offeringMbo.getUserInfo().getUserName(), 11L);
                offrsurveyMbo.setValue("userid", offeringMbo.getUserInfo().getPersonId(), 11L);
                offrsurveyMbo.setValue("itemnum", getString("itemnum"), 11L);
                offrsurveyMbo.setValue("itemsetid", getString("itemsetid"), 11L);
                offrsurveyMbo.setValue("ratedate", MXServer.getMXServer().getDate(), 11L);
                offrsurvey.save();

                // Update the offering average ranking.
                updateAverageRanking(offeringMbo, newRanking);
            } finally {
                offrsurvey.close();
            }
        } else if ((getString("usercomments")).equals("") || (getString("userranking")).equals("")) {
            myLog.debugNote(CLASSNAME, "saveCommentsRating",
                "Both comments and ranking must be provided to rank an offering.");
            throw new MXApplicationException("pmscoffering", "pmscRatingUserComments");
        }
        reset();
        reloadTable();
        if(parent.getParent() instanceof PmScInputSpecBean ||
        		parent instanceof PmScInputSpecBean){
			parent.reset();
			parent.reloadTable();
		}
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app
				.getCurrentPageId(), null, clientSession));
        myLog.debugExit(CLASSNAME, "saveCommentsRating");
    }



    /**
     * Update the average ranking
     * 
     * @param offering the rated offering
     * @param newRanking the internal value of the new ranking
     * @throws RemoteException
     * @throws MXException
     */
    private void updateAverageRanking(MboRemote offering, String newRanking) throws MXException, RemoteException {
        final String METHOD = "updateAverageRanking";
        myLog.debugEntry(CLASSNAME, "updateAverageRanking");
        Float avgRanking = offering.getFloat("avgrankingdecimal");
        int numComments = offering.getMboSet("pmscofferingsurveyactive").count();
        myLog.debugNote(CLASSNAME, "updateAverageRanking", "The current average ranking is :" + avgRanking);
        try {
            // NOTE: This works as numComments already includes the saved new ranking.
            Float newRank = ((numComments - 1) * avgRanking + Integer.parseInt(newRanking)) / numComments;
            // round to the nearest whole ranking.
            int newRankInt = Math.round(newRank);

            // Update the offering mbo with new average ranking and commentcount values.
            MboSetRemote offSet = MXServer.getMXServer().getMboSet("PMSCOFFERING", offering.getUserInfo());
            try {
                MboRemote newOff = offSet.getMboForUniqueId(offering.getUniqueIDValue());
                newOff.setValue("avgrankingdecimal", newRank, 11L);
                newOff.setValue("avgranking", newRankInt, 11L);
                newOff.setValue("commentcount", numComments, 11L);
                offSet.save();
            } finally {
                offSet.close();
            }
            myLog.debugNote(CLASSNAME, "updateAverageRanking", "The new average ranking is :" + newRank);
        } catch (NumberFormatException e) {
            myLog.debugNote(CLASSNAME, "updateAverageRanking", "newRanking " + newRanking
                + " not a number. Average ranking not updated.");
            myLog.logException(CLASSNAME, "updateAverageRanking", e);
        }
        myLog.debugExit(CLASSNAME, "updateAverageRanking");
    }



   /*
     * (non-Javadoc)
     * 
     * @see psdi.webclient.system.beans.DataBean#initialize()
     */
    @Override
    protected void initialize() throws MXException, RemoteException {
        super.initialize();
        setApp(); // need this to send event
    }

}
