package com.cyrodor.qyyh.entity;

/**
 * One QQ voice message file, with its check flag; it is drawn and checked as its WeChat twin is.
 */
public class QQVoiceFileEntity extends WXVoiceFileEntity {
}
