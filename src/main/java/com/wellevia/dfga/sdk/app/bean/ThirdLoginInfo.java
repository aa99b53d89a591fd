package com.wellevia.dfga.sdk.app.bean;

/**
 * Login info of a third-party account that a project passes along with its login id. The SDK keeps
 * it per project as given and adds it to the body of that project's events.
 */
public class ThirdLoginInfo {
}
