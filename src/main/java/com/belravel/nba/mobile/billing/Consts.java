/*
 * Groups the billing constants: a purchase-state enum whose numeric lookup never throws, and the
 * item type string for subscriptions.
 */
package com.belravel.nba.mobile.billing;

/**
 * Constants of in-app billing.
 */
public class Consts {

    /**
     * The state of a purchase as the billing service reports it.
     */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED,
        EXPIRED;

        /**
         * The billing service's numeric state: 0 purchased, 1 canceled, 2 refunded, 3 expired;
         * any other value counts as canceled.
         */
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = values();
            // The lookup goes by declaration order, so reordering the constants changes the
            // mapping. For example, 3 gives EXPIRED, while 4 or -1 gives CANCELED instead of
            // throwing an index exception.
            if (index < 0 || index >= values.length) {
                return CANCELED;
            }
            return values[index];
        }
    }

    /** Item type of a subscription purchase. */
    public static final String ITEM_TYPE_SUBSCRIPTION = "subs";

    private Consts() {
    }
}
