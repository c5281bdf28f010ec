package com.pelvatro.dataModels;

/**
 * Has no fields or methods.
 */
public class ReferrerActivatedUserInfo {
}
