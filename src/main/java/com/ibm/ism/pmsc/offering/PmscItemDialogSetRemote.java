package com.ibm.ism.pmsc.offering;

import psdi.app.item.ItemSpecSetRemote;

/**
 * Remote interface of the set of an offering's dialog attributes (PMSCITEMDIALOG).
 */
public interface PmscItemDialogSetRemote extends ItemSpecSetRemote {
}
