/*
 * Holds country dialing-code data in two groups, one for frequently used entries and one for the
 * full list. Each entry has a local name, an English name and a numeric mobile prefix. Every class
 * here extends BaseIndexPinyinBean and overrides getTarget: entries return their country name, and
 * the outer container returns an empty string.
 */
package com.game.sdk.domain;

import com.game.sdk.view.indexbar.BaseIndexPinyinBean;

import java.util.List;

public class CountryBean extends BaseIndexPinyinBean {

    private List<OftenCodeBean> often_code;
    private List<AllCodeBean> all_code;

    public List<OftenCodeBean> getOften_code() {
        return often_code;
    }

    public void setOften_code(List<OftenCodeBean> often_code) {
        this.often_code = often_code;
    }

    public List<AllCodeBean> getAll_code() {
        return all_code;
    }

    public void setAll_code(List<AllCodeBean> all_code) {
        this.all_code = all_code;
    }

    @Override
    public String getTarget() {
        // Returns an empty string rather than null, so the container itself gives no target text.
        return "";
    }


    public static class OftenCodeBean extends BaseIndexPinyinBean {

        private String country;
        private String english_country;
        /**
         * The prefix is held as an int, so it cannot keep leading zeros.
         */
        private int mobile_prefix;
        private boolean isTop;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getEnglish_country() {
            return english_country;
        }

        public void setEnglish_country(String english_country) {
            this.english_country = english_country;
        }

        public int getMobile_prefix() {
            return mobile_prefix;
        }

        public void setMobile_prefix(int mobile_prefix) {
            this.mobile_prefix = mobile_prefix;
        }

        @Override
        public String getTarget() {
            return country;
        }

        /**
         * Returns this so the call can be chained, for example new OftenCodeBean().setTop(true).
         */
        public OftenCodeBean setTop(boolean top) {
            isTop = top;
            return this;
        }
    }

    /**
     * Has the same fields and target as OftenCodeBean, but without the isTop flag.
     */
    public static class AllCodeBean extends BaseIndexPinyinBean {

        private String country;
        private String english_country;
        private int mobile_prefix;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getEnglish_country() {
            return english_country;
        }

        public void setEnglish_country(String english_country) {
            this.english_country = english_country;
        }

        public int getMobile_prefix() {
            return mobile_prefix;
        }

        public void setMobile_prefix(int mobile_prefix) {
            this.mobile_prefix = mobile_prefix;
        }

        @Override
        public String getTarget() {
            return country;
        }
    }
}
