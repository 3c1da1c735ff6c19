package psdi.tloam.app.common;

/**
 * The CopyRight class holds the standard copyright notice used by
 * classes in the psdi.tloam package.
 */
public final class CopyRight {
    /**
     * Platform line separator used to build the copyright statement.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");

    /**
     * The COPYRIGHT string is inserted into each class.
     */
    public static final String COPYRIGHT = LINE_SEP + LINE_SEP +
            "Licensed Materials - Property of Example Corp" + LINE_SEP +
            "5724-S94, 5724-R47, 5725-E24" + LINE_SEP +
            "(C)Copyright Example Corp 2012." + LINE_SEP +
            "All Rights Reserved." + LINE_SEP +
            "US Government Users Restricted Rights - Use, duplication " + LINE_SEP +
            "or disclosure restricted by GSA ADP Schedule Contract with Example Corp." + LINE_SEP +
            LINE_SEP;

    /**
     * The CopyRight class cannot be instantiated.
     */
    private CopyRight() {
        throw new UnsupportedOperationException("CopyRight should not be instantiated");
    }
}
