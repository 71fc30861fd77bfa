/*
 * Holds the /wallet/quota answer, with amounts as strings of fen and each switch as a string flag.
 */
package com.baidu.balance.datamodel;

/**
 * The answer of /wallet/quota. Amounts are in fen; a switch is "1" when on.
 */
public class WithDrawQuotaResponse {

    /**
     * Holds this user's own quota, apart from the per-kind list in quota_info.
     */
    public UserQuota user_quota;
    /** The quota of each kind of user, shown in the quota dialog. */
    public WithDrawQuotaInfo[] quota_info;

    /**
     * Each switch is paired with the message and, for the banner, the URL that share its prefix.
     */
    public String offline_switch;
    public String offline_msg;
    public String prompt_switch;
    public String prompt_msg;
    public String banner_switch;
    public String banner_msg;
    public String banner_url;
    /** When the money reaches the card. */
    public String estimated_msg;

    public static class UserQuota {
        /** This user's quota, in fen. */
        public String quota;
    }

    public static class WithDrawQuotaInfo {
        public String user_desc;
        /** In fen. */
        public String quota;
    }
}
