/*
 * showapi reply that holds one Fortune for each period (day, tomorrow, week, month, year) of a
 * star sign.
 */
package com.mitaza.lschool.model;

/** showapi horoscope reply. */
public class StartBean {
    public ResBody showapi_res_body;

    public static class ResBody {
        public String star;
        public Fortune day;
        public Fortune tomorrow;
        public Fortune week;
        public Fortune month;
        public Fortune year;
    }

    /**
     * The ratings are floats, so fractional star values parse; every other field is kept as a
     * plain string.
     */
    public static class Fortune {
        public float summary_star;
        public float work_star;
        public float love_star;
        public float money_star;
        public String lucky_color;
        public String grxz;
        public String lucky_direction;
        public String lucky_num;
        public String love_txt;
        public String general_txt;
    }
}
