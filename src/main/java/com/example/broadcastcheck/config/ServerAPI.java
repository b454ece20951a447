/*
 * Holds the portal's account API address as one shared constant.
 */
package com.example.broadcastcheck.config;

public class ServerAPI {
    public static final String ACCOUNT_INFO = "https://portal.example/admin/api/accountapi";
}
