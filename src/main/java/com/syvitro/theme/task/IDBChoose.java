package com.syvitro.theme.task;

/**
 * Receives the index of the item chosen in a single-choice list.
 */
public interface IDBChoose {
    void onChoose(int position);
}
