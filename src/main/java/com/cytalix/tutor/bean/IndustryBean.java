package com.cytalix.tutor.bean;

import java.util.List;

/**
 * {"event","message","data":{"list":[{"name","tag","list":[{"name"}]}]}}
 */
public class IndustryBean extends BaseBean {
    private IndustryData data;

    public IndustryData getData() {
        return data;
    }

    public static class IndustryData {
        private List<IndustryCategory> list;

        public List<IndustryCategory> getList() {
            return list;
        }

        public static class IndustryCategory {
            private String name;
            private String tag;
            private List<IndustryOption> list;

            public String getName() {
                return name;
            }

            public String getTag() {
                return tag;
            }

            public List<IndustryOption> getList() {
                return list;
            }

            public static class IndustryOption {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
