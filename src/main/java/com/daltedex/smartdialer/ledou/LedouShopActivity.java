package com.daltedex.smartdialer.ledou;

import com.daltedex.smartdialer.common.ExtrasActivity;

/**
 * The ledou (happy bean) shop.
 */
public class LedouShopActivity extends ExtrasActivity {
}
