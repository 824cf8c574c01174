package com.cyrodor.qyyh.entity;

/**
 * One WeChat image file, with its check flag.
 */
public class WXImageFileEntity extends FileEntity {
}
