/*
 * Page of Family entries that also carries a list of TabMenu tabs; the paging fields and
 * isLastPaged come from CoreListProtocol, and the error fields from BaseProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public class FamilyListP extends CoreListProtocol {
    private List<Family> families;
    private List<TabMenu> tabs;

    public List<Family> getFamilies() {
        return families;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }
}
