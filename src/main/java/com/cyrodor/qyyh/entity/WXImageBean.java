package com.cyrodor.qyyh.entity;

/**
 * The element type of WXFilesActivity's image bean list, which nothing fills or reads.
 */
public class WXImageBean {
}
