package com.ibm.ism.pmzhb.was.mbo.topology.udef;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Parses "${id}" or "${id:format}" placeholders in a text and replaces them with numbers taken
 * from shared per-identifier counters.
 */
public class StringPersonalizationHelper {
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private String text = null;
    private Map<String, String> personalizationIds = null;
    private Map<String, Long> personalizationNumbers = null;

    /**
     * The text must not be null. The counter map is kept by reference, so numbers drawn here
     * advance the caller's map.
     */
    public StringPersonalizationHelper(String text, Map<String, Long> personalizationNumbers) {
        this.text = text;
        this.personalizationNumbers = personalizationNumbers;

        personalizationIds = new HashMap();
        //find all personalization items and store them
        int position = 0;
        int startIndex = 0;
        int endIndex = 0;
        while (true) {
            //check next personalization ID
            startIndex = text.indexOf("${", position);
            // indexOf returns -1 when no further "${" exists, which is below position and ends the
            // scan.
            if (startIndex < position) {
                break;
            }
            endIndex = text.indexOf("}", startIndex);
            if (endIndex > startIndex) {
                //there is a valid personalization identifier
                String persId = text.substring(startIndex + 2, endIndex);
                // Only one or two parts are kept; an identifier with more than one colon is
                // ignored and its placeholder stays in the text.
                String[] elements = persId.split(":");
                if (elements.length == 1) {
                    // A repeated identifier keeps only the format of its last occurrence.
                    personalizationIds.put(elements[0], null);
                } else if (elements.length == 2) {
                    personalizationIds.put(elements[0], elements[1]);
                }
            } else {
                //exit, since there is no end marker
                break;
            }

            //prepare for next iteration
            position = endIndex+1;
        }
    }

    /**
     * checks if the originally specified string contained personalization patterns.
     * @return true -> if there is at least one pattern, false otherwise
     */
    public boolean isPersonalizable() {
        return (personalizationIds.size() > 0);
    }

    /**
     * Performs a personalization of a string based on the supplied personalization patterns. A
     * number already reserved in the cache is used as replacement for the pattern; otherwise the
     * next number of the personalization number sequence is taken and stored in the cache.
     *
     * @param personalizationNumCache - the cache containing the already reserved numbers for
     *                                personalization
     * @return String - the personalized string
     */
    public String getPersonalizedString(Map<String, Long> personalizationNumCache) {
        String personalizedText = text;
        String format = null;
        String placeHolderStr = null;
        String replacement = null;
        Long personalizationNum = null;
        for (String personalizationId : personalizationIds.keySet()) {
            format = personalizationIds.get(personalizationId);
            // An identifier already in the cache reuses its number, so the same identifier yields
            // the same number across the strings sharing this cache.
            if (personalizationNumCache.containsKey(personalizationId)) {
                personalizationNum = personalizationNumCache.get(personalizationId);
            } else {
                //get the next free number for the current personalization identifier
                personalizationNum = getAndIncrementPersonalizationNumber(personalizationId);
                //store it in the cache
                personalizationNumCache.put(personalizationId, personalizationNum);
            }

            //replace the corresponding pattern
            placeHolderStr = "${" + personalizationId;
            placeHolderStr += (format == null ? "}" : ":" + format + "}");
            // Quoting makes "$", "{" and "}" literal in the regex; the replacement is not quoted,
            // so a "$" or "\" in a formatted number would be read as a group reference.
            placeHolderStr = Pattern.quote(placeHolderStr);
            // The format goes to String.format with a Long, so it must take an integer conversion,
            // e.g. "%03d" turns 7 into "007".
            replacement = (format == null ? "" + personalizationNum : String.format(format, new Long(personalizationNum)));
            personalizedText = personalizedText.replaceAll(placeHolderStr, replacement);
        }

        return personalizedText;
    }


    /**
     * Gets the current personalization Number for the supplied identifier and increments it by 1
     * for the next use.
     *
     * @param personalizationIdentifier - the number range identifier for the personalization
     * @return long - the current free personalization number of the specified number range
     */
    private long getAndIncrementPersonalizationNumber(String personalizationIdentifier) {
        long personalizationNumber = 0;
        if (personalizationNumbers.containsKey(personalizationIdentifier)) {
            personalizationNumber = personalizationNumbers.get(personalizationIdentifier);
        } else {
            //we start with 1 if no number range has still been initialized
            personalizationNumber = 1;
        }
        //for the next usages increment the number range
        personalizationNumbers.put(personalizationIdentifier, personalizationNumber + 1);
        return personalizationNumber;
    }


    /**
     * Returns the live map that numbers have been drawn from, not a copy.
     */
    public Map<String, Long> getCurrentPersonalizationInfo() {
        return personalizationNumbers;
    }

    /**
     * Loads each identifier with its stored counter; on duplicate identifiers the last item wins.
     */
    public static Map<String, Long> getPersonalizationInfoFromTopology(TopologyMboRemote topology)
        throws RemoteException, MXException {
        Map<String, Long> personalizationInfo = new HashMap();
        MboSetRemote persSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.PERSONALIZATION_ITEMS.toString());
        String persId = null;
        long persNum = 0;
        for (int i = 0; i < persSet.count(); i++) {
            MboRemote persItem = persSet.getMbo(i);
            persId = persItem.getString(WASMBO.A_PMZHBWTOPEI.PERSONALIZATION_IDENTIFIER.toString());
            persNum = persItem.getLong(WASMBO.A_PMZHBWTOPEI.PERSONALIZATION_COUNTER.toString());
            personalizationInfo.put(persId, persNum);
        }
        return personalizationInfo;
    }

    /**
     * Writes counters back; the passed map is changed, since matched identifiers are removed from
     * it as they are handled.
     */
    public static void savePersonalizationInfoToTopology(Map<String, Long> personalizationInfo,
                                                         TopologyMboRemote topology)
        throws RemoteException, MXException {
        //save new entries in the cache that are not contained in the topology
        MboSetRemote persSet = topology.getMboSet(WASMBO.R_PMZHBWTOPO.PERSONALIZATION_ITEMS.toString());
        //check all existing personalization identifier and update respective number counter
        String persId = null;
        long persNum = 0;
        long newPersNum = 0;
        for (int i = 0; i < persSet.count(); i++) {
            MboRemote persItem = persSet.getMbo(i);
            persId = persItem.getString(WASMBO.A_PMZHBWTOPEI.PERSONALIZATION_IDENTIFIER.toString());
            persNum = persItem.getLong(WASMBO.A_PMZHBWTOPEI.PERSONALIZATION_COUNTER.toString());
            //set the new value if it has changed
            if (personalizationInfo.containsKey(persId)) {
                newPersNum = personalizationInfo.get(persId);
                // Only changed counters are set, to avoid marking unchanged items as modified.
                if (persNum != newPersNum) {
                    persItem.setValue(WASMBO.A_PMZHBWTOPEI.PERSONALIZATION_COUNTER.toString(), newPersNum);
                }
                //remove
                personalizationInfo.remove(persId);
            }
        }
        //save new ones
        for (String personalizationId : personalizationInfo.keySet()) {
            persNum = personalizationInfo.get(personalizationId);
            MboRemote persItem = persSet.add();
            persItem.setValue(WASMBO.A_PMZHBWTOPEI.PERSONALIZATION_IDENTIFIER.toString(), personalizationId);
            persItem.setValue(WASMBO.A_PMZHBWTOPEI.PERSONALIZATION_COUNTER.toString(), persNum);
        }
    }
}
