/*
 * Carries an ad identifier, an ad name and a list of ad entries as a mutable bean extending
 * IUserData, filled either all at once through the three-argument constructor or field by field
 * through setters.
 */
package com.bridetra.platform.ui.data;

import com.bridetra.platform.base.IUserData;
import com.bridetra.platform.bean.BackADInfo;

import java.util.List;

public class BackAdData extends IUserData {

    /**
     * Defaults to the string "0" when the no-argument constructor is used; the three-argument
     * constructor replaces it with whatever is passed, including null.
     */
    private String adId = "0";

    private String adName;

    private List<BackADInfo> adList;

    public BackAdData() {

    }

    public BackAdData(String adId, String adName, List<BackADInfo> adList) {
        super();
        this.adId = adId;
        this.adName = adName;
        this.adList = adList;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public List<BackADInfo> getAdList() {
        return adList;
    }

    public void setAdList(List<BackADInfo> adList) {
        this.adList = adList;
    }


}
