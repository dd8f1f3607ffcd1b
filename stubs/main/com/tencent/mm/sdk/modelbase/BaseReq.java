/*
 * Stand-in for the WeChat SDK, a sign-in service that no registry serves under this package; it
 * does no sign-in of its own (see openapi/WXAPIFactory.java).
 */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, unlike the SDK's BaseReq, which has a transaction field and checkArgs.
 */
public abstract class BaseReq {
}
