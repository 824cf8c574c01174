package com.cyrodor.qyyh.entity;

/**
 * One QQ sticker file, with its check flag; it is drawn and checked as its WeChat twin is.
 */
public class QQEmojiFileEntity extends WXEmojiFileEntity {
}
