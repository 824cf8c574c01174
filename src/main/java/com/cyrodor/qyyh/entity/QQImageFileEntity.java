package com.cyrodor.qyyh.entity;

/**
 * One QQ chat picture file, with its check flag; it is drawn and checked as its WeChat twin is.
 */
public class QQImageFileEntity extends WXImageFileEntity {
}
