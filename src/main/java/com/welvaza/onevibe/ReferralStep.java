/*
 * Holds one numbered referral step; both constructors turn null title or description into empty
 * strings so callers can trim them directly.
 */
package com.welvaza.onevibe;

public class ReferralStep {
    public int index;
    public String title;
    public String desc;

    public ReferralStep() {
        index = 0;
        title = "";
        desc = "";
    }

    public ReferralStep(int index, String title, String desc) {
        this.index = index;
        this.title = title != null ? title : "";
        this.desc  = desc  != null ? desc  : "";
    }

    @Override
    public String toString() {
        return "ReferralStep{index=" + index +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
