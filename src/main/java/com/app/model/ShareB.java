package com.app.model;

/**
 * 分享日志的参数（AccountService.shareAppLog 的参数类型）。
 */
public class ShareB {
}
