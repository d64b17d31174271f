/*
 * Holds interest picker data: a title and an enable flag, then groups named by key, each holding
 * selectable labels. Selection lives on the label objects, and isSelect is the only field that can
 * be changed.
 */
package com.sellerix.selrelor.model;

import java.util.List;

/**
 * 兴趣 (Interest/GainInterestList, GainMyInterest)
 */
public class NewInterestBean {
    private boolean isEnable;
    private String title;
    private List<InterestExtAppBean> interestExtApp;

    public boolean isIsEnable() {
        return isEnable;
    }

    public String getTitle() {
        return title;
    }

    public List<InterestExtAppBean> getInterestExtApp() {
        return interestExtApp;
    }

    public static class InterestExtAppBean {
        private String key;
        private List<InterestSubsBean> interestSubs;

        public String getKey() {
            return key;
        }

        public List<InterestSubsBean> getInterestSubs() {
            return interestSubs;
        }

        public static class InterestSubsBean {
            private String id;
            private String lableName;
            private boolean isSelect;

            public String getId() {
                return id;
            }

            public String getLableName() {
                return lableName;
            }

            public boolean isIsSelect() {
                return isSelect;
            }

            /**
             * Changes only this label and leaves its sibling labels in the group as they are, so a
             * single-choice rule has to be applied by the caller.
             */
            public void setIsSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }
        }
    }
}
