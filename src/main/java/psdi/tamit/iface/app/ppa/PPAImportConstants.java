package psdi.tamit.iface.app.ppa;

import psdi.tloam.app.common.CopyRight;

/**
 * PPAImportConstants contains non-messagebundle
 * constants used for the PPA Import Program.
 */
public interface PPAImportConstants {

    public static final String COPYRIGHT = CopyRight.COPYRIGHT;

    /**
     * Message group of the import's errors.
     */
    public static final String MSG_GROUP = "tamitppa";
}
