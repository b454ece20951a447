package com.example.broadcastcheck.config;

public class ServerAPI {
    public static final String ACCOUNT_INFO = "http://portal.example/admin/api/accountapi";
}
