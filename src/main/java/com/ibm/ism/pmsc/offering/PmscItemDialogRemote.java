package com.ibm.ism.pmsc.offering;

import psdi.app.item.ItemSpecRemote;

/**
 * Remote interface of an offering's dialog attribute (PMSCITEMDIALOG).
 */
public interface PmscItemDialogRemote extends ItemSpecRemote {
}
