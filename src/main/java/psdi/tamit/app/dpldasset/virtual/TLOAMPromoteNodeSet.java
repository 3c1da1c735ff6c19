package psdi.tamit.app.dpldasset.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.dpldasset.virtual.PromoteNodeRemote;
import psdi.app.dpldasset.virtual.PromoteNodeSet;
import psdi.app.dpldasset.virtual.PromoteValuesRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tamit.app.common.CCILinker;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXException;

/**
 * Promotion set that also records nodes linked to existing assets and generic promotions, and
 * reports them in the user message.
 */
public class TLOAMPromoteNodeSet extends PromoteNodeSet implements
        TLOAMPromoteNodeSetRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS = TLOAMPromoteNodeSet.class;

    protected CCILinker linker;
    protected List<String> genericPromoted = new ArrayList<String>();
    protected List<String> linked = new ArrayList<String>();

    public TLOAMPromoteNodeSet(MboServerInterface ms) throws MXException,
            RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException,
            RemoteException {
        return new TLOAMPromoteNode(ms);
    }

    /**
     * The linker is rebuilt and matched against this set before the parent promotion runs, so
     * nodes see current asset matches.
     */
    public void promoteToAssets(PromoteValuesRemote promoteValues) throws RemoteException,
            MXException {
        linker = new CCILinker(getUserInfo());
        linker.findAssetsForDeployedAssets(this);
        super.promoteToAssets(promoteValues);
    }

    public CCILinker getLinker() {
        return linker;
    }

    public void setLinker(CCILinker linker) {
        this.linker = linker;
    }

    /**
     * Returns the live list, not a copy; callers that change it change the report.
     */
    public List<String> getLinked() throws RemoteException {
        return linked;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getPromotedGenerics() throws RemoteException {
        return genericPromoted;
    }

    /**
     * Linked results are kept in this set; every other status goes to the parent.
     */
    public void addResult(PromoteNodeRemote node, int status)
            throws RemoteException, MXException {
        final String METHOD = "addResult";
        if (tamitCronLogHelper.isDebugEnabled()) {
            tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
        }
        if (status == TLOAMPromoteNodeRemote.STATUS_LINKED) {
            String nodename = node.getString("nodename");

            MboRemote asset = node.getLinkedAsset();
            // A linked status with no linked asset is dropped without any entry.
            if (asset != null) {
                String siteid = asset.getString("siteid");
                String assetnum = asset.getString("assetnum");

                if (BidiUtils.isBidiEnabled()) {
                    assetnum = BidiUtils.buildAndPush(asset.getName(), "assetnum",
                            assetnum, asset.getUserInfo().getLangCode());
                    siteid = BidiUtils.buildAndPush(asset.getName(), "siteid",
                            siteid, asset.getUserInfo().getLangCode());
                }

                // Entry format, for example " node1=>SITE1|A100".
                linked.add(" " + nodename + "=>" + siteid + "|" + assetnum);
            }
        } else {
            super.addResult(node, status);
        }

        if (tamitCronLogHelper.isDebugEnabled()) {
            tamitCronLogHelper.debugExit(CLASS, METHOD, "");
        }
    }

    public String getUserMessage() throws RemoteException, MXException {
        final String METHOD = "getUserMessage";

        // More than 15 entries in total across all five lists switches the display to counts only;
        // for example 10 new and 6 linked gives counts.
        boolean useTotals = newlyPromoted.size() + alreadyPromoted.size()
                + alreadyLinked.size() + linked.size() + genericPromoted.size() > 15;

        String warnings = getWarningsMsg();

        StringBuffer displayMessage = new StringBuffer();

        displayMessage.append(warnings);

        if (useTotals) {
            displayMessage.append(getListMessage("tloampromote",
                    "newlyPromotedCount", newlyPromoted));

            displayMessage.append(getListMessage("tloampromote",
                    "alreadyPromotedCount", alreadyPromoted));

            displayMessage.append(getListMessage("tloampromote",
                    "alreadyLinkedCount", alreadyLinked));

            displayMessage.append(getListMessage("tloampromote",
                    "linkedCount", linked));

            displayMessage.append(getListMessage("tloampromote",
                    "generictPromotedCount", genericPromoted));

            // In counts mode the user is told to see the log, and the log gets the full lists.
            displayMessage.append(getMessage("tloampromote", "seeLog"))
                    .append("\n");
        } else {
            displayMessage.append(getListMessage("tloampromote",
                    "newlyPromoted", newlyPromoted, ",\n"));
            displayMessage.append(getListMessage("tloampromote",
                    "alreadyPromoted", alreadyPromoted, ",\n"));
            displayMessage.append(getListMessage("tloampromote",
                    "alreadyLinked", alreadyLinked, ",\n"));
            displayMessage.append(getListMessage("tloampromote",
                    "linked", linked, ",\n"));
            displayMessage.append(getListMessage("tloampromote",
                    "generictPromoted", genericPromoted, ",\n"));
        }

        String displayMessageString = displayMessage.toString();
        displayMessage = null;

        // Without totals the log repeats the display text, so nothing extra is built.
        if (tamitCronLogHelper.isInfoEnabled()) {
            String fullMessageString;
            if (useTotals) {
                StringBuffer fullMessage = new StringBuffer();
                fullMessage.append(warnings);
                fullMessage.append(getListMessage("tloampromote",
                        "newlyPromoted", newlyPromoted, ","));

                fullMessage.append(getListMessage("tloampromote",
                        "alreadyPromoted", alreadyPromoted, ","));

                fullMessage.append(getListMessage("tloampromote",
                        "alreadyLinked", alreadyLinked, ","));

                fullMessage.append(getListMessage("tloampromote",
                        "linked", linked, ","));

                fullMessage.append(getListMessage("tloampromote",
                        "generictPromoted", genericPromoted, ","));
                fullMessageString = fullMessage.toString();
            } else {
                fullMessageString = displayMessageString;
            }
            tamitCronLogHelper.infoNote(CLASS, METHOD, fullMessageString);

        }

        return displayMessageString;
    }

    /**
     * Joins list members with the delimiter and passes them as one message parameter; an empty
     * list adds nothing, not even a newline.
     */
    private String getListMessage(String introGroup, String introKey,
            List<String> arrayList, String delimiter) throws RemoteException {
        if (arrayList.isEmpty()) {
            return "";
        }

        StringBuffer list = new StringBuffer();
        boolean first = true;

        for (String member : arrayList) {
            if (BidiUtils.isBidiEnabled()) {
                // The message key is used as the bidi attribute name for each member.
                member = BidiUtils.buildAndPush(getName(), introKey, member, getUserInfo().getLangCode());
            }
            if (first) {
                first = false;
            } else {
                list.append(delimiter);
            }
            list.append(member);
        }

        String msg = getMessage(introGroup, introKey, list.toString());

        return msg + "\n";
    }

    /**
     * Count-only form: the list size is the message parameter, and an empty list again yields an
     * empty string.
     */
    private String getListMessage(String introGroup, String introKey,
            List<String> arrayList) throws RemoteException {
        if (arrayList.isEmpty()) {
            return "";
        }
        String msg = getMessage(introGroup, introKey,
                Integer.valueOf(arrayList.size()));

        return msg + "\n";
    }

}
