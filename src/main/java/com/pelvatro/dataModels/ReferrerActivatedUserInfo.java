package com.pelvatro.dataModels;

/**
 * The user whose referrer code activated this install, as stored under
 * "referrer_activited_by_code".
 */
public class ReferrerActivatedUserInfo {
    public String name, uid, photo, title, assembly;
}
