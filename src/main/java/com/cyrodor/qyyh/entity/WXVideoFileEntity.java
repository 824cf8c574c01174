package com.cyrodor.qyyh.entity;

/**
 * One WeChat video file, with its check flag.
 */
public class WXVideoFileEntity extends FileEntity {
}
