package com.cyrodor.qyyh.entity;

/**
 * One WeChat sticker file, with its check flag.
 */
public class WXEmojiFileEntity extends FileEntity {
}
