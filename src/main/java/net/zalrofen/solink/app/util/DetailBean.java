/*
 * Plain public-field holder for a nested record: a status code plus a Sub with an action, a result
 * text and a list of Subs entries. There is no behaviour or validation; unset fields read as 0,
 * false or null.
 */
package net.zalrofen.solink.app.util;

import java.util.List;

public class DetailBean {

    public Sub sub;
    public int status;

    public static class Sub {

        public String action;
        public String result;
        public List<Subs> subs;

        /**
         * Each entry holds numeric ids and counters, several text fields and a nested Lang block.
         */
        public static class Subs {

            public int id;
            public Lang land;
            public int revision;
            public String subtype;
            public String filename;
            public String videoname;
            public String title;
            public String url;
            public int down_count;
            public String upload_time;
            public int view_count;
            public int vote_score;
            public String native_name;
            public String release_site;
            public int size;

            public static class Lang {

                public String desc;
                public Langlist langlist;

                /**
                 * Four independent boolean flags, so any combination, from none to all, may be
                 * set.
                 */
                public static class Langlist {

                    public boolean langchs;
                    public boolean langcht;
                    public boolean langeng;
                    public boolean langdou;
                }
            }

            public static class Producer {

                public String producer;
                public String source;
                public String uploader;
                public String verifier;
            }
        }
    }
}
