/*
 * Lucene analyzer that picks a tokenizer per field: fields in a known list go through
 * JFrostTokenizer with this analyzer's locale and indexing flag, all others through
 * StandardTokenizer, and both are lowercased. The known list is the fixed field names plus
 * solution and ticket attributes read from SrmSearchEngine. It is built once on first use and
 * cached in a static field shared by all instances. Each constructor stores its MboRemote in a
 * static field, so the engine lookup uses the one set most recently before the list is first
 * built.
 */
package com.ibm.tsd.util;

import com.ibm.tsd.pmsearch.app.SrmSearchEngine;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardTokenizer;

import psdi.mbo.MboRemote;

/**
 *  The <code>JFrostAnalyzer</code> Analyzer class tokenizes the known search
 * fields with <code>JFrostTokenizer</code> and all other fields with
 * <code>StandardTokenizer</code>, lowercasing the tokens in both cases.
 */
public class JFrostAnalyzer extends Analyzer {

    /**
     * Shared by all instances and overwritten by every constructor; read only when the field list
     * is first built.
     */
    private static MboRemote refMbo;
    protected static final SearchLogHelper comLogger = SearchLogHelper.getInstance();
    private static final Class<JFrostAnalyzer> CLASSNAME = JFrostAnalyzer.class;
    private String locale;

    /**
     * Fixed field names always tokenized with JFrostTokenizer, joined at runtime by attributes
     * from the search engine.
     */
    private static String[] fieldNames = {
        "txt",
        "description",
        "solutionid",
        "solution",
        "status",
        "problemcode_longdescription",
        "fr1code_longdescription",
        "fr2code_longdescription",
        "description_longdescription",
        "ticketid",
        "class",
        "itemnum",
        "price",
        "commodity",
        "commoditygroup",
        "classstructure.description_class",
        "keywords",
        "contents",
        "itemid",
        "file"
    };
    private static List<String> fieldNameList;

    /**
     * Synchronized so that concurrent first calls build the list only once.
     */
    private static synchronized List<String> getFieldNameList() {
        final String METHOD = "classiferSearch";
        if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled()) {
            comLogger.debugEntry(CLASSNAME, METHOD);
        }
        // Built only on the first call; later calls return the cached list unchanged, even when
        // the engine lookup failed.
        if (fieldNameList == null) {
            fieldNameList = new ArrayList<String>(Arrays.asList(fieldNames));
            // On a failure the error is logged and the list keeps only what was added before it,
            // for example just the fixed names if the engine cannot be created.
            try {
                SrmSearchEngine engine = new SrmSearchEngine(refMbo);
                fieldNameList.addAll(engine.getSolutionAttrbtsList());
                fieldNameList.addAll(engine.getTicktAttrbts());
            } catch (Exception ex) {
                comLogger.errorNote(CLASSNAME, METHOD, ex.getMessage());
            }

        }
        if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled()) {
            comLogger.debugExit(CLASSNAME, METHOD);
        }
        return fieldNameList;
    }
    /**
     * Passed to each JFrostTokenizer created later; changing it affects only streams made
     * afterwards.
     */
    boolean index = false;

    /**
     * loc and indexing are used for every JFrostTokenizer this analyzer creates.
     */
    public JFrostAnalyzer(String loc, boolean indexing, MboRemote refMbo) {
        index = indexing;
        locale = loc;
        JFrostAnalyzer.refMbo = refMbo;
    }

    /**
     * Defaults the locale to en-us and leaves indexing false.
     */
    public JFrostAnalyzer(MboRemote refMbo) {
        locale = "en-us";
        JFrostAnalyzer.refMbo = refMbo;
    }

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        final String METHOD = "classiferSearch";
        if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled()) {
            comLogger.debugEntry(CLASSNAME, METHOD);
        }
        TokenStream result;

        // Matching is exact and case-sensitive: "description" gets JFrostTokenizer, while
        // "DESCRIPTION" falls through to StandardTokenizer.
        if (getFieldNameList().contains(fieldName)) {
            JFrostTokenizer jfrost = new JFrostTokenizer(locale, reader, index);
            result = new LowerCaseFilter(jfrost);
        } else {
            TokenStream other = new StandardTokenizer(reader);
            result = new LowerCaseFilter(other);
        }

        if (comLogger.isFullLogEnabled() && comLogger.isDebugEnabled()) {
            comLogger.debugExit(CLASSNAME, METHOD);
        }
        return result;
    }

    public boolean getIndexing() {
        return index;
    }

    /**
     * Takes effect for token streams created after this call.
     */
    public void setIndexing(boolean index) {
        this.index = index;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
