package com.game.idiomhero.crosswords;

import com.daltedex.smartdialer.common.ExtrasActivity;

/**
 * Tells what deleting the account clears.
 */
public class ClearDataTipsActivity extends ExtrasActivity {
}
