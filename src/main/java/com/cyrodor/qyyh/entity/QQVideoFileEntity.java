package com.cyrodor.qyyh.entity;

/**
 * One QQ short video file, with its check flag; it is drawn and checked as its WeChat twin is.
 */
public class QQVideoFileEntity extends WXVideoFileEntity {
}
