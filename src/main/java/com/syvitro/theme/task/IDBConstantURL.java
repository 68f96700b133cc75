package com.syvitro.theme.task;

/**
 * URL constants shared by the activities. None are used yet.
 */
public interface IDBConstantURL {
}
