// Stand-in for the kit SDK's LoginStateController (not available): a plain object the login
// component hands out.
package com.dorberel.kit.sdk.core.controller;

public class LoginStateController {
}
