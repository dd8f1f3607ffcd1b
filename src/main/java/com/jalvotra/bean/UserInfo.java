package com.jalvotra.bean;

/**
 * The signed-in user, held by AppContext.userInfo.
 */
public class UserInfo {
}
