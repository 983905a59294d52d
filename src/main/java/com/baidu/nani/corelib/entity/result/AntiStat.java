/*
 * Plain holder for a response's anti_stat block; BlockPopInfo's six string fields are filled by
 * name and have no defaults.
 */
package com.baidu.nani.corelib.entity.result;

public class AntiStat implements IData {
    public BlockPopInfo block_pop_info;

    public static class BlockPopInfo implements IData {
        public String can_post;

        public String ahead_type;

        public String block_info;

        public String ahead_info;

        public String ahead_url;

        public String ok_info;
    }
}
