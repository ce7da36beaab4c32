/*
 * Stand-in for the native SDK's login parameters (see com.drabefen.nativeapi.NativeServer).
 */
package com.drabefen.nativeapi.adaptor;

public class LoginParam {
    public String lastUserName;
    public String userPassword;
    /** The server of the last successful login, "host:port". */
    public String lastServerAddr;
    /** The server to log in to, "host:port". */
    public String setServerAddr;
    public boolean loginWithUnRegister;
    public boolean saveUserPassword;
    public int userLoginType;
}
