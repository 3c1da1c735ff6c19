/*
 * Each constructor forwards the connection, along with the optional HashMap and PrintStream, to
 * XmlAutoUpgrade and then calls runConfigRestoreAndDrop, so building an instance of this class
 * runs that inherited step once against the supplied connection.
 */
package psdi.tsamcfg_pmp.en;

import com.ibm.ism.pmzhb.script.XmlAutoUpgrade;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

public class V722_05 extends XmlAutoUpgrade {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public V722_05(Connection connection) throws Exception {
        super(connection);
        runConfigRestoreAndDrop();
    }

    public V722_05(Connection connection, HashMap hashMap, PrintStream printStream) throws Exception {
        super(connection, hashMap, printStream);
        // The step follows the superclass setup with the map and stream, and because the
        // constructor declares Exception, any failure from it reaches the caller and no instance
        // is returned.
        runConfigRestoreAndDrop();
    }

    public V722_05(Connection connection, PrintStream printStream) throws Exception {
        super(connection, printStream);
        runConfigRestoreAndDrop();
    }
}
