package com.jalvotra.bean;

/**
 * A Xiaomi account profile, held by AppContext.xiaoMiProfile.
 */
public class XiaoMiProfilInfo {
}
