/*
 * Holds an account screen's data as a plain bean: a title string plus two lists, one of entry
 * records and one of account records, each read and written through its own getter and setter
 * pair. Setters store the list references exactly as passed, with no copying or null checks.
 */
package com.bridetra.platform.ui.data;

import com.bridetra.platform.base.IUserData;
import com.bridetra.platform.bean.EntryInfo;

import java.util.List;

public class AccountData extends IUserData {
    private String title;
    private List<EntryInfo> entries;
    private List<com.bridetra.platform.bean.AccountInfo> accounts;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<com.bridetra.platform.bean.AccountInfo> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<com.bridetra.platform.bean.AccountInfo> accounts) {
        this.accounts = accounts;
    }

    public List<EntryInfo> getEntries() {
        return entries;
    }

    public void setEntries(List<EntryInfo> entries) {
        this.entries = entries;
    }


}
