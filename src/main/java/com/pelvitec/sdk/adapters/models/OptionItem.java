package com.pelvitec.sdk.adapters.models;

/**
 * One row of an options menu: a section header, or an option that may carry a check mark. isNew,
 * isFirst and isLast (a new option, the first and last of a group) change nothing in this adapter.
 */
public class OptionItem {
    public String title;
    public boolean isHeader;
    public boolean hasCheck;
    public boolean isChecked;

    public OptionItem(String title, boolean isHeader, boolean isNew, boolean hasCheck, boolean isChecked,
                      boolean isFirst, boolean isLast) {
        this.title = title;
        this.isHeader = isHeader;
        this.hasCheck = hasCheck;
        this.isChecked = isChecked;
    }
}
