/*
 * Holds one reward's data, all as strings, including amounts, dates and a redeem count, and
 * exposes it through read-only getters. Reward$$Parcelable fills the fields directly through
 * package access when rebuilding an object from a Parcel.
 */
package me.seeme.app.android.reward.pojo;

import org.parceler.Parcel;

@Parcel
public class Reward {
    public String getCount_redeem() {
        return count_redeem;
    }

    public String getPlatform_id() {

        return platform_id;
    }

    public String getPoint_id() {
        return point_id;
    }

    public String getReward_amt() {
        return reward_amt;
    }

    public String getReward_banner() {
        return reward_banner;
    }

    public String getReward_category() {
        return reward_category;
    }

    public String getReward_description() {
        return reward_description;
    }

    public String getReward_end_date() {
        return reward_end_date;
    }

    public String getReward_id() {
        return reward_id;
    }

    public String getReward_name() {
        return reward_name;
    }

    public String getReward_poster() {
        return reward_poster;
    }

    public String getReward_short_description() {
        return reward_short_description;
    }

    public String getReward_start_date() {
        return reward_start_date;
    }

    public String getReward_status() {
        return reward_status;
    }

    /**
     * Every field starts as an empty string, so a Reward made with the implicit no-arg constructor
     * returns "" rather than null from each getter. With no setters, only same-package code can
     * change the fields.
     */
    String reward_id = "";
    String platform_id = "";
    String point_id = "";
    String reward_category = "";
    String reward_name = "";
    String reward_short_description = "";
    String reward_description = "";
    String reward_banner = "";
    String reward_poster = "";
    String reward_amt = "";
    String reward_start_date = "";
    String reward_end_date = "";
    String reward_status = "";
    String count_redeem = "";

}
