package com.galvivo.billingclient;

import java.util.Arrays;
import java.util.List;

/**
 * The subscription SKUs the app sells.
 */
class BillingUtils {
    static List<String> getSkuList() {
        return Arrays.asList("sub_early_bird_2", "sub_early_birds");
    }
}
