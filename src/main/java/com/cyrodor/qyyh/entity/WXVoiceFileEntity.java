package com.cyrodor.qyyh.entity;

/**
 * One WeChat voice message file, with its check flag.
 */
public class WXVoiceFileEntity extends FileEntity {
}
