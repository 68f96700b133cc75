package com.syvitro.theme.abtractclass.fragment;

/**
 * Fragment constants shared by the activities. None are used yet.
 */
public interface IDBFragmentConstants {
}
