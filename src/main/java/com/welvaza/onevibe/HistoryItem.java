/*
 * Plain mutable record for one deposit, filled by the history parser and read by the list adapter.
 */
package com.welvaza.onevibe;

public class HistoryItem {
    public int id;
    public double amount;
    public String method;     // bkash/nagad
    public String channel;
    public String trxId;
    public String status;     // pending/approved/rejected
    public String created;
    public String approved;

    public double totalDeposited;
    public double totalApproved;
}
