/*
 * Reply holding a list of Televisions entries and a long update_time, with no paging fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Televisions;

import java.util.List;

/**
 * 电视墙（上头条）列表；update_time 为下次刷新的秒数
 */
public class TelevisionsListP extends BaseProtocol {
    private List<Televisions> televisions;
    /**
     * Stored as a long and 0 until set; the class does not turn it into a time or schedule
     * anything with it.
     */
    private long update_time;

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    public void setTelevisions(List<Televisions> televisions) {
        this.televisions = televisions;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
