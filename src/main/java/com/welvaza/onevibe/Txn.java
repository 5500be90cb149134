/*
 * Holds one entry for `TxnAdapter`; `isBkash` compares `method` to "bkash" ignoring case.
 */
package com.welvaza.onevibe;

public class Txn {
    public long id;
    public String trx;
    public String method;      // bkash / nagad
    public double amount;
    public String status;      // pending / approved / rejected
    public String createdAt;
    public String approvedAt;

    public boolean isBkash() {
        return "bkash".equalsIgnoreCase(method);
    }
}
