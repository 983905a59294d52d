/*
 * Model of the update-check response. Data holds an Original block describing the package file,
 * version and signature, and a Rule block with the prompt policy. UpdateDialog reads force,
 * content and content_url from the Rule block. Every value arrives as a string.
 */
package com.baidu.nani.update;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

public class UpdateResult extends EntityWrapper {
    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public class Rule implements IData {
        public String ruleid;
        public String upgradeid;
        public String category;
        public String network;
        public String level;
        /**
         * UpdateDialog treats "1" as a forced update and "0" as an optional one. Any other value,
         * or null, dismisses the dialog.
         */
        public String force;
        public String expire;
        public String remind;
        public String remind_place;
        public String remind_point;
        public String remind_time;
        public String gprs;
        public String wifi;
        public String silent_down;
        public String auto_download;
        public String content;
        public String content_url;
        public String visit_interface;
        public String manual_first;
    }

    public class Original implements IData {
        public String id;
        public String download;
        /**
         * This is the download URL; downloadApk turns &amp; back into & before using it.
         */
        public String file;
        public String file_md5;
        public String file_size;
        public String label;
        public String version_name;
        /**
         * Kept as a string, although UpdateChecker sends the installed version code as an int.
         */
        public String version_code;
        public String prodline;
        public String iconurl;
        public String sign;
        public String signmd5;
        public String package_name;
        public String time_update;
    }

    public static class Data implements IData {
        public Original original;
        public Rule rule;
    }
}
