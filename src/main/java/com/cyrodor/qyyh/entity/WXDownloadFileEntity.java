package com.cyrodor.qyyh.entity;

/**
 * One WeChat received file file, with its check flag.
 */
public class WXDownloadFileEntity extends FileEntity {
}
