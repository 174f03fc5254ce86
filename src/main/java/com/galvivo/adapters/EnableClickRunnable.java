/*
 * Posted after a delay to mark a period header holder ready for input again.
 */
package com.galvivo.adapters;

class EnableClickRunnable implements Runnable {
    final ListHolderHeaderPeriod owner;

    EnableClickRunnable(ListHolderHeaderPeriod listHolderHeaderPeriod) {
        owner = listHolderHeaderPeriod;
    }

    public void run() {
        owner.ready = true;
    }
}
